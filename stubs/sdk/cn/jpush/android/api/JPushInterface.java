/*
 * Stand-in for the JPush push SDK (not served by any registry): no push service runs here. init
 * registers the device once, under an id kept on the device as the real SDK keeps it; the screens'
 * resume and pause are only taken note of.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE);
		if (!prefs.contains("registration_id")) {
			prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** The device's registration id, "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences("jpush.standin", Context.MODE_PRIVATE).getString("registration_id", "");
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
