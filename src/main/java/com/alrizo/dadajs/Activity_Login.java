/*
 * Signs a user in either with a phone number and a code or password, or through a QQ Zone or
 * WeChat profile fetched with ShareSDK, then stores the phone, the password digest and the
 * returned token in preferences. Button clicks set logintype and either start LoginRequestTask
 * directly or call authorize. Third-party profiles reach the task through login, or through the
 * "loginbyother" broadcast that onComplete sends and mListenerID receives. username, logourl and
 * userid are shared state filled before the task runs, and logintype decides in doInBackground
 * which request is sent. After a successful login, SetPushIdTask sends the push register id and
 * the activity finishes.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Timer;

public class Activity_Login extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	private EditText et_phone;
	private Button btn_login;
	private EditText tv_code_input;// 验证码输入框
	/**
	 * Message codes sent through UIHandler with this activity as callback, so handleMessage turns
	 * each one into a toast; MSG_USERID_FOUND below belongs to the same set.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private TextView iv_qq, iv_wechat;
	/**
	 * Chooses the request in LoginRequestTask.doInBackground: "phonelogin" sends phone and
	 * password, and any other value sends the third-party userid, username and logourl. onClick
	 * sets it before each login path starts.
	 */
	String logintype = "phonelogin";
	String username = "";
	String logourl = "";
	String userid = "";
	CheckBox cb_log_rememberpsw;
	/**
	 * Whether the password digest is kept after a successful login; it starts true and follows the
	 * checkbox only after the checkbox state changes.
	 */
	boolean ischecked = true;
	TextView tv_forgetpassword;
	ImageView iv_up_down;
	TextView tv_up_down;
	LinearLayout ll_login_other;
	private static final int MSG_USERID_FOUND = 1;
	/**
	 * Tracks whether the third-party login panel is shown; each click on iv_up_down flips it.
	 */
	boolean isloginother = false;
	Button btn_log_register;
	String phone;
	int time;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// ShareSDK is initialised before initView wires the QQ and WeChat buttons that create
		// Platform objects.
		ShareSDK.initSDK(this);
		// This registration must stay paired with the unregisterReceiver call in onDestroy.
		setBoardCast();
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("登录");
		titlebar_left.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_code_input = (EditText) findViewById(R.id.tv_code_input);
		cb_log_rememberpsw = (CheckBox) findViewById(R.id.cb_log_rememberpsw);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_log_register = (Button) findViewById(R.id.btn_log_register);
		iv_qq = (TextView) findViewById(R.id.iv_qq);
		iv_wechat = (TextView) findViewById(R.id.iv_wechat);
		iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
		tv_up_down = (TextView) findViewById(R.id.tv_up_down);
		ll_login_other = (LinearLayout) findViewById(R.id.ll_login_other);
		btn_login.setOnClickListener(this);
		btn_log_register.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);

		iv_qq.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_up_down.setOnClickListener(this);

		// A missing preference leaves both fields empty instead of passing null to setText. The
		// password field is filled with the stored digest, not the typed text; LoginRequestTask
		// detects this by comparing the field with the same preference.
		String phone = "";
		if (PreferencesUtils.getStringPreferences("phone", "phone", null) != null) {
			phone = PreferencesUtils.getStringPreferences("phone", "phone",
					null);
		}
		et_phone.setText(phone);
		String password = "";
		if (PreferencesUtils.getStringPreferences("password", "password", null) != null) {
			password = PreferencesUtils.getStringPreferences("password",
					"password", null);
		}

		tv_code_input.setText(password);
		cb_log_rememberpsw
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ischecked = true;
							cb_log_rememberpsw.setTextColor(Color
									.parseColor("#98D3CD"));
						} else {
							ischecked = false;
							cb_log_rememberpsw.setTextColor(Color
									.parseColor("#939395"));
						}
					}
				});
	}

	/**
	 * 注册广播
	 */
	private void setBoardCast() {
		IntentFilter f = new IntentFilter();
		f.addAction("loginbyother");
		registerReceiver(mListenerID, f);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mListenerID);
		super.onDestroy();
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// onReceive runs on the main thread, where the task is started; the task reads
			// logintype and the third-party fields that onComplete set before sending the
			// broadcast.
			new LoginRequestTask().execute();
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.tv_forgetpassword:
			intent.setClass(this, Activity_Findpassword.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			// Validation happens before the task: an invalid phone or an empty code field shows a
			// toast and sends nothing.
			logintype = "phonelogin";
			if (!DataDispose.isCellphone(et_phone.getText().toString())) {
				ToastUtils.show(this, "手机号码为空或格式不正确！");
			} else if (tv_code_input.getText().length() == 0) {
				ToastUtils.show(this, "请输入验证码！");
			} else {
				new LoginRequestTask().execute();
			}
			break;
		case R.id.iv_qq:
			logintype = "qqlogin";
			authorize(new QZone(this));
			break;
		case R.id.iv_wechat:
			logintype = "wechatlogin";
			System.out.println("微信登陆==1====");
			authorize(new Wechat(this));
			break;
		// Switches between the third-party login panel and the register button. For example, a
		// first click with isloginother false shows ll_login_other, hides btn_log_register and
		// sets the flag to true.
		case R.id.iv_up_down:
			if (isloginother) {
				tv_up_down.setVisibility(View.VISIBLE);
				ll_login_other.setVisibility(View.GONE);
				iv_up_down.setBackgroundResource(R.drawable.dl_up);
				btn_log_register.setVisibility(View.VISIBLE);
			} else {
				tv_up_down.setVisibility(View.GONE);
				ll_login_other.setVisibility(View.VISIBLE);
				iv_up_down.setBackgroundResource(R.drawable.dl_down);
				btn_log_register.setVisibility(View.GONE);
			}
			isloginother = !isloginother;
			break;
		case R.id.btn_log_register:
			intent.setClass(this, Activity_Register.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * With a valid cached authorisation and a non-empty user id, it logs in at once from the
	 * cached profile. Otherwise it registers this activity as listener and asks the platform for
	 * the user profile, which answers through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {

		// 判断指定平台是否已经完成授权
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), plat.getDb().getUserName(), plat, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only the user-info action counts: the profile fields are copied into the shared fields, and
	 * the "loginbyother" broadcast makes mListenerID start LoginRequestTask.
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			username = platform.getDb().getUserName();
			logourl = platform.getDb().getUserIcon();
			userid = platform.getDb().getUserId();
			Intent intent = new Intent("loginbyother");
			sendBroadcast(intent);
		}
	}

	/**
	 * handleMessage reports a user-info error as a missing WeChat client whenever logintype is
	 * "wechatlogin", whatever the throwable says.
	 */
	public void onError(Platform platform, int action, Throwable t) {

		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {

		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Called only from the cached-authorisation path of authorize, with userInfo null. The stored
	 * name comes from the Platform database, not from the userName argument, and it is set before
	 * the task starts.
	 */
	private void login(String plat, String userName, Platform platform,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		System.out.println("login platName-->" + plat + "userName-->"
				+ userName);
		System.out.println("login userInfo-->" + new Gson().toJson(userInfo));

		username = platform.getDb().getUserName();
		logourl = platform.getDb().getUserIcon();
		userid = platform.getDb().getUserId();

		new LoginRequestTask().execute();
	}

	/**
	 * Turns each UIHandler message into a toast; returning false reports the message as not
	 * consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			if (logintype.equals("wechatlogin")) {
				Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
						.show();
			}

		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		return false;
	}

	/**
	 * 登陆请求
	 * 
	 */
	public class LoginRequestTask extends AsyncTask<Void, Void, String> {
		// The remembered digest, which initView puts in the field, until a typed password replaces it.
		String password = PreferencesUtils.getStringPreferences("password", "password", null);

		/**
		 * The result string goes through JsonMethed. With no JSON element, the login-fail hint
		 * shows and the activity stays open. A non-200 status shows the server message and also
		 * stays. A JSON value that is not an object skips all storing but still finishes.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show(getString(R.string.hint_Login_Fail));
			} else {
				JsonObject jsonObject_login = JsonMethed
						.getJsonObject(jsonElement);
				if (jsonObject_login != null) {
					String rescode = JsonMethed.getJsonString(jsonObject_login
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject_login
							.get("message"));
					if (!rescode.equals("200")) {
						ForumToast.show(msg);
						return;
					}
					// 存储手机号码

					if (DataDispose.isCellphone(et_phone.getText().toString())) {
						PreferencesUtils.setStringPreferences("phone", "phone",
								et_phone.getText().toString());
					}
					// 存储密码: the digest the login sent, never the password as typed

					if (ischecked) {
						PreferencesUtils.setStringPreferences("password",
								"password", password);
					} else {
						PreferencesUtils.setStringPreferences("password",
								"password", null);
					}

					JsonObject jsonObject = JsonMethed
							.getJsonObject(jsonObject_login.get("data"));
					ForumToast.show(msg);
					// SetPushIdTask starts only after the token preference is written.
					PreferencesUtils.setStringPreferences("token", "token",
							JsonMethed.getJsonString(jsonObject.get("token")));
					new SetPushIdTask().execute();

				}
				finish();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made on every run and shown before doInBackground; the first step of
			// onPostExecute dismisses it.
			pdialog = new ProgressDialog(Activity_Login.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = "";
			// If the field still holds the stored digest, it is sent unchanged. Otherwise the
			// trimmed text, with a fixed prefix, is passed to BaseConstants.stringToMD5. With no
			// stored value the comparison with null is false, so typed text is always hashed.
			if (logintype.equals("phonelogin")) {
				if (!tv_code_input.getText().toString().equals(password)) {
					password = BaseConstants.stringToMD5("LPF"
							+ tv_code_input.getText().toString().trim());
				}
				json = DataDispose.Login(et_phone.getText().toString().trim(),
						password);
			} else {
				// Third-party branch: it uses the fields filled by onComplete or login.
				json = DataDispose.Loginother(userid, username, logourl);
			}
			return json;
		}
	};

	/**
	 * 设置推送ID
	 * 
	 */
	public class SetPushIdTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
			} else {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					if (!rescode.equals("200")) {
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The register id is read with an empty default, so a device without one still sends
			// the request, with an empty id.
			String RegisterId = PreferencesUtils.getStringPreferences(
					BaseConstants.Push_RegisterId, BaseConstants.SharedPreferences_RegisterId, "");
			String json = DataDispose.SetPushId(BaseConstants.getToken(),
					RegisterId);
			return json;
		}
	};
}
