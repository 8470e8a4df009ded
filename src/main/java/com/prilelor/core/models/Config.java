package com.prilelor.core.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilelor.core.utility.ExceptionUtility;
import com.prilelor.core.utility.Global;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Upload config: "key=value" lines fetched from Global.configServerUrl and kept in shared
 * preferences, so the last synced config holds when a fetch fails. Keys: "1-5" and "0-8" (realtime
 * switches, "1" lets that task name upload), maxbyteFor2G and maxbyteFor3G (daily byte caps).
 */
public class Config {
	private SharedPreferences prefs;
	private Context context;

	public Config(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("prilelor_config", Context.MODE_PRIVATE);
	}

	/**
	 * Fetches the config; on failure the kept one stays
	 */
	public void syncConfig() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Global.configServerUrl).openConnection();
			Properties props = new Properties();
			try {
				props.load(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			} finally {
				conn.disconnect();
			}
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : props.stringPropertyNames()) {
				editor.putString(key, props.getProperty(key).trim());
			}
			editor.commit();
		} catch (Exception exp) {
			ExceptionUtility.LogException(context, exp);
		}
	}

	/**
	 * @return the kept config, with both switches on until a sync says otherwise
	 */
	public Hashtable<String, String> getConfigTable() {
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("1-5", "1");
		table.put("0-8", "1");
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			table.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return table;
	}

	public int getMaxbyteFor2G() {
		return Integer.parseInt(prefs.getString("maxbyteFor2G", "512000"));
	}

	public int getMaxByteFor3G() {
		return Integer.parseInt(prefs.getString("maxbyteFor3G", "2048000"));
	}
}
