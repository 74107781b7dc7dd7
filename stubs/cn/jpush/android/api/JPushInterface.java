package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push client, which no registry serves for Android. It reaches no push
 * server: it only keeps the alias that the app registers, under "alias" in the shared
 * preferences "JPush", so the registration can be seen.
 */
public class JPushInterface {

	public static void init(Context context) {
		// Only sets an init flag; the real client starts its push service.
		context.getSharedPreferences("JPush", Context.MODE_PRIVATE).edit()
				.putBoolean("init", true).commit();
	}

	public static void setAlias(Context context, String alias) {
		context.getSharedPreferences("JPush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias).commit();
	}
}
