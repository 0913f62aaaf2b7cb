/*
 * Builds and returns, unshown, the dialog_head_img dialog, wiring the album and camera choices to
 * one listener that must tell them apart by the clicked view.
 */
package com.telvilin.sstc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telvilin.sstc.R;

/**
 * 修改头像: 相册 (R.id.info_gl_choose_img) 和 拍照 (R.id.info_gl_choose_phone) 交给 listener
 */
public class HeadImgDialog {
	public static Dialog showDialog(Context context, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_head_img);
		dialog.findViewById(R.id.info_gl_choose_img).setOnClickListener(listener);
		dialog.findViewById(R.id.info_gl_choose_phone).setOnClickListener(listener);
		return dialog;
	}
}
