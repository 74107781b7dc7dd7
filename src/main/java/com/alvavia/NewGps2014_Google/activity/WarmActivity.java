/*
 * Shows the logged-in user's alarm records, fetched in the background. onCreate binds
 * WarmListAdapter to an empty list and starts AsyncGetWarmList, which asks
 * GetExceptionMessageByUserIDDAL for page 1 of PAGE_SIZE entries using UserID and UTC from
 * "globalvariable". onPostExecute swaps the result into warmList on the main thread and notifies
 * the adapter. The adapter reads warmList directly, so that field and notifyDataSetChanged must
 * always change together.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.GetExceptionMessageByUserIDDAL;
import com.alvavia.NewGps2014_Google.model.WarmListModel;
import com.alvavia.NewGps2014_Google.util.CaseData;

import java.util.ArrayList;

/**
 * Warnings tab: the newest page of the user's alarms.
 */
public class WarmActivity extends Activity {
	/**
	 * The number of rows asked for in one request, sent together with page number 1.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Starts empty, so getCount is 0 and the list shows nothing until the task returns.
	 */
	private ArrayList<WarmListModel> warmList = new ArrayList<WarmListModel>();
	private WarmListAdapter warmListAdapter;
	private SharedPreferences globalvariablesp;
	private CaseData caseData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warmlist);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		caseData = new CaseData();
		warmListAdapter = new WarmListAdapter();
		((ListView) findViewById(R.id.warmList_ListView)).setAdapter(warmListAdapter);
		new AsyncGetWarmList().execute(0);
	}

	class AsyncGetWarmList extends AsyncTask<Integer, Integer, ArrayList<WarmListModel>> {
		@Override
		protected ArrayList<WarmListModel> doInBackground(Integer... params) {
			GetExceptionMessageByUserIDDAL getWarmListDAL = new GetExceptionMessageByUserIDDAL();
			// This call blocks on the network, which is why it runs in doInBackground. A missing
			// UserID is sent as -1 and a missing UTC as "".
			getWarmListDAL.GetExceptionMessageByUserIDDALData(WarmActivity.this,
					globalvariablesp.getInt("UserID", -1),
					globalvariablesp.getString("UTC", ""), 1, PAGE_SIZE);
			return getWarmListDAL.returnWarmList();
		}

		@Override
		protected void onPostExecute(ArrayList<WarmListModel> result) {
			// A reply that cannot be parsed gives null and leaves the list as it is.
			if (result != null) {
				// The list is replaced, not appended to, so a second run would show only its own
				// page.
				warmList = result;
				warmListAdapter.notifyDataSetChanged();
			}
		}
	}

	class WarmListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return warmList.size();
		}

		@Override
		public Object getItem(int position) {
			return warmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are. Every field is set below, so no text from the
			// row's previous position remains.
			if (convertView == null) {
				convertView = View.inflate(WarmActivity.this, R.layout.warmlist_item, null);
			}
			WarmListModel warm = warmList.get(position);
			setText(convertView, R.id.warmList_deviceName, warm.name);
			setText(convertView, R.id.warmList_deviceModel, warm.model);
			setText(convertView, R.id.warmList_notificationType,
					caseData.returnStr(WarmActivity.this, "warm_status", warm.notificationType));
			setText(convertView, R.id.warmList_geoName, warm.geoName);
			setText(convertView, R.id.warmList_deviceDate, warm.deviceDate);
			setText(convertView, R.id.warmList_createDate, warm.createDate);
			return convertView;
		}

		/**
		 * Assumes every id exists in warmlist_item and is a TextView; otherwise this throws while
		 * the row is drawn.
		 */
		private void setText(View row, int id, String text) {
			((TextView) row.findViewById(id)).setText(text);
		}
	}
}
