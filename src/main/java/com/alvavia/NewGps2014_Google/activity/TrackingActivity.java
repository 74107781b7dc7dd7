/*
 * Shows a tracked device on a map, draws its path, and lets the user send it commands. The
 * activity starts a background service with the tracking action, and that service's broadcasts
 * reach TrackingReceiver. The receiver stores the state and TrackingModel, starts an address
 * lookup, and posts to UIChangedHandler. The handler moves the marker and popup to the device,
 * appends the point to geoPointList, and redraws the path as LineOverlay segments. The phone's own
 * position comes from a LocationListener registered in onResume and removed in onPause, together
 * with the receiver and service. Menu commands go through AsyncSendDiyCommand, which may chain
 * into AsyncGetResponse; both report by toast and share the sending dialog.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.GetAddressDAL;
import com.alvavia.NewGps2014_Google.logic.GetResponseDAL;
import com.alvavia.NewGps2014_Google.logic.SendDiyCommandDAL;
import com.alvavia.NewGps2014_Google.model.TrackingModel;
import com.alvavia.NewGps2014_Google.util.CaseData;
import com.alvavia.NewGps2014_Google.util.CustomItemizedOverlay;
import com.alvavia.NewGps2014_Google.util.MyOverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备追踪功能
 *
 */
@SuppressWarnings("deprecation")
public class TrackingActivity extends MapActivity {
	private MapView mapView;
	private View mPopupW;
	private TextView popDeviceName;
	private TextView popLocationTime;
	private TextView popSpeed;
	private ImageView carDetailesBtn;
	private TextView popAcc;

	private ImageView trackingBackBtn;
	private TextView trackingTittleTxt;
	private TextView trackingLocationAddressTxt;
	/**
	 * Starts false and flips on every click of the map-type button, which passes it to
	 * MapView.setSatellite.
	 */
	private boolean setSatellite = false;
	/**
	 * Flips on the same click as setSatellite, so the two stay equal; it only chooses the button
	 * icon.
	 */
	private boolean changeMaptype = false;
	private Context context;
	private GetAddressDAL getAddress;
	private GetResponseDAL getResponseDAL;
	private SendDiyCommandDAL sendDiyCommandDAL;
	private AsyncSendDiyCommand asyncSendDiyCommand;
	private AsyncGetResponse asyncGetResponse;

	private ProgressDialog mProgressDialogDownload;
	private ProgressDialog mProgressDialogSending;
	private Resources res;

	private View menuView;
	private PopupWindow popupWindow;
	private ImageView changeMapTypeBtn;
	private ImageView MylocationBtn;
	private ImageView CarlocationBtn;

	private Intent timerService;

	private SharedPreferences globalvariablesp;

	private TrackingReceiver trackingRecever;
	/**
	 * Status code from the latest broadcast; only 0 lets a position be drawn, any other value is
	 * shown as a message and stops the service.
	 */
	private int state;
	private GeoPoint mylocationgeoPoint;
	private MapController mapController;
	private CustomItemizedOverlay overlay;
	private CustomItemizedOverlay myoverlay;
	private int IconId;
	private Bundle bundle;
	/**
	 * Latest device snapshot, replaced by every broadcast; its latitude and longitude are
	 * decimal-degree strings parsed with Double.parseDouble.
	 */
	private TrackingModel trackingMod;
	private ImageView MarkImageView;
	/**
	 * Latitude and longitude in microdegrees (degrees times 1e6), the integer form GeoPoint takes,
	 * e.g. 22.5 becomes 22500000.
	 */
	private int latitude;
	private int longitude;
	private boolean getManLocation = false;

	private Projection projection;

