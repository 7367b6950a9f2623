/*
 * Rebinds the signed-in user's phone number in two steps. The code button validates the number,
 * resets the countdown to 60 and runs RequestMsgTask. On status "200", that task starts a Timer
 * whose ticks post messages to handler, which counts down on the UI thread and restores the button
 * at zero. The next button checks the phone and code, then SureChangeTask sends them with the
 * token. Both tasks share pdialog and the same status "100" redirect to login.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 更换手机号码
 * Changes the bound phone number using an SMS code. On success it opens the login screen.
 */
public class Activity_Change_PhoneNumber extends BaseActivity implements
		View.OnClickListener {
	Button btn_change_getyzm, btn_change_next;
	EditText et_change_phone, et_change_inputyzm;
	/**
	 * Seconds left in the countdown. It is reset to 60 on each valid tap and lowered by one per
	 * handler tick.
	 */
	int time;
	/**
	 * Null whenever no countdown runs; stopTimer keeps that true.
	 */
	Timer timer;
	/**
	 * Captured trimmed in goToNextSubmit before SureChangeTask starts, so the background request
	 * uses the values from the moment of the tap.
	 */
	String phone, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phonenumber);
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		et_change_phone = (EditText) findViewById(R.id.et_change_phone);
		et_change_inputyzm = (EditText) findViewById(R.id.et_change_inputyzm);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("换绑手机号");
		titlebar_left.setOnClickListener(this);
		btn_change_getyzm = (Button) findViewById(R.id.btn_change_getyzm);
		btn_change_getyzm.setOnClickListener(this);
		btn_change_next = (Button) findViewById(R.id.btn_change_next);
		btn_change_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_change_getyzm:
			// getyzm
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (!DataDispose.isCellphone(et_change_phone.getText().toString())) {
				ToastUtils.show(Activity_Change_PhoneNumber.this,
						"手机号码为空或格式不正确！");
			} else {
				// Set before the request returns; a failed request leaves it at 60 without
				// starting a timer.
				time = 60;
				new RequestMsgTask().execute();
			}
			break;
		case R.id.btn_change_next:
			// next
			goToNextSubmit();
			break;

		}

	}

	/**
	 * Checks run in order: empty phone, bad format, then empty code. The first one that fails
	 * shows its toast and nothing is sent.
	 */
	private void goToNextSubmit() {
		phone = et_change_phone.getText().toString().trim();
		code = et_change_inputyzm.getText().toString().trim();
		if (phone.equals("")) {
			ForumToast.show("请输入手机号码");
		} else if (!DataDispose.isCellphone(phone)) {
			ForumToast.show("请输入正确的手机号码");
		} else if (code.length() == 0) {
			ForumToast.show("请输入验证码");
		} else {
			new SureChangeTask().execute();
		}
	}

	public class SureChangeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show("保存失败");
			} else {
				System.out.println("-----------" + jsonElement);
				JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
                if (resultObject != null) {
                    String rescode = JsonMethed.getJsonString(resultObject.get("status"));
                    String msg = JsonMethed.getJsonString(resultObject.get("message"));
                    // This screen is not finished here, so it stays on the back stack under the
                    // login screen.
                    if (rescode.equals("200")) {
                        Intent intent = new Intent();
                        intent.setClass(Activity_Change_PhoneNumber.this, Activity_Login.class);
                        startActivity(intent);
                    }else if (rescode.equals("100")) {
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_Change_PhoneNumber.this);
                    } else {
						ForumToast.show(msg);
					}

				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Change_PhoneNumber.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Defaults to "" when no token is stored, so ChangePhoneNumber never gets null.
			String token = "";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token", null);
			}
			return DataDispose.ChangePhoneNumber(token, phone, code);
		}

	}

	/**************** 获取验证码 ******************/
	// 异步验证码任务
	public class RequestMsgTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception from parsing, including a null or non-JSON result or a missing
			// "status" or "message", lands in the catch block and shows the network toast.
			try {
				pdialog.dismiss();
				JSONObject object = new JSONObject(result);
				if (object.getString("status").equals("200")) {
					// 获取的数据提示信息
					String msg = object.getString("message");
					ForumToast.show(msg);
					// The button stays unclickable until the countdown ends. A second tap while the
					// first request was pending still gets here, so the earlier timer is stopped and
					// only one runs at a time.
					btn_change_getyzm.setClickable(false);
					btn_change_getyzm.setText("(60s)");
					btn_change_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg3);
					// Cancels any earlier countdown before starting a new one, so ticks never
					// stack.
					stopTimer();
					timer = new Timer();
					// The first tick comes after 500 ms, then one every 1000 ms. From time 60, the
					// first tick shows "(59s)" and the 60th reaches 0, about 59.5 s after the
					// request returns.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer's own thread, so it only posts a message; the view
							// changes happen in handler on the main thread.
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 500, 1000);
				} else if (object.getString("status").equals("100")) {
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_Change_PhoneNumber.this);
				} else {
					String msg = object.getString("message");
					ForumToast.show(msg);
				}

			} catch (Exception e) {
				ToastUtils.show(Activity_Change_PhoneNumber.this, "网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Change_PhoneNumber.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Unlike SureChangeTask, this passes the stored preference directly with a null
			// default, and uses the untrimmed field text.
			String result = DataDispose.ChangePhone(PreferencesUtils
					.getStringPreferences("token", "token", null),
					et_change_phone.getText().toString());
			return result;
		}

	}

	/**
	 * Created without a Looper argument while the activity is constructed, so it handles messages
	 * on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				time--;
				// At zero, the label, background and clickability are restored and the timer is
				// cancelled, ending the ticks.
				if (time == 0) {
					btn_change_getyzm.setText("获取验证码");
					btn_change_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg_code);
					btn_change_getyzm.setClickable(true);
					stopTimer();
				} else {
					btn_change_getyzm.setText("(" + time + "s)");
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Cancels the timer before teardown, so no further ticks are posted after the screen
		// closes.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Safe to call repeatedly; clearing the field marks that no countdown is running.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
