package com.solmeza.multi.util;

import com.google.gson.Gson;

/**
 * Gson JSON of any object, for logs.
 */
public class GsonUtil {

	/**
	 * One shared instance; Gson is thread-safe, so concurrent callers may use it.
	 */
	private static final Gson gson = new Gson();

	public static String obj2JsonString(Object o) {
		return gson.toJson(o);
	}
}
