/*
 * Base fragment that supplies a shared progress dialog field, the ImageLoader singleton with three
 * display-option sets, and the "last updated" label used by pull-to-refresh lists. onCreate must
 * run before subclasses display images, because it initialises the loader and builds the options.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alrizo.dadajs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseFragment extends Fragment {
	public ProgressDialog pdialog;
	TextView titlebar_name, titlebar_left, titlebar_right;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * The library's process-wide singleton, so every fragment shares one loader and its caches.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	DisplayImageOptions options1;
	DisplayImageOptions optionstx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// All three option sets cache in memory and on disc and decode as RGB_565; they differ
		// only in the placeholder drawable shown while loading or for an empty URI.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shouye_default_img)
				.showImageForEmptyUri(R.drawable.shouye_default_img)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.type_defaultimg)
				.showImageForEmptyUri(R.drawable.type_defaultimg)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionstx = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jsxq_touxiang)
				.showImageForEmptyUri(R.drawable.jsxq_touxiang).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Returns the label text prefix followed by the current time at minute precision, using the
	 * "yyyy-MM-dd HH:mm" pattern.
	 */
	public String setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		return "最后更新时间 :" + text;
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty string instead of the epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
