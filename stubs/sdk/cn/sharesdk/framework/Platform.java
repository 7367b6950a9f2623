/*
 * Stand-in for the ShareSDK sign-in SDK (QQ, WeChat): there is no QQ or WeChat here, so a platform
 * signs in one stand-in user of its own (id "standin-<name>") and hands it to the app's listener
 * on the main thread, as the real SDK calls back after the user agrees.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	/** No authorisation is kept between runs. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				db.put("standin-" + getName().toLowerCase(), getName() + "用户", "");
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", db.getUserName());
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
