/*
 * Shows the signed-in user's car series, plate and frame number and lets each be changed. Plate
 * and frame taps open ChangeMyInfoActivity and, on return, reload the fields from the
 * application's user. A series tap opens ChooseBrandActivity; the choice is kept in fields, sent
 * to the server by change(), and written into the shared UserEntity through UserService only when
 * getCallback sees success.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改用户资料及车辆信息
 */
public class MyCarInfoActivity extends BaseActivity implements
		View.OnClickListener,InterfaceJSONGet {
	/**
	 * CHANGEINFO and CHEXI are request codes for onActivityResult, while CHANGECHEXI is a JSONGet
	 * result code for getCallback, so sharing the value 1 with CHANGEINFO causes no clash.
	 */
	private final int CHANGEINFO = 1;
	private final int CHEXI = 2;
	private final int CHANGECHEXI = 1;

	private Button submit;

	private UserEntity user;

	private ImageView back;
	private TextView chexi, chepai, chejia;
	private String typeid;
	private String brandId;
	private String brandname;
	private String typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info);
		// Getters are called on this user below without a null check, so a signed-in user is
		// required when the screen opens.
		user = CarpoolApplication.getInstance().getUser_2();
		chexi = (TextView) findViewById(R.id.chexi);
		chexi.setOnClickListener(this);
		chepai = (TextView) findViewById(R.id.chepai);
		chejia = (TextView) findViewById(R.id.chejia);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		chepai.setOnClickListener(this);
		chejia.setOnClickListener(this);

		chexi.setText(user.getCarType());
		chepai.setText(user.getCarNo());
		chejia.setText(user.getCarfnum());
	}

	@Override
	public void onClick(View view) {

		Intent intent;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chexi:
			intent = new Intent(MyCarInfoActivity.this,
					ChooseBrandActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, CHEXI);
			break;
		case R.id.chepai:
			intent = new Intent(MyCarInfoActivity.this,
					ChangeMyInfoActivity.class);
			intent.putExtra("name", "车牌号码: ");
			intent.putExtra("content", chepai.getText().toString());
			// Plate and frame edits differ only in label, content and type string ("5" vs "6") and
			// share request code CHANGEINFO, so one reload branch covers both.
			intent.putExtra("type", "5");
			startActivityForResult(intent, CHANGEINFO);
			break;
		case R.id.chejia:
			intent = new Intent(MyCarInfoActivity.this,
					ChangeMyInfoActivity.class);
			intent.putExtra("name", "车架号码: ");
			intent.putExtra("content", chejia.getText().toString());
			intent.putExtra("type", "6");
			startActivityForResult(intent, CHANGEINFO);
			break;
		}
	}
	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty reply is treated as a network failure; hideWaiting runs first so the
		// indicator is cleared on every path.
		if (result == null || "".equals(result)) {
			Toast.makeText(MyCarInfoActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		} else {
			switch (resultCode) {
			case CHANGECHEXI:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// Only "success" equal to "1" commits the pending selection and stores the
					// reply's "data" as the brand icon; otherwise error_msg is shown and the user
					// keeps its old values.
					if (jsonObject.getString("success").equals("1")) {
						user.setCarBrand(brandname);
						user.setCarBrandId(brandId);
						user.setCarType(typename);
						user.setCarTypeId(typeid);
						user.setCarbrandicon(jsonObject.getString("data"));
						UserService.updateUserEntity(user);
					} else {
						Toast.makeText(MyCarInfoActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}		
	}

	
	private void change(String carbrand, String cartype) {
		JSONGet com = new JSONGet(MyCarInfoActivity.this,this) {
			@Override
			public void onPreExecute() {
				
			}
		};
		// carbrand and cartype receive the brand and type ids from onActivityResult, appended
		// without URL encoding.
		String url = ServerIP.CHANGECARINFO + "?userid=" + user.getUserId()
				+ "&carbrand=" + carbrand + "&cartype=" + cartype;
		com.setResultCode(CHANGECHEXI);
		com.execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGEINFO:
				// Rereads the user from the application instead of reusing the old reference, then
				// shows brand plus type in chexi.
				user = CarpoolApplication.getInstance().getUser_2();
				chexi.setText(user.getCarBrand() + user.getCarType());
				chepai.setText(user.getCarNo());
				chejia.setText(user.getCarfnum());
				break;
			case CHEXI:
				typeid = data.getStringExtra("typeid");
				brandId = data.getStringExtra("brandId");
				brandname = data.getStringExtra("brandname");
				typename = data.getStringExtra("typename");
				// Only the type name is shown; if the request then fails, chexi keeps this text
				// while the user keeps the old values.
				chexi.setText(data.getStringExtra("typename"));
				change(brandId,  typeid);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