	// 定位
	// 声明定位回调监听器
	private LocationListener locationListener;
	// 声明一个定位对象，用来调用系统定位服务
	private LocationManager locationManager;
	// 声明一个定位方式对象
	private String provider;
	private List<Overlay> overlays;
	private GeoPoint myLocationPoint;
	// 系统最后定位地点
	private Location mylastknowlocation;
	/**
	 * Built and set back to null within one update, so the null checks below admit each new fix.
	 */
	private GeoPoint geoPoint;
	/**
	 * Every device fix drawn so far, in order; it is never trimmed, so each redraw adds one
	 * segment per consecutive pair.
	 */
	private List<GeoPoint> geoPointList;
	private Handler UIChangedHandler;
	private int size;
	private ImageView orderBtn;
	private LinearLayout commandlist;
	private LinearLayout order1;
	private LinearLayout order2;
	private LinearLayout order3;
	private EditText editCommand;
	private ImageView editCommandImage;
	/**
	 * Text typed in the menu's edit box; AsyncSendDiyCommand sends it for command type 4.
	 */
	private String CustomCommand = "";
	private String toastStr;
	private CaseData caseData;
	private String LanguageStr;
	private String addressStr;

	private String timeZoneStr;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tracking);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		caseData = new CaseData();

		context = TrackingActivity.this;

		geoPointList = new ArrayList<GeoPoint>();

		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		getResponseDAL = new GetResponseDAL();
		sendDiyCommandDAL = new SendDiyCommandDAL();
		asyncSendDiyCommand = new AsyncSendDiyCommand();
		asyncGetResponse = new AsyncGetResponse();

		// Inflated before getView, which looks up the popup's child views.
		mPopupW = LayoutInflater.from(this).inflate(
				R.layout.popwindowlayout_basic, null);// 创建一个悬浮窗口
		res = this.getResources();

		// "zh" becomes "zh-CN" and "en" becomes "en-US"; any other language is passed to the
		// address lookup as the bare code, e.g. "fr".
		LanguageStr = Locale.getDefault().getLanguage();// 获得语言种类
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}

		// Needs globalvariablesp and mPopupW already set, and must run before the listeners below
		// are attached to carDetailesBtn and trackingBackBtn.
		getView();

		mapView = (MapView) findViewById(R.id.trackingMapview_google);
		UIChangedHandler = new UIChangedHandler();

		mapView.setBuiltInZoomControls(true);// 设置放大缩小
		mapView.setClickable(true);// 设置是否可点击
		mapView.setEnabled(true);
		mapController = mapView.getController();
		overlays = mapView.getOverlays();
		projection = mapView.getProjection();
		mapController.setZoom(15);
		// Assigns locationManager and provider, which the getLastKnownLocation call below needs.
		getLocation();
		// 获得最后定位地点
		mylastknowlocation = locationManager
				.getLastKnownLocation(provider);
		// mylocationgeoPoint is set whenever mylastknowlocation is non-null, here, in the fallback
		// and in the listener, which the my-location button relies on.
		if (mylastknowlocation != null) {
			mylocationgeoPoint = new GeoPoint(
					(int) (mylastknowlocation.getLatitude() * 1e6),
					(int) (mylastknowlocation.getLongitude() * 1e6));
			Log.i("maplovation", "最后的定位坐标为："
					+ mylastknowlocation.getLatitude() + "  "
					+ mylastknowlocation.getLongitude());
		} else {
			// 获得最后定位地点
			mylastknowlocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (mylastknowlocation != null) {
				mylocationgeoPoint = new GeoPoint(
						(int) (mylastknowlocation.getLatitude() * 1e6),
						(int) (mylastknowlocation.getLongitude() * 1e6));
			}
		}
		// Keeps mylastknowlocation and mylocationgeoPoint current; it is registered in onResume
		// and removed in onPause.
		locationListener = new LocationListener() {
			// 定位数据改变后所作的动作
			public void onLocationChanged(Location location) {
				if (location != null) {
					mylastknowlocation = location;

					Log.i("maplovation", "最新的定位坐标为："
							+ location.getLatitude() + "  "
							+ location.getLongitude());

					mylocationgeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}
			@Override
			public void onProviderEnabled(String provider) {

			}
			@Override
			public void onProviderDisabled(String provider) {

			}
		};

		try {
			// Attached with no point and hidden until the first fix; a failure is ignored so the
			// map still shows.
			mapView.addView(mPopupW, new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			mPopupW.setVisibility(View.GONE);
		} catch (Exception e) {
		}

		try {
			MarkImageView = new ImageView(this);
			// Placed at a fixed starting point; UIChangedHandler moves it to each device fix.
			mapView.addView(MarkImageView, new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					new GeoPoint(39914935, 116400819),
					MapView.LayoutParams.CENTER));
		} catch (Exception e) {
		}

		// 初始化
		mProgressDialogDownload = new ProgressDialog(this.getParent());
		mProgressDialogDownload
				.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.show();

		// Shown after a command is queued and dismissed when the send or reply task finishes.
		mProgressDialogSending = new ProgressDialog(this.getParent());
		mProgressDialogSending.setMessage(res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSending
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSending.setCancelable(true);

		startTimeService();

		carDetailesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this,
						DeviceDetailActivity.class);
				startActivity(intent);
			}
		});

		trackingBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		changeMapTypeBtn = (ImageView) findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Both flags start false, so the first click shows the maptype icon and switches
				// the map to satellite; the second click reverses both.
				if (changeMaptype) {
					changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				} else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype = !changeMaptype;

				if (!setSatellite) {
					setSatellite = true;
				} else {
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);

			}
		});

		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// 进入个人定位
				if (mylastknowlocation != null) {
					Log.i("maplovation", "进入个人定位");
					Log.i("maplovation", "经度："
							+ mylocationgeoPoint.getLatitudeE6() + "   纬度："
							+ mylocationgeoPoint.getLongitudeE6());
					mapController.animateTo(mylocationgeoPoint);

					// 显示自己位置所使用的图像
					Drawable drawable = getResources().getDrawable(
							R.drawable.mylocation);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					// A fresh overlay holding one item at the user's position is appended to the
					// map's overlay list.
					myoverlay = new CustomItemizedOverlay(context, drawable);
					myoverlay.removeAll();
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.mylocation);

					MyOverlayItem overlayItem = new MyOverlayItem(mylocationgeoPoint, "", "", bitmap);
					myoverlay.addOverlay(overlayItem);
					overlays.add(myoverlay);

					// Stops device broadcasts from recentring the map away from the user; the
					// car-location button registers the receiver again. The catch covers the case
					// where it is already unregistered.
					try {
						unregisterReceiver(trackingRecever);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(TrackingActivity.this,
							R.string.warming_location, Toast.LENGTH_LONG).show();
				}
			}
		});

		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Removes every overlay, including the user-location marker and old path segments,
				// before the device view is rebuilt.
				mapView.getOverlays().clear();
				try {

					// The icon resource is chosen by CaseData from trackingMod.icon, unlike the
					// broadcast path, which always uses myeyeslocation.
					IconId = caseData.returnTrackingIconInt(TrackingActivity.this,
							"icon", "status", trackingMod.icon, 1);

					Drawable drawable = getResources().getDrawable(IconId);

					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					overlay = new CustomItemizedOverlay(
							TrackingActivity.this, drawable);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), IconId);

					// Rebuilds the device view from the last snapshot. The current fix is appended
					// to geoPointList again, so the path can hold repeated points.
					if (state == 0) {
						latitude = (int) (Double
								.parseDouble(trackingMod.latitude) * 1e6);
						longitude = (int) (Double
								.parseDouble(trackingMod.longitude) * 1e6);
						if (geoPoint == null) {
							overlays.clear();
							geoPoint = new GeoPoint(latitude, longitude);

							if (mPopupW != null) {
								mPopupW.setVisibility(View.GONE);
							}
							MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
									.getLayoutParams();

							geoLp.x = 0;
							geoLp.y = 0;
							geoLp.point = geoPoint;
							// Raises the popup 25 pixels above the point; the broadcast path
							// leaves the offset at 0.
							geoLp.y -= 25;
							setView();

							mapView.updateViewLayout(mPopupW, geoLp);
							mPopupW.setVisibility(View.VISIBLE);
							mapController.animateTo(geoPoint);
							MyOverlayItem overlayItem = new MyOverlayItem(
									geoPoint, "", "", bitmap);
							overlay.addOverlay(overlayItem);
							overlays.add(overlay);

							geoPointList.add(geoPoint);
							geoPoint = null;
						}
						// Draws one segment per consecutive pair, e.g. 3 points give segments 0–1
						// and 1–2. The overlays were cleared above, so none are duplicated.
						size = geoPointList.size();
						if (size >= 2) {
							for (int i = 1; i < size; i++) {
								overlays.add(new LineOverlay(geoPointList
										.get(i - 1), geoPointList.get(i)));
							}
						}
					} else {
						toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
						Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
						// A non-zero state also stops the tracking service until onResume starts
						// it again.
						stopService(timerService);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Unregistering first avoids registering twice; registering again restores the
				// updates the my-location button turned off.
				try {
					unregisterReceiver(trackingRecever);
				} catch (Exception e) {
				}
				trackingRecever = new TrackingReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.alvavia.NewGps2014_android_Google.service.action.Tracking");
				registerReceiver(trackingRecever, filter,
						"com.alvavia.NewGps2014_Google.permission.BROADCAST", null);
			}
		});

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Looks up the title bar, address line and popup children, and wires the right title button to
	 * open the command menu.
	 */
	private void getView() {
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);

		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(android.view.View.VISIBLE);

		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		// The device name is read once from preferences; it is empty if none is stored.
		popDeviceName.setText(globalvariablesp.getString("DeviceName", ""));

		popLocationTime = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_time);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(android.view.View.VISIBLE);

		orderBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderBtn.setImageResource(R.drawable.orderbtn);
		orderBtn.setVisibility(android.view.View.VISIBLE);

		orderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu();
			}

		});

		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);

	}

	/**
	 * Fills the address line and popup from trackingMod and addressStr. addressStr holds the last
	 * finished lookup, which may belong to an earlier fix until AsyncGetTrackingAdress writes the
	 * new text.
	 */
	private void setView() {
		trackingLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(trackingMod.deviceUtcDate.trim());
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)
				+ trackingMod.speed + res.getString(R.string.app_unit));

	}

	/**
	 * Builds a new command menu each time it is opened; each order row asks for confirmation with
	 * its command type, and the send icon sends the typed text.
	 */
	private void popoFilterMenu() {

		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Top of the visible frame, i.e. the status bar height, used below as the list's top
		// margin so it starts under the bar.
		int topS = rect.top;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.menu_view, null, true);

		// The menu takes four fifths of the screen width, e.g. 1080 pixels gives 864, and the full
		// height.
		int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		int height = (getResources().getDisplayMetrics().heightPixels);

		popupWindow = new PopupWindow(menuView, width, height, true);
		// A background is set so the outside-touch setting below can close the menu.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// 设置PopupWindow以外部分的点击是否有效
		popupWindow.setOutsideTouchable(true);

		// 设置好后进行显示
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.RIGHT, 0, 0);
		popupWindow.update();
		commandlist = (LinearLayout) menuView.findViewById(R.id.commandlist);

		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, topS, 0, 0);
		commandlist.setLayoutParams(lp);

		order1 = (LinearLayout) menuView.findViewById(R.id.order1);
		order1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog(
						context.getResources().getString(
								R.string.order1), 1);
			}

		});

		order2 = (LinearLayout) menuView.findViewById(R.id.order2);
		order2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog(
						context.getResources().getString(
								R.string.order2), 2);

			}

		});

		order3 = (LinearLayout) menuView.findViewById(R.id.order3);
		order3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog(
						context.getResources().getString(
								R.string.order3), 3);

			}

		});

		editCommand = (EditText) menuView.findViewById(R.id.EditCommand);

		editCommandImage = (ImageView) menuView
				.findViewById(R.id.EditCommandSend);
		editCommandImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only text is rejected, but accepted text is sent untrimmed.
				if (editCommand.getText().toString().trim().equals("")) {
					Toast.makeText(context, R.string.noneOrder,
							Toast.LENGTH_SHORT).show();
				} else {
					CustomCommand = editCommand.getText().toString();
					// A new task each time, since an AsyncTask can execute only once.
					asyncSendDiyCommand = new AsyncSendDiyCommand();
					asyncSendDiyCommand.execute(4);
					mProgressDialogSending.show();
				}
			}
		});

	}

	/**
	 * Asks the user to confirm command type CmdType (1 to 3 from the menu); the message is the two
	 * prompt strings around the command name.
	 */
	private void AlertDialog(String message,final int CmdType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(context.getResources().getString(
				R.string.Prompt));
		builder.setMessage((context.getResources().getString(
						R.string.areyousure1)
						+ "  "
						+ message
						+ "  "
						+ context.getResources().getString(
								R.string.areyousure2)));
		builder.setPositiveButton(
				context.getResources().getString(
						R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						asyncSendDiyCommand = new AsyncSendDiyCommand();
						asyncSendDiyCommand.execute(CmdType);
						dialog.cancel();
						mProgressDialogSending.show();
					}
				});
		builder.setNegativeButton(
				context.getResources().getString(
						R.string.btn_cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		// Not cancelable, so the user must pick confirm or cancel.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Gets the location service and sets provider to the network provider, so both the last-known
	 * lookup and the updates use network location.
	 */
	private void getLocation() {
		// 获取系统的地理位置服务
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// 创建条件对象
		Criteria criteria = new Criteria();
		// 设置精确度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置海拔
		criteria.setAltitudeRequired(false);
		// 设置方向
		criteria.setBearingRequired(false);
		// 设置是否需要支付费用
		criteria.setCostAllowed(true);
		// 设置能耗
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		provider = "network";
	}

	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		timerService = new Intent("com.alvavia.NewGps2014_android_Google.service.action.Tracking");
		// Setting the package keeps the service intent within this app.
		timerService.setPackage(getPackageName());
		startService(timerService);
	}

	@Override
	protected void onResume() {
		// Each start here is undone in onPause: the service, the location updates and the
		// receiver.
		startTimeService();
		// Updates arrive at most every 3000 ms and only after a move of at least 1 metre.
		locationManager.requestLocationUpdates(provider, 3000, 1f,
				locationListener);
		trackingRecever = new TrackingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alvavia.NewGps2014_android_Google.service.action.Tracking");
		// Only senders holding this permission reach the receiver.
		registerReceiver(trackingRecever, filter,
				"com.alvavia.NewGps2014_Google.permission.BROADCAST", null);

		System.out.println("TrackingActivity --->onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// The catch covers the case where the my-location button has already unregistered the
			// receiver.
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
		locationManager.removeUpdates(locationListener);
		if (timerService != null) {
			stopService(timerService);
		}
		System.out.println("TrackingActivity --->onPause");

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("TrackingActivity.onDestroy", "In");
		// timerService is null only if onCreate did not reach startTimeService.
		if (timerService != null) {
			stopService(timerService);
		}
		// Closed with the screen, so a task ending later does not reach its window.
		mProgressDialogDownload.dismiss();
		mProgressDialogSending.dismiss();

		super.onDestroy();
	}

	/**
	 * Takes the reply number and fetches the device's reply; an empty result shows the noneRes
	 * toast. It dismisses the sending dialog to end the command chain.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			getResponseDAL = new GetResponseDAL();
			getResponseDAL.getResponse(context, params[0]);
			return getResponseDAL.returnStateStr(context);
		}

		protected void onPostExecute(String ResultStr) {
			if (ResultStr.equals("")) {
				Toast.makeText(context, R.string.noneRes, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, ResultStr, Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSending.dismiss();
		}
	}

	/**
	 * Looks up the address for trackingMod's coordinates off the main thread. Any failure leaves
	 * an empty address. The text is passed through addressStr, not the return value.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				getAddress.getAddressData(TrackingActivity.this, trackingMod.latitude, trackingMod.longitude,LanguageStr);
				addressStr = getAddress.returnAddress();

			} catch (Exception e) {
				e.printStackTrace();
				addressStr = "";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}

	class AsyncSendDiyCommand extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			String commandStr ="";

			// Maps the type to the text sent: 1 is WHERE#, 2 is RELAY,1#, 3 is RELAY,0#, 4 is the
			// typed text; any other value sends an empty string.
			switch (params[0]) {
			case 1:
				commandStr = "WHERE#";
				break;
			case 2:
				commandStr ="RELAY,1#";
				break;
			case 3:
				commandStr = "RELAY,0#";
				break;
			case 4:
				commandStr = CustomCommand;
				break;
			default:
				break;
			}

			// DeviceID defaults to -1 and IMEI to empty when not stored.
			sendDiyCommandDAL.getSendDiyCommand(context,
					globalvariablesp.getInt("DeviceID", -1),
					globalvariablesp.getString("IMEI", ""), commandStr);

			return sendDiyCommandDAL.returnRes();
		}

		@Override
		protected void onPostExecute(Integer Res) {
			// Res 1 and 2 are final results. Res 13 starts a reply lookup for 3, which dismisses
			// the dialog later. Values from 3 to 10, or below 1, leave the cancelable dialog
			// showing.
			if (Res == 1) {
				Toast.makeText(context, R.string.res1, Toast.LENGTH_SHORT).show();
				mProgressDialogSending.dismiss();
			} else if (Res == 2) {
				Toast.makeText(context, R.string.res2, Toast.LENGTH_SHORT).show();
				mProgressDialogSending.dismiss();
			} else if(Res - 10>0)  {
				// 结果大于10时，减去10后作为查询回复的编号
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(Res - 10);
			}
			super.onPostExecute(Res);
		}
	}

	/**
	 * Draws one green path segment between two fixes.
	 */
	class LineOverlay extends Overlay {
		private GeoPoint Begin;
		private GeoPoint End;

		public LineOverlay() {

		}

		public LineOverlay(GeoPoint begin, GeoPoint end) {
			this.Begin = begin; // 直线的起始点
			this.End = end; // 直线的终点
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			try {
				Paint paint = new Paint();
				paint.setColor(Color.GREEN);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeWidth(6);

				Point beginPoint = new Point();
				Point endPoint = new Point();
				Path path = new Path();

				// Coordinates are projected on every draw, so the line follows panning and
				// zooming.
				mapView.getProjection().toPixels(this.Begin, beginPoint);
				mapView.getProjection().toPixels(this.End, endPoint);
				path.moveTo(endPoint.x, endPoint.y);
				path.lineTo(beginPoint.x, beginPoint.y);
				canvas.drawPath(path, paint);

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Registered in onResume and by the car-location button, and removed in onPause and by the
	 * my-location button.
	 */
	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.alvavia.NewGps2014_android_Google.service.action.Tracking")) {
				// Without a state extra the default 2002 is non-zero, so the handler shows a
				// message instead of a position.
				state = intent.getIntExtra("state", 2002);
				bundle = intent.getExtras();

				trackingMod = (TrackingModel) bundle
						.getSerializable("TrackingMod");
				Log.e("trackingMod", "" + String.valueOf(trackingMod));
				// The address lookup runs alongside the map update, so setView may first show the
				// previous address.
				new AsyncGetTrackingAdress().execute(0);
				// The message carries no data; the handler reads the state and trackingMod fields
				// set above.
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created in onCreate on the main thread, so map and view updates from a broadcast run on the
	 * UI thread.
	 */
	class UIChangedHandler extends Handler {

		public void handleMessage(Message msg) {
			try {
				// The marker always uses this icon, whatever trackingMod.icon holds.
				IconId = R.drawable.myeyeslocation;

				Drawable drawable = getResources().getDrawable(IconId);
				MarkImageView.setImageDrawable(drawable);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				overlay = new CustomItemizedOverlay(TrackingActivity.this,drawable);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						IconId);

				if (state == 0) {
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1e6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1e6);

					if (geoPoint == null) {
						// All overlays are cleared, so the full path is redrawn from geoPointList
						// on every update.
						overlays.clear();
						geoPoint = new GeoPoint(latitude, longitude);

						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						MapView.LayoutParams geoLpMarkView = (MapView.LayoutParams) MarkImageView
								.getLayoutParams();
						geoLpMarkView.point = geoPoint;
						mapView.updateViewLayout(MarkImageView,geoLpMarkView);

						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
						geoLp.x = 0;
						geoLp.y = 0;
						geoLp.point = geoPoint;

						setView();

						mapView.updateViewLayout(mPopupW, geoLp);
						mPopupW.setVisibility(View.VISIBLE);
						mapController.animateTo(geoPoint);

						new MyOverlayItem(geoPoint, "", "", bitmap);

						geoPointList.add(geoPoint);
						geoPoint = null;
					}

					size = geoPointList.size();
					if (size >= 2) {
						for (int i = 1; i < size; i++) {
							overlays.add(new LineOverlay(geoPointList.get(i - 1), geoPointList.get(i)));
						}
					}
					// The download dialog is dismissed after the first broadcast on every branch,
					// including the catch below.
					mProgressDialogDownload.dismiss();
				} else {
					toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		}
	}
}
