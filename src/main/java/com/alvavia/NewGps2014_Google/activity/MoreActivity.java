/*
 * Shows a one-entry list whose row opens ChangePasswordActivity.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvavia.NewGps2014_Google.R;

/**
 * More tab: a list of further functions; its entry opens the change password screen.
 */
public class MoreActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ListView moreListView = (ListView) findViewById(R.id.more_ListView);
		moreListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.app_changepassword) }));
		moreListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is not checked, so any row starts ChangePasswordActivity. A second
				// entry in the array would need its own branch here.
				startActivity(new Intent(MoreActivity.this,
						ChangePasswordActivity.class));
			}
		});
	}
}
