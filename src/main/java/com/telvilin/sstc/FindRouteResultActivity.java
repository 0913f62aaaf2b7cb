/*
 * Shows the carpool matches for a route both as a list and as markers on a map, along with the
 * user's own location. onCreate reads the start and end coordinates, both cities and a type from
 * the intent, sets up the map and a location client, centres on the start point and calls
 * getOrder. getCallback stores the reply in carlist and the adapter, and initOverlay draws one
 * marker per entry. A marker's z-index is its position in carlist, which the marker listener uses
 * to open the detail dialog, while tapping a list row opens CaringDetailActivity instead.
 */
package com.telvilin.sstc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navi.location.BDLocation;
import com.baidu.navi.location.BDLocationListener;
import com.baidu.navi.location.LocationClient;
import com.baidu.navi.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.sstc.adapter.SFCartListAdapter;
import com.telvilin.sstc.bean.ParkInfor;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.view.DialogAddressShun;
import com.telvilin.sstc.view.ZoomControlView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindRouteResultActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONGet,AdapterView.OnItemClickListener{
	private ImageView back,noinfo;
	private SFCartListAdapter adapter;
	private ListView mListView;
	/**
	 * Replaced as a whole by each reply; marker z-indexes are positions in it.
	 */
	public ArrayList<ParkInfor> carlist = new ArrayList<ParkInfor>();
	private String slongitude,slatitude,elongitude,elatitude,scity,ecity;
	/**
	 * A value of 1 selects the first title and the chezhu marker icon; any other value selects the
	 * second title and chengke.
	 */
	private int type;
	private TextView tv_head_title;
	private Button list,map,locate;
	private RelativeLayout listv,mapview;
	MapView mMapView;
	private Dialog addressDialog;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	boolean isFirstLoc = true;// 是否首次定位
	private ZoomControlView zcvZomm;
	/**
	 * Set by the locate button so that the next location fix also recentres the map.
	 */
	private boolean isRequest = false;
	private BitmapDescriptor chengke = BitmapDescriptorFactory
			.fromResource(R.drawable.chengke_l);
	private BitmapDescriptor chezhu = BitmapDescriptorFactory
			.fromResource(R.drawable.chezhu_l);
	@Override
	protected void onResume() {
		 // Forwards the activity lifecycle to the map view, as onPause and onDestroy also do.
		 mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_route_result);
		slongitude = getIntent().getStringExtra("slongitude");
		slatitude = getIntent().getStringExtra("slatitude");
		elongitude = getIntent().getStringExtra("elongitude");
		elatitude = getIntent().getStringExtra("elatitude");
		scity = getIntent().getStringExtra("scity");
		ecity = getIntent().getStringExtra("ecity");
		type = getIntent().getIntExtra("type", 0);
		back = (ImageView) findViewById(R.id.back);
		noinfo = (ImageView) findViewById(R.id.noinfo);
		listv = (RelativeLayout) findViewById(R.id.listv);
		list = (Button) findViewById(R.id.list);
		map = (Button) findViewById(R.id.map);
		locate = (Button) findViewById(R.id.locate);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		if (type == 1) {
			tv_head_title.setText("车主查找结果");
		} else {
			tv_head_title.setText("乘客查找结果");
		}
		locate.setOnClickListener(this);
		list.setOnClickListener(this);
		map.setOnClickListener(this);
		mapview = (RelativeLayout) findViewById(R.id.mapview);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		adapter = new SFCartListAdapter(this, carlist);
		mListView.setAdapter(adapter);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 500 ms, with GPS enabled and coordinates in bd09ll.
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		// slatitude and slongitude must be numeric strings, because Double.parseDouble throws on
		// null or any other text.
		LatLng ll = new LatLng(Double.parseDouble(slatitude),
				Double.parseDouble(slongitude));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
					// The z-index set in initOverlay is the marker's position in carlist. For
					// example, the third marker (zIndex 2) opens the dialog for carlist.get(2).
					int i = marker.getZIndex();
					getParkInfor(carlist.get(i));
				return true;
			}
		});
		zcvZomm = (ZoomControlView) findViewById(R.id.ZoomControlView);
		zcvZomm.setMapView(mMapView);
		getOrder();
	}

	public void initOverlay() {
		// Each entry's mapY is used as its latitude and its mapX as its longitude.
		for (int i = 0; i < carlist.size(); i++) {
			LatLng point = new LatLng(Double.parseDouble(carlist.get(i)
					.getMapY()), Double.parseDouble(carlist.get(i).getMapX()));
			OverlayOptions ov;
			if (type == 1) {
				ov = new MarkerOptions().position(point).icon(chezhu).zIndex(i);
			} else {
				ov = new MarkerOptions().position(point).icon(chengke)
						.zIndex(i);
			}
			mBaiduMap.addOverlay(ov);
		}
		// After the markers are added, the map is centred on the start point again.
		LatLng center = new LatLng(Double.parseDouble(slatitude),
				Double.parseDouble(slongitude));
		MapStatusUpdate us = MapStatusUpdateFactory.newLatLng(center);
		mBaiduMap.animateMapStatus(us);
	}

	private void getParkInfor(ParkInfor park){
		addressDialog = DialogAddressShun.showDialog(FindRouteResultActivity.this, park,this);
		addressDialog.show();
	}
	
	private void getOrder() {
		JSONGet get = new JSONGet(this, this) {
			@Override
			public void onPreExecute() {
			}
		};
		// Sends the search type, both cities and both points, with mapx and emapx carrying
		// longitude and mapy and emapy carrying latitude. No result code is set, and getCallback
		// does not check one.
		String urlString = ServerIP.CARPOOLMAP + "?type=" + type + "&startcity="
				+ scity + "&endcity=" + ecity + "&mapx=" + slongitude + "&mapy="
				+ slatitude + "&emapx=" + elongitude + "&emapy=" + elatitude;
		get.execute(urlString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.locate:
			requestLocClick();
			break;
		case R.id.list:
			// Each toggle hides its own button and shows the other one, so the visible button
			// always switches to the view that is hidden.
			list.setVisibility(View.GONE);
			map.setVisibility(View.VISIBLE);
			mapview.setVisibility(View.GONE);
			listv.setVisibility(View.VISIBLE);
			break;
		case R.id.map:
			list.setVisibility(View.VISIBLE);
			map.setVisibility(View.GONE);
			mapview.setVisibility(View.VISIBLE);
			listv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(FindRouteResultActivity.this,CaringDetailActivity.class);
		// The detail screen gets the entry's parkid and the same search type that was used here.
		intent.putExtra("parkid", adapter.list.get(arg2).getParkid());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					JSONArray array = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					ArrayList<ParkInfor> list = gson.fromJson(
							array.toString(),
							new TypeToken<List<ParkInfor>>() {
							}.getType());
					// carlist has to be replaced before initOverlay runs so that the marker
					// z-indexes match positions in the new list.
					carlist = list;
					adapter.setType(type);
					adapter.list = list;
					adapter.notifyDataSetChanged();
                    // An empty result shows the noinfo image; any entries hide it.
                    if(list.size()==0){
                        noinfo.setVisibility(View.VISIBLE);
                    }else{
                        noinfo.setVisibility(View.GONE);
                    }
					initOverlay();
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting mMapView to null makes the location listener return early for any fix that
		// arrives after destruction.
		mMapView = null;
		chengke.recycle();
		chezhu.recycle();
		super.onDestroy();
	}
	public void requestLocClick() {
			isRequest = true;
		// Asks for one extra fix; because isRequest is set first, the listener recentres on that
		// fix.
		mLocClient.requestLocation();
		Toast.makeText(FindRouteResultActivity.this, "正在定位......", Toast.LENGTH_SHORT).show();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix updates the location dot with its accuracy radius and a fixed direction of
			// 0. Only a fix that follows a locate request also moves the camera.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if(isRequest) {
				isFirstLoc = false;
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
