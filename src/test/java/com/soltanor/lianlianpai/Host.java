package com.soltanor.lianlianpai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in its host as a user would: from the launcher, idling the main looper while it talks to the stub server. */
public final class Host {
	private Host() {
	}

	/** Idles the main looper (advancing its clock) until the condition holds, for at most a minute of real time. */
	public static <T> T waitFor(String what, Callable<T> condition) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (Exception ignored) {
				// not there yet
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("Timed out waiting for " + what);
		return null;
	}

	/** Starts the launcher and returns the intent of the screen it goes on to. */
	public static Intent startApp() {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return waitFor("the start to leave WelcomeActivity", new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(welcome).getNextStartedActivity();
			}
		});
	}

	/** The latest dialog, once it shows a text view containing the given text. */
	public static Dialog dialogWith(final String text) {
		return waitFor("a dialog with " + text, new Callable<Dialog>() {
			@Override
			public Dialog call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text) ? dialog : null;
			}
		});
	}

	public static boolean contains(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (contains(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Calls the stub server's admin hook (what the shop's staff would do). */
	public static void admin(String pathAndQuery) {
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
					com.soltanor.lianlianpai.common.AppConfig.SERVERURL + pathAndQuery).openConnection();
			conn.setRequestMethod("POST");
			if (conn.getResponseCode() != 200) {
				fail("admin call failed: " + pathAndQuery);
			}
			conn.disconnect();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a JSON body to a MobileApi call of the stub server, as the app does, and returns its successful reply. */
	public static org.json.JSONObject post(String api, String body) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
				com.soltanor.lianlianpai.common.AppConfig.MAINSERVERURL + api).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		try (java.io.OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream()) {
			org.json.JSONObject reply = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
			org.junit.Assert.assertTrue(reply.toString(), reply.getBoolean("success"));
			return reply;
		}
	}

	/** The text that the screen's text view of the id shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text that the text view of the id, under the given view, shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Scrolls the list a third of its height at a time to its end and back, so its rows are reused. */
	public static void scrollToEndAndBack(android.widget.ListView list) {
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight() / 3);
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight() / 3);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static <A extends Activity> A launch(Class<A> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the step with the app's MobileApi calls going to a port where no server listens, as when the network is down. */
	public static void offline(Runnable step) throws java.io.IOException {
		String server = com.soltanor.lianlianpai.common.AppConfig.MAINSERVERURL;
		int port;
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		com.soltanor.lianlianpai.common.AppConfig.MAINSERVERURL = "http://127.0.0.1:" + port + "/MobileApi/";
		try {
			step.run();
		} finally {
			com.soltanor.lianlianpai.common.AppConfig.MAINSERVERURL = server;
		}
	}
}
