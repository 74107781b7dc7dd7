/*
 * Builds a tab host with a single tab, "tracking", whose content is TrackingActivity, and opens
 * that tab at once.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.R;

/**
 * Hosts TrackingActivity, which builds its dialogs on this parent.
 */
public class TrackingTabhostActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above has to precede this call, because the window feature cannot
		// change once content is set.
		setContentView(R.layout.maintabhost);
		TabHost tabHost = getTabHost();

		// 加载追踪页
		View tab0 = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tab0.findViewById(R.id.tabImage)).setImageResource(R.drawable.tracking_tab);
		((TextView) tab0.findViewById(R.id.tabDownTxt)).setText(R.string.app_tracking);
		// The indicator layout must contain tabImage and tabDownTxt, or the casts above fail on a
		// null view.
		tabHost.addTab(tabHost.newTabSpec("tracking").setIndicator(tab0)
				.setContent(new Intent(this, TrackingActivity.class)));
		tabHost.setCurrentTab(0);
	}
}
