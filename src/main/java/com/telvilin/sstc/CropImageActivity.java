/*
 * Shows the image at the "path" extra. On OK it cuts the largest centred square from it, saves
 * that as JPEG at quality 90 in the cache directory and returns the file's path.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvilin.sstc.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: 显示 "path" 的图片, 确定后取中间的正方形存成 JPEG, 以 "path" 返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Example: a 400x300 image gives s=300, an x offset of 50 and a y offset of 0, so a
		// 300x300 square is taken from the middle.
		int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
		// The file name is fixed, so each crop overwrites the last one.
		File file = new File(getCacheDir(), "head.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// If writing fails, the screen stays open and no result is set.
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}
}
