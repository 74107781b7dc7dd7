/*
 * Shows two login tabs, both hosting LoginActivity with extras LoginType 0 and 1, and opens on the
 * one matching the loginType saved in MY_GPS_UserInfo. Pressing Back asks for confirmation before
 * the screen finishes.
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

import com.alvavia.NewGps2014_Google.R;

public class LoginTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private Resources res;
	private SharedPreferences sp;
	/**
	 * LoginActivity writes this same file and resets loginType to 0 when the remember box is
	 * unticked.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		tabHost = getTabHost();
		res = this.getResources();

		Intent accountInetnt = new Intent(this, LoginActivity.class);
		Intent numberIMEIInetnt = new Intent(this, LoginActivity.class);

		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);

		// 加载账号登录页
		View tab0 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab0.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_user_tab);
		TabHost.TabSpec spec0 = tabHost.newTabSpec("LoginByAccountId")
				.setIndicator(tab0).setContent(accountInetnt);
		tabHost.addTab(spec0);

		// 加载号码/IMEI登录页
		View tab1 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab1.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_phone_tab);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("LoginByNumberIMEI")
				.setIndicator(tab1).setContent(numberIMEIInetnt);
		tabHost.addTab(spec1);

		sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		int loginType = sp.getInt("loginType", 0);
		// A missing key defaults to 0, so the first run opens tab 0; any non-zero value opens tab
		// 1.
		if (loginType == 0) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}
	}

	// 退出窗口Dialog
	protected void dialog() {
		// Builds the exit confirmation and relies on res having been set in onCreate. Confirm
		// finishes this tab host; Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(R.string.app_suretoexit));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoginTabhostActivity.this.finish();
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
		// Only the Back key-down is intercepted: it shows the dialog and returns false without
		// passing the event on. The key-up and all other keys go through the default dispatch.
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
