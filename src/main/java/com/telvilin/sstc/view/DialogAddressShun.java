/*
 * Builds an untitled dialog for one park and returns it unshown. The name and address go through
 * Html.fromHtml, so markup in them renders as styled text, and both buttons report to one
 * listener.
 */
package com.telvilin.sstc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvilin.sstc.R;
import com.telvilin.sstc.bean.ParkInfor;

/** A park's name, address and free places, with 导航 (daohang) and 详情 (details). */
public class DialogAddressShun {
	public static Dialog showDialog(Context context, ParkInfor park, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, since Android refuses window features once content has
		// been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_address_shun);
		((TextView) dialog.findViewById(R.id.dialog_parkname)).setText(Html.fromHtml(park.getParkname()));
		((TextView) dialog.findViewById(R.id.dialog_address)).setText(Html.fromHtml(park.getAddress()));
		((TextView) dialog.findViewById(R.id.dialog_freenum)).setText("空位：" + park.getFreenum());
		dialog.findViewById(R.id.daohang).setOnClickListener(listener);
		dialog.findViewById(R.id.details).setOnClickListener(listener);
		return dialog;
	}
}
