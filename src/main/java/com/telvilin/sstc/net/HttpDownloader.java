/*
 * Streams an HTTP GET into a file on external storage from a worker thread and posts each
 * percentage to the handler's thread for the dialog. It ends with one status message whether the
 * download finished, got another response code or threw an exception.
 */
package com.telvilin.sstc.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to NEW_VERSION_PATH + FILE_NAME in its own thread, moving the dialog's progress
 * (0-100), then sends message 7 whose data has "downVersion": true when the file is complete.
 */
public class HttpDownloader extends Thread {
	/**
	 * Read only when run opens the output file, so it has to be set before the thread starts.
	 */
	public static String FILE_NAME;
	/**
	 * Ends with a slash, so FILE_NAME is appended directly; mkdirs in run creates the folder when
	 * it is missing.
	 */
	public static String NEW_VERSION_PATH = Environment.getExternalStorageDirectory() + "/sstc/";

	private Handler handler;
	private ProgressDialog progressDialog;
	private String url;

	public HttpDownloader(Handler handler, Context context, ProgressDialog progressDialog, String url) {
		this.handler = handler;
		this.progressDialog = progressDialog;
		this.url = url;
	}

	@Override
	public void run() {
		// Stays false for any response other than 200 and for any exception the catch absorbs, so
		// the final message still goes out.
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();
				new File(NEW_VERSION_PATH).mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(NEW_VERSION_PATH + FILE_NAME);
				byte[] buf = new byte[4096];
				long read = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					read += n;
					// getContentLength gives -1 when the server sends no size, and then no
					// progress is posted. read is a long, so read * 100 cannot overflow int; for
					// example, 50000 of 200000 bytes gives 25.
					if (length > 0) {
						final int progress = (int) (read * 100 / length);
						// The dialog is changed on the handler's thread, so the value is posted
						// there; progress is final so the anonymous Runnable can capture it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				}
				out.close();
				in.close();
				done = true;
			}
			conn.disconnect();
		} catch (Exception e) {
		}
		Message msg = handler.obtainMessage(7);
		Bundle data = new Bundle();
		data.putBoolean("downVersion", done);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
