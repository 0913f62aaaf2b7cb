/*
 * Gets the device location from the Baidu LocationClient, shows its address as fixes arrive, and
 * on sure returns the latest fix as strings. The client is started in onCreate and stopped in
 * onDestroy. onReceiveLocation may run more than once, and each call replaces the stored location,
 * so sure returns the most recent fix.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvilin.sstc.common.BaseActivity;

/**
 * Locates the device and shows the place; 确定 returns it as string extras "longitude",
 * "latitude", "address", "province" and "city".
 */
public class LocalActivity extends BaseActivity implements View.OnClickListener,
		BDLocationListener {
	private LocationClient mLocClient;
	private BDLocation location;
	private TextView addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		addr = (TextView) findViewById(R.id.addr);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// Asks for bd09ll coordinates and for address details, which the address, province and
		// city returned later are read from.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stopped before the activity is torn down, so no more fixes are delivered to a finished
		// screen.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored and the previous one is kept.
		if (location == null)
			return;
		this.location = location;
		addr.setText(location.getAddrStr());
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// Until the first fix arrives, sure only shows a wait message.
			if (location == null) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			// Coordinates are returned as strings, not doubles, so callers read them with
			// getStringExtra.
			intent.putExtra("longitude", String.valueOf(location.getLongitude()));
			intent.putExtra("latitude", String.valueOf(location.getLatitude()));
			intent.putExtra("address", location.getAddrStr());
			intent.putExtra("province", location.getProvince());
			intent.putExtra("city", location.getCity());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
