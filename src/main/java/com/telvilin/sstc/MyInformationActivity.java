/*
 * Shows the signed-in user's profile and lets the user change the nickname, phone, sex, home and
 * work address, avatar and password, or log out. onCreate takes the user object from
 * CarpoolApplication, and getData copies its fields into the views. Row clicks either open a
 * sub-activity through startActivityForResult or show a dialog whose buttons report back to
 * onClick. Sex and address edits go to the server through JSONGet, tagged with a result code.
 * getCallback reads that code to decide which view to refresh and when to persist the user through
 * UserService. Avatar changes go from the album or camera to CropImageActivity and are then
 * uploaded by YBXApi.saveHead, which answers through handler.
 */
package com.telvilin.sstc;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilin.sstc.cache.ImageLoader;
import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.service.UserService;
import com.telvilin.sstc.service.YBXApi;
import com.telvilin.sstc.utils.ImageTools;
import com.telvilin.sstc.utils.StringHelper;
import com.telvilin.sstc.view.DialogSex;
import com.telvilin.sstc.view.HeadImgDialog;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONGet {
	private ImageView back;
	private TextView name,sex,city,workaddr,phone,changepass;
	private ImageView headimg;
	private Button logout;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; CHANGEINFO shares the
	 * value 3 with CHANGWORKADDR below, but the two sets are read in different switches, so they
	 * don't clash.
	 */
	private final int CHANGEINFO = 3;
	private final int MYLOCAL = 11;
	private final int MYWORKLOCAL = 12;
	
	/**
	 * Result codes handed to JSONGet.setResultCode and passed back to getCallback, so it can tell
	 * which server request is answering.
	 */
	private final int CHANGLIVEADDR = 1;
	private final int CHANGESEX = 2;
	private final int CHANGWORKADDR = 3;
	
	/**
	 * In-memory profile shown by getData; address edits are written into it before the request is
	 * sent, and it is persisted only once getCallback sees success.
	 */
	private UserEntity user;
	private Dialog sexDialog;
	private Dialog changHeadDialog;
	/**
	 * Label of the sex chosen in the dialog, held until the server confirms CHANGESEX and then
	 * shown and stored.
	 */
	private String sexString;
	public ImageLoader imageLoader;
	private static final int FLAG_CHOOSE_IMG = 5; //相册选择
	private static final int FLAG_CHOOSE_PHONE = 6; //拍照
	private static final int FLAG_MODIFY_FINISH = 7; //修改完毕
	public static final String IMAGE_PATH = "caepool";
	/**
	 * Static, so the name survives between starting the camera and onActivityResult, which
	 * rebuilds the photo's path from it; empty until the first camera launch.
	 */
	private static String localTempImageFileName = ""; //相机照片临时文件名
	/**
	 * Together with the next two fields, builds the directory <external
	 * storage>/caepool/images/screenshots, where camera photos are written.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory(); //存储卡根目录
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH); //应用存储目录
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");  //截图所有目录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		imageLoader=new ImageLoader(getApplicationContext());
		user=CarpoolApplication.getInstance().getUser_2();
		back=(ImageView) findViewById(R.id.back);
		headimg=(ImageView) findViewById(R.id.headimg);
		headimg.setOnClickListener(this);
		
		name=(TextView) findViewById(R.id.name);
		sex=(TextView) findViewById(R.id.sex);
		city=(TextView) findViewById(R.id.city);
		workaddr=(TextView) findViewById(R.id.workaddr);
		phone=(TextView) findViewById(R.id.phone);
		changepass=(TextView) findViewById(R.id.changepass);
		logout=(Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		back.setOnClickListener(this);
		headimg.setOnClickListener(this);
		name.setOnClickListener(this);
		sex.setOnClickListener(this);
		city.setOnClickListener(this);
		workaddr.setOnClickListener(this);
		phone.setOnClickListener(this);
		changepass.setOnClickListener(this);
		// Must run after every view above is bound, because it writes into them.
		getData();
	}
	@Override
    protected void onResume() {
        closeKey();
        super.onResume();
    }
	/**
	 * Adds FLAG_ALT_FOCUSABLE_IM to the window; called on every onResume, not just once.
	 */
	private void closeKey() {
        // 输入法闪避
        
            int flag = android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            getWindow().addFlags(flag);
        
    }
	/**
	 * Fills the views from user; runs from onCreate and again after a CHANGEINFO result. An empty
	 * nickname shows the fallback "小亿", and any sex other than "男" is shown as "女". City and
	 * garden are joined with no separator, so "A" plus "B" shows "AB". A non-empty picture URL is
	 * loaded by ImageLoader with moren_head_s as placeholder; otherwise the placeholder itself is
	 * rounded locally.
	 */
	public void getData()
	{
		if(user.getNickName().equals("")){
			name.setText("小亿");
		}else{
			name.setText(user.getNickName());
		}
		
		if(user.getSex().equals("男"))
		{
			sex.setText("男");
		}else{
			sex.setText("女");
		}
		city.setText(user.getCityName()+user.getGarden());
		workaddr.setText(user.getWCity()+user.getWGarden());
		phone.setText(StringHelper.getPhone(user.getPhone()));
		if(user.getUserPic()!=null&&(!user.getUserPic().equals("")))
		{
			imageLoader.DisplayImage(user.getUserPic(),MyInformationActivity.this, headimg, 300, R.drawable.moren_head_s, "2");
		}else
		{
			Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.moren_head_s);
			headimg.setImageBitmap(ImageTools.toRoundBitmap(b));
		}
		
	}
	/**
	 * Sends the sex code ("1" for man, "2" for woman, as passed from onClick); the empty
	 * onPreExecute shows no waiting indicator, though getCallback still calls hideWaiting.
	 */
	private void change(String value) {
		JSONGet getjson = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
			}
		};
		String urlString = ServerIP.CHNAGESEX + "?userid="
				+ user.getUserId()+ "&sex="+value;
		getjson.setResultCode(CHANGESEX);
		getjson.execute(urlString);
	}
	
	private void changeLiveAddr(UserEntity user){
		JSONGet getjson = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		// Coordinates go in raw, while province, city and garden pass through Uri.encode so that
		// non-ASCII names stay valid in the query string.
		String urlString = ServerIP.CHANGELIVEADDR + "?userid="
				+ user.getUserId()+ "&mapx="+user.getMapx()+ "&mapy="+user.getMapy()+"&province="+Uri.encode(user.getProvinceName())+"&city="+Uri.encode(user.getCityName())+"&garden="+Uri.encode(user.getGarden());
		getjson.setResultCode(CHANGLIVEADDR);
		getjson.execute(urlString);
	}
	private void changeWorkAddr(UserEntity user){
		JSONGet getjson = new JSONGet(this, this) {

			@Override
			public void onPreExecute() {
				showWaiting();
			}
		};
		// Same request shape as changeLiveAddr, but built from the work-address fields and tagged
		// CHANGWORKADDR.
		String urlString = ServerIP.CHANGEWORKADDR + "?userid="
				+ user.getUserId()+ "&mapx="+user.getWMapx()+ "&mapy="+user.getWMapy()+"&province="+Uri.encode(user.getWProvince())+"&city="+Uri.encode(user.getWCity())+"&garden="+Uri.encode(user.getWGarden());
		getjson.setResultCode(CHANGWORKADDR);
		getjson.execute(urlString);
	}
	/**
	 * Handles both the profile rows and the buttons inside the sex and avatar dialogs, because
	 * both dialogs receive this activity as their click listener.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.workaddr:
			Intent intent2=new Intent(this,LocalActivity.class);
			startActivityForResult(intent2, MYWORKLOCAL);
			break;
		case R.id.city:
			Intent intent=new Intent(this,LocalActivity.class);
			startActivityForResult(intent, MYLOCAL);
			break;
		case R.id.sex:
			// The man and wman buttons of this dialog come back to this method as R.id.man and
			// R.id.wman.
			sexDialog = DialogSex.showDialog(this, this);
			sexDialog.show();
			break;
		case R.id.headimg:
			changHeadDialog = HeadImgDialog.showDialog(this, this);
			changHeadDialog.show();
			break;
		case R.id.name:
			Intent intent3=new Intent(this,ChangeMyInfoActivity.class);
			intent3.putExtra("name", "昵称: ");
			intent3.putExtra("content", name.getText().toString());
			intent3.putExtra("type", "1");
			startActivityForResult(intent3, CHANGEINFO);
			break;
		case R.id.phone:
			Intent intent4=new Intent(this,ChangeMyPhoneActivity.class);
			intent4.putExtra("content", phone.getText().toString());
			intent4.putExtra("type", "7");
			startActivityForResult(intent4, CHANGEINFO);
			break;
		case R.id.changepass:
			Intent intent5=new Intent(this,ChangePassActivity.class);
			startActivity(intent5);
			break;
		case R.id.logout:
			// Clears the stored user and still returns RESULT_OK to the caller.
			UserService.deleUser();
			setResult(RESULT_OK);
			finish();
			break;
		// Choosing the sex the user already has only shows a toast and leaves the dialog open; a
		// different choice sends the request, stashes the label for getCallback and dismisses the
		// dialog.
		case R.id.man:
			if(user.getSex().equals("男"))
			{
				Toast.makeText(this, "信息和旧信息一样", Toast.LENGTH_SHORT).show();
				
			}else
			{
				change("1");
				sexString="男";
				sexDialog.dismiss();
			}
			break;
		case R.id.wman:
			if(user.getSex().equals("女"))
			{
				Toast.makeText(this, "信息和旧信息一样", Toast.LENGTH_SHORT).show();
			}else
			{
				change("2");
				sexString="女";
				sexDialog.dismiss();
			}
			break;
		
		/**
		 * 头像修改
		 */
		case R.id.info_gl_choose_img: //打开相册选择使用图片
			changHeadDialog.dismiss();
			Intent openAlbumIntent = new Intent();
	        openAlbumIntent.setAction(Intent.ACTION_PICK);
	        openAlbumIntent.setType("image/*"); //加入图片分类
	        startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
			break;
		// Does nothing unless external storage is mounted. The file is named after the current
		// time in milliseconds, and its Uri is passed in EXTRA_OUTPUT so the camera writes the
		// photo there. If no camera app exists, ActivityNotFoundException is caught and nothing
		// happens.
		case R.id.info_gl_choose_phone: //打开摄像头拍照
			changHeadDialog.dismiss();
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				try {
					localTempImageFileName = "";
					localTempImageFileName = String.valueOf((new Date()).getTime())
							+ ".jpg";
					File filePath = FILE_PIC_SCREENSHOT;
					if (!filePath.exists()) {
					    filePath.mkdirs();
					}
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(filePath, localTempImageFileName);
					Uri u = Uri.fromFile(f);
	                openCameraIntent.putExtra("orientation", 0);
	                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u); //指定路径
					startActivityForResult(openCameraIntent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}
			break;
		default:
		    break;
		}
	}
	/**
	 * A null or empty reply shows a network toast. A "success" value of "1" refreshes the view
	 * matching resultCode and persists the user; any other value shows the server's error_msg. A
	 * malformed reply is only logged.
	 */
	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("success").equals("1")) {
					switch (resultCode) {
					case CHANGESEX:
						// The server's "data" text is shown as the confirmation, and only now do
						// the view and the user object take the new sex.
						Toast.makeText(this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
						sex.setText(sexString);
						user.setSex(sexString);
						UserService.updateUserEntity(user);
						break;
						
					case CHANGLIVEADDR:
						// user already holds the new address from onActivityResult, so success
						// only needs to persist it and redraw the row.
						UserService.updateUserEntity(user);
						city.setText(user.getCityName()+user.getGarden());
						break;
					case CHANGWORKADDR:
						UserService.updateUserEntity(user);
						workaddr.setText(user.getWCity()+user.getWGarden());
						break;
						
					default:
						break;
					}
				} else {
					Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Only RESULT_OK results are handled; super.onActivityResult runs afterwards in every case
	 * except the early return for a null album cursor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case CHANGEINFO:
				// Reloads the user from the application object, since the nickname and phone
				// screens leave their changes there.
				user=CarpoolApplication.getInstance().getUser_2();
				getData();
				break;
			case MYLOCAL:
				// Copies the location picked in LocalActivity into the home-address fields, then
				// sends it to the server.
				user.setMapx(data.getStringExtra("longitude"));
				user.setMapy(data.getStringExtra("latitude"));
				user.setProvinceName(data.getStringExtra("province"));
				user.setCityName(data.getStringExtra("city"));
				user.setGarden(data.getStringExtra("address"));
				changeLiveAddr(user);
				break;
			case MYWORKLOCAL:
				user.setWMapx(data.getStringExtra("longitude"));
				user.setWMapy(data.getStringExtra("latitude"));
				user.setWProvince(data.getStringExtra("province"));
				user.setWCity(data.getStringExtra("city"));
				user.setWGarden(data.getStringExtra("address"));
				changeWorkAddr(user);
				break;
			case FLAG_CHOOSE_IMG: //选择图片
				if (data != null) {
	                Uri uri = data.getData();
	                // A Uri with an authority is a content Uri, so the file path is looked up in
	                // the DATA column. Otherwise the Uri's own path is used directly. Both routes
	                // pass the path to CropImageActivity.
	                if (!TextUtils.isEmpty(uri.getAuthority())) {
	                    //查询选择图片
	                    Cursor cursor = getContentResolver().query(
	                            uri,
	                            new String[] { MediaStore.Images.Media.DATA },
	                            null,
	                            null,
	                            null);
	                    //返回 没找到选择图片
	                    if (null == cursor) {
	                    	System.out.println("图片加载失败");
	                        Toast.makeText(MyInformationActivity.this, R.string.info_picture_find_fail, Toast.LENGTH_SHORT).show();
	                        return;
	                    }
	                    //光标移动至开头 获取图片路径
	                    cursor.moveToFirst();
	                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                    cursor.close();
	                   
	                    Intent intent = new Intent(MyInformationActivity.this,CropImageActivity.class);
	                    intent.putExtra("path", path);
	                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
					} else {
					    Intent intent = new Intent(MyInformationActivity.this,CropImageActivity.class);
	                    intent.putExtra("path", uri.getPath());
	                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				}
				break;
			case FLAG_CHOOSE_PHONE: //拍照修改头像
				// The camera returns no path here, so the file is rebuilt from the stored
				// temporary name.
				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
				//裁剪图片
				Intent intent = new Intent(MyInformationActivity.this,CropImageActivity.class);
                intent.putExtra("path", f.getAbsolutePath());
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
				break;
			case FLAG_MODIFY_FINISH: //裁剪完毕 返回
				// The cropped image is shown, rounded, right away, before the upload starts; the
				// waiting indicator stays up until handler answers.
				if(data!=null)
				{
					String path = data.getStringExtra("path");                     //获取裁剪后图片 
					Bitmap b = BitmapFactory.decodeFile(path);
					headimg.setImageBitmap(ImageTools.toRoundBitmap(b));
					showWaiting();
					YBXApi.saveHead(new File(path), handler);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Receives the upload result on the main thread. For http_ok, arg1 == 1 means success, and obj
	 * is the new picture URL, which is saved and persisted. On any failure the preview already
	 * shown stays in place.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
				case R.id.http_ok:
					if(msg.arg1==1){//成功
						String pic=(String) msg.obj;
						user.setUserPic(pic);
						UserService.updateUserEntity(user);
						Toast.makeText(MyInformationActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
					}else{//失败
						Toast.makeText(MyInformationActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.http_error:
					Toast.makeText(MyInformationActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
	}
	};
}
