/*
 * Drives the home screen in Robolectric as a user would: each test starts from the launcher
 * through Host, then taps the bottom tabs, the sliding left menu, the top tabs, banners and
 * activity rows. The private helpers find what the screen has laid out, such as the visible
 * fragment in the content frame, a pager's current page, a list row or a top tab's loaded list.
 * They poll through Host.waitFor because content arrives from the stub server while the main
 * looper is idled. Tests assert on the texts shown and on the intents each activity's shadow
 * recorded, and sometimes launch that intent's screen to follow the flow.
 */
package com.soltanor.lianlianpai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.ProductDoubleActivity;
import com.soltanor.lianlianpai.activity.TakeCouponActivity;
import com.soltanor.lianlianpai.adapter.HomeMainProductItemAdapter;
import com.soltanor.lianlianpai.fragment.HomeMainFragment;
import com.soltanor.lianlianpai.fragment.MyCenterFragment;
import com.soltanor.lianlianpai.fragment.MyFavoriteFragment;
import com.soltanor.lianlianpai.fragment.ShoppingCartFragment;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home screen from the app's start: bottom tabs, left menu, top tabs, activity lists, banners, activity products. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs the launcher, then builds a fully set-up HomeMainActivity from the intent the launcher
	 * moved on to.
	 */
	private static HomeMainActivity home() {
		Host.startApp();
		return Host.launch(HomeMainActivity.class, Host.startApp());
	}

	/**
	 * Advances the main looper's clock by the given span and runs the tasks due in it, so posted
	 * clicks and fragment transactions take effect without real waiting.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The row at a list position, once the list has laid it out. */
	private static View row(final ListView list, final int position) {
		// Polls until the position lies between the first and last visible positions. The child
		// index is the position minus the first visible one: position 4 with first visible 2 is
		// child 2. While the row is not visible, setSelection asks the list to bring it in, and
		// null makes waitFor try again.
		return Host.waitFor("row " + position, () -> {
			if (list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition()) {
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
			list.setSelection(position); // again, should the list have been refilled meanwhile
			return null;
		});
	}

	/** The activity list of a top tab's page, once it has loaded. */
	private static ListView page(HomeMainActivity home, int index) {
		// The loop keeps the last HomeMainFragment found; if there is none, main stays null and
		// the lookup below throws.
		Fragment main = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			main = f instanceof HomeMainFragment ? f : main;
		}
		// Looks up the pager's page by the tag built from the pager's view id and the page index.
		final Fragment f = main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return Host.waitFor("page " + index, () -> {
			ListView list = (ListView) f.getView().findViewById(R.id.goods_list);
			// The list counts as not loaded until it holds more than two items, so null makes
			// waitFor poll again; a page whose view is not there yet throws, which waitFor also
			// treats as not yet.
			return list.getCount() > 2 ? list : null;
		});
	}

	/**
	 * Returns the visible fragment hosted in fl_content, the container the bottom tabs swap. Null
	 * entries from getFragments are skipped, and null is returned when nothing there is visible.
	 */
	private static Fragment shownScreen(HomeMainActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getId() == R.id.fl_content && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	/** The page a pager has selected, once laid out (a pager lays page n at n widths). */
	private static View current(final ViewPager pager) {
		return Host.waitFor("the shown page", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View child = pager.getChildAt(i);
				// Page n sits at n pager widths from the left: with a width of 480 and item 1
				// selected, the child whose left is 480 is returned. The width check keeps an
				// unlaid pager, whose width is 0, from matching.
				if (pager.getWidth() > 0 && child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
					return child;
				}
			}
			return null;
		});
	}

	/**
	 * Pops the next intent the activity started from its shadow's queue and checks its target
	 * class. Each call consumes one intent, so calls must follow the order of the taps. If nothing
	 * was started the intent is null and getComponent throws.
	 */
	private static Intent started(android.app.Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bottomTabsSwitchScreensAndBackTwiceLeaves() {
		Host.startApp();
		// The controller is kept, not just its activity, so the test can later take the screen
		// through pause, stop and destroy.
		ActivityController<HomeMainActivity> screen = Robolectric.buildActivity(HomeMainActivity.class, Host.startApp()).setup();
		HomeMainActivity home = screen.get();
		int[] tabs = {R.id.float_collect_layout, R.id.float_bag_layout, R.id.float_mine_layout, R.id.float_home_layout};
		// Paired with the tabs by index: clicking tabs[i] must show screens[i].
		Class<?>[] screens = {MyFavoriteFragment.class, ShoppingCartFragment.class, MyCenterFragment.class, HomeMainFragment.class};
		Fragment[] shown = new Fragment[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Lets the fragment transaction posted by the click complete before the shown screen
			// is read.
			idle(100);
			shown[i] = shownScreen(home);
			assertEquals(screens[i], shown[i].getClass());
			// Each screen, while shown, must be subscribed to the default EventBus.
			assertTrue(EventBus.getDefault().isRegistered(shown[i]));
		}
		// other keys, such as the volume, go on to the system
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The same key event is sent twice: the first back only shows the exit toast and keeps the
		// activity, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		// once gone, its screens no longer take the app's events
		screen.pause().stop().destroy();
		for (Fragment f : shown) {
			assertFalse(f.getClass().getSimpleName(), EventBus.getDefault().isRegistered(f));
		}
	}

	@Test
	public void leftMenuListsTheMenusAndChoosingOneShowsItsTabs() {
		HomeMainActivity home = home();
		home.findViewById(R.id.header_leftmenu_btn).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		ListView menus = (ListView) home.getSlidingMenu().findViewById(R.id.memu_list);
		// The stub server's menus: two entries, the first named 窗帘.
		assertEquals(2, menus.getCount());
		assertEquals("窗帘", text(row(menus, 0), R.id.menu_list_name));
		// not logged in: the photo and the login entry open the login, the entry also closes the menu
		home.findViewById(R.id.my_photo).performClick();
		// Each tap must start its own LoginActivity intent, so both are popped in turn.
		started(home, LoginActivity.class);
		home.findViewById(R.id.menu_to_my_account_layout).performClick();
		started(home, LoginActivity.class);
		assertFalse(home.getSlidingMenu().isMenuShowing());

		// Switches to the favourites screen first, so choosing a menu must bring the home screen
		// back.
		home.findViewById(R.id.float_collect_layout).performClick();
		home.findViewById(R.id.header_leftmenu_btn).performClick();
		// Taps the second menu's row, passing position 1 and id 1.
		menus.performItemClick(row(menus, 1), 1, 1);
		idle(100);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals(HomeMainFragment.class, shownScreen(home).getClass());
		assertEquals("布艺", text(home.getWindow().getDecorView(), R.id.header_title));
		TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.viewflowindic);
		// The indicator's first child holds one view per tab, so the chosen menu gives two tabs,
		// named in order.
		assertEquals(2, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
		assertEquals("纱帘", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("罗马帘", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
		final ListView fabric = page(home, 0);
		// page() only waits for more than two items, so the test waits on until the first tab of
		// the chosen menu holds five.
		Host.waitFor("布艺's first tab", () -> fabric.getCount() == 5);
		assertEquals("轻薄纱帘", text(row(fabric, 3), R.id.product_title));
	}

	@Test
	public void menuShowsTheAutoLoggedInMember() {
		// Saves the preferences the app reads at start to log in by itself; commit writes
		// synchronously, so the values are there before home() runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("mobile", "13800000000").putString("password", "e14fcd72fc01736928c70c08a0328de5").commit();
		final HomeMainActivity home = home();
		// The name comes from the stub server's login reply, so it is polled for.
		Host.waitFor("the member's name", () -> "demo".equals(text(home.getWindow().getDecorView(), R.id.my_name)));
		home.findViewById(R.id.my_photo).performClick();
		// With a member logged in, tapping the photo starts no screen, unlike the guest case where
		// it opens the login.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void topTabsListActivitiesWithBannerCouponsAndPullToRefresh() {
		HomeMainActivity home = home();
		ListView first = page(home, 0);
		View banner = row(first, 1);
		// Row 1 is the banner, visible, with three pages.
		assertEquals(View.VISIBLE, banner.findViewById(R.id.adview_layout).getVisibility());
		assertEquals(3, ((ViewPager) banner.findViewById(R.id.adview_pager)).getAdapter().getCount());
		View coupons = row(first, 2);
		assertEquals("20", text(coupons, R.id.coupon_item_price2));
		assertEquals("满199减20", text(coupons, R.id.coupon_item_title2));
		coupons.findViewById(R.id.coupon_item_layout2).performClick();
		// Tapping the coupon passes its number on to the coupon screen.
		assertEquals("C20", started(home, TakeCouponActivity.class).getStringExtra("couponNumber"));

		View activity = row(first, 3);
		// the list's items by position, the pull header being the first
		assertEquals(0, ((ProductInfo) first.getItemAtPosition(1)).getViewType());
		assertEquals("客厅遮光窗帘专场", ((ProductInfo) first.getItemAtPosition(3)).getTitle());
		assertEquals("客厅遮光窗帘专场", text(activity, R.id.product_title));
		assertEquals("全场低至5折", text(activity, R.id.product_remark));
		assertEquals("卧室静音窗帘", text(row(first, 4), R.id.product_title2));
		row(first, 3).performClick();
		// Tapping the activity row passes its id and end time on to the activity screen.
		Intent open = started(home, ProductDoubleActivity.class);
		assertEquals("101", open.getStringExtra("activityId"));
		assertEquals("2030-12-31 23:59:59", open.getStringExtra("endTime"));

		TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.viewflowindic);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		// Tapping the indicator's second tab view moves the pager to item 1.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		ListView second = page(home, 1);
		assertEquals("地中海风格热销", text(row(second, 1), R.id.product_bottom_title));
		// a tab without activities gets an adapter of no items, which a refresh leaves empty
		HomeMainProductItemAdapter none = new HomeMainProductItemAdapter(home, new ArrayList<ProductInfo>());
		none.visibleAdvContent("新品");
		assertEquals(0, none.getCount());

		final View header = row(second, 0);
		// One down, twelve moves 50 px apart from y 50 to 600, then an up at 600 drag the list
		// down by 590 px, past its pull header.
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 600; y += 50) {
			second.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		second.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		// Right after release the header shows the loading text; once the refresh ends it shows
		// the update-time line and the pull hint again.
		assertTrue(Host.contains(header, "正在加载..."));
		Host.waitFor("the refresh time", () -> Host.contains(header, "最近更新：20") && Host.contains(header, "下拉刷新"));
	}

	@Test
	public void bannerOpensItsActivityOrTheImagePager() {
		HomeMainActivity home = home();
		ViewPager banner = (ViewPager) row(page(home, 0), 1).findViewById(R.id.adview_pager);
		// Taps the page the banner shows, its first one, whose image belongs to an activity.
		current(banner).performClick();
		Intent open = started(home, ProductDoubleActivity.class);
		// A banner opens the activity screen with fromType 1.
		assertEquals(1, open.getIntExtra("fromType", 0));
		final ProductDoubleActivity activity = Host.launch(ProductDoubleActivity.class, open);
		final View screen = activity.getWindow().getDecorView();
		// The launched screen loads the activity's title, tip and products from the server, so
		// each is polled for.
		Host.waitFor("the activity's title", () -> "客厅遮光窗帘专场".equals(text(screen, R.id.header_title)));
		assertEquals("限时特卖，售完即止", text(screen, R.id.activity_tip));
		Host.waitFor("its products", () -> Host.contains(screen, "北欧简约遮光窗帘"));

		// the banner moves on by itself after its 5 s interval; its second image has no activity
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// (the banner row is looked up each time: the list may have been refilled meanwhile)
		ViewPager next = Host.waitFor("the next banner", () -> {
			// The row and its pager are looked up again on each poll, and the one showing item 1
			// is taken.
			ViewPager shownBanner = (ViewPager) row(page(home, 0), 1).findViewById(R.id.adview_pager);
			return shownBanner.getCurrentItem() == 1 ? shownBanner : null;
		});
		current(next).performClick();
		// A banner image without an activity opens the image pager with every banner's URL
		// instead.
		Intent images = started(home, ImagePagerActivity.class);
		assertEquals(3, images.getStringArrayListExtra("image_urls").size());
		assertTrue(images.getStringArrayListExtra("image_urls").get(1).endsWith("banner/2.png"));
		ImagePagerActivity pager = Host.launch(ImagePagerActivity.class, images);
		ViewPager shown = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		// The image pager opens at the tapped image, index 1.
		assertEquals(1, shown.getCurrentItem());
		current(shown).performClick();
		// Tapping the shown image closes the image pager.
		assertTrue(pager.isFinishing());
	}

	private static String left(ListView grid) {
		// Row 1 is the first row of product cells; the name read is the left cell's.
		return text(row(grid, 1), R.id.product_name);
	}

	@Test
	public void activityProductsShowInTwoColumnsSortCountDownAndOpenTheDetail() throws InterruptedException {
		HomeMainActivity home = home();
		TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.viewflowindic);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		// On the second top tab, row 1 is an activity, whose tap starts the activity screen.
		row(page(home, 1), 1).performClick();
		// Kept as a controller so the screen can be destroyed at the end, to check its countdown
		// stops.
		ActivityController<ProductDoubleActivity> screenLife = Robolectric.buildActivity(ProductDoubleActivity.class, started(home, ProductDoubleActivity.class)).setup();
		final ProductDoubleActivity activity = screenLife.get();
		final View screen = activity.getWindow().getDecorView();
		assertEquals("地中海风格热销", text(screen, R.id.header_title));
		assertEquals("清新蓝白条纹", text(screen, R.id.activity_tip));
		final ListView grid = (ListView) activity.findViewById(R.id.top_list);
		// The grid counts as loaded once it holds more than two items.
		Host.waitFor("the products", () -> grid.getCount() > 2);
		// server order 1002, 1001 is shown reversed
		View cells = row(grid, 1);
		// Each row carries two cells: left 北欧简约遮光窗帘 at ¥199, right 地中海条纹窗帘 at ¥159.
		assertEquals("北欧简约遮光窗帘", text(cells, R.id.product_name));
		assertEquals("¥199", text(cells, R.id.product_costprice_text));
		assertEquals("地中海条纹窗帘", text(cells, R.id.product_nameex));
		assertEquals("¥159", text(cells, R.id.product_costprice_textex));
		assertTrue(text(cells, R.id.product_sale_textex).matches("已经卖出\\d+件"));
		// The countdown shows days, hours, minutes and seconds left.
		Host.waitFor("the countdown", () -> text(screen, R.id.tagTextView).matches("距活动结束还有：\\d+天\\d+小时\\d+分\\d+秒"));

		activity.findViewById(R.id.sort_price_layout).performClick();
		// The first price tap sorts low to high, putting the ¥159 product left; the second tap
		// reverses that.
		assertEquals("地中海条纹窗帘", left(grid));
		activity.findViewById(R.id.sort_price_layout).performClick();
		assertEquals("北欧简约遮光窗帘", left(grid));
		activity.findViewById(R.id.sort_discount_layout).performClick();
		assertEquals("地中海条纹窗帘", left(grid));
		// the in-stock filter, on and off, keeps the sort
		activity.findViewById(R.id.sort_haveproduct_layout).performClick();
		assertEquals("地中海条纹窗帘", left(grid));
		activity.findViewById(R.id.sort_haveproduct_layout).performClick();
		assertEquals("地中海条纹窗帘", left(grid));
		// a second discount tap sorts high to low
		activity.findViewById(R.id.sort_discount_layout).performClick();
		assertEquals("北欧简约遮光窗帘", left(grid));
		// The active sort's label is shown in the light red colour.
		assertEquals(activity.getResources().getColor(R.color.llp_light_red_color),
				((TextView) activity.findViewById(R.id.text_sort_discount)).getCurrentTextColor());
		activity.findViewById(R.id.sort_resetting_layout).performClick();
		// Resetting brings back the server order, shown reversed, with 北欧简约遮光窗帘 left.
		assertEquals("北欧简约遮光窗帘", left(grid));

		// Tapping the right cell opens the detail of product 1002.
		row(grid, 1).findViewById(R.id.product_contentex).performClick();
		Intent detail = started(activity, ProductDetailActivity.class);
		assertEquals("1002", detail.getStringExtra("productId"));
		assertEquals("地中海条纹窗帘", detail.getStringExtra("productName"));

		// the countdown stops with the screen
		screenLife.pause().stop().destroy();
		// Both real time and looper time pass after destroy, so any tick already pending runs
		// before the text is cleared.
		Thread.sleep(50);
		idle(0);
		TextView tag = (TextView) activity.findViewById(R.id.tagTextView);
		tag.setText("");
		Thread.sleep(1500);
		idle(0);
		// Had the countdown kept running, 1.5 s of real time and an idle looper would have written
		// into the cleared text again.
		assertEquals("", tag.getText().toString());
	}

	@Test
	public void loneProductUnknownActivityAndEndedActivity() {
		HomeMainActivity home = home();
		// Row 4 on the first tab is an activity with a single product.
		row(page(home, 0), 4).performClick();
		ProductDoubleActivity one = Host.launch(ProductDoubleActivity.class, started(home, ProductDoubleActivity.class));
		final ListView grid = (ListView) one.findViewById(R.id.top_list);
		Host.waitFor("the product", () -> grid.getCount() > 2);
		View cells = row(grid, 1);
		assertEquals("静音罗马帘", text(cells, R.id.product_name));
		// With one product, the row's right cell is kept invisible.
		assertEquals(View.INVISIBLE, cells.findViewById(R.id.product_contentex).getVisibility());

		// Activity 999 is unknown to the stub server.
		Intent gone = new Intent(home, ProductDoubleActivity.class).putExtra("activityId", "999").putExtra("fromType", 1);
		final ProductDoubleActivity unknown = Host.launch(ProductDoubleActivity.class, gone);
		Host.waitFor("the refusal", () -> !ShadowLog.getLogsForTag("获取活动信息失败，原因：").isEmpty());
		// The failure is logged with the message prefix as its tag and the server's reason as its
		// text.
		assertEquals("活动不存在", ShadowLog.getLogsForTag("获取活动信息失败，原因：").get(0).msg);
		assertEquals("", text(unknown.getWindow().getDecorView(), R.id.header_title));
		// The refused activity gets no title and no adapter on its list.
		assertNull(((ListView) unknown.findViewById(R.id.top_list)).getAdapter());

		// An activity passed in from type 0 with an end time in the past shows the ended text
		// instead of a countdown.
		Intent ended = new Intent(home, ProductDoubleActivity.class).putExtra("activityId", "102").putExtra("fromType", 0)
				.putExtra("activityTitle", "卧室静音窗帘").putExtra("endTime", "2000-01-01 00:00:00");
		final View screen = Host.launch(ProductDoubleActivity.class, ended).getWindow().getDecorView();
		Host.waitFor("the end", () -> "活动已结束".equals(text(screen, R.id.tagTextView)));
	}
}
