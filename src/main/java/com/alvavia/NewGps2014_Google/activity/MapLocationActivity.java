/*
 * Shows the user's devices as markers on a Google map, with a popup bubble for one selected device
 * and toolbar buttons to step through them. onCreate wires up the views, reads a last known
 * position for the personal marker, and starts a background task that fetches the device list.
 * When the task finishes, onPostExecute draws the markers through drawPoint and opens the bubble.
 * geoPointList and inLocationList grow in the same order, so the shared index mCount picks both
 * the map point and the device record behind the bubble and its buttons. Location updates are
 * requested in onResume and removed in onPause.
 */
package com.alvavia.NewGps2014_Google.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.GetDevicesByUserIDInMapDAL;
import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;
import com.alvavia.NewGps2014_Google.util.CaseData;
import com.alvavia.NewGps2014_Google.util.CustomItemizedOverlay;
import com.alvavia.NewGps2014_Google.util.MyOverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功  能： 车辆实时地图页面
 *
 */
public class MapLocationActivity extends MapActivity{
	
	     	
	private Context context;
	private CaseData caseData;
	private Resources res;
	/**
	 * Read from "LoginType" with default 0. When it is 0, both popup buttons store the selected
	 * device's ID and name in preferences before opening the next screen.
	 */
	private int typeIdInt;		//登录类型
	private ProgressDialog mProgressDialogDownload;
	private MapView mapView = null; //MapView对象，用来显示地图信息
	private MapController mapController = null;	//MapController对象，用来处理地图的各种操作，如平移、放大等  
	MyLocationOverlay mLocationOverlay = null; // 定位图层
    

	//获取设备最新位置的businessLogic
	private GetDevicesByUserIDInMapDAL getDevicesByUserIDInMapDAL;		//获取车辆在线状态
	private SharedPreferences globalvariablesp;
	/**
	 * On a successful fetch the background task replaces this list as a whole.
	 */
	private ArrayList<DeviceStatusModel> ALLlocationList;		//存放所有设备的list
	/**
	 * Entry i here and entry i in geoPointList describe the same drawn device. Devices that
	 * drawPoint filters out appear in neither list.
	 */
	private ArrayList<DeviceStatusModel> inLocationList;	//因为设备列表上的设备位置再地图上标记出来会出现未画出的情况，所以只有此list存放画出来的点，
	private int IconId;				//当前的图标ID
	private View mPopupW;		//点击位置后弹出的窗口
	private List<Overlay> overlays;		//画出的点放在此数组中
	/**
	 * Index into both geoPointList and inLocationList. The toolbar wrap logic keeps it between 0
	 * and size-1.
	 */
	private int mCount = 0;		//记录当前的第几个位置
	/**
	 * Microdegree coordinates of the point drawPoint is currently building.
	 */
	private int latitude, longitude;
	
	private GeoPoint geoPoint;	//用于显示在地图上的位置信息，如经度、纬度
	private List<GeoPoint> geoPointList;	//所有点的位置信息集合
	private ImageView backwardBtn, forwardBtn;		//地图的底部工具条里的按钮
	private ImageView detailBtn, carDetailesBtn;	//弹出窗口的按钮
	private TextView nameTxt, carsMonitor_tittleTxt,accTxt, statusTxt;		//标题文字，以及弹出窗口的文字
	private CustomItemizedOverlay myoverlay;
	
	private AsyncGetDevicesByUserIDInMap asyncGetDevicesByUserIDInMap;
	
	private boolean setSatellite = false;		//标示是否是卫星模式
	
   //个人定位要用到的参数

    /** 用于获取个人位置信息的类  */
	private LocationManager locationManager;  
	/** 
	 * 定位数据提供者 
	 * 当使用GPS等设备时，该参数为LocationProvider.GPS_PROVIDER 
	 * 当使用网络数据帮助定位时，该参数为LocationProvider.NETWORK_PROVIDER 
	 */  
	private String provider;    
	/** 最新的定位信息 */  
	private Location              mylastknowlocation;  
	/** 位置更新信息监听器 */   
	private LocationListener      locationListener;  
	/**
	 * Flipped by the location button. True while the personal marker is shown.
	 */
	private boolean getManLocation = false;	//标示是个人定位还是车辆定位
	
