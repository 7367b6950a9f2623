package com.belrimex.view;

import android.widget.Toast;

import com.belrimex.sys.BaseApplication;

/**
 * A short toast shown through the application, for code that holds no Context.
 */
public class ForumToast {

	public static void show(String text) {
		Toast.makeText(BaseApplication.getInstance(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
