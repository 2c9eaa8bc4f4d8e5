/*
 * Robolectric tests that drive the product detail screen the way a user reaches it from the app's
 * start: the home screen, an activity row, the product grid, then a product. The helpers open,
 * grid and detail chain those steps, and each one waits on Host until its screen has loaded. The
 * helpers tap, find and button locate visible clickable views by their text, and tap returns the
 * Intent the click started so the test can launch that screen through Host. The tests check
 * prices, SKU choice, the cart badge and saved cart, favourites, the comments list, the gallery,
 * the helper screens and the video page. Several tests swap a static AppConfig server URL for an
 * unreachable or delayed one and restore it in a finally block, so later tests see the original
 * value.
 */
package com.soltanor.lianlianpai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nanchen.banner.BannerView;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.ProductCommentsActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.ProductDoubleActivity;
import com.soltanor.lianlianpai.activity.SkuHelperActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.model.CartProduct;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the product detail reached from the start (home activity list, activity grid), its cart, favourite, comments, helpers and video. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	/** The cart object outlives a test's app in the host (a static); each test starts and ends with it empty. */
	@Before
	@After
	public void emptyCart() {
		// Clearing the shared cart list before and after each test keeps an earlier test's line
		// from breaking the "(1)" badge check or the zero total check.
		ShoppingCart.newInstance().getCartProducts().clear();
	}

	@Test
	public void detailShowsTheProductAndSizeOrColourChoosesTheSku() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		assertEquals("¥199", text(screen, R.id.discount_price));
		assertEquals("399", text(screen, R.id.original_price));
		// pages takes the ViewPager that is the BannerView's first child; its adapter holds one
		// page per product image here.
		assertEquals(3, pages(screen).getAdapter().getCount()); // image, image1, image2
		assertTrue(Host.contains(screen.findViewById(R.id.ll_product_properties), "棉麻"));
		assertEquals("商品讨论(1)", text(screen, R.id.comment_header));
		assertEquals("质量很好，遮光效果不错", text(screen, R.id.comment));
		// On load, the first size and the first colour are both selected, which picks the SKU
		// whose prices are checked above.
		assertTrue(button(screen, "外帘").isSelected());
		assertTrue(button(screen, "米白").isSelected());
		// another colour keeps the size
		button(screen, "灰蓝").performClick();
		assertTrue(button(screen, "外帘").isSelected());
		assertEquals("¥199", text(screen, R.id.discount_price));

		// Choosing the other size switches to that size's SKU prices (89 and 159) and deselects
		// the first size; a colour tapped afterwards becomes selected.
		button(screen, "帘头").performClick();
		assertEquals("¥89", text(screen, R.id.discount_price));
		assertEquals("159", text(screen, R.id.original_price));
		assertFalse(button(screen, "外帘").isSelected());
		button(screen, "灰蓝").performClick();
		assertTrue(button(screen, "灰蓝").isSelected());
	}

	@Test
	public void addToCartCountsTheBadgeAndKeepsTheCartForTheNextStart() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		assertEquals(View.GONE, screen.findViewById(R.id.bag_num).getVisibility());
		// With the default size and colour, buying adds SKU 10011, and the hidden badge turns into
		// the count "(1)".
		screen.findViewById(R.id.buy_btn).performClick();
		assertEquals("(1)", text(screen, R.id.bag_num));

		// what the next start reads (ShoppingCart.newInstance)
		ShoppingCart saved = (ShoppingCart) CommonUtil.readObject(screen, "ShoppingCartProducts");
		CartProduct line = saved.getCartProducts().get(0);
		assertEquals(10011, line.getSku().getId());
		assertEquals(1001, line.getProduct().getId());
		assertEquals(1, saved.getTotalCount());
	}

	@Test
	public void outOfStockSkuIsRefused() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		button(screen, "帘头").performClick();
		button(screen, "灰蓝").performClick(); // SKU 10014, stock 0
		screen.findViewById(R.id.buy_btn).performClick();
		// The refusal appears as a dialog, and the application's cart total stays at zero.
		Host.dialogWith("此型号产品无货");
		assertEquals(0, BaseApplication.getInstance().shoppingCart.getTotalCount());
	}

	@Test
	public void favouriteAsksToLogInThenMarksTheProduct() {
		// The grid is kept so the detail can be reopened after login without going through home
		// again.
		ProductDoubleActivity grid = grid();
		ProductDetailActivity screen = detail(grid, "北欧简约遮光窗帘");
		screen.findViewById(R.id.mark_favorite_layout).performClick();
		Host.dialogWith("请先登录");

		final BaseApplication app = BaseApplication.getInstance();
		app.goLogin("13800000000", MD5Util.MD5Encode("123456", "utf-8")); // as the login screen sends it
		// Both the login and the favourite ids must be in before reopening, because the reopened
		// detail reads them to choose its mark text.
		Host.waitFor("the login and the member's favourites", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.isLogined() && app.loginMember.getFavoriteProductIds() != null;
			}
		});
		screen = detail(grid, "北欧简约遮光窗帘");
		assertEquals("收藏", text(screen, R.id.favor_txt));
		screen.findViewById(R.id.mark_favorite_layout).performClick();
		final ProductDetailActivity marked = screen;
		Host.waitFor("the product marked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已收藏".equals(text(marked, R.id.favor_txt));
			}
		});
		// Favourite ids are held as a comma-delimited string, so ",1001," matches the exact id and
		// not a longer id that contains 1001.
		assertTrue(app.loginMember.getFavoriteProductIds().contains(",1001,"));
		// a product already among the member's favourites opens marked
		assertEquals("已收藏", text(detail(grid, "地中海条纹窗帘"), R.id.favor_txt));
	}

	@Test
	public void commentsShowTheFirstPageAndPullToRefreshReloadsIt() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		// tap returns the Intent started by the "view all comments" link, and that Intent launches
		// the comments screen.
		final ProductCommentsActivity comments = Host.launch(ProductCommentsActivity.class, tap(screen, "查看全部评论"));
		final me.maxwin.view.XListView list = (me.maxwin.view.XListView) comments.findViewById(R.id.comment_list);
		Host.waitFor("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && Host.contains(list, "质量很好");
			}
		});
		// rows leaves out XListView's header and footer views, so 1 means the single comment.
		assertEquals(1, rows(list));
		assertNull(find(list, "查看更多")); // load more only from a full page

		// The list's first child is the pull-to-refresh header; its visible height is above zero
		// while a refresh runs and returns to 0 when the refresh ends.
		final View header = list.getChildAt(0);
		Callable<Boolean> refreshed = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((me.maxwin.view.XListViewHeader) header).getVisibleHeight() == 0;
			}
		};
		// With a page size of 1, the one comment fills a whole page, so the refreshed list offers
		// the load-more row that a partial page does not.
		BaseApplication.getInstance().listViewPageCount = 1;
		pull(list);
		assertTrue(((me.maxwin.view.XListViewHeader) header).getVisibleHeight() > 0);
		Host.waitFor("the refreshed page", refreshed);
		assertEquals(1, rows(list));
		assertNotNull(find(list, "查看更多"));

		// The main server is pointed at a local port with nothing listening, so the second refresh
		// fails; the header must still collapse. The original URL is restored in finally.
		String server = AppConfig.MAINSERVERURL;
		AppConfig.MAINSERVERURL = "http://127.0.0.1:9/MobileApi/";
		try {
			pull(list);
			Host.waitFor("the failed refresh to end", refreshed);
		} finally {
			AppConfig.MAINSERVERURL = server;
		}
	}

	/**
	 * One touch sequence: down at y=10, a move to y=900 and an up there, which is an 890-pixel
	 * downward drag that pulls the list's header open.
	 */
	private static void pull(android.widget.ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	@Test
	public void sizeHelperGalleryPagerHelpAndConsult() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		SkuHelperActivity helper = Host.launch(SkuHelperActivity.class, tap(screen, "尺码助手"));
		assertNotNull(((ImageView) helper.findViewById(R.id.image)).getDrawable());

		// Tapping the first gallery page starts the image pager with all three image URLs, the
		// first built from IMAGEHOSTURL and the product id 1001.
		pages(screen).getChildAt(0).performClick();
		Intent pager = shadowOf(screen).getNextStartedActivity();
		List<String> urls = pager.getStringArrayListExtra("image_urls");
		assertEquals(AppConfig.IMAGEHOSTURL + "product/1001.png", urls.get(0));
		assertEquals(3, urls.size());
		Host.launch(ImagePagerActivity.class, pager);
		final ViewPager gallery = pages(screen);
		// The page whose left edge equals the pager's width is the one laid out just right of the
		// current page, which is index 1; clicking it must send image_index 1.
		Host.waitFor("the second image", () -> {
			for (int i = 0; i < gallery.getChildCount(); i++) {
				if (gallery.getWidth() > 0 && gallery.getChildAt(i).getLeft() == gallery.getWidth()) {
					return gallery.getChildAt(i);
				}
			}
			return null;
		}).performClick();
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("image_index", 0));

		// The right tab shows the second more-panel, which holds the online consult link.
		screen.findViewById(R.id.radiobtn_right).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.product_detail_more_panel2).getVisibility());
		Intent consult = tap(screen, "在线咨询");
		WebviewActivity page = Host.launch(WebviewActivity.class, consult);
		assertEquals(AppConfig.QQHELPERURL, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void aProductWithAVideoShowsItFirstInTheGallery() {
		ProductDetailActivity screen = open("地中海条纹窗帘");
		// For this product the first gallery entry is the video page, which makes four pages in
		// all.
		videoPage(screen).performClick();
		assertEquals("点击了视频", ShadowToast.getTextOfLatestToast()); // the gallery's first entry
		assertEquals(4, pages(screen).getAdapter().getCount());
	}

	@Test
	public void aLateVideoAnswerKeepsTheDetailWorking() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final String stub = AppConfig.VIDEOSERVERURL;
		// A local server on a port the system picks (port 0) holds each request until the latch
		// opens, then forwards it by POST to the original video URL and relays that body with
		// status 200. An interrupted wait closes the exchange.
		HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		late.createContext("/", ex -> {
			try {
				release.await();
				HttpURLConnection conn = (HttpURLConnection) new URL(stub + ex.getRequestURI()).openConnection();
				conn.setRequestMethod("POST");
				byte[] body;
				try (InputStream in = conn.getInputStream()) {
					body = in.readAllBytes();
				}
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			} catch (InterruptedException e) {
				ex.close();
			}
		});
		late.start();
		// The port is read back from the bound address because port 0 was requested.
		AppConfig.VIDEOSERVERURL = "http://127.0.0.1:" + late.getAddress().getPort();
		try {
			// The detail loads while the video answer is still held; only then is the latch
			// released, so the video arrives after the screen is up. Size choice, price and cart
			// must still work.
			ProductDetailActivity screen = open("地中海条纹窗帘");
			release.countDown();
			videoPage(screen).performClick();
			assertEquals("点击了视频", ShadowToast.getTextOfLatestToast());
			button(screen, "内纱").performClick();
			assertEquals("¥69", text(screen, R.id.discount_price));
			screen.findViewById(R.id.buy_btn).performClick();
			assertEquals("(1)", text(screen, R.id.bag_num));
		} finally {
			AppConfig.VIDEOSERVERURL = stub;
			// stop(0) closes the server without a grace delay.
			late.stop(0);
		}
	}

	@Test
	public void customHeightRefusesAnEmptyValueAndTakesAValidOne() {
		ProductDetailActivity screen = open("北欧简约遮光窗帘");
		// Confirming the custom height dialog with an empty field brings up the range error, and
		// the default height stays selected.
		screen.findViewById(R.id.custom_height).performClick();
		Host.dialogWith("定制高度").findViewById(R.id.dialog_positive_button).performClick();
		Host.dialogWith("请输入50CM~270CM的整数高度值").findViewById(R.id.dialog_positive_button).performClick();
		assertTrue(screen.findViewById(R.id.default_height).isSelected());

		screen.findViewById(R.id.custom_height).performClick();
		android.app.Dialog dialog = Host.dialogWith("免费定制");
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText("120");
		dialog.findViewById(R.id.dialog_positive_button).performClick();
		assertEquals("定制高度120CM", text(screen, R.id.custom_height));
		assertTrue(screen.findViewById(R.id.custom_height).isSelected());
	}

	@Test
	public void detailTabBeforeTheProductAndAFailedVideoDownload() {
		// The main server is unreachable and the product name is empty, so the product never
		// loads; the left tab must still show its panel.
		Host.startApp();
		String server = AppConfig.MAINSERVERURL;
		AppConfig.MAINSERVERURL = "http://127.0.0.1:9/MobileApi/";
		try {
			ProductDetailActivity early = Host.launch(ProductDetailActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", "1001").putExtra("productName", ""));
			early.findViewById(R.id.radiobtn_left).performClick();
			assertEquals(View.VISIBLE, early.findViewById(R.id.product_detail_more_panel).getVisibility());
		} finally {
			AppConfig.MAINSERVERURL = server;
		}

		ProductDetailActivity screen = open("地中海条纹窗帘");
		// Storage permissions are granted so the download gets as far as creating its folder.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the download folder can't be made: a file stands in its way
		File blocker = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "帘帘拍");
		// An empty file is created where the download folder would go, so making the folder fails.
		blocker.getParentFile().mkdirs();
		try {
			new java.io.FileOutputStream(blocker).close();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// The download shows a waiting dialog; the test waits until that dialog closes and a
		// failure toast appears.
		find(videoPage(screen), "下载视频").performClick();
		final android.app.Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(Host.contains(waiting.getWindow().getDecorView(), "正在下载中"));
		Host.waitFor("the failure", () -> !waiting.isShowing() && "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// A call with a value that is not a URL opens a new dialog, which must also close by
		// itself.
		screen.getHttpBitmap("no url");
		final android.app.Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != waiting && again.isShowing());
		Host.waitFor("the failure", () -> !again.isShowing());
	}

	/** From the start: home, the activity holding the product, its grid, the product's detail once loaded. */
	static ProductDetailActivity open(String product) {
		return detail(grid(), product);
	}

	/**
	 * Host.startApp is called once on its own, and once more for the Intent that launches home.
	 */
	static ProductDoubleActivity grid() {
		Host.startApp();
		final HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		// Whichever of the two activity rows is visible is clicked; its started Intent opens the
		// product grid.
		Host.waitFor("an activity row with the products", new Callable<View>() {
			@Override
			public View call() {
				View v = find(home.getWindow().getDecorView(), "地中海风格热销");
				return v != null ? v : find(home.getWindow().getDecorView(), "客厅遮光窗帘专场");
			}
		}).performClick();
		return Host.launch(ProductDoubleActivity.class, shadowOf(home).getNextStartedActivity());
	}

	static ProductDetailActivity detail(ProductDoubleActivity grid, String product) {
		// The detail counts as loaded once its colour row has children, and the shown name must
		// match the product tapped.
		final ProductDetailActivity screen = Host.launch(ProductDetailActivity.class, tap(grid, product));
		Host.waitFor("the detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) screen.findViewById(R.id.ll_color_items)).getChildCount() > 0;
			}
		});
		assertEquals(product, text(screen, R.id.product_name));
		return screen;
	}

	/** Taps the visible clickable view showing the text and returns the screen it starts. */
	static Intent tap(final Activity screen, final String text) {
		Host.waitFor("a view with " + text, new Callable<View>() {
			@Override
			public View call() {
				return find(screen.getWindow().getDecorView(), text);
			}
		}).performClick();
		// The check returns null until the click has started a screen, and the Intent it returns
		// is the caller's to launch.
		return Host.waitFor("the screen after " + text, new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(screen).getNextStartedActivity();
			}
		});
	}

	/**
	 * Depth-first search that skips any subtree that is not VISIBLE and tries children before
	 * their parent, so the innermost clickable view holding the text wins. Given a clickable row
	 * holding a clickable size button "帘头", the button is returned.
	 */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return v.hasOnClickListeners() && Host.contains(v, text) ? v : null;
	}

	static View button(Activity screen, String text) {
		// The search is limited to the size and colour block, so a label elsewhere on the screen
		// is never picked.
		return find(screen.findViewById(R.id.product_rel_type), text);
	}

	static ViewPager pages(Activity screen) {
		return (ViewPager) ((BannerView) screen.findViewById(R.id.adview_pager)).getChildAt(0);
	}

	/** The gallery page showing the video, once the video's answer is in. */
	static View videoPage(Activity screen) {
		final ViewPager pages = pages(screen);
		return Host.waitFor("the video in the gallery", new Callable<View>() {
			@Override
			public View call() {
				// Each check resets to page 0 without animation so the video page is laid out,
				// then looks for the child that shows the download text.
				pages.setCurrentItem(0, false);
				for (int i = 0; i < pages.getChildCount(); i++) {
					if (Host.contains(pages.getChildAt(i), "下载视频")) {
						return pages.getChildAt(i);
					}
				}
				return null;
			}
		});
	}

	static int rows(android.widget.ListView list) {
		// Counts only data rows. For example, an adapter count of 3 with one header and one footer
		// gives 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
