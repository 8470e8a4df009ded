package com.prilelor.core.utility;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
	/**
	 * POSTs the body to the url
	 * 
	 * @param url
	 * @param body
	 * @return true on a 200 answer
	 * @throws IOException
	 */
	public static boolean postData(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200;
		} finally {
			conn.disconnect();
		}
	}
}
