package com.prilelor.core.utility;

/**
 * Shared state of the library and the two server addresses, which the app assigns before it
 * uploads.
 */
public class Global {
	/**
	 * True while an upload thread runs
	 */
	public static boolean isUploading = false;
	/**
	 * ConnectivityManager type of the active network, set before each upload
	 */
	public static int currentNetworkType = -1;
	/**
	 * "wifi", "2g", "3g" or another word, set before each upload
	 */
	public static String currentNetWorkTypeGeneration = "";
	/**
	 * Address that takes the uploads; set by the app
	 */
	public static String uploadServerUrl;
	/**
	 * Address that answers the config; set by the app
	 */
	public static String configServerUrl;
	/**
	 * Task names: the table each record belongs to
	 */
	public static final String INFOTABLENAME_STANDARDEVENT = "PRILELOR_STANDARDEVENT";
	public static final String INFOTABLENAME_QQINFO = "PRILELOR_QQINFO";

	public static class StandardEventTag {
		public static final String APP_LAUNCH = "APP_LAUNCH";
	}

	public static class StandardEventContent {
		public static final String ONCREATE = "ONCREATE";
	}
}
