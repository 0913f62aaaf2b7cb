/*
 * Sends feedback text for the logged-in user. Back closes the screen. Send checks the trimmed text
 * and sends it through JSONGet, and once the server reports success the screen closes with a
 * thank-you toast.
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
 * 意见反馈
 */
public class QuestionCallbackActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONGet {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_callback);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler, and any view other than back is treated as send.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Trimmed so that text of only spaces counts as empty; the trimmed text is also what gets
		// sent.
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			String url = ServerIP.FEEDBACK + "?userid="
					+ CarpoolApplication.getInstance().getUser_2().getUserId()
					+ "&content=" + URLEncoder.encode(text, "UTF-8");
			new JSONGet(this, this).execute(url);
		} catch (UnsupportedEncodingException e) {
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
			// "success" must be the string "1". Any other value shows "error_msg", and a missing
			// key throws and is only logged.
			if (jsonObject.getString("success").equals("1")) {
				Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
