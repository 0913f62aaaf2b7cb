/*
 * Shows a page in a WebView under a title, with both the title and the address taken from the
 * starting intent's extras, and closes when back is tapped.
 */
package com.telvilin.sstc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvilin.sstc.common.BaseActivity;

/**
 * 标题取 "titleName", WebView 打开 "uRL"
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("titleName"));
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("uRL"));
		// Back is the only view given this listener, so onClick finishes without checking which
		// view was clicked.
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
