package com.belrimex.sys;

import android.app.Activity;
import android.app.Application;

import com.belrimex.constant.BaseConstants;
import com.belrimex.util.ACache;
import com.belrimex.util.PreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: a static handle for code that holds no Context, and the list of open screens.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();
	private ACache aCache;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 推送注册：登录时 set-push-id 读取这里保存的 RegisterId
		JPushInterface.init(this);
		PreferencesUtils.setStringPreferences(BaseConstants.Push_RegisterId,
				BaseConstants.SharedPreferences_RegisterId, JPushInterface.getRegistrationID(this));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every screen that was added; the process itself is left running. */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public ACache getACache() {
		if (aCache == null) {
			aCache = new ACache(new File(getCacheDir(), "ACache"));
		}
		return aCache;
	}
}
