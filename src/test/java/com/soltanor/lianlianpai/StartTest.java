/*
 * Checks the app's start under Robolectric against the stub server. The first start loads the
 * menus into BaseApplication, then goes through the guide to the home screen. A second start goes
 * straight home. An unreachable server gives a dialog, and so does a version offer, which can be
 * declined or accepted. Accepting downloads a package file and hands it to an install intent. The
 * last two tests drive TestHttp and HttpUtil.post directly. The tests share static state, namely
 * AppConfig, the app singleton and the server's version setting, so each test puts back what it
 * changes.
 */
package com.soltanor.lianlianpai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.loopj.android.http.TextHttpResponseHandler;
import com.soltanor.lianlianpai.activity.GuideActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.WelcomeActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpUtil;
import com.soltanor.lianlianpai.test.TestHttp;
import com.soltanor.lianlianpai.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: BaseApplication and the launcher WelcomeActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs after every test, failed ones too. Two tests raise the server version to 2, and any
	 * later start would otherwise stop at the update dialog.
	 */
	@After
	public void noUpdateOffered() {
		Host.admin("/admin/version?version=1");
	}

	@Test
	public void firstStartLoadsMenusAndOpensGuideThenHome() {
		// On a fresh start the launcher's next screen is the guide; the menu figures asserted
		// below must match the stub server's data.
		Intent next = Host.startApp();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		BaseApplication app = BaseApplication.getInstance();
		assertEquals(2, app.left_menus.size());
		assertEquals("窗帘", app.left_menus.get(0).getName());
		assertEquals(3, app.left_menus.get(0).topTabItems.size());
		assertTrue(app.homeSetting.getImageDatas().size() > 0);

		// the guide's last page opens the home
		GuideActivity guide = Host.launch(GuideActivity.class, next);
		// The guide's content view holds the ViewPager as its first child, and index 2 is its
		// third page.
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(2);
		// Running the main looper's pending work lets the pager attach the page views before they
		// are searched.
		shadowOf(Looper.getMainLooper()).idle();
		// The pager can hold several pages as children, so only the one showing the enter-home
		// text is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Host.contains(pager.getChildAt(i), "点击进入首页")) {
				pager.getChildAt(i).performClick();
			}
		}
		assertTrue(guide.isFinishing());
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
		Host.launch(HomeMainActivity.class, next);

		// A second start in the same test skips the guide and opens the home screen.
		next = Host.startApp();
		assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverDownShowsConnectionFailed() {
		// SERVERURL is static and shared by every later test in the JVM, so it is restored in
		// finally.
		String server = AppConfig.SERVERURL;
		AppConfig.SERVERURL = "http://127.0.0.1:9";
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			Host.dialogWith("连接失败");
		} finally {
			AppConfig.SERVERURL = server;
		}
	}

	@Test
	public void declinedUpdateGoesOnToTheMenus() {
		// A server version above the app's makes the start offer an update.
		Host.admin("/admin/version?version=2");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Dialog offer = Host.dialogWith("检测到新版本");
		// Declining must not stop the start: the menus request still runs and fills left_menus.
		offer.findViewById(R.id.dialog_negative_button).performClick();
		Host.waitFor("the menus", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BaseApplication.getInstance().left_menus != null;
			}
		});
	}

	@Test
	public void acceptedUpdateDownloadsTheFileAndCancelResumesTheStart() {
		Host.admin("/admin/version?version=2");
		// The download is written to external storage, which must be mounted and report free space
		// through the registered StatFs figures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.dialogWith("检测到新版本").findViewById(R.id.dialog_positive_button).performClick();
		// The latest dialog is the one opened by accepting; its middle button ends the download
		// and the start goes on.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick();
		Intent next = Host.waitFor("the start to go on", new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(welcome).getNextStartedActivity();
			}
		});
		assertTrue(next.getComponent().getClassName().endsWith("Activity"));

		// A new WelcomeActivity offers the update again, and this time the download is left to
		// finish.
		final WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.dialogWith("检测到新版本").findViewById(R.id.dialog_positive_button).performClick();
		Intent install = Host.waitFor("the install", new Callable<Intent>() {
			@Override
			public Intent call() {
				// The install intent is read from the application's shadow, and any started intent
				// that is not ACTION_VIEW is passed over.
				Intent intent = shadowOf(again.getApplication()).getNextStartedActivity();
				return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4096, new File(install.getData().getPath()).length());
	}

	@Test
	public void testHttpPrintsTheMenus() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// TestHttp.main reports only by printing, so System.out is captured in a buffer and put
		// back in finally.
		System.setOut(new PrintStream(out, true));
		try {
			TestHttp.main(new String[0]);
			Host.waitFor("TestHttp's result", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The buffer is polled because the reply is printed after main has returned.
					return out.toString().contains("Result：") && out.toString().contains("窗帘");
				}
			});
		} finally {
			System.setOut(stdout);
		}
	}

	@Test
	public void postWithAPlainHandlerSendsTheCallersJson() throws Exception {
		// A one-element array lets the anonymous handler hand the reply out, since a captured
		// local must be effectively final.
		final String[] reply = new String[1];
		JSONObject login = new JSONObject().put("userName", "13800000000").put("password", MD5Util.MD5Encode("123456", "utf-8"));
		// Both outcomes store the body, so a failed request also ends the wait; parsing the reply
		// or the mobile check then fails the test.
		HttpUtil.post(AppConfig.MAINSERVERURL + "Member/LoginWithDeviceInfo", login, "form", "control", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				reply[0] = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				reply[0] = response;
			}
		});
		// The member record sits under the reply's data key.
		JSONObject member = new JSONObject(Host.waitFor("the reply", () -> reply[0])).getJSONObject("data");
		assertEquals("13800000000", member.getString("mobile"));
	}
}
