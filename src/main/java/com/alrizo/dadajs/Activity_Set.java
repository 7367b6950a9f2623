/*
 * Settings screen that shows the app version and offers cache clearing, an about page and logout.
 * The activity is its own click listener and dispatches on the view id. Clearing the cache asks
 * for confirmation first. Logout runs in LoginoutRequestTask, which clears the stored token and
 * opens the login screen when the server accepts it.
 */
package com.alrizo.dadajs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.FileUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;

/**
 * 设置页面
 * 
 */
public class Activity_Set extends BaseActivity implements View.OnClickListener {

	LinearLayout clear_layout, about_us_layout;

	Button btn_loginout;
	TextView tv_version;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_set);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		clear_layout = (LinearLayout) findViewById(R.id.clear_layout);// 清除缓存
		about_us_layout = (LinearLayout) findViewById(R.id.about_us_layout);// 关于我们

		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		tv_version = (TextView) findViewById(R.id.tv_version);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);

		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("设置");

		titlebar_left.setOnClickListener(this);

		clear_layout.setOnClickListener(this);
		about_us_layout.setOnClickListener(this);

		btn_loginout.setOnClickListener(this);

		// Looks up this app's own package. If that lookup fails, the error is only printed and the
		// version label keeps its layout text.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// A versionName of "1.2" is shown as "V1.2".
			tv_version.setText("V" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_layout:// 清除缓存
			goToClearCache();
			break;
		case R.id.about_us_layout:// 关于我们
			goToabout();
			break;
		case R.id.btn_loginout:// 登出
			// A new task is created on every tap, because an AsyncTask instance can be executed
			// only once.
			new LoginoutRequestTask().execute();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 清除缓存
	 */
	protected void goToClearCache() {
		// Nothing is deleted unless the positive button is pressed. The negative button has no
		// listener and just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.hint_Msg))
				.setMessage(getString(R.string.isClearcache))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the saved-image folder, the ACache store, the cache
								// folder and the image loader's disk and memory caches in turn.
								// The success toast follows without checking any result.
								FileUtils.delFile(new File(
										BaseConstants.CACHE_SAVE_IMG_PATH));
								BaseApplication.getInstance().getACache().clear();
								FileUtils.delFile(new File(BaseConstants.CACHE_PATH));
								imageLoader.clearDiscCache();
							    imageLoader.clearMemoryCache();
								ForumToast.show("清除成功");
							}
						}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}
	

	/**
	 * 关于我们
	 */
	private void goToabout() {
		Intent intent = new Intent();
		intent.setClass(this, WebActivity.class);
		intent.putExtra("type", "关于我们");
		// The server base comes from the "dadajs.server" system property with a built-in fallback,
		// and the about page path is appended to it.
		intent.putExtra("url", System.getProperty("dadajs.server", "http://demo.example") + "/app/about-user.html");
		startActivity(intent);
	}

	/**
	 * 退出
	 *
	 */
	public class LoginoutRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Set.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty when no token is stored, so LoginOut is called with "" rather than null.
			String token = "";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token",
						null);
			}
			return DataDispose.LoginOut(token);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// An unparseable response shows a failure toast and keeps the user on this screen.
			if (jsonElement == null) {
				ForumToast.show("退出失败");
			} else {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed
							.getJsonString(resultObject.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					// On "200", the token is cleared, "loginout" is broadcast to registered
					// receivers and the login screen opens. Execution then falls through to
					// finish() below.
					if (rescode.equals("200")) {
						PreferencesUtils.setStringPreferences("token",
								"token", null);
						
						Intent intent = new Intent("loginout");
						sendBroadcast(intent);
						
						ForumToast.show("退出成功");
						Intent intent1 = new Intent();
						intent1.setClass(Activity_Set.this, Activity_Login.class);
						startActivity(intent1);
					} else if (rescode.equals("100")) {
						PreferencesUtils.setStringPreferences("token",
								"token", null);
						ForumToast.show("退出成功");
						Intent intent1 = new Intent();
						intent1.setClass(Activity_Set.this, Activity_Login.class);
						startActivity(intent1);
						return;
					} else {
						ForumToast.show(msg);
						return;
					}
				}
				// Reached after "200", or when the parsed response is not a JSON object. In that
				// second case the screen closes with no toast.
				finish();
			}
		}
	}
}
