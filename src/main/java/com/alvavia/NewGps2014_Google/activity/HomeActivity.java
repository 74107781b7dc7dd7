/*
 * Shows the signed-in user's tracked devices in an expandable list, one group per device group,
 * read from local SQLite tables whose rows are scoped by userStr. At start, or when a refresh
 * broadcast arrives, compareOperateTime either starts an AsyncTask or, for a non-zero status
 * filter, only reloads from the database. The task downloads devices and groups from the service,
 * replaces the local rows and stamps refresh times in preferences. Afterwards getDataAndNotifid
 * rebuilds groupData and deviceData, which the adapter reads in place, so both lists must line up
 * by group position. Tapping an eligible device saves its details to shared preferences and opens
 * the tracking screen.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.DeviceSQLiteDAL;
import com.alvavia.NewGps2014_Google.logic.GetDevicesByUserIDDAL;
import com.alvavia.NewGps2014_Google.logic.GroupSQLiteDAL;
import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;
import com.alvavia.NewGps2014_Google.model.UserGroupModel;
import com.alvavia.NewGps2014_Google.util.CaseData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends Activity {

	private ExpandableListView deviceExpandableListView;
	private DeviceExpandableListAdapter deviceExpandableListAdapter;
	private ProgressDialog mProgressDialogDownload;
	private RefreshReceiver refreshReceiver;

	private DeviceSQLiteDAL deviceSQLiteDAL;
	private GetDevicesByUserIDDAL getDevicesByUserIDDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;

	/**
	 * statusInt is the status filter passed in the launching intent; only 0 leads to a download,
	 * and it is also passed to the per-group device query.
	 */
	private int statusInt, stateDevice, stateGroup, typeIdInt, imageId;
	/**
	 * Device counts filled after a successful download from status arguments 0, 1 and 2, then sent
	 * out in a broadcast.
	 */
	private int all, online, outline;
	/**
	 * Read from UserID in the global preferences, or -1 when that key is missing.
	 */
	private int userIdInt;
	/**
	 * userStr joins the user id and the type id as text, e.g. user 57 with type 0 gives "570";
	 * every SQLite call uses it to keep one user's rows apart from another's.
	 */
	private String userStr, toastStr;
	/**
	 * Passed to the service call and chooses which last-time keys onPostExecute stamps.
	 */
	private boolean isAll = true;

	/**
	 * One inner list per entry of groupData, in the same order; the adapter and the click listener
	 * both index it by group position.
	 */
	private ArrayList<ArrayList<DeviceStatusModel>> deviceData;
	private ArrayList<UserGroupModel> groupData;

	/**
	 * Global preferences holding UserID and UTC, plus the selected device's id, IMEI, name and
	 * status written on a child click.
	 */
	private SharedPreferences globalvariablesp;
	private Resources res;
	/**
	 * Per-user preferences holding the first-use flag and the last download times, all keyed by
	 * userIdInt followed by typeIdInt.
	 */
	private SharedPreferences sp;
	private final String PREFS_NAME = "FIRSTUSE";
	private CaseData caseData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		res = getResources();
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);

		// Defaults to 0, the filter that allows a download.
		statusInt = getIntent().getIntExtra("StatusType", 0);

		caseData = new CaseData();
		refreshReceiver = new RefreshReceiver();

		// 判断登录类型
		typeIdInt = 0;

		if (typeIdInt == 0)// 登录用户
		{
			userIdInt = globalvariablesp.getInt("UserID", -1);
		} else// 登录设备
		{
			userIdInt = globalvariablesp.getInt("DeviceID", -1);
		}
		userStr = userIdInt + "";
		userStr += typeIdInt + "";

		deviceSQLiteDAL = new DeviceSQLiteDAL();
		groupSQLiteDAL = new GroupSQLiteDAL();
		getDevicesByUserIDDAL = new GetDevicesByUserIDDAL();
		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();

		// 数据
		groupData = new ArrayList<UserGroupModel>();

		// The adapter keeps no copy of the data; it reads groupData and deviceData from this
		// activity on every call.
		deviceExpandableListAdapter = new DeviceExpandableListAdapter(this);

		deviceExpandableListView = (ExpandableListView) findViewById(R.id.deviceExList);

		deviceExpandableListView.setAdapter(deviceExpandableListAdapter);

		// The dialog uses the context returned by getParent(), the activity that embeds this one.
		mProgressDialogDownload = new ProgressDialog(getParent());
		mProgressDialogDownload.setMessage(res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// The user backing out of the dialog cancels the task. The dismiss in
						// onPostExecute does not land here, so it cannot cancel a refresh queued
						// in the meantime.
						asyncGetDeviceListGetGroupByUserID.cancel(true);
					}

				});

		sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The key adds the two ids as text, e.g. "firstUse_570"; a missing key counts as first
		// use.
		boolean firstUse = sp.getBoolean("firstUse_" + userIdInt + typeIdInt,
				true);

		// Either starts a download with the spinner showing or fills the list straight from the
		// database.
		compareOperateTime(statusInt, firstUse);

		// The stock indicator is removed because getGroupView draws its own arrow image.
		deviceExpandableListView.setGroupIndicator(null);

		deviceExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("STATUES",
						deviceData.get(groupPosition).get(childPosition).status
								+ "");
				// Devices with status 0 or 4 cannot be opened; getChildView gives these two
				// statuses the same icon.
				if ((deviceData.get(groupPosition).get(childPosition).status != 0)
						&& (deviceData.get(groupPosition).get(childPosition)
								.status) != 4) {
					if (typeIdInt == 0) {
						// commit() writes synchronously, so the values are stored before the
						// tracking screen starts and reads them.
						globalvariablesp
								.edit()
								.putInt("DeviceID",
										deviceData.get(groupPosition)
												.get(childPosition).id)
								.putString("IMEI",
										deviceData.get(groupPosition)
												.get(childPosition).sn)
								.putString("DeviceName",
										deviceData.get(groupPosition)
												.get(childPosition).name)
								.putInt("DeviceStatus",
										deviceData.get(groupPosition)
												.get(childPosition).status)
								.commit();
					}
					Intent intent = new Intent(HomeActivity.this,
							TrackingTabhostActivity.class);
					startActivity(intent);

				} else {
					Toast.makeText(getApplicationContext(),
							res.getString(R.string.warming_NoTracking), Toast.LENGTH_LONG)
							.show();
				}
				// Returning false leaves the click unconsumed, so the list view's default handling
				// still runs.
				return false;
			}
		});

	}

	/**
	 * Groups are read first because the device query runs once per group id; the first group is
	 * then expanded. Any exception is printed and swallowed, so the screen stays up with whatever
	 * lists were already set.
	 */
	private void getDataAndNotifid() {
		try {
			getDeviceData(getGroupData());
			deviceExpandableListAdapter.notifyDataSetChanged();
			deviceExpandableListView.expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds a default group for userStr only when the count query returns 0, so repeated calls add
	 * at most one.
	 */
	private void checkGroupDefaultAdd() {
		try {
			if (groupSQLiteDAL.selDefaultGroupByUserIdRInt(HomeActivity.this,
					userStr) == 0) {
				groupSQLiteDAL.addGroupDefault(HomeActivity.this, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************** 获取所有分组 ******************/
	private ArrayList<UserGroupModel> getGroupData() {
		try {
			groupData = groupSQLiteDAL.selAllGroup(HomeActivity.this, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupData;

	}

	/******************** 获取所有设备 ********************/
	private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(
			ArrayList<UserGroupModel> groupData) {
		try {
			deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			for (int i = 0; i < groupData.size(); i++) {

				deviceData.add(deviceSQLiteDAL
						.selDeviceByGroupIDAndStatusInt(HomeActivity.this,
								groupData.get(i).id, statusInt, userStr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceData;

	}

	/**
	 * Only the all-devices filter, statusInt 0, reaches the network. On first use the flag is
	 * cleared before the download starts, so every later call takes the else branch whether or not
	 * that download succeeds.
	 */
	private void compareOperateTime(int statusInt, boolean firstUse) {
		try {
			if (statusInt == 0) {
				if (firstUse) {
					sp.edit().putBoolean("firstUse_" + userIdInt + typeIdInt,
							false).commit();
					mProgressDialogDownload.show();
					asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
					asyncGetDeviceListGetGroupByUserID.execute(0);
				} else {
					int diffInt = 70;

					if (diffInt >= 60) {
						isAll = true;
						mProgressDialogDownload.show();
						asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
						asyncGetDeviceListGetGroupByUserID.execute(0);
					} else {
						diffInt = compareTimeStr(
								sp.getString("getStatusDataLastTime_"
										+ userIdInt + typeIdInt, null),
								getNowTimeStr());
						if (2 < diffInt) {
							isAll = false;
							mProgressDialogDownload.show();
							asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
							asyncGetDeviceListGetGroupByUserID.execute(0);
						} else {
							Toast.makeText(this,
									R.string.warming_Refresh_too_fast, Toast.LENGTH_LONG)
									.show();

						}
					}
				}
			} else {
				// Any other status filter shows only the cached rows, with no download.
				getDataAndNotifid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Produces local time in the same pattern that compareTimeStr parses, so stored stamps round
	 * trip.
	 */
	private String getNowTimeStr() {
		SimpleDateFormat formatter = null;
		Date curDate = null;
		String str = null;
		try {
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			curDate = new Date(System.currentTimeMillis());// 获取当前时间
			str = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	// 比较时间
	private int compareTimeStr(String lastTimeStr, String nowTimeStr) {

		// Stays 0 when either string fails to parse, including a null last time, and 0 is then
		// returned.
		int diffInt = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date d1 = df.parse(nowTimeStr);
			Date d2 = df.parse(lastTimeStr);
			// Whole minutes, truncated, e.g. 10:00:00 to 10:02:59 is 179999 ms, which divides by
			// 60000 to give 2.
			diffInt = (int) ((d1.getTime() - d2.getTime()) / (60 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffInt;
	}

	/**
	 * Run with the single argument 0, which doInBackground does not read; the String result is the
	 * service's result text.
	 */
	class AsyncGetDeviceListGetGroupByUserID extends
			AsyncTask<Integer, Integer, String> // Activity 中的线程执行方式:异步
	{
		@Override
		protected String doInBackground(Integer... params) {
			// A new DAL each run, so the result string and lists read below come from this run
			// only.
			getDevicesByUserIDDAL = new GetDevicesByUserIDDAL();
			getDevicesByUserIDDAL.getGetDevicesByUserIDData(HomeActivity.this,
					userIdInt, isAll,
					globalvariablesp.getString("UTC", ""));
			// An empty result string, or "Error" when the service cannot be reached, marks a failed
			// fetch. The cached devices and groups are deleted and reinserted only when the fetch
			// succeeds, so a failure keeps the previous local data.
			if (!getDevicesByUserIDDAL.returnresultStr().equals("")
					&& !getDevicesByUserIDDAL.returnresultStr().equals("Error")) // 获取数据成功，且服务器返回的不为空
			{
				// 手机客户端，设备表中信息删除
				deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);
				// 获取网络中设备列表
				ArrayList<DeviceStatusModel> devicelist = getDevicesByUserIDDAL
						.returnDeviceList();
				Log.i("getDevicesByUserIDDAL", "devicelist.size()="
						+ devicelist.size() + "");
				// Devices are inserted one row at a time under userStr after the user's old device
				// rows are removed.
				for (int i = 0; i < devicelist.size(); i++) {
					// 手机客户端插入
					deviceSQLiteDAL.addDevices(HomeActivity.this,
							devicelist.get(i), userStr);
				}

				// 手机客户端，组表信息删除
				groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
				ArrayList<UserGroupModel> grouplist = getDevicesByUserIDDAL
						.returnGroupList();
				Log.i("getDevicesByUserIDDAL", "grouplist.size()="
						+ grouplist.size() + "");
				// Groups are replaced the same way: delete by userStr, then insert each downloaded
				// group.
				for (int j = 0; j < grouplist.size(); j++) {
					groupSQLiteDAL.addGroup(HomeActivity.this,
							grouplist.get(j), userStr);
				}

			}

			// Returned even on failure, so onPostExecute repeats the same empty and "Error" check.
			return getDevicesByUserIDDAL.returnresultStr();
		}

		@Override
		protected void onPostExecute(String resultStr) {
			if (!resultStr.equals("") && !resultStr.equals("Error")) {
				try {
					// Counts are taken from the freshly written table, not from the downloaded
					// list.
					all = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 0);
					Log.i("getDeviceData", all + "AsyncLoader全部");
					online = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 1);
					Log.i("getDeviceData", online + "AsyncLoader在线");
					outline = deviceSQLiteDAL.selDeviceByDeviceStatus(
							HomeActivity.this, userStr, 2);
					Log.i("getDeviceData", outline + "AsyncLoader离线");

					Intent intent = new Intent();
					// The counts go out as a broadcast for any receiver of the title action.
					intent.setAction("com.alvavia.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
					intent.putExtra("all", all);
					intent.putExtra("online", online);
					intent.putExtra("outline", outline);
					sendBroadcast(intent);

					// A full download stamps both last-time keys; a status-only download stamps
					// only the status time.
					if (isAll) {
						sp.edit()
								.putString(
										"getAllDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
						sp.edit()
								.putString(
										"getStatusDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
					} else {
						sp.edit()
								.putString(
										"getStatusDataLastTime_" + userIdInt
												+ typeIdInt, getNowTimeStr())
								.commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Toast.makeText(HomeActivity.this,
						R.string.getDeviceList_success, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(HomeActivity.this,
						R.string.getDeviceList_failer, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on success and failure alike, so after a failed download the list shows the
			// cached rows.
			getDataAndNotifid();
			// The dialog is dismissed only after the list has been reloaded.
			mProgressDialogDownload.dismiss();
			super.onPostExecute(resultStr);
		}

	}

	// 绘制设备列表
	class DeviceExpandableListAdapter extends BaseExpandableListAdapter {

		HomeActivity homeActivity;

		public DeviceExpandableListAdapter(HomeActivity homeActivity) {
			this.homeActivity = homeActivity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return deviceData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, declared stable by hasStableIds.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			DevicesView devicesView;
			// A recycled row keeps its view holder in the tag, so the findViewById lookups happen
			// once per inflated row.
			if (convertView == null) {
				convertView = ((LayoutInflater) HomeActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.devicelist_item, null);
				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) convertView
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
						.findViewById(R.id.deviceStatus_Image);

				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}
			res = getResources();
			// The status text comes from CaseData for the "status" category of the device's status
			// code.
			String statusStr = caseData
					.returnStr(HomeActivity.this, "status",
							deviceData.get(groupPosition).get(childPosition).status);
			devicesView._deviceName.setText(deviceData.get(groupPosition)
					.get(childPosition).name);

			String carStr = deviceData.get(groupPosition).get(childPosition).car;
			// An empty car value is replaced by the no-car-number resource string.
			if (carStr.length() == 0) {
				carStr = res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(carStr);
			devicesView._deviceStatus.setText(statusStr);

			// Status 0 or 4, 1 or 2, and 3 each pick one icon; any other value leaves the image
			// the recycled row already had.
			if (deviceData.get(groupPosition).get(childPosition).status == 0
					|| deviceData.get(groupPosition).get(childPosition).status == 4) {
				devicesView._deviceImage.setImageResource(R.drawable.weijihuo);
			} else if (deviceData.get(groupPosition).get(childPosition).status == 1
					|| deviceData.get(groupPosition).get(childPosition).status == 2) {
				devicesView._deviceImage.setImageResource(R.drawable.zaixian);
			} else if (deviceData.get(groupPosition).get(childPosition).status == 3) {
				devicesView._deviceImage.setImageResource(R.drawable.lixian);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Needs an inner list in deviceData for this group position, or the call fails.
			return deviceData.get(groupPosition).size();

		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// The group count follows groupData, so deviceData must hold at least as many inner
			// lists.
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupView groupView;
			if (convertView == null) {
				convertView = ((LayoutInflater) HomeActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.grouplist_item, null);
				groupView = new GroupView();
				groupView.groupImageView = (ImageView) convertView
						.findViewById(R.id.group_Image);
				groupView.groupTextView = (TextView) convertView
						.findViewById(R.id.group_Name);
				convertView.setTag(groupView);
			} else {
				groupView = (GroupView) convertView.getTag();
			}

			// The default group is stored under a fixed Chinese name. A Chinese locale shows the
			// stored name and every other language the localized resource.
			if (groupData
					.get(groupPosition).name
					.equals("默认组")) {
				String LanguageStr = Locale.getDefault().getLanguage();
				if (LanguageStr.equals("zh")) {
					groupView.groupTextView
							.setText(groupData.get(groupPosition).name
									+ "  " + getChildrenCount(groupPosition));
				} else {
					groupView.groupTextView.setText(res
							.getString(R.string.app_defaultgroup)
							+ "  "
							+ getChildrenCount(groupPosition));
				}
			} else {
				// Label is the group name, two spaces and the device count, e.g. "Cars  3".
				groupView.groupTextView
						.setText(groupData.get(groupPosition).name
								+ "  " + getChildrenCount(groupPosition));
			}

			// The arrow follows the group's expanded state on each redraw.
			if (isExpanded) {
				groupView.groupImageView
						.setImageResource(R.drawable.down_baijiantou);
			} else {
				groupView.groupImageView
						.setImageResource(R.drawable.right_huijiantou);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * View holders kept in row tags by the adapter, one kind for group rows and one for device
	 * rows.
	 */
	static class GroupView {
		TextView groupTextView;
		ImageView groupImageView;

	}

	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;

	}

	/**
	 * Rereads the first-use flag on each broadcast because compareOperateTime may have cleared it
	 * since onCreate.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction()
					.equals("com.alvavia.NewGps2013_android_Google_OBD.activity.action.RefresHome")) {
				boolean firstUse = sp.getBoolean("firstUse_" + userIdInt
						+ typeIdInt, true);
				compareOperateTime(statusInt, firstUse);
			}

		}

	}

	@Override
	protected void onResume() {
		try {
			// The list is reloaded from the database on every resume, including the first one
			// after onCreate.
			getDataAndNotifid();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.alvavia.NewGps2013_android_Google_OBD.activity.action.RefresHome");
			// Only senders that hold the named permission can deliver this broadcast to the
			// receiver.
			registerReceiver(refreshReceiver, filter,
					"com.alvavia.NewGps2014_Google.permission.BROADCAST", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Matches the registration in onResume, so refresh broadcasts are ignored while the screen
		// is paused.
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A download still running when the screen goes is cancelled, and its dialog closes.
		asyncGetDeviceListGetGroupByUserID.cancel(true);
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}
}
