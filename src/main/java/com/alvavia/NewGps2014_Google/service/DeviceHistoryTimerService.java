/*
 * Broadcasts a fixed DeviceHistory action at a steady rate for as long as the service lives.
 * onCreate reads the speed grade from the AppData application object and schedules a Timer that
 * fires after 1 s and then every speedGrade × 800 ms. Each tick resends the same reused Intent,
 * and onDestroy cancels the timer.
 */
package com.alvavia.NewGps2014_Google.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alvavia.NewGps2014_Google.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service {

	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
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
		try {
			// With speedGrade 2 the period is 1600 ms, and with 5 it is 4000 ms. A grade of 0 or
			// less gives a non-positive period, which Timer.schedule rejects with
			// IllegalArgumentException; the catch below takes it, so no ticks run.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendGetHistoryBroadcast();
				}
			},1000,speedGrade * 800);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		
		AppData appData = (AppData)getApplicationContext(); 
		speedGrade = appData.getSpeedGrade();
		
	}
	
	private void sendGetHistoryBroadcast() {
	    timerIntent.setAction("com.alvavia.NewGps2014_android_Google.service.action.DeviceHistory");
	    sendBroadcast(timerIntent);
	}

	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.timer != null) {
            timer.cancel();
            timer=null;
        }
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}
