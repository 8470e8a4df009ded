package com.prilelor.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.prilelor.core.utility.DBHelper;

public class DeviceInfo {
	/**
	 * The package name kept in the database, stored from the context on first use
	 */
	public synchronized static String getPkgNameFromDB(Context context) {
		DBHelper dbhelper = new DBHelper(context, "prilelor", null, 2);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			Cursor cursor = db.query("PRILELOR_DEVICEINFO", new String[] { "pkgname" }, null, null, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("pkgname", context.getPackageName());
			db.insert("PRILELOR_DEVICEINFO", null, values);
			return context.getPackageName();
		} finally {
			db.close();
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
