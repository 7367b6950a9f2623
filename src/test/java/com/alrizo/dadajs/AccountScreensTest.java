/*
 * Runs the account screens against the backend set up by BackendTest. Each test logs a user in,
 * seeds rows into server.store and starts an activity. It then drives the activity with clicks,
 * typing and activity results, and checks both the screen and the stored rows. The user JsonObject
 * from loggedInUser is edited in place to seed data and read back after a screen saves. The token
 * in the "token" preferences file decides which user the screens act for.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class AccountScreensTest extends BackendTest {

	/**
	 * The login state the tests check, read from the same file and key; it is null after logout,
	 * as asserted below.
	 */
	private static String token() {
		return PreferencesUtils.getStringPreferences("token", "token", null);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String field(JsonObject row, String name) {
		return row.get(name).getAsString();
	}

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Whether the image loader has shown that picture (it is kept by its URL and size). */
	private static boolean shown(String url) {
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			// The trailing underscore makes the key match this exact URL followed by its size, not
			// a longer URL that starts the same way.
			if (key.startsWith(BaseConfig.imgurl + url + "_")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void settingsShowTheVersionClearTheCacheAndLogOut() throws Exception {
		loggedInUser();
		String token = token();
		Activity_Set screen = start(Activity_Set.class);
		assertEquals("V1.0", text(screen, R.id.tv_version));

		// A file placed in the cache directory shows whether clearing really deletes files.
		File cached = new File(BaseConstants.CACHE_PATH, "page.txt");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(screen, R.id.clear_layout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(ask).getMessage().toString());
		// The file is still present while the dialog is open, so only the positive button removes
		// it.
		assertTrue(cached.exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertFalse(cached.exists());

		click(screen, R.id.about_us_layout);
		Intent about = started(screen);
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("type"));
		String page = about.getStringExtra("url");
		assertEquals(server.getUrl() + "/app/about-user.html", page);
		// The about page must be served by the test backend, not only named in the intent.
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());

		click(screen, R.id.btn_loginout);
		waitForToast("退出成功");
		// Logging out must drop the token on the server as well as locally, then open login and
		// finish the settings screen.
		assertNull(server.store.userByToken(token));
		assertNull(token());
		assertEquals(Activity_Login.class.getName(), started(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theBoundPhoneChangesWithACodeForTheNewOne() {
		JsonObject user = loggedInUser();
		String oldPhone = field(user, "phone");
		ActivityController<Activity_Change_PhoneNumber> opened = Robolectric.buildActivity(Activity_Change_PhoneNumber.class).setup();
		Activity_Change_PhoneNumber screen = opened.get();
		// A seven-digit number is rejected before any request is made, so its toast is already the
		// latest one without waiting.
		type(screen, R.id.et_change_phone, "1380000");
		click(screen, R.id.btn_change_getyzm);
		assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());

		String phone = newPhone();
		type(screen, R.id.et_change_phone, phone);
		click(screen, R.id.btn_change_getyzm);
		waitForToast("验证码已发送");
		// Codes are looked up by purpose, user id and phone, so the code typed here is the one
		// sent to the new number.
		type(screen, R.id.et_change_inputyzm, server.store.codeFor("change:" + field(user, "user_id"), phone));
		click(screen, R.id.btn_change_next);
		assertEquals(Activity_Login.class.getName(), waitForStarted(screen).getComponent().getClassName());
		// user is the stored row itself, so the saved change shows in it directly.
		assertEquals(phone, field(user, "phone"));

		String password = BaseConstants.stringToMD5("LPF" + "abc123");
		// Logging in with the new number succeeds and with the old one fails, so the number was
		// moved, not copied.
		assertTrue(DataDispose.Login(phone, password).contains("\"status\":\"200\""));
		assertTrue(DataDispose.Login(oldPhone, password).contains("\"status\":\"400\""));
		// Leaving the screen stops its code countdown, which would post into later tests.
		opened.pause().stop().destroy();
	}

	@Test
	public void theProfileShowsEditsAndUploadsTheAvatar() throws Exception {
		JsonObject user = loggedInUser();
		// Fields are set on the stored row before the screen loads, so the screen must show them;
		// sex_id 2 and, later, sex_id 1 are expected to read as two different labels.
		user.addProperty("nickname", "阿达");
		user.addProperty("sex_id", "2");
		user.addProperty("age", "31");
		user.addProperty("img", "/img/avatar" + field(user, "user_id") + ".png");
		Activity_MyInfo screen = start(Activity_MyInfo.class);
		waitFor(() -> text(screen, R.id.tv_name).equals("阿达"));
		assertEquals("女", text(screen, R.id.tv_sex));
		assertEquals("31", text(screen, R.id.tv_age));
		assertEquals(field(user, "phone"), text(screen, R.id.tv_number));
		// The avatar counts as shown once it reaches the image loader's memory cache, which shown
		// checks.
		waitFor(() -> shown(field(user, "img")));

		// The user picks a photo from the album, then crops it.
		click(screen, R.id.usericon);
		// button2 of the photo popup chooses the album.
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(screen.getFilesDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the picked file must lead straight to a crop request on that same file.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop writes to the output URI the app chose, so the test writes the cropped JPEG to
		// that path before returning the result.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (OutputStream out = new FileOutputStream(cropped)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A snapshot of the stored file names lets the test find the upload as the one new key.
		Set<String> before = new HashSet<>(server.store.files.keySet());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> server.store.files.size() > before.size());
		Set<String> uploaded = new HashSet<>(server.store.files.keySet());
		uploaded.removeAll(before);
		String img = uploaded.iterator().next();
		waitFor(() -> shown(img));

		type(screen, R.id.tv_name, "新名字");
		type(screen, R.id.tv_age, "40");
		click(screen, R.id.tv_sex);
		// button1 of the sex popup picks the value saved as sex_id 1.
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button1).performClick();
		// Saving sends every edit and the uploaded image name together, then closes the screen.
		click(screen, R.id.titlebar_right);
		waitFor(screen::isFinishing);
		assertEquals("新名字", field(user, "nickname"));
		assertEquals("1", field(user, "sex_id"));
		assertEquals("40", field(user, "age"));
		assertEquals(img, field(user, "img"));

		// Emptying the memory cache makes the reopened screen load the saved avatar again instead
		// of reusing the earlier entry.
		ImageLoader.getInstance().clearMemoryCache();
		Activity_MyInfo again = start(Activity_MyInfo.class);
		waitFor(() -> text(again, R.id.tv_sex).equals("男"));
		waitFor(() -> shown(img));
	}

	@Test
	public void noticesComeInPagesAndOpenTheirDetail() {
		JsonObject user = loggedInUser();
		for (int i = 1; i <= 20; i++) {
			JsonObject notice = new JsonObject();
			notice.addProperty("user_id", field(user, "user_id"));
			notice.addProperty("type_id", "2");
			notice.addProperty("content", "活动" + i);
			server.store.insert("notices", "notice_id", notice);
		}
		// Rows with an empty user_id already in the table are expected in the list as well, so the
		// total counts them.
		int seeded = 0;
		for (JsonObject notice : server.store.table("notices")) {
			seeded += field(notice, "user_id").isEmpty() ? 1 : 0;
		}
		int all = 20 + seeded;
		Activity_Notice screen = start(Activity_Notice.class);
		ListView list = list(screen, R.id.lv_home);
		// The first page holds 20 rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);

		// The list is scrolled to its last row before each drag, so the drag asks for the next
		// page.
		list.setSelection(19);
		waitFor(() -> list.getLastVisiblePosition() == 19);
		drag(screen.findViewById(R.id.lv_home), 350, 50);
		waitFor(() -> list.getAdapter().getCount() == all);
		list.setSelection(all - 1);
		waitFor(() -> list.getLastVisiblePosition() == all - 1);
		drag(screen.findViewById(R.id.lv_home), 350, 50);
		// A drag past all rows gives the no-more-data toast and leaves the count unchanged.
		waitForToast("无更多数据");
		assertEquals(all, list.getAdapter().getCount());

		View first = list.getAdapter().getView(0, null, list);
		// The first row is the last notice inserted, whose content ends in 20, and type_id 2 is
		// shown with this label.
		assertEquals("店铺活动：", ((TextView) first.findViewById(R.id.tv_notice)).getText().toString());
		list.performItemClick(first, 0, 0);
		// The intent the list started is replayed into a real activity to check the detail screen.
		Activity_NoticeDetail detail = start(Activity_NoticeDetail.class, started(screen));
		assertEquals("店铺活动：", text(detail, R.id.type_noticedetail));
		assertEquals("活动20", text(detail, R.id.intro_noticedetail));
	}

	/**
	 * insert returns the stored row with its new order_id, which callers read back.
	 */
	private static JsonObject order(JsonObject user, String price, String state) {
		JsonObject order = new JsonObject();
		order.addProperty("user_id", field(user, "user_id"));
		order.addProperty("pay_state_id", state);
		order.addProperty("price_total", price);
		return server.store.insert("orders", "order_id", order);
	}

	private static JsonObject assessment(JsonObject user, String shop, String technician, String values) {
		JsonObject order = order(user, "9800", "3");
		JsonObject row = new JsonObject();
		row.addProperty("order_id", field(order, "order_id"));
		row.addProperty("user_id", field(user, "user_id"));
		row.addProperty("shop_name", shop);
		row.addProperty("technician_name", technician);
		String[] keys = { "sy", "jbs", "lqx", "czx", "ngx", "smx", "wzx", "xhx", "tsx", "jjx", "discription" };
		// A limit of -1 keeps trailing empty fields: "2,高血压,1,2,2,2,2,2,2,1," splits into 11 parts
		// with an empty description, where the default split would drop it and leave given[10] out
		// of range.
		String[] given = values.split(",", -1);
		for (int i = 0; i < keys.length; i++) {
			row.addProperty(keys[i], given[i]);
		}
		// Added to the table directly, so the row is tied to its order only through order_id.
		server.store.table("health_assessments").add(row);
		return row;
	}

	@Test
	public void healthAssessmentsListTheUsersOrdersAndShowTheirValues() {
		JsonObject user = loggedInUser();
		assessment(user, "达达养生馆", "王师傅", "1,1,1,1,1,1,1,1,1,1,按时复诊");
		JsonObject latest = assessment(user, "常州推拿店", "李师傅", "2,高血压,1,2,2,2,2,2,2,1,");
		// A row belonging to a second user must not be listed; the token is set back to the first
		// user's before the screen starts.
		assessment(loggedInUser(), "别人的店", "别人", "1,1,1,1,1,1,1,1,1,1,");
		PreferencesUtils.setStringPreferences("token", "token", server.store.newToken(user));

		Activity_HealthPG screen = start(Activity_HealthPG.class);
		ListView list = list(screen, R.id.lv_healthpg);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The newest assessment, the second one added, comes first.
		assertEquals("订单号：" + field(latest, "order_id"),
				((TextView) first.findViewById(R.id.tv_orderid_healthassessmen)).getText().toString());
		assertEquals("常州推拿店：", ((TextView) first.findViewById(R.id.tv_shopname_healthassessmen)).getText().toString());

		list.performItemClick(first, 0, 0);
		Activity_Assessment shown = start(Activity_Assessment.class, started(screen));
		// Waiting for one radio button gives the detail data time to arrive before the other
		// values are checked.
		waitFor(() -> ((RadioButton) shown.findViewById(R.id.rb_jbs_yes)).isChecked());
		assertEquals("高血压", text(shown, R.id.et_value_jbs));
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_sy_bad)).isChecked());
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_lqx_suanma)).isChecked());
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_czx_tengtong)).isChecked());
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_jjs_suanma)).isChecked());
		// An empty description hides its label.
		assertEquals(View.GONE, shown.findViewById(R.id.tv_discription).getVisibility());
	}

	@Test
	public void referralFiguresCountReferredUsersAndWhatTheyPaid() {
		JsonObject user = loggedInUser();
		JsonObject first = addUser(newPhone(), "abc123");
		JsonObject second = addUser(newPhone(), "abc123");
		first.addProperty("referrer", field(user, "user_id"));
		second.addProperty("referrer", field(user, "user_id"));
		// Expected figures: the referred users' orders in states 3 and 2 give 10000 + 2345 =
		// 12345, shown as 123.45. The state 1 order and the user's own order are left out. The
		// earned amount is a tenth of the total, 12.345, shown as 12.34.
		order(first, "10000", "3");
		order(second, "2345", "2");
		order(second, "5000", "1");
		order(user, "99900", "3");
		Activity_Tjyhtj screen = start(Activity_Tjyhtj.class);
		waitFor(() -> text(screen, R.id.tv_tjyhzs).equals("2"));
		assertEquals("123.45元", text(screen, R.id.tv_xfze));
		assertEquals("12.34元", text(screen, R.id.tv_hdje));
	}

	@Test
	public void aLostTokenSendsEachScreenToLogin() {
		// A token the server does not know must send every screen to login with the expired-login
		// toast.
		PreferencesUtils.setStringPreferences("token", "token", "gone");
		for (Class<? extends Activity> type : new Class[] { Activity_MyInfo.class, Activity_Notice.class,
				Activity_Tjyhtj.class }) {
			// Cleared so that the previous screen's toast cannot satisfy the next wait.
			ShadowToast.reset();
			Activity screen = start(type);
			waitForToast("登录已失效，请重新登录");
			assertEquals(Activity_Login.class.getName(), waitForStarted(screen).getComponent().getClassName());
		}
		// Even when the server rejects the token, logging out still clears the local token and
		// opens login.
		Activity_Set set = start(Activity_Set.class);
		click(set, R.id.btn_loginout);
		waitForToast("退出成功");
		assertNull(token());
		assertEquals(Activity_Login.class.getName(), started(set).getComponent().getClassName());
	}
}
