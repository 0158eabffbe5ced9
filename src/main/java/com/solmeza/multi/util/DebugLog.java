package com.solmeza.multi.util;

import android.util.Log;

/**
 * The SDK's debug log: every message goes to logcat under one tag.
 */
public class DebugLog {

	private static final String TAG = "SolmezaMulti";

	public static void d(String msg) {
		// Everything is logged at debug priority under TAG, so a logcat filter on that tag shows
		// all of it.
		Log.d(TAG, msg);
	}
}
