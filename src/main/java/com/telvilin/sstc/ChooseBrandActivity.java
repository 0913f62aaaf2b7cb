/*
 * Picks a car brand and then a model, in two steps on one list. onCreate fetches the brand array,
 * and getCallback stores it in brands and lists the names. The first tap sets brand and refills
 * the list with that brand's "types", so from then on adapter positions index types. The second
 * tap returns the chosen type's and brand's fields to the caller.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telvilin.sstc.common.BaseActivity;
import com.telvilin.sstc.net.InterfaceJSONGet;
import com.telvilin.sstc.net.JSONGet;
import com.telvilin.sstc.service.ServerIP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车系: 先列出品牌, 选中品牌后同一列表列出它的车型; 选中车型返回 typeid, brandId, brandname,
 * typename, typeIcon
 */
public class ChooseBrandActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, InterfaceJSONGet {
	private ArrayAdapter<String> adapter;
	/**
	 * The brand array as received; while brands are shown, list positions match its indexes.
	 */
	private JSONArray brands;
	/**
	 * Null while brands are listed; once it is set, taps are read as model choices.
	 */
	private JSONObject brand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_brand);
		findViewById(R.id.back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.mListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		new JSONGet(this, this).execute(ServerIP.CARBRAND);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Replaces the list contents with each item's "name" in array order, so list position i is
	 * array index i.
	 */
	private void show(JSONArray items) throws JSONException {
		adapter.clear();
		for (int i = 0; i < items.length(); i++) {
			adapter.add(items.getJSONObject(i).getString("name"));
		}
	}

	@Override
	public void getCallback(int resultCode, String result) {
		hideWaiting();
		if (result == null || "".equals(result)) {
			Toast.makeText(this, "您的网速不给力，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("success").equals("1")) {
				brands = jsonObject.getJSONArray("data");
				show(brands);
			} else {
				Toast.makeText(this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Example: tapping row 2 of the brands picks brands[2] and shows its types; a next tap
			// at row 0 returns types[0] of that brand.
			if (brand == null) {
				brand = brands.getJSONObject(position);
				show(brand.getJSONArray("types"));
				return;
			}
			JSONObject type = brand.getJSONArray("types").getJSONObject(position);
			Intent data = new Intent();
			data.putExtra("typeid", type.getString("id"));
			data.putExtra("brandId", brand.getString("id"));
			data.putExtra("brandname", brand.getString("name"));
			data.putExtra("typename", type.getString("name"));
			// Every one of these keys must be present, or getString throws, the exception is only
			// logged and no result is returned.
			data.putExtra("typeIcon", type.getString("icon"));
			setResult(RESULT_OK, data);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
