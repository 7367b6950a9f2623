/*
 * Covers start-up and the main screen. The splash leads to the guide on first run and straight to
 * main afterwards. The tests also cover the update prompt, tab switching, two back presses to
 * exit, the My tab's rows and its response to save and logout broadcasts, and sending the push
 * registration id at login. nextScreen waits for the screen a given one starts and returns its
 * class name. The update test changes the server's shared update record under the store's lock and
 * restores it in finally.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.fragment.HomeFragment;
import com.belrimex.fragment.JiFenFragment;
import com.belrimex.fragment.MySetFragment;
import com.belrimex.fragment.TechnicianFragment;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyGallery1;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class StartTest extends BackendTest {

	private static String nextScreen(android.app.Activity screen) {
		return waitForStarted(screen).getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsGoStraightToMain() {
		Activity_Start splash = start(Activity_Start.class);
		// On a first run the splash goes to the guide and finishes itself.
		assertEquals(Activity_NewFunctionHint.class.getName(), nextScreen(splash));
		assertTrue(splash.isFinishing());

		Activity_NewFunctionHint guide = start(Activity_NewFunctionHint.class);
		MyGallery1 pages = (MyGallery1) guide.findViewById(R.id.gallery_img);
		assertEquals(4, pages.getAdapter().getCount());
		// Of the four guide pages, only the last, index 3, is checked for a visible start button,
		// which opens the main screen.
		pages.setSelection(3);
		waitFor(() -> pages.getSelectedView() != null);
		View startButton = pages.getSelectedView().findViewById(R.id.start_btn);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());

		// Once the guide has been passed, a later splash goes straight to main.
		assertEquals(MainActivity.class.getName(), nextScreen(start(Activity_Start.class)));
	}

	@Test
	public void aNewerVersionIsOfferedAndCancelGoesOn() {
		JsonObject update = server.store.update;
		synchronized (server.store) {
			// Raising lastVerCode to 2 makes the server offer a newer version. The HTML in the
			// content reaches the dialog as plain text.
			update.addProperty("lastVerCode", "2");
			update.addProperty("updateContent", "<b>有新版本</b>");
		}
		try {
			Activity_Start splash = start(Activity_Start.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("提示信息", shadowOf(dialog).getTitle().toString());
			assertEquals("有新版本", shadowOf(dialog).getMessage().toString());
			// While the dialog shows, the splash has not moved on.
			assertEquals(null, started(splash));
			// The positive button opens the download link as a view intent. The same dialog's
			// negative button then lets start-up go on to the guide.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent link = waitForStarted(splash);
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(server.getUrl() + "/app/dadajs.apk", link.getDataString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertEquals(Activity_NewFunctionHint.class.getName(), nextScreen(splash));
		} finally {
			synchronized (server.store) {
				// Restoring version 1 and its content keeps later tests from being offered an
				// update.
				update.addProperty("lastVerCode", "1");
				update.addProperty("updateContent", "当前已是最新版本");
			}
		}
	}

	@Test
	public void mainTabsSwitchAndBackTwiceLeaves() {
		MainActivity main = start(MainActivity.class);
		Class<?>[] tabs = { HomeFragment.class, TechnicianFragment.class, JiFenFragment.class, MySetFragment.class };
		int[] buttons = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 };
		// Tabs are clicked from last to first. After each click, only the chosen fragment is added
		// and shown, all four keep their fixed order in main.fragments, and BaseConstants.index
		// holds the chosen position.
		for (int i = buttons.length - 1; i >= 0; i--) {
			click(main, buttons[i]);
			waitFor(() -> true);
			for (int j = 0; j < tabs.length; j++) {
				Fragment tab = main.fragments.get(j);
				assertEquals(tabs[j], tab.getClass());
				assertEquals(i == j, tab.isAdded() && !tab.isHidden());
			}
			assertEquals(i, BaseConstants.index);
		}

		// The first back release only warns with a toast; the second finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次就退出系统", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void myTabShowsTheUserOpensEachScreenAndFollowsLogout() {
		JsonObject user = loggedInUser();
		// The profile fields are set in the store before main opens, so the My tab loads them.
		// sex_id 2 is shown as 女, and the age is shown with a suffix.
		synchronized (server.store) {
			user.addProperty("nickname", "小达");
			user.addProperty("age", "28");
			user.addProperty("sex_id", "2");
		}
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_rb_4);
		waitFor(() -> main.findViewById(R.id.username) != null);
		TextView name = (TextView) main.findViewById(R.id.username);
		waitFor(() -> name.getText().toString().equals("小达"));
		assertEquals("28岁", ((TextView) main.findViewById(R.id.userage)).getText().toString());
		assertEquals("女", ((TextView) main.findViewById(R.id.usersex)).getText().toString());

		// Each row pairs a view id with the screen its tap must start. The voucher screen must
		// also get type my, and the address screen some type.
		Object[][] rows = { { R.id.order_layout, Activity_MyOrder.class }, { R.id.wallet_layout, Activity_MyWallet.class },
				{ R.id.jifen_layout, Activity_MyJifen.class }, { R.id.dyq_layout, Activity_DYQ.class },
				{ R.id.addr_layout, Activity_Address.class }, { R.id.tz_layout, Activity_Notice.class },
				{ R.id.tjyhtj_layout, Activity_Tjyhtj.class }, { R.id.ll_my_ddq, Activity_Ddq.class },
				{ R.id.tv_my_sc, Activity_Collection.class }, { R.id.setting_layout, Activity_Set.class },
				{ R.id.usericon, Activity_MyInfo.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			Intent intent = started(main);
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			if (row[1] == Activity_DYQ.class) {
				assertEquals("my", intent.getStringExtra("type"));
			}
			if (row[1] == Activity_Address.class) {
				assertNotEquals(null, intent.getStringExtra("type"));
			}
		}

		// Changing the nickname and sending the save broadcast makes the tab reload the profile.
		synchronized (server.store) {
			user.addProperty("nickname", "大达");
		}
		main.sendBroadcast(new Intent("save"));
		waitFor(() -> name.getText().toString().equals("大达"));

		// Clearing the token before the logout broadcast returns the tab to its logged-out label.
		// An order tap then starts the login screen instead.
		PreferencesUtils.setStringPreferences("token", "token", null);
		main.sendBroadcast(new Intent("loginout"));
		waitFor(() -> name.getText().toString().equals("点击登录"));
		click(main, R.id.order_layout);
		assertEquals(Activity_Login.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void pushRegistrationReachesTheServerAtLogin() {
		// The push registration id exists before login. Logging in must copy it onto the user's
		// registration_id in the store.
		String id = JPushInterface.getRegistrationID(BaseApplication.getInstance());
		assertFalse(id.isEmpty());
		String phone = newPhone();
		JsonObject user = addUser(phone, "abc123");
		Activity_Login login = start(Activity_Login.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.tv_code_input, "abc123");
		click(login, R.id.btn_login);
		waitFor(() -> id.equals(user.get("registration_id").getAsString()));
	}
}
