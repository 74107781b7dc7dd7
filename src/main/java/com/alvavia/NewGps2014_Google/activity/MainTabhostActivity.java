/*
 * Main screen after an account login. It checks for app updates through Umeng, registers for push
 * with the ID saved at login, and hosts four tabs (device status, map, alarms, more), starting on
 * the first. Back asks for confirmation before the screen finishes, as on the login tabs.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.util.AppData;
import com.umeng.update.UmengUpdateAgent;

public class MainTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private Resources res;
	private AppData appData;
	private SharedPreferences globalvariablesp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		
		//以下是使用友盟更新
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
		// Runs after the Wi-Fi setting so that the check uses it.
		UmengUpdateAgent.update(MainTabhostActivity.this);
		
		// The cast succeeds only if the application object is an AppData.
		appData = (AppData) this.getApplicationContext();
		//启动极光推送
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		// LoginActivity writes LoginType: 1 means a device login and registers push under
		// DeviceID, 0 means an account login and uses UserID. The default -1, when nothing was
		// stored, skips registration.
		if(globalvariablesp.getInt("LoginType", -1)==1){
			// Any exception from initJPush is swallowed, so a push failure does not stop the tabs
			// from loading.
			try{
				appData.initJPush(globalvariablesp.getInt("DeviceID", 0));
			}catch(Exception e){
				// 忽略
			}
		}else if(globalvariablesp.getInt("LoginType", -1)==0){
			try{
				appData.initJPush(globalvariablesp.getInt("UserID", 0));
			}catch(Exception e){
				// 忽略
			}
		}
		
		tabHost = getTabHost();
		res = this.getResources();

		// 加载首页
		View tab0 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab0.findViewById(R.id.tabImage)).setImageResource(R.drawable.home_tab);
		((TextView) tab0.findViewById(R.id.tabDownTxt)).setText(R.string.app_home);
		// Tabs are added in order, giving indices 0 home, 1 map, 2 alarms, 3 more.
		TabHost.TabSpec spec0 = tabHost.newTabSpec("home").setIndicator(tab0)
				.setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(spec0);

		// 加载监控页
		View tab1 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab1.findViewById(R.id.tabImage)).setImageResource(R.drawable.carsmonitor_tab);
		((TextView) tab1.findViewById(R.id.tabDownTxt)).setText(R.string.app_map);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("map").setIndicator(tab1)
				.setContent(new Intent(this, MapLocationActivity.class));
		tabHost.addTab(spec1);

		// 加载报警页
		View tab2 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab2.findViewById(R.id.tabImage)).setImageResource(R.drawable.warn_tab);
		((TextView) tab2.findViewById(R.id.tabDownTxt)).setText(R.string.app_warning);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("warm").setIndicator(tab2)
				.setContent(new Intent(this, WarmActivity.class));
		tabHost.addTab(spec2);

		// 加载更多页
		View tab3 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab3.findViewById(R.id.tabImage)).setImageResource(R.drawable.more_tab);
		((TextView) tab3.findViewById(R.id.tabDownTxt)).setText(R.string.app_more);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("more").setIndicator(tab3)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec3);
		// Opens on the status tab regardless of which tab was shown last.
		tabHost.setCurrentTab(0);
	}

	// 退出窗口Dialog
	protected void dialog() {
		// res is assigned in onCreate, before any key event can reach this method.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(R.string.app_suretoexit));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainTabhostActivity.this.finish();
					}
				});
		builder.setNegativeButton(res.getText(R.string.app_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean f;
		// The Back key-down shows the dialog and returns false instead of reaching the default
		// handling; the key-up and other keys pass through.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dialog();
			f = false;
		} else {
			f = super.dispatchKeyEvent(event);
		}
		return f;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
