/*
 * Form for entering a car: a series chosen through ChooseBrandActivity and a typed plate number.
 * Save runs judge() and, if it passes, getSubmit() sends plate, brand id and type id to the
 * server; getCallback then copies them, with the returned brand icon, into the shared UserEntity,
 * persists it via UserService and closes the screen.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarInfoEditActivity extends BaseActivity implements
		View.OnClickListener,InterfaceJSONGet {
	/**
	 * Request code for the series chooser; getSubmit sets no result code, so getCallback does not
	 * switch on one.
	 */
	private final int CHEXIN = 1;

	private UserEntity user;
	private Button save;
	private ImageView back;
	private TextView chexi;
	private EditText chepai;
	private Button chengke;
	private String typeid;
	private String brandId;
	private String brandname;
	private String typename;
	private String typeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info_edit);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		chexi = (TextView) findViewById(R.id.chexi);
		chexi.setOnClickListener(this);
		chepai = (EditText) findViewById(R.id.chepai);
		chengke = (Button) findViewById(R.id.chengke);
		chengke.setOnClickListener(this);

		user = CarpoolApplication.getInstance().getUser_2();
	}

	@Override
	public void onClick(View view) {

		Intent chexiIntent;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chexi:
			chexiIntent = new Intent(MyCarInfoEditActivity.this,
					ChooseBrandActivity.class);
			chexiIntent.putExtra("type", 1);
			startActivityForResult(chexiIntent, CHEXIN);
			break;
		case R.id.save:
			if (judge()) {
				getSubmit();
			}
			break;
		// The chengke button leaves without saving, just like back.
		case R.id.chengke:
			finish();
			break;
		}
	}

	private void getSubmit() {
		JSONGet com = new JSONGet(MyCarInfoEditActivity.this,MyCarInfoEditActivity.this) {

			@Override
			public void onPreExecute() {
			
			}

		};
		String url;
		try {
			url = ServerIP.EDITCARINFO + "?userid="
					+ user.getUserId() +"&carno="+URLEncoder.encode(chepai.getText().toString().trim(), "UTF-8")
					+ "&carbrand=" + brandId + "&cartype=" + typeid;
			com.execute(url);
		} catch (Exception e) {
		}
	}

	private boolean judge() {
		boolean result = true;
		// chexi is only filled in by onActivityResult in this class, so a non-empty value stands
		// for a completed series choice.
		if (chexi.getText().toString().trim().length() <= 0) {
			Toast.makeText(MyCarInfoEditActivity.this, "请选择车系",
					Toast.LENGTH_SHORT).show();
			result = false;
		} else if (chepai.getText().toString().trim().length() < 7) {
			Toast.makeText(MyCarInfoEditActivity.this, "请输入7位车牌号码（苏E12345）",
					Toast.LENGTH_SHORT).show();
			result = false;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHEXIN:
				typeid = data.getStringExtra("typeid");
				brandId = data.getStringExtra("brandId");
				brandname = data.getStringExtra("brandname");
				typename = data.getStringExtra("typename");
				typeIcon = data.getStringExtra("typeIcon");
				// Brand and type names are shown together, unlike MyCarInfoActivity, which shows
				// only the type name after choosing.
				chexi.setText(data.getStringExtra("brandname")
						+ data.getStringExtra("typename"));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result == null || "".equals(result)) {
			Toast.makeText(MyCarInfoEditActivity.this, "您的网速不给力，请稍后重试",
					Toast.LENGTH_LONG).show();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// On success the form values are written into the user, with "data" as the brand
				// icon, before finish(); a failure shows error_msg and keeps the form open for
				// another try.
				if (jsonObject.getString("success").equals("1")) {
					user.setCarNo(chepai.getText().toString().trim());
					user.setCarBrandId(brandId);
					user.setCarTypeId(typeid);
					user.setCarBrand(brandname);
					user.setCarType(typename);
					user.setCarbrandicon(jsonObject.getString("data"));
					UserService.updateUserEntity(user);
					finish();
				} else {
					Toast.makeText(MyCarInfoEditActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
