/*
 * Drives the main screen: a map centred on the device's position with markers for nearby ParkInfor
 * entries, a switchable list of the same entries, a recommended-entry lookup, turn-by-turn
 * navigation and an app update check. Location fixes arrive in MyLocationListenner, which stores
 * the position in application params and requests the nearby list. getOrdermap, getRecomm and
 * getVersion send HTTP GETs through JSONGet, and every reply comes back to getCallback, which
 * routes on the result code. The shared lists field feeds the markers, the list adapter and marker
 * clicks, which map a marker's z-index back to a list entry. An update download ends in handler,
 * which installs the APK only when its signing certificates match the running app.
 */
package com.telvilin.sstc;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.sstc.adapter.SFCartListAdapter;
import com.telvilin.sstc.bean.ParkInfor;
import com.telvilin.sstc.cache.ImageLoader;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.common.Constant;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.HttpDownloader;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.net.NetworkUtils;
import com.telvilin.sstc.net.SystemInfoUtil;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.view.ChooseDialogGX;
import com.telvilin.sstc.view.DialogAddressShun;
import com.telvilin.sstc.view.PullToRefreshView;
import com.telvilin.sstc.view.ZoomControlView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		InterfaceJSONGet, AdapterView.OnItemClickListener, View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private UserEntity user;
	private SharedPreferences preferences;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;
	MapView mMapView;
	BaiduMap mBaiduMap;
	public ImageLoader imageLoader;
	// UI相关
	private Button locate;
	private ImageView zsimg;
	private TextView search;
	private ImageView head;
	private ImageView noinfo;

	private ZoomControlView zcvZomm;
	
	//停车UI相关
	private Button refreash;
	private Button tuijian;
	private ImageView recomm_im;
	private Drawable background;
	
	//布局切换相关
	private Button list;
	private Button map;
	private RelativeLayout mapview;
	private PullToRefreshView  mPullToRefreshView;
	private ListView listview;
	private SFCartListAdapter adapter;
	private int mcount;
	/**
	 * Current layout mode, shared statically: 1 after switching to the list, 2 (the same value as
	 * MAP) for the map. Only onClick writes it.
	 */
	public static int VIEWTYPE=2;
	/**
	 * MAP, VERSION and RECOMMEND are request result codes; each request sets one with
	 * setResultCode, and getCallback switches on it to choose the parser.
	 */
	public static final int MAP=2;
	public static final int VERSION=3;
	public static final int RECOMMEND=4;
	
	//对话框
	private Dialog alterDialog;
	private Dialog addressDialog;
	private String desc;
	//下载相关
	private String updateurl;
	private ProgressDialog progressDialog = null;
	private HttpDownloader httpDown = null;
	
	//位置相关
	LocationClient mLocClient;
	/**
	 * Receives every fix from mLocClient once onCreate registers it; it updates the map and
	 * triggers a fresh nearby-list request.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first fix recentres the map; after that only a manual request (isRequest)
	 * moves the camera.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	//地理相关
	private String city;
	private double Longitude;
	private double Latitude;
	
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	
	/**
	 * Set by requestLocClick and cleared by the next fix, so only the fix that answers a tap on
	 * locate recentres the map.
	 */
	private boolean isRequest = false; //是否手动触发请求定位
	
	private BitmapDescriptor tingche= BitmapDescriptorFactory
			.fromResource(R.drawable.tingche);
	private BitmapDescriptor tingche_s= BitmapDescriptorFactory
			.fromResource(R.drawable.tingche_s);
	private BitmapDescriptor tuijianimag= BitmapDescriptorFactory
			.fromResource(R.drawable.tuijian_);
	
	/**
	 * Entry whose dialog is open; the daohang and details buttons in that dialog read it, so it
	 * must be set before getParkInfor shows the dialog.
	 */
	private ParkInfor chooseInfor;
	
	/**
	 * Returns the external storage root when media is mounted, otherwise null; onCreate passes the
	 * result to the navigation engine as its data directory.
	 */
	private String getSdcardDir() {  
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  
            return Environment.getExternalStorageDirectory().toString();  
        }  
        return null;  
    }  
     
    /**
     * Callbacks for navigation engine start-up; all three are empty, so success or failure of the
     * engine has no effect here.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {  

        @Override  
        public void engineInitSuccess() {  
        }  
        
        @Override  
        public void engineInitStart() { 
        }  
        
        @Override  
        public void engineInitFail() {  
        }  

    };  
    
    /**
     * Static so it survives while the navigator activity is in front; onJumpToNavigator sets it,
     * and the next onResume clears it and may schedule the reminder alarm.
     */
    private static boolean isNavigation = false;
	private SharedPreferences notifyprefer;

    @Override
    protected void onResume() {
        /**
         * 获取导航结果，以及界面恢复
         */
        city=CarpoolApplication.getInstance().getParem("locCity");
        user = CarpoolApplication.getInstance().getUser_2();
        if(isNavigation){
        	isNavigation=false;
        	
        	/*************这里是判断用户是否设置了提醒***************/
        	int stateOfNotify= notifyprefer.getInt("tixing", 0);
    		// The reminder is scheduled only when the "tixing" preference is exactly 1; a missing
    		// key reads as 0 and schedules nothing.
    		if(stateOfNotify==1){
    			AlarmManager alarm;
    			// 获取系统服务。
    			alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    			// 当前系统时间
    			Calendar calendar = Calendar.getInstance();
    			Intent notification = new Intent("SSTC_CLOCK");
    			notification.putExtra("info", notifyprefer.getString("info", ""));
    			notification.putExtra("shenyin", notifyprefer.getInt("shenyin", 0));
				notification.putExtra("zhendong", notifyprefer.getInt("zhendong", 0));

    			PendingIntent two = PendingIntent.getBroadcast(this, 0,
    					notification, PendingIntent.FLAG_UPDATE_CURRENT);
    			// Fires the stored "time" offset in milliseconds from now. For example, a time of
    			// 600000 rings 10 minutes after returning. The intent and request code are the
    			// same each time, so a new set replaces any earlier alarm, its text, sound and
    			// vibration too.
    			alarm.set(AlarmManager.RTC_WAKEUP,
    					(calendar.getTimeInMillis() + notifyprefer.getLong("time", 0)),
    					two);
    		}
    		/*************这里是判断用户是否设置了提醒***************/
        	
        }
        // The map view must receive the activity's lifecycle calls; onPause and onDestroy forward
        // the matching ones.
        mMapView.onResume();
        super.onResume();

    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        //初始化导航引擎
                BaiduNaviManager.getInstance().initEngine(MainActivity.this, getSdcardDir(), mNaviEngineInitListener,  
                        new LBSAuthManagerListener() {  
                             
                            @Override  
                            public void onAuthResult(int status, String msg) {  
                                  
                            }  
                        });  
		
        
        // Reminder settings (tixing, info, shenyin, zhendong, time) that onResume reads after
        // navigation ends.
        notifyprefer=getSharedPreferences("sstc_notify",MODE_PRIVATE);
		
		// If either stored coordinate fails to parse, the catch resets both to fixed defaults, so
		// the pair never mixes stored and default values.
		try {
			Longitude=Double.parseDouble(CarpoolApplication
					.getInstance().getParem("Longitude"));
			Latitude=Double.parseDouble(CarpoolApplication
					.getInstance().getParem("Latitude"));
		} catch (Exception e) {
			Longitude=120.662347;
			Latitude=31.313625;
		}
		// 获得用户信息
		user = CarpoolApplication.getInstance().getUser_2();
		
		imageLoader = new ImageLoader(this);
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		//初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Zoom level 16 is set before the first fix; later recentring only pans and keeps this
		// zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// The "bd09ll" type yields latitude and longitude in the map SDK's coordinate system,
		// which the listener passes straight to LatLng and MyLocationData.
		option.setCoorType("bd09ll");
		// 设置是否需要地址信息，默认为无地址
		option.setAddrType("all");
		// Periodic fix interval in milliseconds, here 50 minutes; between fixes, requestLocClick
		// forces one on demand.
		option.setScanSpan(3000000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// 初始化图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		
        // 定位功能
        LatLng ll = new LatLng(Latitude, Longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// initOverlay gives each list marker its list index as z-index, and addRecommend
				// gives the recommended marker lists.size() + 1. With 5 entries, the markers hold
				// 0 to 4 and the recommended one holds 6; since 6 > 5, a click on it picks park.
				int i = marker.getZIndex();
				// 推荐停车场的标记层级大于列表长度
				if(i>lists.size()){
					chooseInfor=park;
				}else{
					chooseInfor = lists.get(i);
				}
				getParkInfor(chooseInfor);
				return true;
			}
		});

		// The custom zoom control replaces the built-in zoom buttons that showZoomControls(false)
		// hid.
		zcvZomm = (ZoomControlView) findViewById(R.id.ZoomControlView);
		zcvZomm.setMapView(mMapView);
		locate=(Button) findViewById(R.id.locate);
		locate.setOnClickListener(this);
		
		search=(TextView)findViewById(R.id.search);
		search.setOnClickListener(this);
		
		map=(Button)findViewById(R.id.map);
		map.setOnClickListener(this);
		
		refreash=(Button)findViewById(R.id.refreash);
		refreash.setOnClickListener(this);
		tuijian=(Button)findViewById(R.id.tuijian);
		tuijian.setOnClickListener(this);
		list=(Button)findViewById(R.id.list);
		list.setOnClickListener(this);
		
		noinfo=(ImageView)findViewById(R.id.noinfo);
		
		mapview=(RelativeLayout) findViewById(R.id.mapview);
		
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listview = (ListView) findViewById(R.id.mListView);
		listview.setOnItemClickListener(this);
		// The adapter starts with the same list object as lists; getCallback later replaces lists
		// and reassigns adapter.list to keep the two in step.
		adapter = new SFCartListAdapter(MainActivity.this,lists);
		listview.setAdapter(adapter);
		
		head=(ImageView)findViewById(R.id.head);
		head.setOnClickListener(this);
		
		// Sends the update check on each creation; its reply is handled in getCallback under
		// VERSION.
		getVersion();
		
	}

	/**
	 * Shows the address dialog for one entry with this activity as its click listener, so its
	 * daohang and details buttons come back to onClick.
	 */
	private void getParkInfor(ParkInfor park) {
             
	        addressDialog = DialogAddressShun.showDialog(MainActivity.this, park, this);  
	        addressDialog.show();
	        
	}

	/**
	 * Adds one marker per entry in lists. Latitude comes from getMapY and longitude from getMapX.
	 * Each marker's z-index is its list position, which the marker click listener uses to look the
	 * entry back up.
	 */
	public void initOverlay() {
		for(int i=0;i<lists.size();i++){
		LatLng llA = new LatLng(Double.parseDouble(lists.get(i).getMapY()),Double.parseDouble(
				lists.get(i).getMapX()));
		OverlayOptions ooA=null;
		//已占用
		if(Integer.parseInt(lists.get(i).getIsbusy())==1){
			 ooA = new MarkerOptions().position(llA).icon(tingche_s)
					.zIndex(i);
		}else{
			 ooA = new MarkerOptions().position(llA).icon(tingche)
					.zIndex(i);
			
		}
		mBaiduMap.addOverlay(ooA);
		}
	}


	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();

	}

	/**
	 * Releases in reverse order of setup. Nulling mMapView makes the listener drop any fix that
	 * arrives after destruction, and the two recycled marker bitmaps cannot be used afterwards.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		tingche.recycle();
		tingche_s.recycle();
		super.onDestroy();
	}

	/**
	 * 手动请求定位
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位......", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locate:// 定位
			requestLocClick();
			break;
		// Switches to the list layout: it hides the map and its buttons and shows the
		// pull-to-refresh list. The map case below reverses each visibility change.
		case R.id.list://切换至列表
			VIEWTYPE=1;
			tuijian.setVisibility(View.GONE);
			map.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			mapview.setVisibility(View.GONE);
			refreash.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			break;
		case R.id.map://切换到地图
			VIEWTYPE=2;
			tuijian.setVisibility(View.VISIBLE);
			map.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mapview.setVisibility(View.VISIBLE);
			refreash.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			break;
		case R.id.head:// 头像
			Intent mycenter=new Intent(MainActivity.this,MyCenterActivity.class);
			startActivity(mycenter);
			break;
		case R.id.search:// 搜索
			Intent search=new Intent(MainActivity.this,FindRouteActivity.class);
			startActivityForResult(search, 0);
			break;
		case R.id.refreash:// 刷新
			getOrdermap();
			break;
		case R.id.tuijian:// 推荐
			if (NetworkUtils.isNetworkAvailable(this)) {
				getRecomm();
			} else {
				Toast.makeText(this, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// ok and cancel belong to the update dialog built in upGradeVersion. FILE_NAME is set
		// before the download starts because install later builds the APK path from the same
		// static field.
		case R.id.ok:
			alterDialog.dismiss();
			showProgressDialog();
			progressDialog.show();
			HttpDownloader.FILE_NAME = "SSTC.apk";
			httpDown = new HttpDownloader(handler, this, progressDialog,
					updateurl);
			httpDown.start();
			break;
		case R.id.cancel:
			alterDialog.dismiss();
			break;
		// daohang and details belong to the address dialog and act on chooseInfor, which the
		// marker click listener set when it opened that dialog.
		case R.id.daohang://导航
			launchNavigator(chooseInfor);
			addressDialog.dismiss();
			break;
		case R.id.details://详情
			Intent details=new Intent(MainActivity.this,CaringDetailActivity.class);
			details.putExtra("parkid", chooseInfor.getParkid());
			details.putExtra("Longitude", Longitude);
			details.putExtra("Latitude", Latitude);
			startActivity(details);
			addressDialog.dismiss();
			break;

		}

	}
	
	//推荐
		private void getRecomm() {
			JSONGet getOrdermap = new JSONGet(MainActivity.this, this) {
				@Override
				public void onPreExecute() {
					showWaiting();
				}

			};
			String url = ServerIP.RECOMM + "?mapx=" + Longitude + "&mapy=" + Latitude+"&distance=1";
			getOrdermap.setResultCode(RECOMMEND);
			getOrdermap.execute(url);
		}
	
	//附近停车场
	private void getOrdermap() {
		JSONGet getOrdermap = new JSONGet(MainActivity.this, this) {
			@Override
			public void onPreExecute() {
				showWaiting();
			}

		};
		String url = ServerIP.PARKLIST + "?mapx=" + Longitude + "&mapy="
				+ Latitude+"&distance=1";
		getOrdermap.setResultCode(MAP);
		getOrdermap.execute(url);
	}

	// 获取接口返回数据
	@Override
	public void getCallback(final int resultCode, String result) {
		this.hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
					case VERSION:
						JSONObject json =jsonObject.getJSONObject("data");
						String version=json.getString("version");
						updateurl=json.getString("updateurl");
						String forceupdate=json.getString("forceupdate");
						desc=json.getString("desc");
						// An update is offered when the installed version name does not end with
						// the server's version string. forceupdate "0" asks the user first, "1"
						// downloads at once, and any other value does nothing.
						if(!CarpoolApplication.getInstance().getVersionName().endsWith(version)){
							if(forceupdate.equals("0")){
								upGradeVersion(updateurl,version);
							}else if(forceupdate.equals("1")){
								
								showProgressDialog();
								progressDialog.show();
								HttpDownloader.FILE_NAME = "SSTC.apk";
								httpDown = new HttpDownloader(handler, this, progressDialog,
										updateurl);
								httpDown.start();
								
							}
						}
						break;
					case MAP:
						JSONArray arraym = jsonObject
								.getJSONArray("data");
						ArrayList<ParkInfor> listm = new Gson().fromJson(
								arraym.toString(),
								new TypeToken<List<ParkInfor>>() {
								}.getType());
						// The new list replaces lists. clearOverlay removes every overlay,
						// including a recommended marker, before markers are rebuilt, so marker
						// z-indexes always match positions in the new list.
						lists=listm;
						clearOverlay();
						if(lists.size()!=0){
							initOverlay();
						}
						adapter.list = lists;
						adapter.notifyDataSetChanged();
						listview.setSelection(0);
						mPullToRefreshView.onHeaderRefreshComplete();
						if(lists.size()==0){
							noinfo.setVisibility(View.VISIBLE);
						}else{
							noinfo.setVisibility(View.GONE);
						}
						break;
					case RECOMMEND:
						JSONObject object = jsonObject.getJSONObject("data");
						// The parsed entry is kept in park so a later click on its marker can find
						// it; a null parkid means the server found no recommendation, and no
						// marker is added.
						park = new Gson().fromJson(
								object.toString(),
								 ParkInfor.class);
						if(park.getParkid()==null){
							Toast.makeText(MainActivity.this, "附近没有推荐停车场", Toast.LENGTH_SHORT).show();
						}else{
							addRecommend();
						}
						break;
					default:
						break;
					}
				}else{

					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			} catch (JSONException e) {
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			}
		} else {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
	private ParkInfor park;
	
	
	/**
	 * Adds the recommended marker and pans the map to it. Its z-index of lists.size() + 1 is
	 * always above every list marker, which lets the click listener tell it apart. For example,
	 * with 3 entries the indexes are 0 to 2 and this marker gets 4.
	 */
	private void addRecommend() {
		int index=lists.size()+1;
		
		// 加推荐图标
		LatLng llA = new LatLng(Float.parseFloat(park.getMapY()), Float.parseFloat(park.getMapX()));
		MarkerOptions ooA;
		// 已占用
		if (park.getIsbusy().equals("1")) {
			ooA = new MarkerOptions().position(llA).icon(tuijianimag).zIndex(index)
					.draggable(true);
		} else {
			ooA = new MarkerOptions().position(llA).icon(tuijianimag).zIndex(index)
					.draggable(true);

		}
		 ooA = new MarkerOptions().position(llA).icon(tuijianimag).zIndex(index)
					.draggable(true);
		mBaiduMap.addOverlay(ooA);
		// 地图居中
		LatLng ll = new LatLng(Float.parseFloat(park.getMapY()), Float.parseFloat(park.getMapX()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}


	/**
	 * Removes all overlays from the map, both list markers and the recommended marker; the
	 * my-location layer is not an overlay.
	 */
	public void clearOverlay() {
		mBaiduMap.clear();
	}
	
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc || isRequest) {
				isFirstLoc = false;
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			
			Latitude=location.getLatitude();
			Longitude=location.getLongitude();
			String city=location.getCity();
			StringBuffer sb = new StringBuffer(256);
			sb.append(location.getAddrStr());
			sb.append(","+location.getLatitude());
			sb.append(","+location.getLongitude());
			CarpoolApplication.getInstance().setParem("locCity", location.getCity());// 城市
			CarpoolApplication.getInstance().setParem("address",location.getDistrict()+location.getStreet()+location.getStreetNumber());// 地址
			CarpoolApplication.getInstance().setParem("province",location.getProvince());// 省份
			CarpoolApplication.getInstance().setParem("Latitude",
					Latitude+"");
			CarpoolApplication.getInstance().setParem("Longitude",
					Longitude+"");
			getOrdermap();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	public ArrayList<ParkInfor> lists = new ArrayList<ParkInfor>();
	private int page = 0;
	private int flag=0;
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();

	}
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();

	}
	
	/**
	 * 加载数据
	 */
	public void loadData(final int pType) {
		new Thread() {
			@Override
			public void run() {
				switch (pType) {
				case 0:// 首次加载
					flag=0;
					page = 1;
					break;
				case 1:// 加载更多
					flag=1;
					page = page + 1;
					break;
				}
			}
		}.start();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(MainActivity.this,CaringDetailActivity.class);
		// arg2 is the tapped row's position in adapter.list, the same list that getCallback
		// assigns under MAP.
		intent.putExtra("parkid", adapter.list.get(arg2).getParkid());
		intent.putExtra("Longitude", Longitude);
		intent.putExtra("Latitude", Latitude);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms of the first finishes and exits. For example, presses
		// at 0 ms and 1500 ms exit, while a second press at 2500 ms only shows the toast again and
		// restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
				Constant.exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends the current version name with fixed os and ptype parameters; onPreExecute is empty, so
	 * this check shows no waiting indicator.
	 */
	private void getVersion() {
		JSONGet getOrdermap = new JSONGet(MainActivity.this, this) {
			@Override
			public void onPreExecute() {

			}

		};
		String version = CarpoolApplication.getInstance().getVersionName();
		String url = ServerIP.VERSION+"?version="+version+"&os="+"Android"+"&ptype="+"300";
		getOrdermap.setResultCode(VERSION);
		getOrdermap.execute(url);
	}
	
	public void upGradeVersion(String url, String version) {
		// The prompt appears only for a non-empty URL and when SystemInfoUtil.ISPC is false; desc
		// must already hold the server's text, as getCallback sets it before calling here.
		if (!"".equals(url) && !SystemInfoUtil.ISPC) {
			alterDialog = ChooseDialogGX .showDialog(
					MainActivity.this, this, "更新提示",
					desc, "立即更新", "稍后再说");
			alterDialog.show();
		}
	}
	
	/**
	 * Builds a new non-cancelable horizontal dialog ranging 0 to 100 on each call; callers show it
	 * and pass it to HttpDownloader.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setTitle("版本更新");
		progressDialog.setMessage("正在更新，请稍等...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 7 is handled: it closes the progress dialog and installs when the
			// "downVersion" flag is true. A missing flag reads as false, so no install is started.
			switch (msg.what) {
			case 7:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Boolean downVersion = msg.getData().getBoolean("downVersion");
				if (downVersion) {
					install();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The path joins HttpDownloader's directory and file name, so FILE_NAME must match the name
	 * set before the download. If the archive's signature check fails, the installer is never
	 * opened.
	 */
	private void install() {
		String SDPATH = HttpDownloader.NEW_VERSION_PATH;
		String fileName = SDPATH + HttpDownloader.FILE_NAME;
		if (!hasMatchingSignature(fileName)) {
			Toast.makeText(this, "出错了", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Returns true only when the archive can be parsed, declares this app's package name and has a
	 * signature array equal element by element, in the same order, to the installed app's
	 * non-empty one. A package lookup failure returns false.
	 */
	private boolean hasMatchingSignature(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the search screen. Its result carries longitude and latitude as
		// strings, which become the new centre and the position used by getOrdermap.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Longitude=Double.parseDouble(data.getStringExtra("longitude"));
				Latitude=Double.parseDouble(data.getStringExtra("latitude"));
				LatLng ll = new LatLng(Latitude, Longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				getOrdermap();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The start point comes from the coordinates and address the location listener stored, and the
	 * end point comes from the chosen entry's mapX and mapY.
	 */
	private void launchNavigator(ParkInfor parkInfor) {
        
    	String mapx = CarpoolApplication.getInstance().getParem("Longitude");
		String mapy =CarpoolApplication.getInstance().getParem("Latitude");
		String address=CarpoolApplication.getInstance().getParem("address");
    	
    	BNaviPoint startPoint = new BNaviPoint(Double.parseDouble(mapx), Double.parseDouble(mapy),address, BNaviPoint.CoordinateType.BD09_MC); 
    	
        BNaviPoint endPoint = new BNaviPoint(Double.parseDouble(parkInfor.getMapX()), Double.parseDouble(parkInfor.getMapY()), parkInfor.getParkname(), BNaviPoint.CoordinateType.BD09_MC); 
       
        // 算路模式 4，导航策略 1
        BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 4,  
                true, 1, new BaiduNaviManager.OnStartNavigationListener() {  

                    @Override  
                    public void onJumpToNavigator(Bundle configParams) {  
                        Intent intent = new Intent(MainActivity.this, BNavigatorActivity.class);  
                        intent.putExtras(configParams);  
                        // Setting isNavigation here lets onResume know, on return from the
                        // navigator, that it may schedule the reminder alarm.
                        startActivityForResult(intent, 100);  
                        isNavigation=true;
                    }  

                    @Override  
                    public void onJumpToDownloader() {  

                    }  

                });  
    } 
}
