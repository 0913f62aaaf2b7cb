/*
 * Logs in with phone and password. Both are URL-encoded into the login request sent through
 * JSONGet, and getCallback parses the reply. On success the "data" object becomes a UserEntity
 * through Gson and is stored through UserService, which is where getUser_2 reads the user from;
 * then the screen closes.
 */
package com.telvilin.sstc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.service.UserService;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private EditText phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			String url = ServerIP.LOGIN + "?phone=" + URLEncoder.encode(phone.getText().toString(), "UTF-8")
					+ "&password=" + URLEncoder.encode(password.getText().toString(), "UTF-8");
			new JSONGet(this, this).execute(url);
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result == null || "".equals(result)) {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("success").equals("1")) {
				// "data" is read as a string and parsed again by Gson, so its JSON keys must match
				// UserEntity's field names; a key without a matching field is left out.
				UserService.updateUserEntity(new Gson().fromJson(jsonObject.getString("data"), UserEntity.class));
				finish();
			} else {
				// On failure the server's message is shown and the fields stay filled for another
				// try.
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
