/*
 * Stand-in for the Alipay SDK (not served by any registry): no payment is ever made. pay() answers
 * at once, in the SDK's result form, that the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
