/*
 * Builds the device list screen as three tabs, each hosting a HomeActivity that is filtered by a
 * status type, and keeps the tab titles in step with counts that are broadcast back. onCreate sets
 * up the title bar with a refresh button that broadcasts a reload request, adds the tabs through
 * addStatusTab, and registers TitleReceiver. onDestroy unregisters the receiver, so it lives
 * exactly as long as the activity. The tab TextViews are kept in fields because the receiver
 * rewrites their text.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.R;

/**
 * Home tab: the device lists all, online and offline, each a HomeActivity with the "StatusType"
 * extra 0, 1 or 2. The tab titles show the counts that HomeActivity broadcasts after a download,
 * and the title's refresh button asks HomeActivity to download again.
 */
public class DeviceStatusTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private TextView allTxt, onlineTxt, offlineTxt;
	private TitleReceiver titleReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);
		tabHost = getTabHost();

		TextView tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_devicelistTittle);
		tittleTxt.setVisibility(View.VISIBLE);

		ImageView refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setImageResource(R.drawable.refresh_btn);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only sends a broadcast. The download happens in whatever receiver
				// listens for this action, so nothing here waits for it or sees its result.
				sendBroadcast(new Intent(
						"com.alvavia.NewGps2013_android_Google_OBD.activity.action.RefresHome"));
			}
		});

		// The order of these calls fixes the tab indexes: "all" becomes index 0, which
		// setCurrentTab(0) opens first.
		allTxt = addStatusTab("all", R.string.app_all, 0);
		onlineTxt = addStatusTab("online", R.string.app_online, 1);
		offlineTxt = addStatusTab("offline", R.string.app_offline, 2);
		tabHost.setCurrentTab(0);

		titleReceiver = new TitleReceiver();
		// With a permission argument, only senders that hold that permission reach TitleReceiver.
		// Other broadcasts with this action are ignored, and the titles keep their plain text.
		registerReceiver(titleReceiver, new IntentFilter(
				"com.alvavia.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle"),
				"com.alvavia.NewGps2014_Google.permission.BROADCAST", null);
	}

	private TextView addStatusTab(String tag, int textId, int statusType) {
		// The root of the tab layout must be a TextView, or the cast fails. The returned view is
		// the one TitleReceiver later rewrites.
		TextView tab = (TextView) View.inflate(this, R.layout.statustabhost_tab, null);
		tab.setText(textId);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("StatusType", statusType);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tab).setContent(intent));
		return tab;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(titleReceiver);
		super.onDestroy();
	}

	/**
	 * Puts the counts "all", "online" and "outline" on the tab titles, e.g. "Online (3)".
	 */
	public class TitleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as 0. For example, an intent carrying only "all"=5 gives
			// "(5)" on the first tab and "(0)" on the other two.
			allTxt.setText(getString(R.string.app_all) + " (" + intent.getIntExtra("all", 0) + ")");
			onlineTxt.setText(getString(R.string.app_online) + " (" + intent.getIntExtra("online", 0) + ")");
			offlineTxt.setText(getString(R.string.app_offline) + " (" + intent.getIntExtra("outline", 0) + ")");
		}
	}
}
