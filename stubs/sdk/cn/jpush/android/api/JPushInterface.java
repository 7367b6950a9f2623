/*
 * Stand-in for the JPush push SDK (not served by any registry): no push service runs here; the
 * screens' resume and pause are only taken note of.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
