/*
 * Lets the user choose one destination point and returns its latitude and longitude to the calling
 * activity. When a user is signed in, onCreate fills the home and work labels from the user, and
 * getAddr fetches the saved addresses. getCallback sorts that reply into home (type 1), work (type
 * 2) and the list of other addresses (type 3). The point can come from the home or work label, a
 * list item, or a picker activity answered in onActivityResult. Each path sets the shared
 * latitude, longitude and search text that the confirm button returns, and picking a missing home
 * or work address also saves it through getAddAddr.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.sstc.adapter.AddressSearchAdapter;
import com.telvilin.sstc.bean.AddressBean;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindRouteActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, InterfaceJSONGet,AdapterView.OnItemClickListener{
	private ImageView back, zsimg;
	private TextView searchtxt,txt;
	private Button sure;
	private LinearLayout local;
	private int mcount;
	/**
	 * Request code for both the map search and the LocalActivity picker. It equals LIST only in
	 * value, since request codes and reply codes are matched in different methods.
	 */
	private final int LOCAL = 1;
	private final int START0 = 3;
	private final int END0 = 4;
	/**
	 * Reply codes that getCallback switches on to tell the saved-address list apart from the reply
	 * to an add.
	 */
	private final int LIST = 1;
	private final int ADD = 2;
	/**
	 * Saved home (type 1) and work (type 2) addresses from the server. They stay null until a
	 * reply supplies them, and while null the labels open a picker instead.
	 */
	private AddressBean live,work;
	/**
	 * Static, so the chosen point is held at class level and kept across instances of this
	 * activity. latitude is always taken from an address's mapy or a picker's latitude extra, and
	 * longitude from mapx or the longitude extra.
	 */
	private static String latitude,longitude,address,cityl;
	private SharedPreferences preferences;
	private TextView liveaddr;
    private TextView workaddr;
    private LinearLayout linear;
	private UserEntity user;
	private ListView list;
	private ArrayList<AddressBean> addrlists = new ArrayList<AddressBean>();
	private AddressSearchAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_route);
		liveaddr = (TextView)findViewById(R.id.liveaddr);
		workaddr = (TextView)findViewById(R.id.workaddr);
		linear = (LinearLayout)findViewById(R.id.linear);
        txt = (TextView)findViewById(R.id.txt);
		liveaddr.setOnClickListener(this);
		workaddr.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		sure = (Button) findViewById(R.id.sure);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		local = (LinearLayout) findViewById(R.id.local);
		local.setOnClickListener(this);
		searchtxt = (TextView) findViewById(R.id.searchtxt);
		searchtxt.setOnClickListener(this);
		user = CarpoolApplication.getInstance().getUser_2();

		// Without a signed-in user the saved-address section and its text are hidden and no server
		// call is made, because both requests need the user id.
		if(user!=null){
			liveaddr.setText(Html.fromHtml(user.getGarden()));
			workaddr.setText(Html.fromHtml(user.getWGarden()));
			linear.setVisibility(View.VISIBLE);
			getAddr();
		}else{
            linear.setVisibility(View.GONE);
            txt.setVisibility(View.GONE);
        }
		list = (ListView)findViewById(R.id.mListView);
		// The adapter is built on addrlists itself, so clearing or appending to that list and then
		// notifying is enough to refresh the rows.
		adapter = new AddressSearchAdapter(this, addrlists);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	/**
	 * Requests the user's saved addresses; getCallback handles the reply under LIST.
	 */
	private void getAddr(){
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		String urlString = ServerIP.ADDRLIST + "?" + "userid=" + user.getUserId();
		get.setResultCode(LIST);
		get.execute(urlString);
	}

	/**
	 * Posts a newly picked address with its longitude as mapx, its latitude as mapy and its type
	 * (1 home, 2 work). Only the address name is URL-encoded as UTF-8; the coordinates go in as
	 * given. getCallback handles the reply under ADD.
	 */
	private void getAddAddr(final String addressname,final String mapx,final String mapy,final int type){
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		try {
			String urlString = ServerIP.ADDADDRESS + "?" + "userid=" + user.getUserId() + "&addressname=" + URLEncoder.encode(addressname,"UTF-8") + "&mapx=" + mapx + "&mapy=" + mapy + "&type=" + type;
			get.setResultCode(ADD);
			get.execute(urlString);
		} catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		// Re-reads the user each time the screen comes back, so later requests use the current
		// account data.
		user = CarpoolApplication.getInstance().getUser_2();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.liveaddr:
				// A stored home address with a non-empty id fills the field at once. Otherwise the
				// user picks one in SerachActivity, and the result arrives under START0.
				if(live!=null&&live.getAddressid().length()>0){
				    searchtxt.setText(Html.fromHtml(live.getAddressname()));
                    latitude = live.getMapy();
                    longitude = live.getMapx();
				}else{
					Intent start0 = new Intent(FindRouteActivity.this,SerachActivity.class);
					startActivityForResult(start0, START0);
				}
				break;
			case R.id.workaddr:
				if(work!=null&&work.getAddressid().length()>0){
                    searchtxt.setText(Html.fromHtml(work.getAddressname()));
                    latitude = work.getMapy();
                    longitude = work.getMapx();
				}else{
					Intent end = new Intent(FindRouteActivity.this,SerachActivity.class);
					startActivityForResult(end, END0);
				}
				break;
			case R.id.sure:
				// Confirm returns only when the field has text after trimming. It sends whatever
				// latitude and longitude the last selection path set.
				if(searchtxt.getText().toString().trim().length()>0){
					Intent intent = new Intent();
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(FindRouteActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.searchtxt:
				// Both pickers answer under LOCAL and return longitude, latitude and address
				// extras, so one branch in onActivityResult serves both.
				Intent addr = new Intent(FindRouteActivity.this, SearchMapAddrActivity.class);
				startActivityForResult(addr, LOCAL);
				break;
			case R.id.local:
				Intent start = new Intent(FindRouteActivity.this,LocalActivity.class);
				start.putExtra("type", 0);
				startActivityForResult(start, LOCAL);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored, so the current selection stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOCAL:
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                address = data.getStringExtra("address");
                searchtxt.setText(address);
				break;
            // A new home address is stored on the user locally and posted as type 1. The reply,
            // not this branch, updates the home label; the field shows it as the destination.
            case START0:
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                address = data.getStringExtra("address");
                searchtxt.setText(address);
				user.setGarden(address);
				user.setMapx(longitude);user.setMapy(latitude);
				getAddAddr(address,longitude,latitude,1);
				break;
			// Same steps as the home case, but stored as the work address and posted as type 2.
			case END0:
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                address = data.getStringExtra("address");
                searchtxt.setText(address);
				user.setWGarden(address);
				user.setWMapx(longitude);user.setWMapy(latitude);
				getAddAddr(address,longitude,latitude,2);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		// A null or empty reply is treated as a network failure.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
						case LIST:
							JSONArray arraym = jsonObject.getJSONArray("data");
							Gson gson = new Gson();
							ArrayList<AddressBean> listm = gson.fromJson(arraym.toString(),
									new TypeToken<List<AddressBean>>() {
									}.getType());
							// The list is rebuilt from scratch, so a repeated fetch does not
							// duplicate entries. Type values other than "1", "2" and "3" are
							// dropped.
							addrlists.clear();
							for(int i=0;i<listm.size();i++){
								if(listm.get(i).getType().equals("3")){
									addrlists.add(listm.get(i));
								}else if(listm.get(i).getType().equals("2")){
									work = listm.get(i);
									workaddr.setText(Html.fromHtml(work.getAddressname()));
								}else if(listm.get(i).getType().equals("1")){
									live = listm.get(i);
									liveaddr.setText(Html.fromHtml(live.getAddressname()));
								}
							}
							adapter.list = addrlists;
							adapter.notifyDataSetChanged();
							break;
						case ADD:
							JSONObject obj = jsonObject.getJSONObject("data");
							Gson gson1 = new Gson();
							AddressBean add = gson1.fromJson(obj.toString(),
									new TypeToken<AddressBean>() {
									}.getType());
                            // An added type 3 address is appended to the list, while types 1 and 2
                            // replace the home or work entry and its label.
                            if(add.getType().equals("3")){
								addrlists.add(add);
								adapter.list = addrlists;
								adapter.notifyDataSetChanged();
                            }else if(add.getType().equals("2")){
								work = add;
								workaddr.setText(Html.fromHtml(work.getAddressname()));
							}else if(add.getType().equals("1")){
								live = add;
								liveaddr.setText(Html.fromHtml(live.getAddressname()));
							}
							break;
					}
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    // The position indexes adapter.list, which points at addrlists after each reply. The
	    // point's latitude comes from mapy and its longitude from mapx.
	    searchtxt.setText(adapter.list.get(arg2).getAddressname());
		latitude = adapter.list.get(arg2).getMapy();
		longitude = adapter.list.get(arg2).getMapx();
	}
}
