/*
 * Displays the two route endpoints passed in as intent extras, each as its name above its
 * coordinates in parentheses, and finishes with RESULT_OK when back is tapped.
 */
package com.telvilin.sstc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvilin.sstc.common.BaseActivity;

/** Shows the route the navigator hands over: from start to end. Back returns to the caller. */
public class BNavigatorActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnavigator);
		// Names are read with getString and coordinates with getDouble, so a missing coordinate
		// key prints as 0.0.
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.start)).setText("从：" + b.getString("start_name")
				+ "\n(" + b.getDouble("start_x") + ", " + b.getDouble("start_y") + ")");
		((TextView) findViewById(R.id.end)).setText("到：" + b.getString("end_name")
				+ "\n(" + b.getDouble("end_x") + ", " + b.getDouble("end_y") + ")");
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// RESULT_OK marks leaving through this back view; leaving with the system back key keeps
		// the default RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}
}
