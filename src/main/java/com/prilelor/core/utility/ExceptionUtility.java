package com.prilelor.core.utility;

import android.content.Context;
import android.util.Log;

public class ExceptionUtility {
	public static void LogException(Context context, Exception exp) {
		Log.e("prilelor", String.valueOf(exp.getMessage()), exp);
	}
}
