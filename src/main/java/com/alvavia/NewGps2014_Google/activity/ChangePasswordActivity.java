/*
 * Lets the signed-in user change their account password. The button checks the three fields on the
 * main thread, then runs an AsyncTask that sends the old and new passwords to the server and
 * reports the result in a toast. Both background tasks write their outcome to the shared state
 * field, which onPostExecute reads back on the main thread. There, 1 means success and anything
 * else means failure, including a thrown exception mapped to -1. A spinner dialog covers each
 * request from the click until the result arrives or the screen is destroyed.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.UpdateDevicePassDAL;
import com.alvavia.NewGps2014_Google.logic.UpdateUserPassDAL;
import com.alvavia.NewGps2014_Google.util.AppData;

/**
 * 密码修改类
 */
public class ChangePasswordActivity extends Activity {

	/** 返回按钮 */
	private ImageView button_Back;

	/** 标题 */
	private TextView textview_title;

	/** 存取 */
	private SharedPreferences globalvariablesp;

	/** 原密码 */
	private EditText oldpassword;

	/** 新密码 */
	private EditText newpassword;

	/** 确认新密码 */
	private EditText confirmpassword;

	/** 修改密码 */
	private Button changepassword;

	/** 服务器交互 */
	private UpdateUserPassDAL updateUserPassDAL;

	/** 用户UID */
	private int UserID;

	/** 服务器返回标识 */
	private int state;

	/** dialog */
	private ProgressDialog mProgressDialogDownload = null;

	/** 异步处理 */
	private AsyncUpdateUserPass asyncUpdateUserPass;

	/** 全局变量 */
	private AppData appData;

	/** 设备修改密码 */
	private UpdateDevicePassDAL updateDevicePassDAL;

	/** 异步处理 */
	private AsyncUpdateDevicePass asyncUpdateDevicePass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.changepasswordlayout);

		// 获取全局变量保存属性
		globalvariablesp = getSharedPreferences("globalvariable",
				this.MODE_PRIVATE);

		mProgressDialogDownload = new ProgressDialog(ChangePasswordActivity.this);
		mProgressDialogDownload.setMessage(getResources().getText(
				R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back can close the spinner, but the task keeps running and still shows its toast when it
		// finishes.
		mProgressDialogDownload.setCancelable(true);

		updateUserPassDAL = new UpdateUserPassDAL();
		// Created here so onDestroy always has a task to cancel; each click replaces it, since an
		// AsyncTask instance can execute only once.
		asyncUpdateUserPass = new AsyncUpdateUserPass();

		// 初始化设备修改密码类
		updateDevicePassDAL = new UpdateDevicePassDAL();
		asyncUpdateDevicePass = new AsyncUpdateDevicePass();

		// 获取全局变量
		appData = (AppData) getApplicationContext();
		// 获取UserID
		UserID = appData.getUserID();

		// Must run before the listeners below are attached, because it assigns button_Back and
		// changepassword; they would be null otherwise.
		initView();

		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangePasswordActivity.this.finish();
			}
		});

		changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Any field that is empty or only whitespace stops the request. For example, an
				// old password of three spaces trims to nothing and shows the null warning.
				if(oldpassword.getText().toString().trim().equals("") || newpassword.getText().toString().trim().equals("") || confirmpassword.getText().toString().trim().equals("")){
					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_null,
							Toast.LENGTH_LONG).show();
				}else{
					// Compares untrimmed text, although the values sent are trimmed. New "abc "
					// with confirm "abc" is rejected, while "abc " in both fields passes and "abc"
					// is sent.
					if (!newpassword.getText().toString()
							.equals(confirmpassword.getText().toString())) {
						Toast.makeText(ChangePasswordActivity.this,
								R.string.warming_change_password_equal,
								Toast.LENGTH_LONG).show();
					} else {
						asyncUpdateUserPass = new AsyncUpdateUserPass();
						asyncUpdateUserPass.execute();
						// Shown after execute; onPostExecute or onDestroy closes it.
						mProgressDialogDownload.show();
					}
				}
				
			}
		});

	}

	/**
	 * Finds the shared title bar and the form views, which exist only after setContentView in
	 * onCreate.
	 */
	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		confirmpassword = (EditText) findViewById(R.id.confirmpassword);
		changepassword = (Button) findViewById(R.id.changepassword_btn);

	}

	/**
	 * 异步处理
	 */
	class AsyncUpdateUserPass extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Sends -1 as the ID when no UserID preference is stored.
				updateUserPassDAL.getUpdateUserPass(
						ChangePasswordActivity.this, globalvariablesp.getInt(
								"UserID", -1), oldpassword.getText().toString()
								.trim(), newpassword.getText().toString()
								.trim());

				// Reached only if the call above returns without throwing.
				state = updateUserPassDAL.returnRes();

			} catch (Exception e) {
				// Any exception, such as a network error, becomes -1, so onPostExecute shows the
				// failure toast.
				state = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only 1 counts as success; 0, -1 or any other code shows the failure toast.
			if (state == 1) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, Toast.LENGTH_LONG).show();
			}

			// Dismissing a spinner the user already closed with Back has no effect.
			mProgressDialogDownload.dismiss();

			super.onPostExecute(result);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops only the most recent user-password task; a cancelled task gets onCancelled instead
		// of onPostExecute, so its spinner is closed here.
		asyncUpdateUserPass.cancel(true);
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}

	/**
	 * 异步修改设备密码
	 */
	class AsyncUpdateDevicePass extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Same flow as the user task, but keyed by the DeviceID preference, with -1 when
				// it is absent.
				updateDevicePassDAL.getUpdateDevicePass(
						ChangePasswordActivity.this, globalvariablesp.getInt(
								"DeviceID", -1), oldpassword.getText()
								.toString().trim(), newpassword.getText()
								.toString().trim());

				state = updateDevicePassDAL.returnRes();

			} catch (Exception e) {
				state = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (state == 1) {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, Toast.LENGTH_LONG).show();
			}

			mProgressDialogDownload.dismiss();

			super.onPostExecute(result);
		}

	}
}
