/*
 * Builds and returns, unshown, the dialog_sex dialog, wiring both choices to one listener that
 * must tell them apart by the clicked view.
 */
package com.telvilin.sstc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telvilin.sstc.R;

/**
 * 选择性别: 男 (R.id.man) 和 女 (R.id.wman) 交给 listener
 */
public class DialogSex {
	public static Dialog showDialog(Context context, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_sex);
		dialog.findViewById(R.id.man).setOnClickListener(listener);
		dialog.findViewById(R.id.wman).setOnClickListener(listener);
		return dialog;
	}
}
