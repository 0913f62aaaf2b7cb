/*
 * Runs one GET on AsyncTask's worker thread and reads the whole body as UTF-8. It hands the body,
 * or null, to the callback on the main thread with the code set beforehand. A BaseActivity context
 * gets its waiting indicator started first.
 */
package com.telvilin.sstc.net;

import android.content.Context;
import android.os.AsyncTask;

import com.telvilin.sstc.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with GET off the main thread and hands the body, or null on failure, to the
 * callback with the result code.
 */
public class JSONGet extends AsyncTask<String, Void, String> {
	private Context context;
	private InterfaceJSONGet callback;
	/**
	 * Stays 0 unless setResultCode runs before execute; it is echoed back unchanged, so one
	 * callback can tell several requests apart.
	 */
	private int resultCode;

	public JSONGet(Context context, InterfaceJSONGet callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	protected void onPreExecute() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showWaiting();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Like a device's HTTP client, spaces and non-ASCII bytes go percent-encoded.
			StringBuilder url = new StringBuilder();
			for (byte b : params[0].getBytes("UTF-8")) {
				// Bytes are signed, so every non-ASCII byte is below 0x21, and b & 0xff gives its
				// unsigned value: a space becomes %20 and 0xE4 becomes %E4.
				url.append(b < 0x21 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// A non-200 reply returns null just like an exception, and finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.getCallback(resultCode, result);
	}
}
