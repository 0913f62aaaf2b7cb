/*
 * Edits one field of the logged-in user. The screen shows a label and the old value, sends the new
 * value to the server together with the field's type code, and on success copies it into the
 * cached user and saves it through UserService. onClick starts the request through JSONGet, and
 * JSONGet reports back to getCallback. The type read in onCreate decides both the request
 * parameter and which setter the callback uses, and success finishes with RESULT_OK so the caller
 * can refresh.
 */
package com.telvilin.sstc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.service.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一项资料: "name" 标签, "content" 旧值, "type" 1 昵称, 5 车牌号码, 6 车架号码, 7 手机号码
 */
public class ChangeMyInfoActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private EditText content;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_my_info);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.name)).setText(getName());
		content = (EditText) findViewById(R.id.content);
		content.setText(getIntent().getStringExtra("content"));
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * Can be overridden so that a subclass supplies a fixed label instead of the "name" extra.
	 */
	protected String getName() {
		return getIntent().getStringExtra("name");
	}

	@Override
	public void onClick(View v) {
		UserEntity user = CarpoolApplication.getInstance().getUser_2();
		try {
			// Only the content is URL-encoded as UTF-8, so spaces and Chinese text survive the
			// query string; userid and type go in as they are.
			String url = ServerIP.CHANGEINFO + "?userid=" + user.getUserId() + "&type=" + type
					+ "&content=" + URLEncoder.encode(content.getText().toString(), "UTF-8");
			new JSONGet(this, this).execute(url);
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty reply is treated as a network failure, and the screen stays open.
		if (result == null || "".equals(result)) {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("success").equals("1")) {
				UserEntity user = CarpoolApplication.getInstance().getUser_2();
				// The value is read from the field again here, so it is whatever the field holds
				// when the reply arrives.
				String value = content.getText().toString();
				if (type.equals("1")) {
					user.setNickName(value);
				} else if (type.equals("5")) {
					user.setCarNo(value);
				} else if (type.equals("6")) {
					user.setCarfnum(value);
				} else if (type.equals("7")) {
					user.setPhone(value);
				}
				// A type code other than 1, 5, 6 or 7 changes no field, but the user is still
				// saved and the screen still closes.
				UserService.updateUserEntity(user);
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
