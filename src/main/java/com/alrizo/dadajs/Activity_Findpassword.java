/*
 * Resets the account password using a phone number and an SMS code. The code button validates the
 * number, stores it in lastphone and runs RequestMsgTask. On success that task disables the button
 * and starts a Timer whose ticks reach handler, which counts time down from 60 and re-enables the
 * button at zero. Submit runs goToSubmit's checks in order and then ChangeRequestTask, which sends
 * the phone, an MD5 of the new password and the code, then closes the screen on success. stopTimer
 * is called before each new timer and in onDestroy.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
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
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Activity_Findpassword extends BaseActivity implements
		View.OnClickListener {

	EditText et_find_phone, et_find_inputyzm, et_find_inputpassword,
			et_find_confirmpassword;
	Button btn_find_getyzm, btn_find_submit;

	private String phone, phoneCode, newPassword, confirmpassword, lastphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("找回密码");
		titlebar_left.setOnClickListener(this);
		et_find_phone = (EditText) findViewById(R.id.et_find_phone);
		et_find_inputyzm = (EditText) findViewById(R.id.et_find_inputyzm);
		et_find_inputpassword = (EditText) findViewById(R.id.et_find_inputpassword);
		et_find_confirmpassword = (EditText) findViewById(R.id.et_find_confirmpassword);
		btn_find_getyzm = (Button) findViewById(R.id.btn_find_getyzm);
		btn_find_submit = (Button) findViewById(R.id.btn_find_submit);
		btn_find_getyzm.setOnClickListener(this);
		btn_find_submit.setOnClickListener(this);
	}

	/**
	 * Seconds left in the countdown, set to 60 before each code request.
	 */
	int time;
	Timer timer;
	/**
	 * Created as a field of the activity, so its messages are handled on the main thread, where it
	 * may change the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Each tick removes one second; at zero the button text, background and
				// clickability are restored and the timer is cancelled.
				time--;
				if (time == 0) {
					btn_find_getyzm.setText("获取验证码");
					btn_find_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg_code);
					btn_find_getyzm.setClickable(true);
					stopTimer();
				} else {
					btn_find_getyzm.setText("(" + time + "s)");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		case R.id.btn_find_getyzm:// 获取验证码
			// Hides the keyboard before the number is checked.
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (DataDispose.isCellphone(et_find_phone.getText().toString()) == false) {
				ToastUtils.show(Activity_Findpassword.this, "手机号码为空或格式不正确！");
			} else {
				time = 60;
				// The number the code goes to, which goToSubmit compares with the one submitted.
				lastphone = et_find_phone.getText().toString().trim();
				new RequestMsgTask().execute();
			}
			break;

		case R.id.btn_find_submit:// 提交
			goToSubmit();

			break;

		default:
			break;
		}

	}

	private void goToSubmit() {
		phone = et_find_phone.getText().toString().trim();
		phoneCode = et_find_inputyzm.getText().toString().trim();
		newPassword = et_find_inputpassword.getText().toString().trim();
		confirmpassword = et_find_confirmpassword.getText().toString().trim();
		// The first failing check shows its toast and stops. A null lastphone means no code was
		// requested yet, so the changed-number check is skipped.
		if (phone.length() == 0) {
			ForumToast.show("请输入手机号码");
		} else if (lastphone != null && !lastphone.equals(phone)) {
			ForumToast.show("修改手机号码后请重新获取验证码！");
		} else if (phoneCode.equals("")) {
			ForumToast.show("请输入验证码");
		} else if (newPassword.equals("")) {
			ForumToast.show("请输入新密码");
		} else if (newPassword.length() < 6 || newPassword.length() > 16) {
			ForumToast.show("请输入正确的密码(6-16位)");
		} else if (confirmpassword.equals("")) {
			ForumToast.show("请再次输入新密码");
		} else if (!newPassword.equals(confirmpassword)) {
			ForumToast.show("两次密码输入不一致");
		} else {
			new ChangeRequestTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first, so no ticks reach the handler once the screen is gone.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Safe to call repeatedly, because the null check makes it a no-op once the timer is cleared.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public class RequestMsgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				JSONObject object = new JSONObject(result);
				if (object.getString("status").equals("200")) {
					String msg = object.getString("message");
					ForumToast.show(msg);
					// The button stays unclickable until the countdown reaches zero in the
					// handler.
					btn_find_getyzm.setClickable(false);
					btn_find_getyzm.setText("(" + 60 + "s)");
					btn_find_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg3);
					// Any earlier timer is cancelled, so two timers never decrement the shared
					// time together.
					stopTimer();
					timer = new Timer();
					// The first tick comes after 500 ms and the rest every 1000 ms. Starting from
					// 60, the first tick shows "(59s)" and the sixtieth reaches zero.
					timer.schedule(new TimerTask() {
						public void run() {
							// The TimerTask runs on the timer's own thread, so it only posts
							// message 1 and leaves the views to the handler.
							android.os.Message message = new android.os.Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 500, 1000);

				} else {
					ForumToast.show(object.getString("message"));

				}

			} catch (Exception e) {
				ToastUtils.show(Activity_Findpassword.this, "网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is built for each request, replacing the shared pdialog reference.
			pdialog = new ProgressDialog(Activity_Findpassword.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the number from the field and sends it with the "findpassword" purpose; the
			// helper's reply string is parsed in onPostExecute.
			String result = DataDispose.MessageAuthentication(
					et_find_phone.getText().toString(), "findpassword");

			return result;
		}
	}

	public class ChangeRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show("修改失败");
			} else {
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject.get("message"));
					if (!rescode.equals("200")) {

						ForumToast.show(msg);
						return;
					} else {
						ForumToast.show(msg);
					}
				}
				finish();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Findpassword.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The new password is prefixed with "LPF" and hashed with stringToMD5 before it is
			// sent. The phone is the trimmed value stored by goToSubmit.
			String password = BaseConstants.stringToMD5("LPF"
					+ et_find_inputpassword.getText().toString().trim());
			return DataDispose.SearchPwd(phone,
					password, et_find_inputyzm.getText().toString().trim());

		}
	}
}
