/*
 * Builds a dialog from dialog_choose with the given title, text and button labels, and returns it
 * without calling show, so the caller shows it. Both buttons share one listener, which must tell
 * them apart by the clicked view.
 */
package com.telvilin.sstc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvilin.sstc.R;

/**
 * 标题, 文字和两个按钮 (R.id.ok, R.id.cancel) 交给 listener
 */
public class ChooseDialogGX {
	public static Dialog showDialog(Context context, View.OnClickListener listener,
			String title, String text, String okText, String cancelText) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_choose);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.text)).setText(text);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setText(okText);
		ok.setOnClickListener(listener);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(listener);
		return dialog;
	}
}
