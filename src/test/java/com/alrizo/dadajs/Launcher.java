package com.alrizo.dadajs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;
import standin.server.Store;

/**
 * The host that starts the app (README): Robolectric launches the manifest's launcher activity
 * under the application class, against the backend of the setting dadajs.server (a stand-in
 * started here when it is not set), and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		if (System.getProperty("dadajs.server") == null) {
			StandinServer server = new StandinServer(Store.seeded(), 0);
			server.start();
			System.setProperty("dadajs.server", server.getUrl());
		}
		System.out.println("backend: " + System.getProperty("dadajs.server"));
		// Each screen is printed once it has had two seconds to load; the host stops when no
		// new screen has come for six.
		Activity screen = Robolectric.buildActivity(Activity_Start.class).setup().get();
		long reached = System.currentTimeMillis();
		boolean printed = false;
		while (System.currentTimeMillis() - reached < 6000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!printed && System.currentTimeMillis() - reached > 2000) {
				print(screen);
				printed = true;
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				if (!printed) {
					print(screen);
				}
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				reached = System.currentTimeMillis();
				printed = false;
			}
			Thread.sleep(50);
		}
		if (!printed) {
			print(screen);
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
