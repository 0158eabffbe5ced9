/*
 * Wraps one private SharedPreferences file with typed getters and setters. init must run before
 * any other method, because sp stays null until then and every call would throw. Writes go through
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.solmeza.multi.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/set over one private SharedPreferences file, opened by init(context, spName).
 */
public class CommonPreferences {

	private SharedPreferences sp;

	/**
	 * Protected, so a subclass chooses the file name. Calling it again switches later calls to the
	 * newly named file.
	 */
	protected void init(Context context, String spName) {
		sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// apply() does not report failure. A read in the same process sees the new value as soon
		// as this returns.
		sp.edit().putString(key, value).apply();
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * SharedPreferences throws ClassCastException if the key holds a value of another type, for
	 * example one stored through the String setter.
	 */
	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
