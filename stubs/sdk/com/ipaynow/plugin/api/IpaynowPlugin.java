/*
 * Stand-in for the ipaynow payment plugin (not served by any registry): no payment is ever made.
 * The app registers no handler for its answer, so pay() answers nothing: the order stays unpaid.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;

public class IpaynowPlugin {

	public static void setPayLoading(Object loading) {
	}

	public static void pay(Activity activity, String payMessage) {
	}
}
