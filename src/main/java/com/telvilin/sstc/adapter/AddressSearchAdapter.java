package com.telvilin.sstc.adapter;

import android.content.Context;

import com.telvilin.sstc.bean.AddressBean;

import java.util.ArrayList;

/** The saved addresses offered on the search screen: the same rows as AddressAdapter. */
public class AddressSearchAdapter extends AddressAdapter {

	public AddressSearchAdapter(Context context, ArrayList<AddressBean> list) {
		super(context, list);
	}
}
