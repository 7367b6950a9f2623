/*
 * Checks registration, login, social login and password reset against the backend, reading what
 * the server stored, the saved preferences and the toasts. token() reads the saved login token.
 * Tests that need a fresh login clear it first, so a null token means no login has succeeded yet.
 * Screens with a code countdown are built through an ActivityController so the test can take them
 * through destroy at the end.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends BackendTest {

	private static String token() {
		// Returns null when no token is saved.
		return PreferencesUtils.getStringPreferences("token", "token", null);
	}

	@Test
	public void registerTakesOnlyTheIssuedCode() {
		// Built through a controller instead of start() so it can be destroyed at the end.
		ActivityController<Activity_Register> opened = Robolectric.buildActivity(Activity_Register.class).setup();
		Activity_Register screen = opened.get();
		// A seven-digit phone fails the format check before any code is asked for.
		type(screen, R.id.et_register_phone, "1380000");
		click(screen, R.id.btn_register_getyzm);
		assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());

		String phone = newPhone();
		type(screen, R.id.et_register_phone, phone);
		click(screen, R.id.btn_register_getyzm);
		waitForToast("验证码已发送");
		// The code the server issued is read straight from its store.
		String code = server.store.codeFor("register", phone);
		type(screen, R.id.et_register_inputpassword, "abc123");
		type(screen, R.id.et_register_confirmpassword, "abc123");

		// Types a six-digit code certain to differ from the issued one: 111111 if the issued one
		// is 000000, otherwise 000000.
		type(screen, R.id.et_register_inputyzm, code.equals("000000") ? "111111" : "000000");
		click(screen, R.id.btn_register_next);
		waitForToast("验证码错误");
		assertNull(server.store.find("users", "phone", phone));

		type(screen, R.id.et_register_inputyzm, code);
		click(screen, R.id.btn_register_next);
		waitForToast("注册成功");
		assertTrue(screen.isFinishing());
		JsonObject user = server.store.find("users", "phone", phone);
		// The stored password is the MD5 of the fixed prefix followed by the password, the same
		// digest the login side sends.
		assertEquals(BaseConstants.stringToMD5("LPF" + "abc123"), user.get("password").getAsString());
		// Leaving the screen stops its code countdown, which would post into later tests.
		opened.pause().stop().destroy();
	}

	@Test
	public void registerChecksTheFormBeforeAsking() {
		// Each check fires before any request. A five-character password fails the 6 to 16 rule,
		// and a differing confirmation fails the match rule. The agreement box starts ticked, so
		// one click unticks it and fails the agreement rule.
		Activity_Register screen = start(Activity_Register.class);
		String phone = newPhone();
		type(screen, R.id.et_register_phone, phone);
		type(screen, R.id.et_register_inputyzm, "123456");
		type(screen, R.id.et_register_inputpassword, "abc12");
		click(screen, R.id.btn_register_next);
		assertEquals("请输入正确的密码(6-16位)", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_register_inputpassword, "abc123");
		type(screen, R.id.et_register_confirmpassword, "abc124");
		click(screen, R.id.btn_register_next);
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_register_confirmpassword, "abc123");
		click(screen, R.id.cb_register_zcxy);
		click(screen, R.id.btn_register_next);
		assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("users", "phone", phone));
	}

	@Test
	public void agreementOpensInTheWebPage() {
		Activity_Register screen = start(Activity_Register.class);
		// The agreement link starts the web page. Starting that page with the same intent loads
		// the agreement path under the server's base url.
		click(screen, R.id.tv_register_zcxy1);
		Intent intent = started(screen);
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

		WebActivity page = start(WebActivity.class, intent);
		assertEquals("注册协议", ((TextView) page.findViewById(R.id.titlebar_name)).getText().toString());
		assertEquals(server.getUrl() + "/dds/shop/web/index.php/pages/user-agreement-phone",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void loginKeepsTheTokenAndShowsARefusal() {
		String phone = newPhone();
		addUser(phone, "abc123");
		// With the token cleared first, a null token after the wrong password shows the refused
		// login saved nothing.
		PreferencesUtils.setStringPreferences("token", "token", null);
		Activity_Login screen = start(Activity_Login.class);
		type(screen, R.id.et_phone, phone);
		type(screen, R.id.tv_code_input, "abc124");
		click(screen, R.id.btn_login);
		waitForToast("手机号或密码错误");
		assertNull(token());

		type(screen, R.id.tv_code_input, "abc123");
		click(screen, R.id.btn_login);
		waitForToast("登录成功");
		assertTrue(screen.isFinishing());
		// The saved token maps back to this very user, and the phone is remembered too.
		assertEquals(server.store.find("users", "phone", phone), server.store.userByToken(token()));
		assertEquals(phone, PreferencesUtils.getStringPreferences("phone", "phone", null));
	}

	@Test
	public void aRememberedPasswordIsKeptAsTheDigestTheLoginSendsAndStillLogsIn() {
		String phone = newPhone();
		addUser(phone, "abc123");
		PreferencesUtils.setStringPreferences("token", "token", null);
		Activity_Login screen = start(Activity_Login.class);
		type(screen, R.id.et_phone, phone);
		type(screen, R.id.tv_code_input, "abc123");
		click(screen, R.id.btn_login);
		waitForToast("登录成功");
		// What is remembered is the digest, not the plain password.
		assertEquals(BaseConstants.stringToMD5("LPF" + "abc123"),
				PreferencesUtils.getStringPreferences("password", "password", null));

		// With the token cleared and toasts reset, a fresh login screen logs in without any
		// typing, from the remembered phone and digest alone.
		PreferencesUtils.setStringPreferences("token", "token", null);
		ShadowToast.reset();
		Activity_Login again = start(Activity_Login.class);
		click(again, R.id.btn_login);
		waitForToast("登录成功");
		assertEquals(server.store.find("users", "phone", phone), server.store.userByToken(token()));
	}

	@Test
	public void loginWithQqOrWechatGivesAToken() {
		// Runs once for each of the two social-login buttons, tapping iv_up_down before the button
		// itself.
		for (int id : new int[] { R.id.iv_qq, R.id.iv_wechat }) {
			PreferencesUtils.setStringPreferences("token", "token", null);
			ActivityController<Activity_Login> login = Robolectric.buildActivity(Activity_Login.class).setup();
			click(login.get(), R.id.iv_up_down);
			click(login.get(), id);
			// Waiting for a token, then for the screen to finish, and destroying the controller
			// each round keeps the two rounds apart.
			waitFor(() -> token() != null);
			waitFor(() -> login.get().isFinishing());
			login.destroy();
			JsonObject user = server.store.userByToken(token());
			// Each button's login stores its own distinct openid on the user.
			assertEquals(id == R.id.iv_qq ? "standin-qzone" : "standin-wechat", user.get("openid").getAsString());
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		String phone = newPhone();
		addUser(phone, "abc123");
		ActivityController<Activity_Findpassword> opened = Robolectric.buildActivity(Activity_Findpassword.class).setup();
		Activity_Findpassword screen = opened.get();
		type(screen, R.id.et_find_phone, phone);
		click(screen, R.id.btn_find_getyzm);
		waitForToast("验证码已发送");
		// The reset uses the code the server issued for the forget purpose.
		type(screen, R.id.et_find_inputyzm, server.store.codeFor("forget", phone));
		type(screen, R.id.et_find_inputpassword, "new456");
		type(screen, R.id.et_find_confirmpassword, "new456");
		click(screen, R.id.btn_find_submit);
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());

		// Logging in directly with the new password's digest shows the reset took. The reply is
		// passed as the assertion message so a failure prints it.
		String reply = DataDispose.Login(phone, BaseConstants.stringToMD5("LPF" + "new456"));
		assertTrue(reply, reply.contains("\"status\":\"200\""));
		// Leaving the screen stops its code countdown, which would post into later tests.
		opened.pause().stop().destroy();
	}
}
