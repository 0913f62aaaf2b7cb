/*
 * Shows one parking lot's details and a three-page photo carousel, and can start turn-by-turn
 * navigation to it. onCreate reads the caller's coordinates and parkid, starts the navigation
 * engine, and builds the pages, their image loaders and their dots; getOrder then fetches the
 * park. getCallback parses the response into parkInfor, and setDate fills the text views and
 * installs the page listener, which loads each photo when its page is selected. launchNavigator
 * sets the static isNavigation flag when the navigator screen opens, and the next onResume uses
 * that flag to schedule a reminder broadcast from the sstc_notify preferences.
 */
package com.telvilin.sstc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilin.sstc.bean.ParkInfor;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class CaringDetailActivity extends BaseActivity implements InterfaceJSONGet, View.OnClickListener {
    private ImageView back;
    private ViewPager viewPager;
    private TextView parkName, parkAdd, chargeMethod, chargeStandard, kongwei, distance;
    private Button gotoNavigation;
    /**
     * Holds exactly three pages. Index i of views, dots and fbs always refers to the same page.
     */
    private List<ImageView> views = new ArrayList<ImageView>();//滑动的图片集合
    private ArrayList<View> dots = new ArrayList<View>();
    /**
     * One image loader per page, so page i always loads through fbs[i].
     */
    private List<FinalBitmap> fbs = new ArrayList<FinalBitmap>();
    private FinalBitmap fb;
    private ParkInfor parkInfor;
    private String parkid;
    MyAdapter myAdapter;
    /**
     * The last selected page. Written by onPageSelected and read by handler.
     */
    private int currrentItem = 0; // 当前图片的索引号
    /**
     * Filled from the launching intent's extras and sent to the server as mapy and mapx.
     */
    private double Latitude, Longitude;
    private boolean isPraise = false;
    private List<BNaviPoint> mViaPoints = new ArrayList<BNaviPoint>();
    private SharedPreferences notifyprefer;
    /**
     * Static, so the flag is shared by every instance of this screen. It is set when the navigator
     * screen opens and consumed by the next onResume.
     */
    private static boolean isNavigation = false;

    //获取导航SD卡的问题
    private String getSdcardDir() {
        // When storage is not mounted this returns null, and initEngine receives that null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    //接受导航页返回是否需要提醒
    @Override
    protected void onResume() {
        if (isNavigation) {
			// Cleared before the preference check, so each trip to the navigator schedules at most
			// one reminder.
			isNavigation=false;
            // A "tixing" value of 1 turns the reminder on. The default 0 means nothing is
            // scheduled.
            if (notifyprefer.getInt("tixing", 0) == 1) {
                AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                Intent two = new Intent("SSTC_CLOCK");
                two.putExtra("info", notifyprefer.getString("info", ""));
                two.putExtra("shenyin", notifyprefer.getInt("shenyin", 0));
                two.putExtra("zhendong", notifyprefer.getInt("zhendong", 0));
                // Request code 0 and the fixed action give the same PendingIntent on every call,
                // so a new alarm replaces any earlier one still pending, its extras too.
                final PendingIntent pe = PendingIntent.getBroadcast(CaringDetailActivity.this, 0,
                        two, PendingIntent.FLAG_UPDATE_CURRENT);
                // "time" is a delay in milliseconds added to the current time. For example, 600000
                // fires ten minutes after returning; the default 0 fires at once. RTC_WAKEUP wakes
                // the device to deliver it.
                alarm.set(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis() + notifyprefer.getLong("time", 0), pe);
            }
        }
        super.onResume();
    }

    //初始化导航页引擎
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =
            new BNaviEngineManager.NaviEngineInitListener() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caring_detail);
        notifyprefer = getSharedPreferences("sstc_notify", MODE_PRIVATE);
        Longitude = getIntent().getExtras().getDouble("Longitude");
        Latitude = getIntent().getExtras().getDouble("Latitude");
        // The engine is started on every onCreate, before the park data is requested.
        BaiduNaviManager.getInstance().initEngine(CaringDetailActivity.this, getSdcardDir(), mNaviEngineInitListener,
                new LBSAuthManagerListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                    }
                });
        parkid = getIntent().getStringExtra("parkid");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        parkName = (TextView) findViewById(R.id.parkName);
        parkAdd = (TextView) findViewById(R.id.parkAdd);
        chargeMethod = (TextView) findViewById(R.id.chargeMethod);
        kongwei = (TextView) findViewById(R.id.kongwei);
        chargeStandard = (TextView) findViewById(R.id.chargeStandard);
        gotoNavigation = (Button) findViewById(R.id.gotoNavigation);
        gotoNavigation.setOnClickListener(this);
        distance = (TextView) findViewById(R.id.distance);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fb = FinalBitmap.create(this);
        // Each loader's disk and memory caches are cleared when it is created, so photos are
        // fetched again rather than taken from an earlier visit.
        for (int i = 0; i < 3; i++) {
            FinalBitmap fb = FinalBitmap.create(this);
            fb.clearCache();
            fb.clearMemoryCache();
            fbs.add(fb);
        }

        myAdapter = new MyAdapter();
        // The page count is fixed at three, whatever number of photos the park has. Each page has
        // a fixed height taken from a dimension resource.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.height_25_80)));
            views.add(imageView);
        }
        // The three dot views must match the three pages, because onPageSelected indexes dots by
        // page position.
        dots.add(findViewById(R.id.dot_0));
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        // A limit of 3 keeps all three pages attached, so instantiateItem and destroyItem seldom
        // run after the first layout.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(1);
        viewPager.setAdapter(myAdapter);
        getOrder();
    }

    private void getOrder() {
        JSONGet get = new JSONGet(this, this) {
            @Override
            public void onPreExecute() {
                showWaiting();
            }
        };
        String urlString = ServerIP.PARKDETAIL + "?parkid=" + parkid + "&mapx=" +
                Longitude + "&mapy=" + Latitude;
        // Code 0 is the only case getCallback handles.
        get.setResultCode(0);
        get.execute(urlString);
    }

    private void setDate(ParkInfor list) {
        parkName.setText(Html.fromHtml(list.getParkname()));
        parkAdd.setText(Html.fromHtml(list.getAddress()));
        chargeMethod.setText(list.getFreename());
        chargeStandard.setText(list.getDetail());
        kongwei.setText(list.getFreenum());
        // Cut to two digits after the point, so "3.14159" shows as "3.14km" and "0.5" as "0.50km".
        distance.setText(new BigDecimal(list.getDistance()).setScale(2, RoundingMode.DOWN) + "km");
        // Only page 0 is loaded here, with the main picture. The other pages load through
        // setadsImage when they are selected.
        fbs.get(0).display(views.get(0), list.getMain_pic());
        myAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the pager's initial page, so the first selection un-highlights
            // dot 0.
            int oldPosition = 0;

            @Override
            public void onPageSelected(int position) {
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                //把上一个点设置为默认选中的
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                oldPosition = position;
                currrentItem = position;
                // Loads the photo for the page that was just selected.
                setadsImage(currrentItem);
                if (viewPager != null) {
                    viewPager.invalidate();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (viewPager != null) {
                    viewPager.invalidate();
                }
            }
        });
    }

    // 切换当前显示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currrentItem);
        }

    };

    /**
     * Chooses which photo a page shows. With two extra photos, position 1 gets pic_more[1]. With
     * one extra photo, position 0 gets pic_more[0], position 2 gets that same last entry, and
     * position 1 (equal to the size) falls through to the main picture. parkInfor must already be
     * set, which holds once setDate has installed the listener.
     */
    private void setadsImage(int position) {
        if (parkInfor.getPic_more().size() > position) {
            fbs.get(position).display(views.get(position), parkInfor.getPic_more().get(position));
        } else if (parkInfor.getPic_more().size() < position && parkInfor.getPic_more().size() > 0) {
            fbs.get(position).display(views.get(position), parkInfor.getPic_more().get(parkInfor.getPic_more().size() - 1));
        } else {
            fbs.get(position).display(views.get(position), parkInfor.getMain_pic());
        }
        myAdapter.notifyDataSetChanged();
    }


    @Override
    public void getCallback(int resultCode, String result) {
        // Pairs with the showWaiting in getOrder's onPreExecute.
        hideWaiting();
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("success").equals("1")) {
                    switch (resultCode) {
                        case 0:
                            JSONObject obj = jsonObject.getJSONObject("data");
                            parkInfor = new Gson().fromJson(obj.toString(), new TypeToken<ParkInfor>() {
                            }.getType());
                            setDate(parkInfor);
                            break;
                    }
                } else {
                    Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed response only prints a stack trace, so the screen stays empty with
                // no toast.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gotoNavigation:
                // Navigation needs the park's coordinates, so it waits until getCallback has set
                // parkInfor.
                if (parkInfor != null) {
                    launchNavigator();
                }
                break;
            default:
                break;
        }
    }

    private void launchNavigator() {

        // The start point comes from strings stored on the application object under "Longitude",
        // "Latitude" and "address". Both start and end points are given in BD09_MC coordinates.
        String Longitude = CarpoolApplication.getInstance().getParem("Longitude");
        String Latitude = CarpoolApplication.getInstance().getParem("Latitude");
        String address = CarpoolApplication.getInstance().getParem("address");
        BNaviPoint mStartPoint = new BNaviPoint(Double.parseDouble(Longitude), Double.parseDouble(Latitude), address, BNaviPoint
                .CoordinateType.BD09_MC);
        // The end point is the park's MapX and MapY, labelled with the park's name.
        BNaviPoint mEndPoint = new BNaviPoint(Double.parseDouble(parkInfor.getMapX()), Double.parseDouble(parkInfor.getMapY()), parkInfor.getParkname(), BNaviPoint
                .CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this, mStartPoint, mEndPoint, 4, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
            @Override
            public void onJumpToNavigator(Bundle bundle) {
                Intent intent = new Intent(CaringDetailActivity.this, BNavigatorActivity.class);
                intent.putExtras(bundle);
                // Request code 100 is not handled in this class. What matters is the flag set
                // next, which the following onResume reads when the user comes back.
                startActivityForResult(intent, 100);
                isNavigation = true;
            }

            @Override
            public void onJumpToDownloader() {
            }
        });
    }


    /**
     * Uses the View-based PagerAdapter callbacks, and each page object is the ImageView itself.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved.
            return null;
        }

        // 是否为同一个物体
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the very view it added.
            return arg0 == arg1;
        }

        // 从容器中删除图片
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        // 这个方法用来实例化一个页卡
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));

            // Returns the view as the page key, so destroyItem can remove it directly.
            return views.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

}
