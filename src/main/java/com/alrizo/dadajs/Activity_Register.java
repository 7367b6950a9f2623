/*
 * Runs a phone-number sign-up screen. The user first requests an SMS code, which locks the code
 * button behind a 60-second countdown. Then the form is checked field by field and sent on a
 * background task. When RequestMsgTask succeeds it starts a Timer, and that timer posts message 1
 * to the handler every second; the handler lowers the shared time field on the main thread and
 * unlocks the button when it reaches zero. The activity finishes after registration unless the
 * reply carries a status other than 200, and stopTimer runs before each new timer and in
 * onDestroy.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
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

// 注册界面
public class Activity_Register extends BaseActivity implements View.OnClickListener {
	EditText et_register_inputpassword, et_register_confirmpassword,
			et_register_phone, et_register_inputyzm;
	Button btn_register_getyzm, btn_register_next;

	/**
	 * goToNextSubmit fills phone, phoneCode, password and passwordconfirm with trimmed text just
	 * before registering, and RegisterRequestTask reads phone from here.
	 */
	String phone, phoneCode, password, passwordconfirm, YZM;
	Timer timer;
	/**
	 * Seconds left in the code countdown, set to 60 on each valid request and lowered only by the
	 * handler.
	 */
	int time;
	/**
	 * Mirrors the agreement checkbox and starts true, so submitting is allowed until the box is
	 * unchecked.
	 */
	boolean ischecked = true;
	CheckBox cb_register_zcxy;
	TextView tv_register_zcxy, tv_register_zcxy1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("注册");
		titlebar_left.setOnClickListener(this);

		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_inputyzm = (EditText) findViewById(R.id.et_register_inputyzm);
		et_register_inputpassword = (EditText) findViewById(R.id.et_register_inputpassword);
		et_register_confirmpassword = (EditText) findViewById(R.id.et_register_confirmpassword);
		btn_register_getyzm = (Button) findViewById(R.id.btn_register_getyzm);
		btn_register_getyzm.setOnClickListener(this);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		btn_register_next.setOnClickListener(this);

		tv_register_zcxy = (TextView) findViewById(R.id.tv_register_zcxy);
		tv_register_zcxy1 = (TextView) findViewById(R.id.tv_register_zcxy1);
		tv_register_zcxy1.setOnClickListener(this);
		cb_register_zcxy = (CheckBox) findViewById(R.id.cb_register_zcxy);

		// Keeps ischecked in step with the checkbox and recolours the agreement label to match.
		cb_register_zcxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ischecked = true;
					tv_register_zcxy.setTextColor(Color.parseColor("#98D3CD"));
				} else {
					ischecked = false;
					tv_register_zcxy.setTextColor(Color.parseColor("#939395"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_register_getyzm:
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Only a number that passes isCellphone sends a request. Because time is reset to 60
			// first, the first tick after success shows "(59s)".
			if (!DataDispose.isCellphone(et_register_phone.getText().toString())) {
				ToastUtils.show(Activity_Register.this, "手机号码为空或格式不正确！");
			} else {
				time = 60;
				new RequestMsgTask().execute();
			}
			break;
		case R.id.tv_register_zcxy1:
			intent = new Intent();
			intent.setClass(Activity_Register.this, WebActivity.class);
			intent.putExtra("type", "注册协议");
			intent.putExtra("url", BaseConfig.imgurl
					+ "/dds/shop/web/index.php/pages/user-agreement-phone");
			startActivity(intent);
			break;
		case R.id.btn_register_next:
			goToNextSubmit();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	/**
	 * Checks run in order: phone, code, password, confirmation, agreement. Only the first failure
	 * is shown. Password length counts after trimming, so 5 characters is rejected while 6 and 16
	 * pass.
	 */
	private void goToNextSubmit() {
		phone = et_register_phone.getText().toString().trim();
		phoneCode = et_register_inputyzm.getText().toString().trim();
		password = et_register_inputpassword.getText().toString().trim();
		passwordconfirm = et_register_confirmpassword.getText().toString()
				.trim();

		if (phone.equals("")) {
			ForumToast.show("请输入手机号码");
            return;
		} else if (!DataDispose.isCellphone(phone)) {
	        ForumToast.show("请输入正确的手机号码");
            return;
		}
		
		if (phoneCode.length() == 0) {
			ForumToast.show("请输入验证码");
            return;
		}

		if (password.length() == 0) {
			ForumToast.show("请输入密码");
            return;
		} else if (password.length() < 6 || password.length() > 16) {
			ForumToast.show("请输入正确的密码(6-16位)");
            return;
		}
		
		if (passwordconfirm.length() == 0) {
			ForumToast.show("请再次输入密码");
			return;
	    } else if (!passwordconfirm.equals(password)) {
			ForumToast.show("两次密码输入不一致！");
            return;
		}
	      
		// The request is sent only while the agreement flag is set.
		if (ischecked)
            new RegisterRequestTask().execute();
		else {
			ForumToast.show("请同意用户注册协议");
            return;
		}
	
	}

	/**
	 * Receives the timer's ticks on the thread that created the activity, so the Timer thread
	 * never touches the button itself. At zero it restores the text, background and clickability
	 * and cancels the timer. Any message other than 1 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				time--;
				if (time == 0) {
					btn_register_getyzm.setText("获取验证码");
					btn_register_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg_code);
					btn_register_getyzm.setClickable(true);
					stopTimer();
				} else {
					btn_register_getyzm.setText("(" + time + "s)");
				}
				break;

			default:
				break;
			}
		}
	};
	
	public class RegisterRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Keeps the dialog in the shared pdialog field so onPostExecute can dismiss it.
			pdialog = new ProgressDialog(Activity_Register.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Reads the password field again, prefixes it with "LPF" and passes it through
			// BaseConstants.stringToMD5, so only the digest is sent. The code is likewise re-read
			// from its field.
			String password = BaseConstants.stringToMD5("LPF"+et_register_inputpassword.getText().toString().trim());
			return DataDispose.Register(phone,
					password, et_register_inputyzm.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();

		      // There are four outcomes. If the reply does not parse, a failure hint is shown and
		      // the screen stays. A status other than "200" shows the server message and the
		      // screen stays. A status of "200" shows the message and finishes. A reply that is
		      // not an object finishes with no message.
		      JsonElement jsonElement = JsonMethed.getJsonElement(result);
		      if (jsonElement == null) {
		        ForumToast.show(Activity_Register.this.getString(R.string.hint_Register_Fail));
		      } else {
		        JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
		        if(resultObject != null){
			        String rescode = JsonMethed.getJsonString(resultObject.get("status"));
			        String msg = JsonMethed.getJsonString(resultObject.get("message"));
			        if (!rescode.equals("200")){
			          ForumToast.show(msg);
			          return;
			        }else{
			          ForumToast.show(msg);
			        }
		        }
		        Activity_Register.this.finish();
		      }
	  
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any running countdown so no ticks are posted after the activity is destroyed.
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Setting timer to null after cancelling makes repeated calls harmless, which lets the request
	 * path call this before every new schedule.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public class RequestMsgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Register.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the raw, untrimmed phone text with the purpose "register".
			String result = DataDispose.MessageAuthentication(
					et_register_phone.getText().toString(), "register");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any parse error or missing key shows the network error toast. In that case no timer
			// starts and the button stays clickable.
			try {
				pdialog.dismiss();
				JSONObject object = new JSONObject(result);

				if (object.getString("status").equals("200")) {
					String msg = object.getString("message");
					ForumToast.show(msg);
					btn_register_getyzm.setClickable(false);
					btn_register_getyzm.setText("(60s)");
					btn_register_getyzm
							.setBackgroundResource(R.drawable.coner_text_bg3);
					stopTimer();
					timer = new Timer();
					// The first tick comes after 500 ms and then one every 1000 ms. Each one only
					// posts message 1, because TimerTask runs off the main thread.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 500, 1000);
				} else {
					ForumToast.show(object.getString("message"));
				}
			} catch (Exception e) {
				ToastUtils.show(Activity_Register.this, "网络异常！");
			}
		}
	}
}
