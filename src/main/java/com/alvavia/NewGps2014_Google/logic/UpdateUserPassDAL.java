/*
 * Asks UpdateUserPass to replace a user's password, sending UserID with the old and the new one.
 * The reply is stored for returnRes. getUpdateUserPass must run first, because it creates the
 * ResolveData and stores the reply that returnRes parses.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes a user's password through UpdateUserPass.
 */
public class UpdateUserPassDAL {
	private String resultStr;
	private ResolveData resolveData;

	/**
	 * Must run before returnRes, which parses the reply stored here.
	 */
	public void getUpdateUserPass(Context context, int userId, String oldPass,
			String newPass) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "UpdateUserPass");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", userId));
		list.add(new WebServiceProperty("oldPass", oldPass));
		list.add(new WebServiceProperty("newPass", newPass));
		ws.SetProperty(list);
		// Nothing is logged on this path, so neither password reaches the log. The call blocks, so
		// it belongs off the main thread.
		resultStr = ws.Get("UpdateUserPassResult");
	}

	/**
	 * 1 when the password was changed.
	 */
	public int returnRes() {
		// After a failed call the stored reply is "Error", and that is what gets parsed here.
		return resolveData.returnRes(resultStr);
	}
}
