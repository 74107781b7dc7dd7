/*
 * Collects an account and password, optionally saves them in the MY_GPS_UserInfo preferences, and
 * runs the login off the main thread through AsyncLogin, which asks LoginDAL for a result code.
 * The login button and LoadUserData (when auto-login was saved) both start a fresh AsyncLogin and
 * show the shared progress dialog. Cancelling that dialog cancels whichever task asyncLogin points
 * at. On success, onPostExecute writes the session into the globalvariable preferences. It then
 * replaces this screen with the tracking tabs (code -1) or the main tabs (non-zero user ID).
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.LoginDAL;
import com.alvavia.NewGps2014_Google.model.UserInfoModel;
import com.alvavia.NewGps2014_Google.util.Check;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LoginActivity extends Activity {
	private Resources res;
	private String accountStr;
	private String passwordStr;

	private SharedPreferences sp;
	/**
	 * LoginTabhostActivity reads this same file to pick its starting tab.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	/**
	 * Session store shared with other screens: the UTC offset here, then UserID or DeviceID and
	 * LoginType after a successful login.
	 */
	private SharedPreferences globalvariablesp;

	private LoginDAL loginDAL;
	private AsyncLogin asyncLogin;
	private Intent intent;
	private EditText account;
	private EditText password;
	private ProgressDialog mProgressDialogSend;
	private Button loginBtn;
	private int loginType = 0;
	private UserInfoModel userInfo;

	private CheckBox rememberPasswordCheckBox;
	private CheckBox autoLoginCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout);
		//获取全局变量
		globalvariablesp =  this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		//获取资源
		res = this.getResources();
		//初始化DAL
		loginDAL = new LoginDAL();
		//初始化异步线程
		asyncLogin = new AsyncLogin();
		// 获取时区差
		Log.i("UTC..........", TimeZone.getDefault().getRawOffset() + "");
		Log.i("UTC..........", (- TimeZone.getDefault().getRawOffset()/ 3600000)+ "");
		// Saves the raw offset in whole hours, not the negated value logged above. Integer
		// division truncates, so UTC+8 (28800000 ms) becomes "8" but UTC+5:30 (19800000 ms)
		// becomes "5".
		globalvariablesp.edit().putString("UTC",((TimeZone.getDefault().getRawOffset()/ 3600000) + "")).commit();
		//获取控件
		account = (EditText) super.findViewById(R.id.login_account);
		password = (EditText) super.findViewById(R.id.login_password);
		// The dialog must exist before LoadUserData runs below, because auto-login shows it
		// straight away.
		mProgressDialogSend = new ProgressDialog(LoginActivity.this);
		mProgressDialogSend.setMessage(res
				.getText(R.string.app_dialog_logining));
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
				// cancelled login neither navigates nor shows a message.
				asyncLogin.cancel(true);
			}
		});
		// 记住密码
		rememberPasswordCheckBox = (CheckBox) this.findViewById(R.id.rememberPasswordCheckBox);
		// 自动登录
		autoLoginCheckBox = (CheckBox)this.findViewById(R.id.autoLoginCheckBox);
		
		// 加载上次信息
		LoadUserData(loginType);
		
		// ------------------------------------------------------------------------------------------
			// ********************************************点击登录按钮****************************************
		// -------------------------------------------------------------------------------------------
		loginBtn = (Button) super.findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When Check.isConnecting is false, the click does nothing and shows no
					// message.
					if (Check.isConnecting(LoginActivity.this)) { // 网络已连接
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// 检查用户账号
						if (!(accountStr.equals("")) && !(passwordStr.equals(""))) {
							// 将用户ID和密码保存在本地
							sp = LoginActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							// If unticked, the saved credentials are blanked and loginType is
							// reset to 0, so the login tabs open on the first tab next time. If
							// ticked, the credentials are stored as typed and loginType is left as
							// it was.
							if (!rememberPasswordCheckBox.isChecked()) {
								sp.edit().putString("userAccount", "").putString("userPassword_Account", "")
										.putBoolean("isSave", rememberPasswordCheckBox.isChecked())
										.putBoolean("isAuto", autoLoginCheckBox.isChecked())
										.putInt("loginType", 0).commit();
							} else {
								sp.edit().putString("userAccount", accountStr)
										.putString("userPassword_Account", passwordStr)
										.putBoolean("isSave", rememberPasswordCheckBox.isChecked())
										.putBoolean("isAuto", autoLoginCheckBox.isChecked()).commit();
							}
							mProgressDialogSend.show();
							// A new task is needed each time because an AsyncTask executes only
							// once; reassigning the field makes the dialog's cancel listener
							// target this run.
							asyncLogin = new AsyncLogin();
							asyncLogin.execute(0);
						} else {
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, Toast.LENGTH_SHORT).show();
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// ------------------------------------------------------------------------------------------
		// ********************************************点击登录按钮结束****************************************
		// -------------------------------------------------------------------------------------------
	}
	
	/**
	 * 函数功能：   获取用户操作数据库时间（UTC）
	 * @return
	 */
	public String GetUTCTime() {
		// Formats the current instant in GMT as 14 digits, from year down to second, with no
		// separators.
		Date l_datetime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		TimeZone l_timezone = TimeZone.getTimeZone("GMT-0");
		formatter.setTimeZone(l_timezone);
		String l_utc_date = formatter.format(l_datetime);
		return l_utc_date;
	}

	/**
	 * Restores the remembered fields and, when auto-login was saved, starts a login at once; the
	 * checkboxes and dialog must already be found and built.
	 */
	private void LoadUserData(int loginTypeInt) {
		sp = LoginActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean isSave = sp.getBoolean("isSave", false);
		if (isSave) {
			String userName = sp.getString("userAccount", "");
			String userPassword = sp.getString("userPassword_Account", "");
			// The fields are filled if either saved value is non-empty, so a stored account with a
			// blank password still ticks the remember box.
			if (!"".equals(userName) || !"".equals(userPassword)) {
				account.setText(userName);
				password.setText(userPassword);
				rememberPasswordCheckBox.setChecked(true);
			}

			boolean isAuto = sp.getBoolean("isAuto", false);
			if (isAuto) {
				autoLoginCheckBox.setChecked(true);
				
				// Auto-login takes the credentials from the fields just filled and skips the
				// button's connectivity and empty-field checks.
				accountStr = account.getText().toString().trim();
				passwordStr = password.getText().toString().trim();
				mProgressDialogSend.show();
				asyncLogin = new AsyncLogin();
				asyncLogin.execute(0);
			}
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
		// A login still running when the screen goes (e.g. on rotation) is cancelled, so its
		// onPostExecute never reaches this screen's closed window; its dialog closes with it.
		asyncLogin.cancel(true);
		mProgressDialogSend.dismiss();
		super.onDestroy();
	}
	
	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs on a worker thread. The field is overwritten with a fresh LoginDAL so that
			// onPostExecute reads this attempt's results.
			loginDAL = new LoginDAL();
			loginDAL.getLoginData(LoginActivity.this, accountStr, passwordStr);
			return loginDAL.returnLoginType();
		}

		@Override
		protected void onPostExecute(Integer LoginType) {
			// Code -1 stores LoginType 1 with the DeviceID and DeviceName, then
			// TrackingTabhostActivity replaces this screen.
			if (LoginType == -1) {
				globalvariablesp.edit().putInt("DeviceID", loginDAL.returnDeviceID()).putInt("LoginType", 1)
				.putString("DeviceName", loginDAL.returnDeviceName()).commit();
				intent = new Intent();
				intent.setClass(LoginActivity.this, TrackingTabhostActivity.class);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
			} else if (LoginType == -100){
				Toast.makeText(LoginActivity.this, R.string.networkTimeOut , Toast.LENGTH_SHORT).show();
			} else {
				int userID = loginDAL.returnUserID();
				// Any other code is decided by the user ID. Non-zero stores the profile with
				// LoginType 0 and opens MainTabhostActivity; zero shows the login-failed message.
				if (userID != 0) {
					userInfo = loginDAL.returnUserModel();
					globalvariablesp.edit().putInt("UserID", userInfo.userid)
						.putInt("LoginType", 0).putString("Account", userInfo.Account)
						.putString("Contact", userInfo.Contact).putString("Tel", userInfo.Tel)
								.putString("Address", userInfo.Address).commit();
					intent = new Intent();
					intent.setClass(LoginActivity.this, MainTabhostActivity.class);
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				} else if (userID == 0){
					Toast.makeText(LoginActivity.this, R.string.loginfailer, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every branch, including those that called finish().
			mProgressDialogSend.dismiss();
		}
	}
}
