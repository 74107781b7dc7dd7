/*
 * Fetches a user's device groups from the GetGroupByUserID service. getGroupData stores the raw
 * reply, and returnState and returnGroupList then both parse that same reply through ResolveData.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;

import com.alvavia.NewGps2014_Google.model.UserGroupModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {
	private Context contextCon;
	private String resultStr;
	private int UserIdInt, state;
	private ArrayList<UserGroupModel> groupList;
	private ResolveData resolveData;

	public void getGroupData(Context context, int userId) {

		UserIdInt = userId;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getGroup(contextCon, UserIdInt);

	}

	/**
	 * Sends only the user ID and returns the GetGroupByUserIDResult text without logging it.
	 */
	private String getGroup(Context context, int userId) {
		String result;
		WebService ws = new WebService(context, "GetGroupByUserID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", userId));
		ws.SetProperty(list);
		result = ws.Get("GetGroupByUserIDResult");
		return result;
	}

	// 返回操作状态
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	// 返回分组信息
	public ArrayList<UserGroupModel> returnGroupList() {
		// Parses again on each call and overwrites groupList.
		groupList = resolveData.returnGroupList(resultStr);
		return groupList;
	}

}
