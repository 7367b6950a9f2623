/*
 * Splash screen that checks for an app update and then moves on. A Timer ticks 500 ms after
 * onCreate and every second after that, and each tick posts to handler. Only the first tick starts
 * StartRequestTask, which reads the update JSON and compares its version code with the installed
 * one. A newer code shows the update dialog. Otherwise, or on any error, gotoMainActivity opens
 * the first-run hint or the main screen and finishes this activity.
 */
package com.alrizo.dadajs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.constant.BaseConfig;
import com.belrimex.modle.UpdateInfo;
import com.belrimex.util.HttpUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Start extends BaseActivity {
	long etime;
	long stime;	
	ImageView item_img;
	
	private final int DIALOG_NONETWORK = 0;// 无网络设置
	private final int DIALOG_VERSIONUPDATE = 1;// 版本升级对话框

	private boolean islogin = false;

	int ret = 1;
	UpdateInfo updateInfo;

	String img_url = "";
	String filePath = "";
	private TimerTask task;

	/**
	 * Cancelled in onDestroy so its thread stops ticking once the splash is gone.
	 */
	private final Timer timer = new Timer();

	boolean isStart = true;

	String token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);		
		stime=System.currentTimeMillis();
		item_img=(ImageView) findViewById(R.id.item_img);
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 500, 1000); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there even though
	 * the TimerTask sends from the timer thread, and the AsyncTask is started on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// isStart makes later ticks do nothing, so the check runs once even though the timer
			// keeps firing.
			if (isStart) {
				isStart = false;
				new StartRequestTask().execute();
			}			
			super.handleMessage(msg);
		}
	};

	public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPostExecute(Boolean isUpdate) {
			if (isUpdate) {
				showDialog(DIALOG_VERSIONUPDATE);
			} else {
				gotoMainActivity();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false on any exception, such as no network or unreadable JSON, so a failed
			// check goes on to the main screen.
			boolean isUpdate = false;
			try {
				InputStream is = HttpUtils.readXMLDataFromInternet(BaseConfig.checkupdate);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String json_update = "";
				String line = "";
				try {
					while ((line = in.readLine()) != null) {
						buffer.append(line);
					}
				} finally {
					// The reader is closed in finally even when a read fails midway.
					in.close();
				}
				json_update = buffer.toString();

				JsonElement json_update_ele = JsonMethed
						.getJsonElement(json_update);
				JsonObject jsonObject_update = JsonMethed
						.getJsonObject(json_update_ele);
				updateInfo = UpdateInfo.getFromJsonObject(jsonObject_update);
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

				if (updateInfo != null) {
					// A lastVerCode of 12 against an installed versionCode of 10 offers the
					// update; 10 or lower does not.
					if (updateInfo.getLastVerCode() > pi.versionCode) {
						isUpdate = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isUpdate;
		}
	}
	
	
	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	};
	DialogInterface.OnClickListener gotoMainListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			gotoMainActivity();
		}
	};
	DialogInterface.OnClickListener gotoUpdateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// updateInfo is always set when this dialog shows, since isUpdate is only true when it
			// is non-null.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(updateInfo.getApkUrl()));
			startActivity(intent);
		}
	};
	DialogInterface.OnClickListener finshListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	public void gotoMainActivity() {
		// The flag defaults to true, so a device with no stored value gets
		// Activity_NewFunctionHint. finish then removes the splash either way, so back does not
		// return to it.
		boolean isFirstOpenSoft = PreferencesUtils.getBoolean(Activity_Start.this, "isfirstopensoft", true);
		if (isFirstOpenSoft) {
			Intent select_i = new Intent();
			select_i.setClass(Activity_Start.this, Activity_NewFunctionHint.class);
			startActivity(select_i);			
		}else {
			Intent select_i = new Intent();
			select_i.setClass(Activity_Start.this, MainActivity.class);
			startActivity(select_i);
		}
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told of each resume and pause of this screen.
		JPushInterface.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); 
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_VERSIONUPDATE:
			// The update text comes from the server as HTML and is rendered with Html.fromHtml;
			// "取消" skips the update and continues to the main screen.
			dialog = new AlertDialog.Builder(this).setTitle("提示信息")
					.setMessage(Html.fromHtml(updateInfo.getUpdateContent()))
					.setPositiveButton("确定", gotoUpdateListener)
					.setNegativeButton("取消", gotoMainListener).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	
}
