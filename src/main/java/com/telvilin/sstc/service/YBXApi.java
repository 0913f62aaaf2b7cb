/*
 * Sends a picture file's raw bytes as a POST body on a new thread, parses the JSON reply and
 * reports to the handler with one message; copy closes only its input.
 */
package com.telvilin.sstc.service;

import android.os.Handler;
import android.os.Message;

import com.telvilin.sstc.R;
import com.telvilin.sstc.common.CarpoolApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class YBXApi {
	/**
	 * Uploads the head picture off the main thread: R.id.http_ok with arg1 1 and the picture's
	 * URL when stored, arg1 0 when refused; R.id.http_error when the upload failed.
	 */
	public static void saveHead(final File file, final Handler handler) {
		// Read on the caller's thread before the worker starts, so a user must be stored when
		// saveHead is called.
		final String userId = CarpoolApplication.getInstance().getUser_2().getUserId();
		new Thread() {
			@Override
			public void run() {
				// Starts as http_error, so an exception before the reply is parsed leaves that
				// outcome.
				Message msg = handler.obtainMessage(R.id.http_error);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ServerIP.UPLOADHEAD
							+ "?userid=" + userId).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					copy(new FileInputStream(file), out);
					out.close();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn.getInputStream(), body);
					conn.disconnect();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					// Any parsed reply counts as http_ok; arg1 from obtainMessage stays 0 unless
					// success is "1", and only then does obj get the data string.
					msg.what = R.id.http_ok;
					if (json.getString("success").equals("1")) {
						msg.arg1 = 1;
						msg.obj = json.getString("data");
					}
				} catch (Exception e) {
					// Also covers a reply lacking success or data, whose getString throws after
					// what was already set to http_ok.
					msg.what = R.id.http_error;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
