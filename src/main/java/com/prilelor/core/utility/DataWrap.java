package com.prilelor.core.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataWrap {
	/**
	 * AES of the UTF-8 value with the 16-byte key, as Base64 text; a null value gives ""
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public static String wrap(String key, String value) throws Exception {
		if (value == null) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
