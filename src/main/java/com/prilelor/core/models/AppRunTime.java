package com.prilelor.core.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bytes uploaded today per network generation, kept in shared preferences; a new day starts at 0.
 */
public class AppRunTime {
	private SharedPreferences prefs;

	public AppRunTime(Context context) {
		this.prefs = context.getSharedPreferences("prilelor_runtime", Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public int getTodayUploadBytes(String generation) {
		if (!today().equals(prefs.getString(generation + "_day", ""))) {
			return 0;
		}
		return prefs.getInt(generation + "_bytes", 0);
	}

	public void updateTodayUploadBytes(String generation, int bytes, Context context) {
		prefs.edit()
				.putString(generation + "_day", today())
				.putInt(generation + "_bytes", bytes)
				.commit();
	}
}
