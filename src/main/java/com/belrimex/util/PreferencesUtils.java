package com.belrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrimex.sys.BaseApplication;

/**
 * Shared preferences: string values kept in a file of their own name, flags in one file.
 */
public class PreferencesUtils {
	private static final String FLAGS = "flags";

	public static String getStringPreferences(String fileName, String key, String defValue) {
		return prefs(BaseApplication.getInstance(), fileName).getString(key, defValue);
	}

	/** A null value removes the key, so that a later read gives its default. */
	public static void setStringPreferences(String fileName, String key, String value) {
		SharedPreferences.Editor editor = prefs(BaseApplication.getInstance(), fileName).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context, FLAGS).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context, FLAGS).edit().putBoolean(key, value).commit();
	}

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
