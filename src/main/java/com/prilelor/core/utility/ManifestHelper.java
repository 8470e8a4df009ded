package com.prilelor.core.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestHelper {
	/**
	 * The app's manifest meta-data value of that name, or the default when there is none
	 */
	public static String getMetaDataValueWithDefaultValue(Context context, String name,
			String defaultValue) throws PackageManager.NameNotFoundException {
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		if (appInfo.metaData == null || !appInfo.metaData.containsKey(name)) {
			return defaultValue;
		}
		return String.valueOf(appInfo.metaData.get(name));
	}
}
