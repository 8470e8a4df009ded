package com.prilelor.core.models;

import android.content.Context;

import com.prilelor.core.utility.Global;
import com.prilelor.core.utility.ManifestHelper;

import org.json.JSONObject;

/**
 * The app's QQ (the manifest's CHANNEL meta-data) and the time, queued as an upload task for the
 * next batch.
 */
public class QQInfo {
	public static void saveQQInfo(Context context) throws Exception {
		JSONObject info = new JSONObject();
		info.put("AppQQ", ManifestHelper.getMetaDataValueWithDefaultValue(context, "CHANNEL", ""));
		info.put("time", System.currentTimeMillis());
		UploadTask.addUploadTask(context, Global.INFOTABLENAME_QQINFO, "&" + info, 0);
	}
}
