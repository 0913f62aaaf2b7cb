/*
 * Backs a list with AddressBean items, showing each address name in an item_address row and
 * reusing row views.
 */
package com.telvilin.sstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvilin.sstc.R;
import com.telvilin.sstc.bean.AddressBean;

import java.util.ArrayList;

/** Saved addresses, one name a row. */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and assigned without copying, so callers can change it directly but must then notify
	 * the adapter.
	 */
	public ArrayList<AddressBean> list;

	public AddressAdapter(Context context, ArrayList<AddressBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to reuse; a reused row just gets its text
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getAddressname());
		return convertView;
	}
}
