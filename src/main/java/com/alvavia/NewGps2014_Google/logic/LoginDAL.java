/*
 * Sends a login name and password to the Login service and stores the raw reply. The other methods
 * parse that reply for the login type, user ID, user model, device ID or device name. getLoginData
 * must run first, because every other method reads the stored result and the parser it creates.
 * The reply is parsed again on each call, and only returnLoginType treats the literal reply Error
 * specially.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.DeviceInfoModel;
import com.alvavia.NewGps2014_Google.model.UserInfoModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class LoginDAL {
	private Context contextCon;
	private String result, accountStr, passwordStr;
	// 1、根据用户返回信息，获取用户实体；2、获取设备登录的信息；
	private DeviceInfoModel deviceInfo;
	private UserInfoModel userInfo;
	private int loginTypeInt, state;
	private ResolveData resolveData;

	public void getLoginData(Context context, String account, String password) {

		contextCon = context;
		resolveData = new ResolveData();
		result = Login(contextCon, account, password);
	}

	private String Login(Context context, String account, String password) {
		String result;
		WebService ws = new WebService(context, "Login");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("loginname", account));
		list.add(new WebServiceProperty("password", password));
		ws.SetProperty(list);
		// Only the login name is logged; the password is left out.
		Log.i("Login", "loginname=" + account);
		result = ws.Get("LoginResult");
		Log.i("Login", "result=" + result);
		return result;
	}

	/**
	 * 返回登录类型，服务返回 Error 时为 -100
	 * 
	 * @return
	 */
	public int returnLoginType() {
		int loginType;
		// The match is exact, so a reply such as Error with surrounding spaces goes to the parser
		// instead of giving -100.
		if ((result.equals("Error"))) {
			loginType = -100;
		} else {
			loginType = resolveData.returnuLoginType(result);
		}
		return loginType;
	}

	/**
	 * 根据用户返回信息，获取用户ID
	 * 
	 * @return
	 */
	public int returnUserID() {
		// The state field is also used by returnDeviceID, so it holds whichever ID was read last.
		state = resolveData.returnuserid(result);
		return state;
	}

	/**
	 * 根据用户返回信息，获取用户实体
	 * 
	 * @return
	 */
	public UserInfoModel returnUserModel() {
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	/**
	 * 根据设备返回信息，获取设备ID；
	 * 
	 * @return
	 */
	public int returnDeviceID() {
		state = resolveData.returnDeviceID(result);
		return state;
	}

	/**
	 * 根据设备返回信息，获取设备名称；
	 * 
	 * @return
	 */
	public String returnDeviceName() {
		return resolveData.returnDeviceName(result);
	}

}
