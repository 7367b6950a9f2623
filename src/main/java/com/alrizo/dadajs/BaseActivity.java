/*
 * Base for the app's screens. Its onCreate, which the screens call first, registers the activity
 * with BaseApplication and initialises the shared image loader. It also builds three image display
 * options that differ only in their placeholder drawable, fetches the input method manager and
 * locks the screen to portrait. Subclasses share the title bar fields and the pdialog field, which
 * their background tasks create and dismiss, and call setLastUpdateTime for pull-to-refresh
 * labels.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.sys.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends FragmentActivity {
	protected TextView titlebar_left, titlebar_name, titlebar_right, titlebar_right1;
	Button btn_submit;
	LinearLayout titlebar;
	InputMethodManager manager;

	// imageload
	DisplayImageOptions options, options1, optionstx;
	/**
	 * Shared by each subclass's tasks; one activity's tasks read and replace the same dialog.
	 */
	public ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		// imageLoader is a field initialiser, so it is already set here even though it is declared
		// lower down.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));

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
				.showImageForEmptyUri(R.drawable.jsxq_touxiang)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		manager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public String setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		return "最后更新时间 :" + text;
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty string rather than the epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
