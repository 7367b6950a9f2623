/*
 * Gives the screen's width and height in pixels from the application's display metrics, through
 * one instance built on first use.
 */
package com.belrimex.util;

import android.util.DisplayMetrics;

import com.belrimex.sys.BaseApplication;

/** The screen's size in pixels. */
public class ScreenUtils {
	private static ScreenUtils instance;
	private final DisplayMetrics metrics;

	private ScreenUtils(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the metrics object is
	 * fetched once and read on every later call.
	 */
	public static synchronized ScreenUtils getInstance() {
		if (instance == null) {
			instance = new ScreenUtils(BaseApplication.getInstance().getResources().getDisplayMetrics());
		}
		return instance;
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