	/**
	 * Personal position in microdegrees. Each place that sets mylastknowlocation to a non-null
	 * value also sets this.
	 */
	private GeoPoint mylocationgeoPoint;		//个人定位点
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        
        globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);//读取ＳＰ
        getDevicesByUserIDInMapDAL = new GetDevicesByUserIDInMapDAL();
        asyncGetDevicesByUserIDInMap = new AsyncGetDevicesByUserIDInMap();
        
        context = this;
        caseData = new CaseData();
        res = this.getResources();
        
        //进度条设定等待框的属性
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getString(R.string.app_dialog_downloading));
		//设置对话框样式
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		//设置是否能够被Back键取消
		mProgressDialogDownload.setCancelable(true);
		//设置对话框关闭监听
		mProgressDialogDownload.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs whenever the dialog closes, whether by Back (it is cancelable), from
				// onPostExecute or from onDestroy. Calling cancel on a task that has already
				// finished has no effect.
				asyncGetDevicesByUserIDInMap.cancel(true);
			}});
        
        geoPointList = new ArrayList<GeoPoint>();
        inLocationList = new ArrayList<DeviceStatusModel>();
        ALLlocationList = new ArrayList<DeviceStatusModel>();
        
        typeIdInt = globalvariablesp.getInt("LoginType",0);	

        mapView = (MapView) findViewById(R.id.mapview_google); //从布局中得到地图
        mapView.setBuiltInZoomControls(true);// 设置地图支持缩放
        mapController = mapView.getController(); //获取mapView的控制器
        overlays = mapView.getOverlays();	//获取mapView的图层
        
        // Zoom level 15 is the starting scale. Each tap on the built-in controls changes it by one
        // step.
        mapController.setZoom(15); //设置地图zoom级别
        
        mLocationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(mLocationOverlay);			//添加地图图层

        // The popup is inflated once and attached with no point, then kept GONE. showPopW later
        // gives it a point and makes it visible.
        mPopupW = LayoutInflater.from(context).inflate(R.layout.maplocation_popwindowlayout_basic, null);
        mapView.addView(mPopupW, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
                            MapView.LayoutParams.BOTTOM_CENTER));//自定义弹出窗口添加到地图视图中
        mPopupW.setVisibility(View.GONE);
        
        //个人位置信息参数添加-----------------------------------------
        getLocation();
        //获取最新的（上次存在本地）定位信息  
    	mylastknowlocation = locationManager.getLastKnownLocation(provider); 
    	// Degrees become microdegrees by multiplying by 1E6 and truncating, e.g. 22.5432109
    	// becomes 22543210.
    	if(mylastknowlocation!=null){
            //设置当前点的经纬度
            mylocationgeoPoint = new GeoPoint((int) (mylastknowlocation.getLatitude() * 1E6), (int) (mylastknowlocation.getLongitude() * 1E6));
    		Log.i("maplovation","最后的定位坐标为："+mylastknowlocation.getLatitude()+"  "+mylastknowlocation.getLongitude());
    	}else{
    		mylastknowlocation = locationManager.getLastKnownLocation("network"); 
    		if(mylastknowlocation!=null){
                //设置当前点的经纬度
                mylocationgeoPoint = new GeoPoint((int) (mylastknowlocation.getLatitude() * 1E6), (int) (mylastknowlocation.getLongitude() * 1E6));
    		}
    	}
    	
    	// Only created here. It is registered in onResume and unregistered in onPause.
    	locationListener = new LocationListener()  
    	{  
    		@Override
    		public void onStatusChanged(String provider, int status, Bundle extras){}  
    		@Override
    		public void onProviderEnabled(String provider) {}  
    		@Override
    		public void onProviderDisabled(String provider) {}  
    		@Override
    		public void onLocationChanged(Location location) {//更新最新的定位信息  
    			if(location!=null){
    				mylastknowlocation=location;  
    				Log.i("maplovation","最新的定位坐标为："+location.getLatitude()+"  "+location.getLongitude());
    				//设置当前点的经纬度
    				mylocationgeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
    			}
    		}  
    	};  
        
      //个人位置信息参数添加end-----------------------------------------
        
        getView();
        
        //地图的底部工具条的前后按钮监听
        forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
        forwardBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Steps to the previous point and wraps from index 0 to the last one. With 3
				// points, index 0 goes to 2. With no point drawn there is nothing to step to.
				if(geoPointList.isEmpty()){
					return;
				}
				if(mCount!=0){	//防止点完最后一个后再点还能往前走
					mCount--;
				}else {
					if(geoPointList.size()>1){
						mCount=geoPointList.size()-1;
					}else {
						mCount=0;
					}
				}
				showPopW(geoPointList.get(mCount));
				setView(mCount);
			}});

        backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
        backwardBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Steps to the next point and wraps from the last index back to 0. With 3 points,
				// index 2 goes to 0. With no point drawn there is nothing to step to.
				if(geoPointList.isEmpty()){
					return;
				}
				if(geoPointList.size()>1){
					if(mCount==geoPointList.size()-1){
						mCount=0;
					}else {
						mCount++;
					}
				}else {
					mCount=0;
				}
				showPopW(geoPointList.get(mCount));
				setView(mCount);
			}});
        
        //弹出窗口的调整按钮监听
        carDetailesBtn.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
            	if(typeIdInt==0){
            		// Reads the device at mCount. These buttons live in the popup, which only
            		// becomes visible after showPopW has shown a drawn device.
            		globalvariablesp.edit().putInt("DeviceID",inLocationList.get(mCount).id)
            				.putString("DeviceName",inLocationList.get(mCount).name).commit();
            	}
            	
                Intent intent = new Intent(MapLocationActivity.this, DeviceDetailActivity.class); //切换Activtiy using Intent  
                MapLocationActivity.this.startActivity(intent);//启动新的Activtiy
            }  
        });  
        
        //弹出窗口的详细按钮监听
        detailBtn.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
            	if(typeIdInt==0){
            		globalvariablesp.edit().putInt("DeviceID",inLocationList.get(mCount).id)
            				.putString("DeviceName",inLocationList.get(mCount).name).commit();
            	}
            	
                Intent intent = new Intent(MapLocationActivity.this, TrackingTabhostActivity.class); //切换Activtiy using Intent  
                MapLocationActivity.this.startActivity(intent);//启动新的Activtiy
            }  
        });  
        
        changeMapTypeBtn = (ImageView)findViewById(R.id.changeMapTypeBtn);
        // Each tap flips between satellite and map view.
        changeMapTypeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!setSatellite){
					setSatellite=true;
				}else{
					setSatellite=false;
				}
				mapView.setSatellite(setSatellite);
			}});
        
        getNowLocationBtn = (ImageView)findViewById(R.id.getLocationBtn);
        getNowLocationBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The icon is chosen before the flag flips. Entering personal mode shows the car
				// icon, which is what the next tap returns to.
				if(getManLocation){
					getNowLocationBtn.setImageResource(R.drawable.manlocation);
				}else{
					getNowLocationBtn.setImageResource(R.drawable.carlocation);
				}
				getManLocation=!getManLocation;
				if(getManLocation){
					// A null here means neither the stored position nor any update has arrived, so
					// the user gets a toast and no marker.
					if(mylastknowlocation!=null){
						Log.i("maplovation", "进入个人定位");
				        Log.i("maplovation","经度："+mylocationgeoPoint.getLatitudeE6()+"   纬度："+mylocationgeoPoint.getLongitudeE6());
				        mapController.animateTo(mylocationgeoPoint);
				        //显示个人的位置图标------------------------
				        Drawable manMarker = getResources().getDrawable(R.drawable.manlocation);// 加载当前层要使用的Marker对象
				        // Enlarges the marker bounds by 20 pixels in width and height beyond the
				        // drawable's natural size.
				        manMarker.setBounds(0, 0, manMarker.getIntrinsicWidth()+20, manMarker.getIntrinsicHeight()+20);// 设置边界，使得Marker能够被正确的绘制

				        // Each tap into personal mode adds a new overlay to overlays; leaving personal
				        // mode removes it again.
				        myoverlay=new CustomItemizedOverlay(context,manMarker);

				        // Empties the new overlay so it holds only the single personal point added
				        // next.
				        myoverlay.removeAll();//先清空所有画出来的点
				        Bitmap b=BitmapFactory.decodeResource(context.getResources(), R.drawable.manlocation);     
				    	MyOverlayItem overlayitem = new  MyOverlayItem(mylocationgeoPoint, "", "", b);
						myoverlay.addOverlay(overlayitem);
						overlays.add(myoverlay);

					}else{
				        Toast.makeText(MapLocationActivity.this, R.string.warming_location, Toast.LENGTH_LONG).show();
					}
				}else{
					// Removes the personal overlay created most recently.
					overlays.remove(myoverlay);
					// Leaving personal mode returns the bubble and camera to the current vehicle, if
					// one was drawn.
					if(geoPointList.isEmpty()){
						return;
					}
					showPopW(geoPointList.get(mCount));
					setView(mCount);
				}
				
			}});
        
        asyncGetDevicesByUserIDInMap = new AsyncGetDevicesByUserIDInMap();
    	asyncGetDevicesByUserIDInMap.execute(0);
		mProgressDialogDownload.show();
    }  
    
    
    @Override
    protected boolean isRouteDisplayed() {  
        // No route is drawn on this map. MapActivity requires this method.
        return false;  
    }

    /**
     * 异步获取设备位置列表并在地图上画出
     * **/
    class AsyncGetDevicesByUserIDInMap extends AsyncTask<Integer,Integer,String>{
		@Override
		protected String doInBackground(Integer... params) {
			getDevicesByUserIDInMapDAL = new GetDevicesByUserIDInMapDAL();
			// Passes the stored UserID (default 0) and UTC string (default empty) to the
			// device-list request.
			getDevicesByUserIDInMapDAL.getGetDevicesByUserIDInMapData(MapLocationActivity.this,globalvariablesp.getInt("UserID", 0),globalvariablesp.getString("UTC", ""));
				// An empty result string, or "Error" when the service cannot be reached, marks
				// failure, and ALLlocationList then keeps its previous contents. onPostExecute runs
				// on the UI thread after this returns, so it sees the list assigned here.
				if(!getDevicesByUserIDInMapDAL.returnresultStr().equals("") && !getDevicesByUserIDInMapDAL.returnresultStr().equals("Error")){
					//将所有在线、离线、未激活的列表返回
					ALLlocationList = getDevicesByUserIDInMapDAL.returnDeviceList();
				}
			// The same result string goes to onPostExecute, which repeats the success test.
			return getDevicesByUserIDInMapDAL.returnresultStr();
		}
		@Override
		protected void onPostExecute(String result) {
			// Uses the same test as doInBackground, so drawing happens only when ALLlocationList
			// was just replaced.
			if(!result.equals("") && !result.equals("Error")){
				//画出所有在线状态的点
				drawPoint(ALLlocationList);
				// The bubble opens on the first point, when any device could be drawn.
				if(!geoPointList.isEmpty()){
					// On the first load mCount is still 0, so the bubble opens on the first drawn
					// device.
					showPopW(geoPointList.get(mCount));
				}
			}else{
				//如果字符串为空说明更新失败
				Toast.makeText(MapLocationActivity.this, R.string.getDeviceList_failer, Toast.LENGTH_SHORT).show();
			}
			// 结束Loading滚动条
			mProgressDialogDownload.dismiss();
			super.onPostExecute(result);
		}
    }
	

    /**
     * Only the location service lookup and the fixed choice of NETWORK_PROVIDER affect later
     * calls. requestLocationUpdates and getLastKnownLocation use that provider string.
     */
    private void getLocation(){
		String serviceName = Context.LOCATION_SERVICE;  
		//获取LocationManager  
		locationManager = (LocationManager) getSystemService(serviceName);  
		//设置LocationListener监听条件  
		Criteria criteria = new Criteria();  
		//设定定位精确度 
		criteria.setAccuracy(Criteria.ACCURACY_FINE);  
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);  
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);  
		//取得定位  
		provider = LocationManager.NETWORK_PROVIDER;  
    }
	
	/**
	 * A device is drawn only when its status is neither 0 nor 4 and its lat and lng strings are
	 * neither "0.0" nor "-1.0". Status 1 or 2 gets the online icon and status 3 the offline icon.
	 * Each marker is an ImageView added as a child of the MapView, anchored at its point, rather
	 * than an overlay. For example, lat "31.2304" becomes 31230400.
	 */
	private void drawPoint(ArrayList<DeviceStatusModel> locationList) {
		// Clears the overlay list, which includes the MyLocationOverlay added in onCreate. Marker
		// views added below are children of the map, not overlays, so this does not touch them.
		overlays.clear();
		int length = locationList.size();
		for (int i = 0; i < length; i++) {
			if (locationList.get(i).status != 0 && locationList.get(i).status != 4) {
				// The coordinates are compared as text, so only the exact strings "0.0" and "-1.0"
				// are skipped.
				if (!locationList.get(i).lat.equals("0.0") && !locationList.get(i).lng.equals("0.0")) {
					if (!locationList.get(i).lat.equals("-1.0") && !locationList.get(i).lng.equals("-1.0")) {
						if (locationList.get(i).status != 0 && locationList.get(i).status != 4) {
							if (locationList.get(i).status == 1 || locationList.get(i).status == 2) {
								IconId = R.drawable.zaixian;
							} else if (locationList.get(i).status == 3) {
								IconId = R.drawable.lixian;
							}
						} else {
							IconId = R.drawable.weijihuo;
						}
						Drawable give_Marker = getResources().getDrawable(IconId);// 加载当前层要使用的Marker对象
						// Double.parseDouble throws NumberFormatException when the string is not
						// numeric.
						latitude = (int) (Double.parseDouble(locationList.get(i).lat) * 1E6);
						longitude = (int) (Double.parseDouble(locationList.get(i).lng) * 1E6);
						Log.i("status", locationList.get(i).status + "");
						geoPoint = new GeoPoint(latitude, longitude);// 创建一个地理点对象
						// Both parallel lists are appended in the same step, keeping their indices
						// aligned.
						geoPointList.add(geoPoint);
						inLocationList.add(locationList.get(i));
						ImageView markerView = new ImageView(context);
						markerView.setImageDrawable(give_Marker);
						mapView.addView(markerView, new MapView.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, geoPoint,
								MapView.LayoutParams.CENTER));// 将点加入到地图上面
					}
				}
			}
		}
	}
	
	/**此方法 用于画出气泡**/
	private void showPopW(GeoPoint geoPoint) {
		// Hides the bubble, moves it to the given point with zero pixel offset, fills its text
		// from the field mCount, then shows it and pans the map there. Because the text comes from
		// mCount and not from the point, callers must set mCount before calling.
		if (mPopupW != null) {
			mPopupW.setVisibility(View.GONE);
		}
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		setView(mCount);
		mapView.updateViewLayout(mPopupW, geoLp);
		mPopupW.setVisibility(View.VISIBLE);
		mapController.animateTo(geoPoint);
	}
	
	/**
	 * The parameter shadows the field of the same name. The toolbar passes the field's value, so
	 * both refer to the same index.
	 */
	private void setView(int mCount){
		nameTxt.setText(inLocationList.get(mCount).name);
		accTxt.setText(res.getString(R.string.acc_statue)+caseData.returnStr(context, "acc", inLocationList.get(mCount).acc));
		// An acc value of 0 hides the ACC line.
		if(inLocationList.get(mCount).acc==0){
			accTxt.setVisibility(View.GONE);
		}
		// CaseData turns the numeric status into display text, and that text is shown as is.
		String statusStr = caseData.returnStr(context, "status", inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);
    }
    
    /**
     * Sets the title and looks up the popup's text views and buttons. It needs mPopupW to be
     * inflated first, since every lookup after the title goes through it.
     */
    private void getView(){
    	
    	carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
    	carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
    	carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
    	
    	nameTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_name);
    	accTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
    	accTxt.setVisibility(View.GONE);
    	statusTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
    	
    	detailBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
    	carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcardetail_btn);
    }
    
	@Override
	protected void onPause() {
		try{
			// Stops location updates while the screen is not in front. Any exception is printed
			// and pause continues.
			locationManager.removeUpdates(locationListener);  
		}  
		catch(Exception e){
			e.printStackTrace();
		}
        super.onPause();
	}


	private ImageView getNowLocationBtn, changeMapTypeBtn;//修改地图类型，还有获取当前个人定位。

	@Override
	protected void onResume() {
		try{
			//使用网络数据进行定位
			locationManager.requestLocationUpdates(provider,30,0,locationListener);  
		}  
		catch(Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The dismiss listener also cancels a download still running when the screen goes.
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}
	
	
}
