/*
 * Robolectric tests that drive the coupon and favourites screens against the server the app's
 * HttpHelper reaches, then check what the screens show. Every test calls home() first so the app
 * and its home screen exist before any request. newMember() registers a fresh mobile number
 * through call("register") and logs in the way the app does, and the later calls take that
 * member's id. call() also takes coupons or adds favourites directly, setting up server state
 * before a screen is opened. Login state lives in the BaseApplication singleton, and the static
 * user field carries the last login name so a test can log in again.
 */
package com.soltanor.lianlianpai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.MyCouponActivity;
import com.soltanor.lianlianpai.activity.MyFavoriteActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.TakeCouponActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.fragment.MyFavoriteFragment;
import com.soltanor.lianlianpai.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: taking coupons from the home, my coupons, favourites. */
@RunWith(RobolectricTestRunner.class)
public class CouponFavoriteTest {
	/**
	 * Login name of the member newMember() last registered, "u" followed by the mobile number; the
	 * favourites test reads it to log in a second time.
	 */
	private static String user;

	/** Home screen of a fresh app, from the launcher. */
	private static HomeMainActivity home() {
		Host.startApp();
		return Host.launch(HomeMainActivity.class, Host.startApp());
	}

	/** Posts one call through the app's HttpHelper and waits for its HTTP status. */
	private static int call(final String what, final Object[] args) {
		// Starts at 0, which the poll below treats as "no reply yet", since a real HTTP status is
		// never 0; atomic because the handler may set it from another thread than the poll.
		final AtomicInteger status = new AtomicInteger();
		JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] h, JSONObject r) {
				status.set(code);
			}

			@Override
			public void onFailure(int code, Header[] h, Throwable t, JSONObject r) {
				status.set(code);
			}
		};
		Object app = BaseApplication.getInstance();
		if (what.equals("register")) {
			HttpHelper.register((String) args[0], MD5Util.MD5Encode("pw1234", "utf-8"), args[0] + "@t.example", "u" + args[0], "", app, res);
		} else if (what.equals("take")) {
			HttpHelper.takeCoupon((String) args[0], (String) args[1], app, res);
		} else {
			HttpHelper.addProductToMyFavorite((String) args[0], (String) args[1], app, res);
		}
		return Host.waitFor(what, new Callable<Integer>() {
			@Override
			public Integer call() {
				// Yields null until a status arrives, the same not-yet value the other polls in
				// these tests return.
				return status.get() == 0 ? null : status.get();
			}
		});
	}

	/** Registers a new member and logs in as the app does; returns the member's id. */
	private static String newMember() {
		// "139" plus the last eight digits of the clock, so each run uses a new number: nanoTime
		// 123456789012 gives "13956789012"; the digits aren't zero-padded, so the number can be
		// shorter. A number already registered would fail the 200 check.
		String mobile = "139" + (System.nanoTime() % 100000000L);
		assertEquals(200, call("register", new Object[]{mobile}));
		// Must match the "u" + mobile user name that call("register") sent.
		user = "u" + mobile;
		return login(user, MD5Util.MD5Encode("pw1234", "utf-8"));
	}

	private static String login(String user, String md5) {
		// goLogin doesn't finish at once, so the login is polled through isLogined before the
		// member is read.
		BaseApplication.getInstance().goLogin(user, md5);
		Host.waitFor("the login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BaseApplication.getInstance().isLogined();
			}
		});
		// The member id as a string, the form the take and favourite requests expect.
		return BaseApplication.getInstance().loginMember.getId() + "";
	}

	private static TakeCouponActivity takeScreen(String number) {
		// "couponNumber" is the same extra the home coupon cell puts on its intent.
		return Host.launch(TakeCouponActivity.class, new Intent().putExtra("couponNumber", number));
	}

	private static View waitView(final Activity a, final int id) {
		return Host.waitFor("view " + id, new Callable<View>() {
			@Override
			public View call() {
				return a.findViewById(id);
			}
		});
	}

	private static String waitToast(final String text) {
		return Host.waitFor("a toast with " + text, new Callable<String>() {
			@Override
			public String call() {
				String t = ShadowToast.getTextOfLatestToast();
				return t != null && t.contains(text) ? t : null;
			}
		});
	}

	private static ListAdapter waitList(final View list) {
		return Host.waitFor("a list", new Callable<ListAdapter>() {
			@Override
			public ListAdapter call() {
				ListAdapter a = ((ListView) list).getAdapter();
				// A ListView with header or footer views wraps its adapter, so the inner one is
				// unwrapped to count only data rows; an adapter with no rows yet counts as not
				// ready, so an empty list makes this wait time out.
				a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
				return a != null && a.getCount() > 0 ? a : null;
			}
		});
	}

	@Test
	public void takeCouponFromHomeCouponCell() {
		HomeMainActivity home = home();
		newMember();
		// The second coupon cell on the home screen has to start the take screen for coupon C20.
		waitView(home, R.id.coupon_item_layout2).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("C20", next.getStringExtra("couponNumber"));
		final TakeCouponActivity take = Host.launch(TakeCouponActivity.class, next);
		// The coupon details load after launch, so the price is polled before the other fields are
		// read.
		Host.waitFor("the coupon", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(take, R.id.coupon_price).equals("¥20");
			}
		});
		assertEquals("元", text(take, R.id.coupon_name));
		assertEquals("满减优惠券", text(take, R.id.coupon_remark));
		assertEquals("有效期15天", text(take, R.id.stop_time));
		take.findViewById(R.id.take_view).performClick();
		Host.dialogWith("领取成功");

		// A second take of the same coupon by the same member is refused by the server.
		take.findViewById(R.id.take_view).performClick();
		Host.dialogWith("领取失败,原因：您已领取过该优惠券");
	}

	@Test
	public void myCouponsFromMyCentre() {
		HomeMainActivity home = home();
		String id = newMember();
		// The coupon is taken through HttpHelper before the list opens, so the member's list holds
		// exactly this one row.
		assertEquals(200, call("take", new Object[]{"C50", id}));
		home.findViewById(R.id.float_mine_layout).performClick();
		// The coupons entry appears only once the "mine" tab has been shown.
		waitView(home, R.id.ll_item_coupons).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		MyCouponActivity coupons = Host.launch(MyCouponActivity.class, next);
		ListAdapter list = waitList(coupons.findViewById(R.id.coupons_list));
		assertEquals(1, list.getCount());
		View row = list.getView(0, null, null);
		assertTrue(Host.contains(row, "¥50"));
		assertTrue(Host.contains(row, "大额优惠券"));
		assertTrue(Host.contains(row, "有效期至 20"));
	}

	@Test
	public void favouritesTabAsksForLoginThenShowsGridThatOpensDetail() {
		final HomeMainActivity home = home();
		// The favourites tab opened while logged out shows the login prompt.
		home.findViewById(R.id.float_collect_layout).performClick();
		View loginEntry = waitView(home, R.id.no_login_layout);
		assertEquals(View.VISIBLE, loginEntry.getVisibility());
		home.findViewById(R.id.btn_go_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logging in switches the tab from the login prompt to the empty-favourites layout.
		String id = newMember();
		Host.waitFor("the empty favourites", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.no_favorite_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, loginEntry.getVisibility());
		// Added behind the tab's back, so the tab shows it only after the reload below.
		assertEquals(200, call("favorite", new Object[]{id, "1003"}));
		// logging in again posts the login event, on which the tab reloads
		login(user, MD5Util.MD5Encode("pw1234", "utf-8"));
		// Searches the home screen's fragments for the favourites fragment; the last match is
		// kept.
		View favourites = null;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			favourites = f instanceof MyFavoriteFragment ? f.getView() : favourites;
		}
		View row = waitList(favourites.findViewById(R.id.goods_list)).getView(0, null, null);
		assertTrue(Host.contains(row, "静音罗马帘"));
		// Tapping a favourite's content opens its product detail page with the product id as a
		// string.
		row.findViewById(R.id.product_content).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("productId"));
	}

	@Test
	public void loginEventWithNoMemberWhileTheFavouritesLoadAsksForLogin() {
		final HomeMainActivity home = home();
		newMember();
		Host.waitFor("the login's favourites", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The login fetches the member's favourite ids; waiting for them means the first
				// load has finished before the tab is opened.
				return BaseApplication.getInstance().loginMember.getFavoriteProductIds() != null;
			}
		});
		home.findViewById(R.id.float_collect_layout).performClick();
		// Attaches the favourites fragment now, so it is subscribed when the event below is
		// posted.
		home.getSupportFragmentManager().executePendingTransactions();
		// the favourites are on their way when a login event comes with no member stored
		BaseApplication.getInstance().loginMember = null;
		EventBus.getDefault().post(new Events.FinishLoginActivityEvent());
		// The prompt shows at once on the event; the favourites reply that was under way is still
		// awaited below.
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_login_layout).getVisibility());
		Host.waitFor("the favourites' reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.no_favorite_layout).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void myFavoriteActivityShowsTheDemoMembersFavourites() {
		home();
		// A login that exists on the server, with the MD5 of "123456" as its password.
		login("demo", MD5Util.MD5Encode("123456", "utf-8"));
		MyFavoriteActivity fav = Host.launch(MyFavoriteActivity.class, new Intent());
		// As a screen of its own, favourites shows its own header and title.
		assertEquals("收藏夹", text(fav, R.id.header_title));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.top_header).getVisibility());
		ListAdapter list = waitList(fav.findViewById(R.id.goods_list));
		assertTrue(Host.contains(list.getView(0, null, null), "地中海条纹窗帘"));
	}

	@Test
	public void unknownCouponIsReportedAndRefused() {
		home();
		newMember();
		// C99 is a number the server doesn't know.
		TakeCouponActivity take = takeScreen("C99");
		waitToast("获取优惠券信息失败：优惠券不存在");
		take.findViewById(R.id.take_view).performClick();
		waitToast("领取优惠券失败");
		// The failed take carries the server's reason too.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("优惠券不存在"));
	}

	@Test
	public void guestIsAskedToLogInAndGetsNoCouponList() {
		home();
		TakeCouponActivity take = takeScreen("C10");
		take.findViewById(R.id.take_view).performClick();
		// A guest's take is stopped with a login dialog.
		Host.dialogWith("请先登录");
		MyCouponActivity coupons = Host.launch(MyCouponActivity.class, new Intent());
		// Runs all pending main-thread work, so an adapter that was going to be set would be there
		// by now.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(((ListView) coupons.findViewById(R.id.coupons_list)).getAdapter());
	}

	@Test
	public void emptyCouponNumberLoadsNothing() {
		home();
		// A number of only whitespace starts no load, so the price stays empty and no error toast
		// appears.
		TakeCouponActivity take = takeScreen(" ");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", text(take, R.id.coupon_price));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
