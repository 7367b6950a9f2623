/*
 * Stand-in for the ShareSDK sign-in and share SDK (not served by any registry): nothing needs
 * starting here, so initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
