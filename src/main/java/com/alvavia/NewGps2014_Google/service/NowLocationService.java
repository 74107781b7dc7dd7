/*
 * Polls one device's latest position and broadcasts it, with a resolved address, to this app's own
 * package. onCreate calls init and submits the first fetch at once. The repeating 1 s timer is
 * scheduled only when that fetch's result reaches GetLocHandler on the main thread. Fetch results
 * live in the shared getLoc object, which is written on a pool thread and read on the main thread,
 * and every broadcast reuses timerIntent.
 */
package com.alvavia.NewGps2014_Google.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alvavia.NewGps2014_Google.logic.GetAddressDAL;
import com.alvavia.NewGps2014_Google.logic.GetLocationDAL;
import com.alvavia.NewGps2014_Google.model.TrackingModel;
import com.alvavia.NewGps2014_Google.util.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A 1 s Timer drives a tick counter, and every refreshTime ticks a worker fetches the location and
 * posts to a main-thread handler. The handler reads GetLocationDAL, resolves an address and
 * broadcasts the result.
 */
public class NowLocationService extends Service{

	private ExecutorService executorService;

	private Timer timer;
	private AppData appData;
	private Intent timerIntent;
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private TrackingModel trackingMod;
	private int deviceId;
	private Handler getLocHandler;
	private String timeZone;
	private String Address;
	private int state;
	private int i = 0;
	/**
	 * Number of 1 s ticks between fetches, taken from AppData. It is used as a modulus, so a value
	 * of 0 makes i % refreshTime throw ArithmeticException on the timer thread at the second call.
	 */
	private int refreshTime;
	private String LanguageStr;
	private boolean isOpen = false;
	private static int THREADPOOL_SIZE = 5;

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
		// Built here during onCreate on the main thread, so the no-argument Handler binds to the
		// main looper and handleMessage runs there.
		getLocHandler = new GetLocHandler();
		 executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		appData = (AppData)getApplicationContext(); 
		
		refreshTime = appData.getRefreshTime();
		timeZone = appData.getTimeZone();
		deviceId = appData.getDeviceID();
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		
		// Maps the bare codes zh and en to zh-CN and en-US. Any other code, such as fr, is passed
		// to the address lookup unchanged.
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if(LanguageStr.equals("en"))
			LanguageStr = "en-US";
	}

	/**
	 * Runs on a pool thread: getDeviceLocData stores its result in getLoc, then an empty message
	 * hands control to the main thread. If the fetch throws, no message is sent, so that round
	 * broadcasts nothing. If that happens on the very first round, the repeating timer is never
	 * scheduled.
	 */
	class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");
				getLoc.getDeviceLocData(NowLocationService.this,deviceId,timeZone);
				getLocHandler.sendEmptyMessage(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends no broadcast itself: it increments i and submits a fetch on the first call and
	 * whenever i is a multiple of refreshTime. With refreshTime 5, i=1 from onCreate fetches,
	 * ticks i=2 to 4 do nothing, and then i=5, 10 and 15 fetch, giving one fetch every 5 ticks.
	 */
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
				// State 0 means the fetch succeeded, and any other value is broadcast without new
				// extras. Because timerIntent is reused, extras from an earlier successful round
				// stay on it, so such a broadcast can still carry the last TrackingMod and
				// Address.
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

					getAddress.getAddressData(NowLocationService.this,trackingMod.latitude,trackingMod.longitude,LanguageStr);
					Log.i("LanguageStr",LanguageStr);
					Address = getAddress.returnAddress();
					Log.i("Address",Address);
					
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("TrackingMod", trackingMod);
					mbundle.putString("Address", Address);
					timerIntent.putExtras(mbundle);
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.alvavia.NewGps2014_android_Google.service.action.NowLocation");
				    sendBroadcast(timerIntent);
				} else {
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.alvavia.NewGps2014_android_Google.service.action.NowLocation");
				    sendBroadcast(timerIntent);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// isOpen makes the 1 s timer start exactly once, after the first result. If onDestroy
			// has already nulled timer, schedule throws NullPointerException, which the catch
			// swallows.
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
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the ticks, so no further fetches are submitted, and the
		// pool's threads end.
		if (this.timer != null) {
            timer.cancel();
            timer=null;
        }
		executorService.shutdown();
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
