/*
 * Personal hub screen: a header with avatar, nickname and sex icon when signed in, or a login link
 * otherwise, above seven menu rows. onResume rereads the user from the application each time the
 * screen shows, so signing in or out elsewhere is reflected on return. onClick uses that same
 * field to send signed-out users to LoginActivity for rows that need an account.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilin.sstc.cache.ImageLoader;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.utils.ImageTools;

/**
 * 我的 
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView username, login, my1, my2, my3, my4, my5, my6, my7;
	private ImageView head, back, sex;
	private RelativeLayout myHead;
	private UserEntity user;

	/**
	 * Created in onCreate, which always runs before onResume, where it loads the avatar.
	 */
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		user = CarpoolApplication.getInstance().getUser_2();
		login = (TextView) findViewById(R.id.login);
		username = (TextView) findViewById(R.id.username);
		my1 = (TextView) findViewById(R.id.my1);
		my2 = (TextView) findViewById(R.id.my2);
		my3 = (TextView) findViewById(R.id.my3);
		my4 = (TextView) findViewById(R.id.my4);
		my5 = (TextView) findViewById(R.id.my5);
		my6 = (TextView) findViewById(R.id.my6);
		my7 = (TextView) findViewById(R.id.my7);
		myHead = (RelativeLayout) findViewById(R.id.myHead);
		head = (ImageView) findViewById(R.id.head);
		back = (ImageView) findViewById(R.id.back);
		sex = (ImageView) findViewById(R.id.sex);

		login.setOnClickListener(this);
		my1.setOnClickListener(this);
		my2.setOnClickListener(this);
		my3.setOnClickListener(this);
		my4.setOnClickListener(this);
		my5.setOnClickListener(this);
		my6.setOnClickListener(this);
		my7.setOnClickListener(this);
		head.setOnClickListener(this);
		back.setOnClickListener(this);
		imageLoader = new ImageLoader(this);
	}

	@Override
	public void onResume() {
		// A null user means signed out: the header is hidden and the login link shown instead.
		user = CarpoolApplication.getInstance().getUser_2();
		if (user != null) {
			myHead.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			username.setText(user.getNickName());
			// A non-empty picture address is loaded through the ImageLoader with moren_head_s as
			// placeholder; otherwise that drawable is decoded and rounded here.
			if (user.getUserPic()!=null&&!user.getUserPic().equals("")) {
				imageLoader.DisplayImage(user.getUserPic(), this,
						head, 200, R.drawable.moren_head_s, "2");
			}else {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.moren_head_s);
				head.setImageBitmap(ImageTools.toRoundBitmap(b));
			}
			// Any value other than "男", including an empty one, selects the woman icon.
			if(user.getSex().equals("男")){
				sex.setImageResource(R.drawable.man);
			}else {
				sex.setImageResource(R.drawable.woman);
			}
		} else {
			myHead.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			// The signed-out state uses moren_head rather than moren_head_s, rounded the same way.
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.moren_head);
			head.setImageBitmap(ImageTools.toRoundBitmap(b));
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			intent = new Intent(MyCenterActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		// my1, my2 and my5 need an account and fall back to LoginActivity; my3, my4, my6 and my7
		// open for anyone.
		case R.id.my1:
			if (user != null) {
				intent = new Intent(MyCenterActivity.this,
						MyInformationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my2:
			if (user != null) {
				intent = new Intent(MyCenterActivity.this, AddrActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my3:
			intent = new Intent(MyCenterActivity.this, NotifyActivity.class);
			startActivity(intent);
			break;
		case R.id.my4://邀请好友
			intent = new Intent(MyCenterActivity.this, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.my5:
			if (user != null) {
				intent = new Intent(MyCenterActivity.this, QuestionCallbackActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MyCenterActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Uses the same title and ServerIP.LV as MoreSetActivity's newversion row.
		case R.id.my6:
			intent = new Intent(MyCenterActivity.this,AboutActivity.class);
			intent.putExtra("titleName", "最新版本");
			intent.putExtra("uRL", ServerIP.LV);
			startActivity(intent);
			break;
		// Being the last case, this leaves the switch without a break.
		case R.id.my7:
			intent = new Intent(MyCenterActivity.this,AboutActivity.class);
			intent.putExtra("titleName", "关于我们");
			intent.putExtra("uRL", ServerIP.ABOUT);
			startActivity(intent);
		}

	}
}
