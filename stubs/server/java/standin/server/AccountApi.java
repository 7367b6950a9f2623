/* Backend stand-in: users, sign-in and out, SMS codes, passwords, the bound phone and the profile. */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;

class AccountApi {
	private final Store store;

	AccountApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("consumer/get-code", this::getRegisterCode);
		endpoints.put("consumer/register", this::registerUser);
		endpoints.put("consumer/login-by-password", this::loginByPassword);
		endpoints.put("consumer/login-by-third-part", this::loginByThirdPart);
		endpoints.put("consumer/get-forget-code", this::getForgetCode);
		endpoints.put("consumer/change-password", this::changePassword);
		endpoints.put("public/set-push-id", this::setPushId);
		endpoints.put("consumer/logout", this::logout);
		endpoints.put("consumer/get-personal-info", this::getPersonalInfo);
		endpoints.put("consumer/save-personal-info", this::savePersonalInfo);
		endpoints.put("consumer/get-change-phone-code", this::getChangePhoneCode);
		endpoints.put("consumer/change-phone", this::changePhone);
	}

	private static boolean isPhone(String phone) {
		return phone.matches("1[0-9]{10}");
	}

	private Reply getRegisterCode(Request r) {
		String phone = r.get("phone").trim();
		if (!isPhone(phone)) {
			return Reply.fail("手机号码格式不正确");
		}
		if (store.find("users", "phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		store.issueCode("register", phone);
		return Reply.ok("验证码已发送");
	}

	private Reply registerUser(Request r) {
		String phone = r.get("phone").trim();
		if (store.find("users", "phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (!store.useCode("register", phone, r.get("code").trim())) {
			return Reply.fail("验证码错误");
		}
		JsonObject user = store.addUser();
		user.addProperty("phone", phone);
		user.addProperty("password", r.get("password"));
		return Reply.ok("注册成功");
	}

	private Reply loginByPassword(Request r) {
		JsonObject user = store.find("users", "phone", r.get("phone"));
		if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
			return Reply.fail("手机号或密码错误");
		}
		return loggedIn(user);
	}

	private Reply loginByThirdPart(Request r) {
		String openid = r.get("openid");
		if (openid.length() == 0) {
			return Reply.fail("授权失败");
		}
		JsonObject user = store.find("users", "openid", openid);
		if (user == null) {
			user = store.addUser();
			user.addProperty("openid", openid);
			user.addProperty("nickname", r.get("nickname"));
			user.addProperty("img", r.get("img"));
		}
		return loggedIn(user);
	}

	private Reply getForgetCode(Request r) {
		String phone = r.get("phone").trim();
		if (store.find("users", "phone", phone) == null) {
			return Reply.fail("该手机号未注册");
		}
		store.issueCode("forget", phone);
		return Reply.ok("验证码已发送");
	}

	private Reply changePassword(Request r) {
		String phone = r.get("phone").trim();
		JsonObject user = store.find("users", "phone", phone);
		if (user == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!store.useCode("forget", phone, r.get("code").trim())) {
			return Reply.fail("验证码错误");
		}
		user.addProperty("password", r.get("password"));
		return Reply.ok("密码修改成功");
	}

	private Reply setPushId(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		user.addProperty("registration_id", r.get("registration_id"));
		return Reply.ok("设置成功");
	}

	private Reply loggedIn(JsonObject user) {
		JsonObject data = new JsonObject();
		data.addProperty("token", store.newToken(user));
		return Reply.ok("登录成功", data);
	}

	private Reply logout(Request r) {
		if (r.user() == null) {
			return Reply.notLoggedIn();
		}
		store.endToken(r.get("token"));
		return Reply.ok("退出成功");
	}

	private Reply getPersonalInfo(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject data = new JsonObject();
		for (String field : new String[] { "phone", "nickname", "sex_id", "age", "img", "score_now", "money",
				"dada_coin" }) {
			data.add(field, user.get(field));
		}
		return Reply.ok("", data);
	}

	/** The app sends the sex as "sex"; it is kept, and given back, as "sex_id". */
	private Reply savePersonalInfo(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		user.addProperty("nickname", r.get("nickname"));
		user.addProperty("sex_id", r.get("sex"));
		user.addProperty("age", r.get("age"));
		user.addProperty("img", r.get("img"));
		return Reply.ok("保存成功");
	}

	/** A code for binding a new phone is issued for the user asking: purpose "change:<user_id>". */
	private Reply getChangePhoneCode(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		String phone = r.get("phone").trim();
		if (!isPhone(phone)) {
			return Reply.fail("手机号码格式不正确");
		}
		if (store.find("users", "phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		store.issueCode("change:" + user.get("user_id").getAsString(), phone);
		return Reply.ok("验证码已发送");
	}

	private Reply changePhone(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		String phone = r.get("phone").trim();
		if (store.find("users", "phone", phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (!store.useCode("change:" + user.get("user_id").getAsString(), phone, r.get("code").trim())) {
			return Reply.fail("验证码错误");
		}
		user.addProperty("phone", phone);
		return Reply.ok("换绑成功");
	}
}
