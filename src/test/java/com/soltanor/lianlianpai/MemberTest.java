/*
 * Exercises member flows against the stub server: log in, automatic login from saved preferences,
 * registration, password reset, my centre, my account, my info and the avatar. Each test registers
 * fresh members through direct HTTP calls, so the server, which keeps members for the whole run,
 * never sees a clash. Screens are opened through open(), which records each controller so
 * closeScreens can destroy it after the test. home() sets app, which the assertions read login
 * state from. next() pops intents started anywhere in the application, and fill, type and toast
 * walk a form step by step, expecting a given toast after each tap.
 */
package com.soltanor.lianlianpai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.activity.AboutActivity;
import com.soltanor.lianlianpai.activity.ForgotPasswordActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.ModifyPasswordActivity;
import com.soltanor.lianlianpai.activity.MyAccountActivity;
import com.soltanor.lianlianpai.activity.MyCenterActivity;
import com.soltanor.lianlianpai.activity.MyCouponActivity;
import com.soltanor.lianlianpai.activity.MyInfoActivity;
import com.soltanor.lianlianpai.activity.OnLineServiceActivity;
import com.soltanor.lianlianpai.activity.OrderListActivity;
import com.soltanor.lianlianpai.activity.RegisterActivity;
import com.soltanor.lianlianpai.activity.StoreLocationActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.fragment.MyCenterFragment;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.util.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: log in, auto-login, register, reset password, my centre, my account, my info and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	/**
	 * The hashed form of PASSWORD, made with MD5Util over its UTF-8 bytes; it is what the app
	 * saves and what the server is sent.
	 */
	private static final String PASSWORD = "abc123", MD5 = MD5Util.MD5Encode(PASSWORD, "utf-8");

	/**
	 * Null until home() runs, so every test calls home(), directly or through loggedIn(), before
	 * reading it.
	 */
	private BaseApplication app;
	/**
	 * Every controller that open() built, in order, for closeScreens to destroy.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void mountStorage() {
		// Runs before each test, so the avatar flows can write pictures to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The user leaves the screens, so none of them stays subscribed to the events of later tests. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void logInFromMyCentre() throws Exception {
		String[] m = newMember();
		// The member is logged in once through the API only to learn its id, then given a
		// favourite on the server, for the app to load after its own login.
		long id = api("Member/LoginWithDeviceInfo", "userName", m[0], "password", MD5).getJSONObject("data").getLong("Id");
		api("FavoriteProduct/Favorite", "memberId", "" + id, "productId", "1001");
		HomeMainActivity home = home();
		MyCenterFragment centre = myCentre(home);
		assertEquals("点击登录", centre.getMy_name().getText().toString());
		centre.getMy_name().performClick();
		LoginActivity login = open(LoginActivity.class, next(LoginActivity.class));
		// Steps: a tap with only the password gives the account prompt; the username is then typed
		// without a tap; a tap with a wrong password gives the server's failure toast.
		fill(login, R.id.login, new Object[][]{{R.id.password, PASSWORD, "请输入您的账号"}, {R.id.username, m[0], null},
				{R.id.password, "abc1234", "登录失败，原因：用户名或密码错误"}});
		assertFalse(app.isLogined());

		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login).performClick();
		// A successful login closes the login screen.
		Host.waitFor("the login screen to close", login::isFinishing);
		MemberInfo member = app.loginMember;
		assertEquals(id, member.getId());
		SharedPreferences saved = app.getSharedPreferences("userInfo", 0);
		assertEquals(m[0], saved.getString("mobile", null));
		assertEquals(MD5, saved.getString("password", null));
		// The app keeps the favourite ids wrapped in commas; one favourite 1001 gives ",1001,".
		Host.waitFor("the favourites", () -> ",1001,".equals(member.getFavoriteProductIds()));
		assertEquals(m[1], centre.getMy_name().getText().toString());
		assertEquals(m[1], ((TextView) home.getSlidingMenu().findViewById(R.id.my_name)).getText().toString());
	}

	@Test
	public void nextStartLogsInWithTheSavedMobileAndPassword() throws Exception {
		String[] m = loggedIn();
		app.loginMember = null; // the app ends; the saved mobile and password stay
		// A fresh start reads the saved mobile and password and logs in again.
		home();
		awaitLogin();
		assertEquals(m[1], app.loginMember.getName());
	}

	@Test
	public void loginAndFavouritesWithTheNetworkDownFailSoonWithoutACrash() throws Exception {
		String[] m = loggedIn();
		MemberInfo member = app.loginMember;
		app.loginMember = null;
		long start = SystemClock.uptimeMillis();
		// The login goes to a port where nothing listens, so it must fail and log its failure
		// under BaseApplication.
		Host.offline(() -> app.goLogin(m[0], MD5));
		Host.waitFor("the login's failure", () -> ShadowLog.getLogsForTag("BaseApplication").stream().anyMatch(l -> l.msg.startsWith("自动登陆返回失败")));
		assertNull(app.loginMember);
		// The member is put back, so loadMyFavorite has a member whose favourites to ask for.
		app.loginMember = member;
		Host.offline(app::loadMyFavorite);
		Host.waitFor("the favourites' failure", () -> !ShadowLog.getLogsForTag("loadMyFavorite.Failed").isEmpty());
		// each retry (the client's and its connection's, 15 a request) pauses 1.5 s, not 45 s
		long took = SystemClock.uptimeMillis() - start;
		// 180000 ms is three minutes of looper time in all.
		assertTrue(took + " ms", took < 180000);
	}

	@Test
	public void registerChecksTheFormThenLogsIn() throws Exception {
		String[] taken = newMember(), u = unique();
		HomeMainActivity home = home();
		home.getSlidingMenu().findViewById(R.id.menu_to_my_account_layout).performClick();
		LoginActivity login = open(LoginActivity.class, next(LoginActivity.class));
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = open(RegisterActivity.class, next(RegisterActivity.class));
		// Field 0 types nothing, so the first step taps an empty form. Each check fires only once
		// those before it pass: the short phone is accepted until the mail is valid, then the
		// server refuses the taken phone and, after that, the taken name.
		Object[][] steps = {{0, "", "请输入手机号"}, {R.id.phone, "1380000", "请输入姓名"}, {R.id.user_name, u[1], "请输入密码"},
				{R.id.password, PASSWORD, "请输入邮箱"}, {R.id.mail, "m@bad", "请输入正确的手机号码"}, {R.id.phone, taken[0], "请输入正确的邮箱"},
				{R.id.mail, u[2], "两次输入的密码不一致"}, {R.id.repassword, PASSWORD, "注册失败：该手机号已注册"},
				{R.id.phone, u[0], null}, {R.id.user_name, taken[1], "注册失败：该用户名已被使用"}, {R.id.user_name, u[1], null}};
		fill(register, R.id.register, steps);
		register.findViewById(R.id.register).performClick();
		// The dialog confirms the new account; tapping its middle button closes the register
		// screen.
		Host.dialogWith("账号" + u[0] + "注册成功").findViewById(R.id.dialog_middle_button).performClick();
		assertTrue(register.isFinishing());
		// Registering also logs the member in, so the member's mobile and e-mail are checked once
		// it is in.
		awaitLogin();
		assertEquals(u[0], app.loginMember.getMobile());
		assertEquals(u[2], app.loginMember.getEmail());
	}

	@Test
	public void forgotPasswordChecksTheEmail() throws Exception {
		String[] m = newMember();
		myCentre(home()).getMy_name().performClick();
		LoginActivity login = open(LoginActivity.class, next(LoginActivity.class));
		login.findViewById(R.id.find_password).performClick();
		ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, next(ForgotPasswordActivity.class));
		// An empty address, a malformed one, then one the server does not know each give their own
		// toast.
		fill(forgot, R.id.goto_email, new Object[][]{{R.id.account_text, "", "请输入您的邮箱地址"},
				{R.id.account_text, "demo@example", "请输入正确的邮箱地址 "}, {R.id.account_text, "nobody@example.com", "忘记密码返回失败：该邮箱未注册"}});
		type(forgot, R.id.account_text, m[2]);
		forgot.findViewById(R.id.goto_email).performClick();
		Host.dialogWith("新密码已发送到您的邮箱，请查收").findViewById(R.id.dialog_middle_button).performClick();
		// Confirming the sent-password dialog closes the screen.
		Host.waitFor("the screen to close", forgot::isFinishing);
	}

	@Test
	public void myCentreShowsTheMemberAndOpensItsEntries() throws Exception {
		String[] m = loggedIn();
		HomeMainActivity home = home();
		MyCenterFragment centre = myCentre(home);
		assertEquals(m[1], centre.getMy_name().getText().toString());
		centre.getMy_name().performClick();
		// A logged-in member's name opens nothing.
		assertNull(next());
		View v = centre.getView();
		String[] orders = {"pre_pay", "pre_receive", "all"};
		int[] orderIds = {R.id.account_order_pre_pay, R.id.account_order_pre_receive, R.id.account_order_all};
		for (int i = 0; i < orders.length; i++) {
			v.findViewById(orderIds[i]).performClick();
			// Each order entry opens the order list with its filter status.
			assertEquals(orders[i], next(OrderListActivity.class).getStringExtra("filter_order_status"));
		}
		int[] ids = {R.id.ll_item_coupons, R.id.ll_item_llpaddress, R.id.ll_item_online, R.id.ll_item_myinfo, R.id.ll_item_about};
		Class<?>[] screens = {MyCouponActivity.class, StoreLocationActivity.class, OnLineServiceActivity.class, MyInfoActivity.class, AboutActivity.class};
		for (int i = 0; i < ids.length; i++) {
			v.findViewById(ids[i]).performClick();
			// Each entry is paired with its screen by index and must start it.
			next(screens[i]);
		}
		v.findViewById(R.id.ll_item_service_call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service entry starts a call to the shop's number.
		assertEquals("tel:4001234567", call.getDataString());

		home.getSlidingMenu().findViewById(R.id.menu_to_customer_layout).performClick();
		MyCenterActivity centreScreen = open(MyCenterActivity.class, next(MyCenterActivity.class));
		// The menu's customer entry opens the centre screen showing the member's name.
		assertTrue(Host.contains(centreScreen.getWindow().getDecorView(), m[1]));
	}

	@Test
	public void myAccountOpensLoginModifyAndForgotPasswordAndLogsOut() throws Exception {
		loggedIn();
		// nothing in the app opens this screen; it is started directly
		MyAccountActivity account = open(MyAccountActivity.class, new Intent());
		int[] ids = {R.id.login_register_layout, R.id.modify_password_layout, R.id.forgot_password_layout};
		Class<?>[] screens = {LoginActivity.class, ModifyPasswordActivity.class, ForgotPasswordActivity.class};
		// The intents are kept so the password form can be opened from the second one.
		Intent[] started = new Intent[ids.length];
		for (int i = 0; i < ids.length; i++) {
			account.findViewById(ids[i]).performClick();
			started[i] = next(screens[i]);
		}
		ModifyPasswordActivity form = open(ModifyPasswordActivity.class, started[1]);
		assertEquals("修改密码", ((TextView) form.findViewById(R.id.header_title)).getText().toString());
		account.findViewById(R.id.logout_layout).performClick();
		assertFalse(app.isLogined());
		assertTrue(account.isFinishing());
		// Logging out clears the saved password as well as the member and closes the screen.
		assertNull(app.getSharedPreferences("userInfo", 0).getString("password", null)); // no login at the next start
	}

	@Test
	public void myInfoChecksAndSavesTheMember() throws Exception {
		String[] m = loggedIn(), other = newMember(), u = unique();
		HomeMainActivity home = home();
		home.getSlidingMenu().findViewById(R.id.menu_to_customer_layout).performClick();
		MyCenterActivity centre = open(MyCenterActivity.class, next(MyCenterActivity.class));
		centre.findViewById(R.id.ll_item_myinfo).performClick();
		MyInfoActivity info = open(MyInfoActivity.class, next(MyInfoActivity.class));
		// The form opens filled with the member's phone and e-mail.
		assertEquals(m[0], ((EditText) info.findViewById(R.id.phone)).getText().toString());
		assertEquals(m[2], ((EditText) info.findViewById(R.id.email)).getText().toString());
		// A nickname of one space counts as empty. A good name and phone are typed without a tap,
		// between the bad phone and the bad e-mail checks.
		fill(info, R.id.header_save_btn, new Object[][]{{R.id.nick_name, " ", "请输入您的昵称"}, {R.id.nick_name, u[1], null},
				{R.id.phone, "12345678901", "请输入正确的手机号码"}, {R.id.phone, u[0], null}, {R.id.email, "x@y", "请输入正确的邮箱"}});
		type(info, R.id.email, other[2]);
		info.findViewById(R.id.header_save_btn).performClick();
		// The server refuses another member's e-mail, and the error dialog is dismissed.
		Host.dialogWith("保存失败，原因：该邮箱已注册").dismiss();

		type(info, R.id.email, u[2]);
		info.findViewById(R.id.header_save_btn).performClick();
		Host.dialogWith("保存成功");
		// A successful save updates the app's member, the centre screen, the menu and the server,
		// where the new mobile now logs in with the new name.
		assertEquals(u[1], app.loginMember.getName());
		assertEquals(u[0], app.loginMember.getMobile());
		assertTrue(Host.contains(centre.getWindow().getDecorView(), u[1]));
		assertEquals(u[1], ((TextView) home.getSlidingMenu().findViewById(R.id.my_name)).getText().toString());
		assertEquals(u[1], api("Member/LoginWithDeviceInfo", "userName", u[0], "password", MD5).getJSONObject("data").getString("name"));
	}

	@Test
	public void guestCanNeitherSaveNorChangeTheAvatar() {
		MyInfoActivity info = myInfo(home());
		info.findViewById(R.id.header_save_btn).performClick();
		Host.dialogWith("未登录用户，无法进行保存操作").dismiss();
		// Permissions are granted, so the photo tap reaches the login check instead of a
		// permission request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		info.findViewById(R.id.my_photo).performClick();
		Host.dialogWith("未登录用户，无法修改头像");
	}

	@Test
	public void cameraPictureBecomesTheAvatarOnceTheCameraIsGranted() throws Exception {
		String[] m = loggedIn();
		HomeMainActivity home = home();
		MyCenterFragment centre = myCentre(home);
		centre.getView().findViewById(R.id.ll_item_myinfo).performClick();
		MyInfoActivity info = open(MyInfoActivity.class, next(MyInfoActivity.class));
		info.findViewById(R.id.my_photo).performClick();
		String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
		// The app asks for storage first, then the camera.
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
		// The permission request is recorded as a started intent, and it is popped so that the
		// next pop yields the camera's intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
		// Answers request code 1 with both permissions granted.
		info.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The dialog's positive button chooses the camera.
		Host.dialogWith("选择头像图片来源").findViewById(R.id.dialog_positive_button).performClick();

		// the camera (a device) writes its picture where the app asks for it
		Intent camera = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 640 px square picture at the path the app passed in EXTRA_OUTPUT.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// the crop (a device) gives back a 240 px square
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(crop.getData().getPath() + ".crop.png");
		// The cropped picture takes the size asked for in outputX, or 0 if that extra is absent.
		picture(cropped, crop.getIntExtra("outputX", 0));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));

		Host.dialogWith("保存头像成功");
		String icon = app.loginMember.getIcon();
		assertTrue(icon, icon.endsWith(".png"));
		// The server stores the uploaded icon's path, and the image host serves it.
		assertEquals(icon, api("Member/LoginWithDeviceInfo", "userName", m[0], "password", MD5).getJSONObject("data").getString("icon"));
		HttpURLConnection image = (HttpURLConnection) new URL(AppConfig.IMAGEHOSTURL + icon).openConnection();
		assertEquals(200, image.getResponseCode());
		image.disconnect();
		for (View photo : new View[]{info.findViewById(R.id.my_photo), centre.getMy_photo(), home.getSlidingMenu().findViewById(R.id.my_photo)}) {
			// Each drawee's controller describes the image it loads, which must be the new icon's
			// URL.
			String shown = String.valueOf(((SimpleDraweeView) photo).getController());
			assertTrue(shown, shown.contains(AppConfig.IMAGEHOSTURL + icon));
		}
	}

	@Test
	public void galleryPictureGoesToTheCrop() throws Exception {
		loggedIn();
		MyInfoActivity info = myInfo(home());
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		info.findViewById(R.id.my_photo).performClick();
		// The dialog's negative button chooses the gallery.
		Host.dialogWith("选择头像图片来源").findViewById(R.id.dialog_negative_button).performClick();
		Intent pick = next();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// the gallery (a device) answers with a content Uri whose _data column is the picture's file
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/a.png");
		picture(file, 320);
		Uri uri = Uri.parse("content://com.example.gallery/images/7");
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		gallery.setResults(new Object[][]{{file.getPath()}});
		shadowOf(info.getContentResolver()).setCursor(uri, gallery);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop gets a file URI built from the _data path the cursor gave.
		assertEquals(Uri.fromFile(file), crop.getData());
	}

	// ---- the way there ----

	private <A extends Activity> A open(Class<A> screen, Intent intent) {
		// Every controller is recorded so closeScreens destroys it after the test.
		ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private HomeMainActivity home() {
		Host.startApp();
		HomeMainActivity home = open(HomeMainActivity.class, Host.startApp());
		// Set after the activity exists, from the application instance the screens use.
		app = BaseApplication.getInstance();
		return home;
	}

	private static MyCenterFragment myCentre(HomeMainActivity home) {
		// Taps the bottom tab for my centre, then polls until its fragment is visible.
		home.findViewById(R.id.float_mine_layout).performClick();
		return Host.waitFor("my centre", () -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f instanceof MyCenterFragment && f.isVisible()) {
					return (MyCenterFragment) f;
				}
			}
			return null;
		});
	}

	private MyInfoActivity myInfo(HomeMainActivity home) {
		myCentre(home).getView().findViewById(R.id.ll_item_myinfo).performClick();
		return open(MyInfoActivity.class, next(MyInfoActivity.class));
	}

	/** A member registered for this test only and logged in as LoginActivity does; {mobile, name, email}. */
	private String[] loggedIn() throws Exception {
		String[] m = newMember();
		home();
		// Logs in as LoginActivity does, with the mobile and the hashed password.
		app.goLogin(m[0], MD5);
		awaitLogin();
		return m;
	}

	/** Until the member and its favourites are in (no reply of this test is left to reach the next one). */
	private void awaitLogin() {
		// The favourites are loaded only after the member; a non-null value shows both replies are
		// in.
		Host.waitFor("the login", () -> app.isLogined() && app.loginMember.getFavoriteProductIds() != null);
	}

	private static Intent next() {
		// Read from the application's shadow, so intents started from any screen or from the
		// application itself are popped.
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}

	private static Intent next(Class<?> screen) {
		Intent intent = next();
		// Fails here, rather than with a NullPointerException, when nothing was started.
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Each step {field, text, toast}: types the text, then taps the button and waits for the toast if one is given. */
	private static void fill(Activity screen, int button, Object[][] steps) {
		for (Object[] step : steps) {
			// Field 0 means no field is typed in this step, only the button tapped.
			if ((int) step[0] != 0) {
				type(screen, (int) step[0], (String) step[1]);
			}
			if (step[2] != null) {
				screen.findViewById(button).performClick();
				// Waits until the latest toast has exactly this text.
				toast((String) step[2]);
			}
		}
	}

	private static void toast(String text) {
		Host.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void picture(File file, int size) throws Exception {
		// Creates the parent folders, then writes a size-by-size opaque blue PNG at full quality.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// ---- the stub server, as another client ----

	/** Mobile, name and e-mail no other test uses (the stub server keeps its members for the whole run). */
	private static String[] unique() {
		// The count lives in a system property for the whole JVM. The mobile is 1597 followed by n
		// padded to seven digits, which gives eleven digits.
		long n = Long.getLong("memberTest.n", 0) + 1;
		System.setProperty("memberTest.n", String.valueOf(n));
		return new String[]{String.format("1597%07d", n), "会员MT" + n, "mt" + n + "@example.com"};
	}

	private static String[] newMember() throws Exception {
		String[] m = unique();
		// Registers with the hashed password, as the app does.
		assertTrue(api("Member/Register", "mobile", m[0], "name", m[1], "email", m[2], "password", MD5).getBoolean("success"));
		return m;
	}

	private static JSONObject api(String name, String... keysAndValues) throws Exception {
		JSONObject body = new JSONObject();
		// Keys and values alternate; an odd count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.MAINSERVERURL + name).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		// Sends the JSON as UTF-8 bytes.
		conn.getOutputStream().write(body.toString().getBytes("utf-8"));
		// Reads the whole reply as one token; a non-200 reply makes getInputStream throw.
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "utf-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
