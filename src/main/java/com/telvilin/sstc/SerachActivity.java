/*
 * Looks up a typed place name with the platform Geocoder, lists up to ten matches and returns the
 * one tapped. The lookup runs in SearchTask off the main thread. onPostExecute refills results and
 * the adapter together, so a list position indexes the same Address in both. The waiting dialog
 * shown before the lookup is hidden when it ends, whatever the outcome.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.telvilin.sstc.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a typed place and returns the chosen result as string extras "address", "latitude"
 * and "longitude".
 */
public class SerachActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText edit;
	/**
	 * Runs parallel to the adapter rows: entry i is the Address behind row i.
	 */
	private List<Address> results = new ArrayList<Address>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		edit = (EditText) findViewById(R.id.edit);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.mListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			String name = edit.getText().toString().trim();
			if (name.length() == 0) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			} else {
				new SearchTask().execute(name);
			}
			break;
		}
	}

	private class SearchTask extends AsyncTask<String, Void, List<Address>> {
		@Override
		protected void onPreExecute() {
			showWaiting();
		}

		@Override
		protected List<Address> doInBackground(String... params) {
			try {
				// Asks for at most 10 results. Any exception becomes null, which onPostExecute
				// treats like no match.
				return new Geocoder(SerachActivity.this).getFromLocationName(params[0], 10);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Address> found) {
			hideWaiting();
			// Both lists are cleared first, so a failed search also removes the previous results.
			results.clear();
			adapter.clear();
			if (found == null || found.isEmpty()) {
				Toast.makeText(SerachActivity.this, "没有找到该地址", Toast.LENGTH_SHORT).show();
				return;
			}
			for (Address a : found) {
				results.add(a);
				// Only the first address line is shown, and it is also the address that gets
				// returned.
				adapter.add(a.getAddressLine(0));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Address a = results.get(position);
		Intent intent = new Intent();
		intent.putExtra("address", a.getAddressLine(0));
		// Latitude and longitude are returned as strings, not doubles.
		intent.putExtra("latitude", String.valueOf(a.getLatitude()));
		intent.putExtra("longitude", String.valueOf(a.getLongitude()));
		setResult(RESULT_OK, intent);
		finish();
	}
}
