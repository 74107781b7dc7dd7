/*
 * Shows one device's details, fetched from the server for the DeviceID and UTC values in the
 * globalvariable preferences. Each fetch runs on start and on every refresh tap as a Runnable on a
 * five-thread pool. The Runnable calls the DAL and then posts a message to a Handler built on the
 * main thread. The handler reads the state and model back from that same DAL object. On state 0 it
 * fills the text views; otherwise it toasts a message for the state code. A non-cancellable
 * spinner covers each fetch until the handler dismisses it, and an exception closes the screen.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.DeviceDetailDAL;
import com.alvavia.NewGps2014_Google.model.DeviceDetailModel;
import com.alvavia.NewGps2014_Google.util.CaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备详细信息类
 */
public class DeviceDetailActivity extends Activity {
	
	/** 标题 */
	private TextView deviceDetailTittle;
	
	/** 刷新按钮 */
	private ImageView refreshButton;
	
	/** 返回按钮 */
	private ImageView backButton;
	
	/**
	 * Cached in onCreate for the dialog text and the title.
	 */
	private Resources res;
	
	/**
	 * Shared by every fetch and by the handler: the Runnable fills it, and the handler reads the
	 * state and model back out of it.
	 */
	private DeviceDetailDAL deviceDetailDAL;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may update views.
	 */
	private Handler getDeviceDetailHandler; 
	
	private DeviceDetailModel deviceDetailModel;
	
	private ExecutorService executorService;
	/**
	 * Up to five fetches run at once; further submissions wait in the pool's queue.
	 */
	private static int THREADPOOL_SIZE = 5;
	
	private TextView deviceNameTxt, deviceIMEITxt, deviceValidityTxt, deviceCarNumTxt, deviceTypeTxt, devicePhoneTxt, deviceUserNameTxt, deviceCellPhoneTxt;
	private ProgressDialog mProgressDialogDownload = null;
	private SharedPreferences globalvariablesp;
	private CaseData caseData;
	/**
	 * state holds the last code read from the DAL, where 0 means success.
	 */
	private int state, deviceIdInt, typeInt;
	private String toastStr, userStr, timeZoneStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.devicedetailview);
		res = this.getResources();
		
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE); 
		caseData = new CaseData();
		
		// Falls back to device ID 0 when no DeviceID is stored.
		deviceIdInt = globalvariablesp.getInt("DeviceID", 0);
		timeZoneStr = globalvariablesp.getString("UTC", "");
		typeInt = 0;
		userStr = deviceIdInt + "" + typeInt;
		deviceDetailDAL = new DeviceDetailDAL();
		getDeviceDetailHandler = new GetDeviceDetailHandler();
		
		deviceDetailModel = new DeviceDetailModel();
		
		mProgressDialogDownload = new ProgressDialog(DeviceDetailActivity.this);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cannot close this spinner, so only the handler or onDestroy dismisses it.
		mProgressDialogDownload.setCancelable(false);
		
		// Must run before the refresh and back listeners are set, because it assigns those
		// buttons.
		init();
		// The first fetch starts at once. Its message is handled only after onCreate returns, so
		// the show call below always comes before the handler's dismiss.
		executorService.submit(new getDeviceDetailThread());
		
		mProgressDialogDownload.show();
		
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap submits a separate fetch. With several in flight, each handler message
				// reads whatever the shared DAL holds at that moment.
				executorService.submit(new getDeviceDetailThread());
				mProgressDialogDownload.show();
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceDetailActivity.this.finish();
			}
		});
	}
	
	/**
	 * Binds the eight detail views and sets up the title bar with back on the left and refresh on
	 * the right.
	 */
	private void init() {
		deviceNameTxt = (TextView) findViewById(R.id.devicedetail_devicename_content);
		deviceIMEITxt = (TextView) findViewById(R.id.devicedetail_deviceimei_content);
		deviceValidityTxt = (TextView) findViewById(R.id.devicedetail_validity_content);
		deviceCarNumTxt = (TextView) findViewById(R.id.devicedetail_carnumber_content);
		deviceTypeTxt = (TextView) findViewById(R.id.devicedetail_devicetype_content);
		devicePhoneTxt = (TextView) findViewById(R.id.devicedetail_devicephone_content);
		deviceUserNameTxt = (TextView) findViewById(R.id.devicedetail_username_content);
		deviceCellPhoneTxt = (TextView) findViewById(R.id.devicedetail_cellphone_content);
		
		deviceDetailTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
		deviceDetailTittle.setVisibility(View.VISIBLE);
		
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		
		refreshButton = (ImageView)findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.refresh_btn);
		refreshButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Copies the model's fields straight into the views; the IMEI view shows sn, and the validity
	 * view shows hireExpireTime.
	 */
	private void setValue(DeviceDetailModel deviceDetailModel) {
		deviceNameTxt.setText(deviceDetailModel.name);
		deviceIMEITxt.setText(deviceDetailModel.sn);
		deviceValidityTxt.setText(deviceDetailModel.hireExpireTime);
		
		deviceCarNumTxt.setText(deviceDetailModel.carNum);
		deviceTypeTxt.setText(deviceDetailModel.type);
		devicePhoneTxt.setText(deviceDetailModel.phone);
		
		deviceUserNameTxt.setText(deviceDetailModel.userName);
		deviceCellPhoneTxt.setText(deviceDetailModel.cellPhone);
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
		// The pool's threads end with the screen; fetches still queued are dropped, and the
		// dialog closes so that a fetch ending later does not reach its window.
		executorService.shutdownNow();
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Fetches details on a pool thread and signals the main-thread handler when done; the thread
	 * then ends and goes back to the pool.
	 */
	class getDeviceDetailThread implements Runnable {

		@Override
		public void run() {
				try{
					// Uses the DeviceID and UTC values read once in onCreate, so a refresh does
					// not pick up changed preferences.
					deviceDetailDAL.getDeviceDetailData(DeviceDetailActivity.this, deviceIdInt, timeZoneStr);
						// The message carries no data; the handler reads the result back from
						// deviceDetailDAL. If the fetch throws, the message carries the exception
						// instead, and the handler takes its failure path.
						Message msg = getDeviceDetailHandler.obtainMessage();
						getDeviceDetailHandler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					// Logs first, then hands the same exception object to the main thread as the
					// message's obj.
					getDeviceDetailHandler.sendMessage(getDeviceDetailHandler.obtainMessage(0, ex));
				}
		}
	}
	
	class GetDeviceDetailHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			try {
				// A non-null obj comes only from the Runnable's catch, so it is rethrown here to
				// reach the failure path below.
				if (msg.obj != null) {
					throw (Exception) msg.obj;
				}
				// Read only for a clean message, from the DAL the fetch just filled.
				state = deviceDetailDAL.returnState();
				// Here 0 is success, unlike the 1 that the password screen treats as success.
				if(state == 0){
					deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
					setValue(deviceDetailModel);
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					// Looks up the text for this nonzero code under the "state" key.
					toastStr = caseData.returnStr(DeviceDetailActivity.this, "state", state);
					Toast.makeText(DeviceDetailActivity.this, toastStr, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Catches any exception, whether from the fetch, from reading the DAL or from
				// filling the views, then shows the connection error and closes the screen.
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(DeviceDetailActivity.this, R.string.login_not_connect_host, Toast.LENGTH_LONG).show();
				DeviceDetailActivity.this.finish();
			}
		}
	}
}
