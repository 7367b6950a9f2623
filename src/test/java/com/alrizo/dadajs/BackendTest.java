package com.alrizo.dadajs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.dadajs.wxapi.WXPayEntryActivity;
import com.belrimex.constant.BaseConstants;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;
import standin.server.Store;

/**
 * Screens under test run against the backend stand-in, started once in this JVM; the app reaches
 * it through the setting dadajs.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected static StandinServer server;
	private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StandinServer(Store.seeded(), 0);
			server.start();
			System.setProperty("dadajs.server", server.getUrl());
		}
	}

	/** Runs the step while the backend is down, as with no network: every call fails. Then it is up again, its data kept. */
	protected static void offline(Runnable step) throws IOException {
		int port = server.getPort();
		server.stop();
		try {
			step.run();
		} finally {
			server = new StandinServer(server.store, port);
			server.start();
		}
	}

	/** The fragment's view is destroyed and made again, as a detach and attach do. */
	protected static void recreateView(FragmentActivity screen, Fragment fragment) {
		FragmentManager fragments = screen.getSupportFragmentManager();
		fragments.beginTransaction().detach(fragment).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(fragment).commit();
		fragments.executePendingTransactions();
	}

	/** Runs the main looper until the tasks started so far have ended and shown their results: they run one by one. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's tasks work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with the text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		return "139" + String.format("%08d", phones.incrementAndGet() % 100000000L);
	}

	/** Puts a user with the phone and password into the stand-in, as registering would. */
	protected static JsonObject addUser(String phone, String password) {
		JsonObject user = server.store.addUser();
		user.addProperty("phone", phone);
		user.addProperty("password", BaseConstants.stringToMD5("LPF" + password));
		return user;
	}

	/** A new user, logged in on the app as logging in leaves it: the token kept. */
	protected static JsonObject loggedInUser() {
		JsonObject user = addUser(newPhone(), "abc123");
		PreferencesUtils.setStringPreferences("token", "token", server.store.newToken(user));
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the field, which takes the focus, and types the text in. */
	protected static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** A touch event at the height, as a finger gives. */
	protected static MotionEvent touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 10, y, 0);
	}

	/** A finger's drag over the view, from one height to another. */
	protected static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) / 5));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toY));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toY));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pays on the payment screen with UnionPay, whose stand-in screen hands back its answer. */
	protected static void payWithUnionPay(Activity pay) {
		click(pay, R.id.cb_yl);
		click(pay, R.id.btn_confirm_payment);
		// The latest start is looked at: the screen's own start is there until UnionPay's comes.
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null && PayActivity.class.getName()
				.equals(shadowOf(pay).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent toUnionPay = shadowOf(pay).getNextStartedActivityForResult().intent;
		Activity unionPay = Robolectric.buildActivity(PayActivity.class, toUnionPay).setup().get();
		shadowOf(pay).receiveResult(toUnionPay, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
	}

	/** Pays on the payment screen with WeChat, whose stand-in opens the app's WXPayEntryActivity with its answer. */
	protected static WXPayEntryActivity payWithWeChat(Activity pay) {
		click(pay, R.id.cb_wx);
		click(pay, R.id.btn_confirm_payment);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null && WXPayEntryActivity.class.getName()
				.equals(shadowOf(pay).peekNextStartedActivity().getComponent().getClassName()));
		return start(WXPayEntryActivity.class, started(pay));
	}

	/** The list's last row ends within the list, where a pull up loads more. */
	private static boolean atTheEnd(ListView list) {
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
	}

	/** Pulls up at the list's end; again while the footer does not say it loads (a layout moved the list). */
	protected static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		TextView footer = (TextView) pull.findViewById(R.id.pull_to_load_footer_hint_textview);
		String loading = pull.getContext().getString(R.string.pull_to_refresh_header_hint_loading);
		for (int tries = 0; tries < 3 && !loading.contentEquals(footer.getText()); tries++) {
			for (int i = 0; i < 50 && !atTheEnd(list); i++) {
				list.scrollListBy(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			long now = SystemClock.uptimeMillis();
			for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 340 },
					{ MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_UP, 40 } }) {
				pull.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
			}
		}
	}

	/** The rows of the stand-in's table that belong to the user. */
	protected static List<JsonObject> rowsOf(String table, JsonObject user) {
		return server.store.rowsOf(table, user);
	}

	/** The screen the given one started last. */
	protected static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The next screen the screen starts, once it has started one. */
	protected static Intent waitForStarted(Activity screen) {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return started(screen);
	}
}
