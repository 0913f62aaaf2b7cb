/*
 * Settings screen with a back arrow and three rows, each opening AboutActivity with a title under
 * "titleName" and a ServerIP address under "uRL", so one screen serves all three pages.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.service.ServerIP;

public class MoreSetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private RelativeLayout function,newversion,historyversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_set);
		back=(ImageView) findViewById(R.id.back);
		function=(RelativeLayout) findViewById(R.id.function);
		newversion=(RelativeLayout) findViewById(R.id.newversion);
		historyversion=(RelativeLayout) findViewById(R.id.historyversion);
		// All four views share this activity as listener, so onClick tells them apart only by view
		// id.
		back.setOnClickListener(this);
		function.setOnClickListener(this);
		newversion.setOnClickListener(this);
		historyversion.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The three row cases differ only in title and ServerIP constant (FS, LV, VH); the extra
		// keys are spelled the same in each, as MyCenterActivity also uses them.
		case R.id.function:
			Intent intent=new Intent(this,AboutActivity.class);
			intent.putExtra("titleName", "功能介绍");
			intent.putExtra("uRL", ServerIP.FS);
			startActivity(intent);
			break;
		case R.id.newversion:
			Intent intent1=new Intent(this,AboutActivity.class);
			intent1.putExtra("titleName", "最新版本");
			intent1.putExtra("uRL", ServerIP.LV);
			startActivity(intent1);
			break;
		case R.id.historyversion:
			Intent intent2=new Intent(this,AboutActivity.class);
			intent2.putExtra("titleName", "历史版本");
			intent2.putExtra("uRL", ServerIP.VH);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	
}
