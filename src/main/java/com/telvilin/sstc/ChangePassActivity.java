/*
 * Changes the password. The new password must match its repeat before the old and new ones are
 * sent to the server through JSONGet. getCallback then shows the server's message and closes the
 * screen on success.
 */
package com.telvilin.sstc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private EditText oldpass, newpass, again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		oldpass = (EditText) findViewById(R.id.oldpass);
		newpass = (EditText) findViewById(R.id.newpass);
		again = (EditText) findViewById(R.id.again);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String pass = newpass.getText().toString();
		// Checked before any request, so a mismatch costs no network call; two empty fields count
		// as matching.
		if (!pass.equals(again.getText().toString())) {
			Toast.makeText(this, R.string.my_pass_differ, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Both passwords are URL-encoded as UTF-8. The user id comes from getUser_2, so a user
			// must be logged in.
			String url = ServerIP.CHANGEPASS + "?userid=" + CarpoolApplication.getInstance().getUser_2().getUserId()
					+ "&oldpass=" + URLEncoder.encode(oldpass.getText().toString(), "UTF-8")
					+ "&newpass=" + URLEncoder.encode(pass, "UTF-8");
			new JSONGet(this, this).execute(url);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty reply means no answer was read, and the screen stays open.
		if (result == null || "".equals(result)) {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("success").equals("1")) {
				// On success the server's "data" text is the message shown. On failure "error_msg"
				// is shown and the screen stays open for another try.
				Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
