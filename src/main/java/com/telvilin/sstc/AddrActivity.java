/*
 * Shows the user's saved addresses: a home slot (liveaddr), a work slot (workaddr) and a list of
 * other addresses, all loaded from the server when the screen is created. Clicking a slot or the
 * add button stores a type code (1 home, 2 work, 3 other) in the shared type field and opens the
 * search screen. onActivityResult sends the picked place with that type to the server. Both server
 * requests report to getCallback, which tells them apart by the LIST or ADD result code and sends
 * each address to its slot or to the list, according to its type string.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.sstc.adapter.AddressAdapter;
import com.telvilin.sstc.bean.AddressBean;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrActivity extends BaseActivity implements View.OnClickListener,
		InterfaceJSONGet {
	private ImageView back;
	private AddressAdapter adapter;
	private Button add;
	private ListView list;
	/**
	 * This is the same list object the adapter was given, so clearing or adding here and then
	 * calling notifyDataSetChanged updates the ListView. It only ever holds type "3" entries.
	 */
	private ArrayList<AddressBean> addrlists = new ArrayList<AddressBean>();
	/**
	 * These result codes are handed to JSONGet and passed back to getCallback, which uses them to
	 * tell the list response from the add response.
	 */
	private final int LIST = 1, ADD = 2;
	private TextView liveaddr;
	private TextView workaddr;
	private UserEntity user;
	private AddressBean live, work;
	/**
	 * Written in onClick before the search screen opens and read in onActivityResult, because all
	 * three picks share request code 0 and this field is the only way to tell them apart.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr);
		user = CarpoolApplication.getInstance().getUser_2();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		liveaddr = (TextView) findViewById(R.id.liveaddr);
		workaddr = (TextView) findViewById(R.id.workaddr);
		liveaddr.setOnClickListener(this);
		workaddr.setOnClickListener(this);
		list = (ListView) findViewById(R.id.mListView);
		adapter = new AddressAdapter(this, addrlists);
		list.setAdapter(adapter);
		// Runs after the adapter is attached, so the callback can fill a list that is already
		// shown.
		getAddr();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			type = 3;
			// The limit counts only the type "3" entries in addrlists. At 10 entries the search
			// screen is not opened and a toast is shown instead.
			if (addrlists.size() < 10) {
				intent = new Intent(this, SerachActivity.class);
				intent.putExtra("add", 1);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "常用地址只能添加10个！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.liveaddr:
			type = 1;
			intent = new Intent(this, SerachActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.workaddr:
			type = 2;
			intent = new Intent(this, SerachActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	private void getAddAddr(String addressname, String mapx, String mapy,
			int type) {
		// The empty onPreExecute shows no waiting dialog for this request. hideWaiting in
		// getCallback still runs.
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}
		};
		// Only the address name is URI-encoded; the coordinates and type are appended as they are.
		String url = ServerIP.ADDADDRESS + "?userid=" + user.getUserId()
				+ "&addressname=" + Uri.encode(addressname) + "&mapx=" + mapx + "&mapy="
				+ mapy + "&type=" + type;
		get.setResultCode(ADD);
		get.execute(url);
	}

	private void getAddr() {
		JSONGet get = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}
		};
		String url = ServerIP.ADDRLIST + "?userid=" + user.getUserId();
		get.setResultCode(LIST);
		get.execute(url);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty body counts as a network failure and shows the slow-network toast.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The success flag is compared as the string "1". If "success" or "data" is
				// missing, a JSONException is thrown and the generic error toast is shown.
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
					case LIST:
						JSONArray arraym = jsonObject.getJSONArray("data");
						ArrayList<AddressBean> listm = new Gson().fromJson(
								arraym.toString(),
								new TypeToken<List<AddressBean>>() {
								}.getType());
						// Cleared before refilling so a reload does not duplicate entries. If the
						// server returns several type "2" or "1" entries, the last one wins its
						// slot. Entries with any other type are dropped.
						addrlists.clear();
						for (int i = 0; i < listm.size(); i++) {
							if (listm.get(i).getType().equals("3"))
								addrlists.add(listm.get(i));
							else if (listm.get(i).getType().equals("2")) {
								work = listm.get(i);
								workaddr.setText(Html.fromHtml(work
										.getAddressname()));
							} else if (listm.get(i).getType().equals("1")) {
								live = listm.get(i);
								liveaddr.setText(Html.fromHtml(live
										.getAddressname()));
							}
						}
						adapter.list = addrlists;
						adapter.notifyDataSetChanged();
						break;
					case ADD:
						JSONObject obj = jsonObject.getJSONObject("data");
						AddressBean add = new Gson().fromJson(obj.toString(),
								new TypeToken<AddressBean>() {
								}.getType());
						// A newly added address is routed by type the same way as in the list
						// case.
						if (add.getType().equals("3")) {
							addrlists.add(add);
							adapter.list = addrlists;
							adapter.notifyDataSetChanged();
						} else if (add.getType().equals("2")) {
							work = add;
							workaddr.setText(Html.fromHtml(work
									.getAddressname()));
						} else if (add.getType().equals("1")) {
							live = add;
							liveaddr.setText(Html.fromHtml(live
									.getAddressname()));
						}

						break;
					}
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"),
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				String addressname = data.getExtras().getString("address");
				String latitude = data.getExtras().getString("latitude");
				String longitude = data.getExtras().getString("longitude");
				// Longitude goes out as mapx and latitude as mapy, the same order getOrder in
				// CaringDetailActivity uses.
				getAddAddr(addressname, longitude, latitude, type);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
