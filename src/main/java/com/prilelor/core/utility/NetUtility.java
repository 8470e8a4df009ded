package com.prilelor.core.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtility {
	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo();
	}

	public static String getMacAddress(Context context) {
		return getWifiInfo(context).getMacAddress();
	}

	public static String getIpAddress(Context context) {
		int ip = getWifiInfo(context).getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
