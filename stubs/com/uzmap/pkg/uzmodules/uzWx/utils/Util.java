/*
 * Stand-in for the web engine's WeChat module helpers: the WeChat app id, read from the app
 * manifest's meta-data setting wx_app_id.
 */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

	public static String getAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("wx_app_id");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
