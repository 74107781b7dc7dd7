/*
 * Polls the location of the device whose id and time zone are stored in the globalvariable
 * preferences, and broadcasts each result with the Tracking action to this app's package. A failed
 * round is broadcast straight from the handler. A successful one is handed to
 * AsyncGetTrackingAdress, whose onPostExecute sends the TrackingMod, Address and state extras on
 * the main thread.
 */
package com.alvavia.NewGps2014_Google.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alvavia.NewGps2014_Google.logic.GetLocationDAL;
import com.alvavia.NewGps2014_Google.model.TrackingModel;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Same polling scheme as NowLocationService, with three differences: refreshTime is fixed at 10,
 * settings come from shared preferences, and no address is resolved.
 */
public class TrackingService extends Service{
	
	private ExecutorService executorService;

	private Timer timer;
	private SharedPreferences globalvariablesp;
	private Intent timerIntent;
	private GetLocationDAL getLoc;
	private TrackingModel trackingMod;
	private int deviceId;
	private Handler getLocHandler;
	private String timeZone;
	private String Address;
	private int state;
	private int i = 0;
	private int refreshTime;
	private String LanguageStr;
	private boolean isOpen = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		// 初始化
		init();
		// 执行获取GPS定位信息
		sendGetLocBroadcast();
	}
	
	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		timerIntent.setPackage(getPackageName());
		getLocHandler = new GetLocHandler();
		// A cached pool creates threads as needed, so overlapping fetches are not capped at a
		// fixed count.
		executorService = Executors.newCachedThreadPool();

		// Missing keys fall back to an empty time zone and device id 0, which are then passed
		// unchanged to every fetch.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// With 10, i=1 from onCreate fetches, ticks i=2 to 9 do nothing, and i=10, 20 and 30
		// fetch, giving one fetch per 10 timer ticks.
		refreshTime = 10;
		
		timeZone = globalvariablesp.getString("UTC", "");
		deviceId = globalvariablesp.getInt("DeviceID", 0);
		getLoc = new GetLocationDAL();
		
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if(LanguageStr.equals("en"))
			LanguageStr = "en-US";
	}

	/**
	 * If the fetch throws, no message is posted, so that round broadcasts nothing. On the first
	 * round this also leaves the repeating timer unscheduled.
	 */
	class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");
				getLoc.getDeviceLocData(TrackingService.this,deviceId,timeZone);

				getLocHandler.sendEmptyMessage(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void sendGetLocBroadcast() {
		i++;
		if(i == 1)
			executorService.submit(new GetLocThread());
		else if (i % refreshTime == 0) 
			executorService.submit(new GetLocThread());
	}
	
	class GetLocHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try {
				// A non-zero state is broadcast at once. Since timerIntent is reused, it may still
				// hold TrackingMod and Address extras from an earlier successful round.
				state = getLoc.returnState();
				// 状态为0，表示正常
				if (state == 0) {
					trackingMod = getLoc.returnTrackingModel();
					
					Log.i("trackingMod", "deviceUtcDate:"
							+ trackingMod.deviceUtcDate + "     latitude:"
							+ trackingMod.latitude + "     longitude:"
							+ trackingMod.longitude + "     speed:"
							+ trackingMod.speed + "     course:"
							+ trackingMod.course + "     isStop:"
							+ trackingMod.isStop + "     icon:"
							+ trackingMod.icon + "     distance:"
							+ trackingMod.distance);
					 
					// onPostExecute runs later on the main thread and reads trackingMod and state
					// only then, so a handler message processed in between would have replaced
					// them.
					new AsyncGetTrackingAdress().execute(0);
				} else {
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.alvavia.NewGps2014_android_Google.service.action.Tracking");
				    sendBroadcast(timerIntent);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Starts the 1 s timer once, after the first result. A timer already nulled by
			// onDestroy makes schedule throw NullPointerException, which the catch below takes.
			if (!isOpen) {
				isOpen = true;
				try {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							sendGetLocBroadcast();
						}
					}, 1000, 1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};
	
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
            return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("TrackingMod", trackingMod);
			mbundle.putString("Address", Address);
			timerIntent.putExtras(mbundle);
			timerIntent.putExtra("state", state);
			timerIntent.setAction("com.alvavia.NewGps2014_android_Google.service.action.Tracking");
		    sendBroadcast(timerIntent);
			super.onPostExecute(result);
		}
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks, so no new fetches are submitted, but a fetch
		// already running can still post to the handler.
		if (this.timer != null) {
            timer.cancel();
            timer=null;
        }
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
