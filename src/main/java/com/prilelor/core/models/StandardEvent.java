package com.prilelor.core.models;

import android.content.Context;

import com.prilelor.core.utility.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A standard event (a tag and its content), queued as an upload task for the next batch.
 */
public class StandardEvent {
	public static void saveStandardEvent(Context context, String tag, String content)
			throws JSONException {
		JSONObject event = new JSONObject();
		event.put("tag", tag);
		event.put("content", content);
		event.put("time", System.currentTimeMillis());
		UploadTask.addUploadTask(context, Global.INFOTABLENAME_STANDARDEVENT, "&" + event, 0);
	}
}
