/*
 * Adapter over a ParkInfor list that fills an item_park row for each park, choosing the icon from
 * the type set on the adapter or from the park's isbusy flag.
 */
package com.telvilin.sstc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilin.sstc.R;
import com.telvilin.sstc.bean.ParkInfor;

import java.util.ArrayList;

/**
 * Park rows: icon, name, address, free places and distance. Without a type (the home screen) the
 * icon is the free or busy one; with type 1 the chezhu icon, any other type chengke, as on the maps.
 */
public class SFCartListAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<ParkInfor> list;
	/**
	 * -1 means setType was never called; any other value switches every row to the role icons.
	 */
	private int type = -1;

	public SFCartListAdapter(Context context, ArrayList<ParkInfor> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes effect when rows are next drawn, so rows already visible change only after the list is
	 * refreshed.
	 */
	public void setType(int type) {
		this.type = type;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up on every call because no holder is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_park, parent, false);
		}
		// Fields go into the row as received; the distance only gets "km" appended, so "1.2" shows
		// as "1.2km".
		ParkInfor park = list.get(position);
		int icon;
		if (type == -1) {
			// Only an isbusy of exactly "1" picks tingche_s; null or any other value picks
			// tingche.
			icon = "1".equals(park.getIsbusy()) ? R.drawable.tingche_s : R.drawable.tingche;
		} else {
			icon = type == 1 ? R.drawable.chezhu_l : R.drawable.chengke_l;
		}
		((ImageView) convertView.findViewById(R.id.park_icon)).setImageResource(icon);
		((TextView) convertView.findViewById(R.id.park_name)).setText(park.getParkname());
		((TextView) convertView.findViewById(R.id.park_address)).setText(park.getAddress());
		((TextView) convertView.findViewById(R.id.park_free)).setText("空位：" + park.getFreenum());
		((TextView) convertView.findViewById(R.id.park_distance)).setText(park.getDistance() + "km");
		return convertView;
	}
}
