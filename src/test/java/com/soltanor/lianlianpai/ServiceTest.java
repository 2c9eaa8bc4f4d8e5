/*
 * Walks the service and information screens reached from home's my-centre tab. centre opens home
 * and switches tabs, and open taps a view and then builds the screen of the requested class that
 * the tap started. It uses started, which discards other recorded intents but always accepts one
 * with no component, such as a dial or external view. The list helpers wait until both the adapter
 * count and the laid-out children reach the expected number. Some tests fetch from
 * AppConfig.SERVERURL over HTTP, and installed packages, network state and permissions are set
 * through Robolectric shadows.
 */
package com.soltanor.lianlianpai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.AboutActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.OnLineServiceActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.SevenDaysServiceActivity;
import com.soltanor.lianlianpai.activity.StoreLocationActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service and information: online service, web pages, about, seven days, store locations. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * The permissions the store screen asks for. Their order must match the grant results passed
	 * to onRequestPermissionsResult.
	 */
	private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

	/** From the launcher to home's my-centre tab. */
	private static Activity centre() {
		Host.startApp();
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		home.findViewById(R.id.float_mine_layout).performClick();
		// Idling the main looper runs the work the tab switch posted, so the centre's entries
		// exist before findViewById looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * Each call builds a new home screen.
	 */
	private static <A extends Activity> A fromCentre(int entry, Class<A> screen) {
		Activity home = centre();
		return open(home, home.findViewById(entry), screen);
	}

	/** Taps a view (if any) and builds the screen of the given class that the tap started. */
	private static <A extends Activity> A open(final Activity from, View tap, final Class<A> screen) {
		// A null tap means the caller already made the click that started the screen.
		if (tap != null) {
			tap.performClick();
		}
		return Host.launch(screen, started(from, screen.getName()));
	}

	private static Intent started(final Activity from, final String cls) {
		return Host.waitFor(cls, new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next;
				// Drains recorded intents in order and discards those for other classes, so a
				// screen that starts several things still yields the wanted one. An intent with no
				// component is accepted for any cls. Returning null makes waitFor poll again.
				while ((next = shadowOf(from).getNextStartedActivity()) != null) {
					if (next.getComponent() == null || next.getComponent().getClassName().equals(cls)) {
						return next;
					}
				}
				return null;
			}
		});
	}

	private static ListView list(Activity screen, int count) {
		return rows((ListView) screen.findViewById(R.id.listview), count);
	}

	/** The store screen's list is its whole content. */
	private static ListView storeList(Activity stores, int count) {
		// The store screen has no listview id, so the first child of the content frame is used.
		return rows((ListView) ((ViewGroup) stores.findViewById(android.R.id.content)).getChildAt(0), count);
	}

	private static ListView rows(final ListView list, final int count) {
		Host.waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count alone is not enough: the rows must also be laid out as
				// children for getChildAt to work. A count of 0 therefore waits for an adapter
				// with no items.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
			}
		});
		return list;
	}

	/**
	 * Registers the package so the service screen's installed-app check finds it; without it the
	 * buttons only show toasts.
	 */
	private static void installQq() {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
	}

	@Test
	public void onlineServiceShowsCatalogsQuestionsAndAnswers() {
		OnLineServiceActivity catalogs = fromCentre(R.id.ll_item_online, OnLineServiceActivity.class);
		assertEquals("在线客服", text(catalogs, R.id.header_title));
		ListView list = list(catalogs, 2);
		assertTrue(Host.contains(list.getChildAt(1), "售后服务"));

		// Tapping a row starts the same activity class one level deeper (catalog, then question,
		// then answer), so each level is built from the intent the level above started.
		OnLineServiceActivity questions = open(catalogs, list.getChildAt(0), OnLineServiceActivity.class);
		assertEquals("购物指南", text(questions, R.id.header_title));
		list = list(questions, 2);
		assertTrue(Host.contains(list.getChildAt(0), "如何下单？"));

		OnLineServiceActivity answer = open(questions, list.getChildAt(0), OnLineServiceActivity.class);
		assertEquals("如何下单？", text(answer, R.id.header_title));
		assertTrue(text(answer, R.id.content).startsWith("选好尺寸和颜色"));
		assertEquals(View.GONE, answer.findViewById(R.id.image).getVisibility());

		// The second question's answer is an image: its text is hidden, and the picture is fetched
		// from the server, so the test waits until the drawable becomes a BitmapDrawable.
		final OnLineServiceActivity image = open(questions, list.getChildAt(1), OnLineServiceActivity.class);
		assertEquals(View.GONE, image.findViewById(R.id.content).getVisibility());
		Host.waitFor("the answer's image from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) image.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	@Test
	public void answerNeedsItsOwnCatalog() {
		// The same intent is reused with its extras overwritten. The catalog list is loaded and
		// waited for first, and then an answer is asked for under a catalog that does not hold the
		// question, which gives the title but empty content.
		Intent intent = new Intent().putExtra("level", 0).putExtra("catalog", "");
		list(Host.launch(OnLineServiceActivity.class, intent), 2);
		intent.putExtra("level", 2).putExtra("catalog", "售后服务").putExtra("question", "如何下单？");
		OnLineServiceActivity answer = Host.launch(OnLineServiceActivity.class, intent);
		assertEquals("如何下单？", text(answer, R.id.header_title));
		assertEquals("", text(answer, R.id.content));
	}

	@Test
	public void qqButtonsOpenTheHelpPageAndTheGroup() throws Exception {
		installQq();
		OnLineServiceActivity service = fromCentre(R.id.ll_item_online, OnLineServiceActivity.class);
		WebviewActivity web = open(service, service.findViewById(R.id.qq), WebviewActivity.class);
		assertEquals("QQ客服", text(web, R.id.header_title));
		// The page URL is the server plus /html/cs.html. The test then fetches it over real HTTP,
		// expecting 200 and the service title, so the server must be reachable. The "\\A"
		// delimiter reads the whole stream as one token.
		String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(AppConfig.SERVERURL + "/html/cs.html", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>在线客服</title>"));
		}

		service.findViewById(R.id.qq_group).performClick();
		// The group button starts an implicit intent, picked up with a null class, whose data is a
		// deep-link URL.
		assertTrue(started(service, null).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
	}

	@Test
	public void withoutQqTheButtonsOnlySayNoQq() {
		OnLineServiceActivity service = fromCentre(R.id.ll_item_online, OnLineServiceActivity.class);
		service.findViewById(R.id.qq).performClick();
		assertEquals("没有检测到QQ应用，无法打开QQ客服", ShadowToast.getTextOfLatestToast());
		service.findViewById(R.id.qq_group).performClick();
		assertEquals("没有检测到QQ应用，无法无法打开客户群", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void phoneEntryCallsTheServiceNumber() {
		Activity home = centre();
		home.findViewById(R.id.ll_item_service_call).performClick();
		// The dial intent has no component, so started with null finds it. It uses ACTION_CALL
		// with the tel: number.
		Intent call = started(home, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void webPageHidesTheNoticeWhenLoadedAndKeepsItOffline() {
		installQq();
		OnLineServiceActivity service = fromCentre(R.id.ll_item_online, OnLineServiceActivity.class);
		service.findViewById(R.id.qq).performClick();
		Intent qq = started(service, WebviewActivity.class.getName());
		WebviewActivity web = Host.launch(WebviewActivity.class, qq);
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_view));
		// A progress of 40 keeps the bar shown and 100 hides it. With the network up, finishing
		// the page keeps the load_fail notice hidden.
		page.getWebChromeClient().onProgressChanged(null, 40);
		assertEquals(View.VISIBLE, web.findViewById(R.id.progress_horizontal).getVisibility());
		page.getWebChromeClient().onProgressChanged(null, 100);
		assertEquals(View.GONE, web.findViewById(R.id.progress_horizontal).getVisibility());
		page.getWebViewClient().onPageFinished(null, page.getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.load_fail).getVisibility());
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// A server URL is loaded in the same WebView, while a tel: request is sent out as an
		// ACTION_VIEW intent.
		page.getWebViewClient().shouldOverrideUrlLoading(view, AppConfig.SERVERURL + "/");
		assertEquals(AppConfig.SERVERURL + "/", page.getLastLoadedUrl());
		page.getWebViewClient().shouldInterceptRequest(view, "tel:4001234567");
		assertEquals(Intent.ACTION_VIEW, started(web, null).getAction());

		// With no active network, a relaunched page that gets an error (-2 is
		// WebViewClient.ERROR_HOST_LOOKUP) and then finishes keeps load_fail visible.
		shadowOf(web.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		web = Host.launch(WebviewActivity.class, qq);
		page = shadowOf((WebView) web.findViewById(R.id.web_view));
		page.getWebViewClient().onReceivedError(null, -2, "offline", page.getLastLoadedUrl());
		page.getWebViewClient().onPageFinished(null, page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.load_fail).getVisibility());
	}

	@Test
	public void aboutAndSevenDaysShowTheirImages() {
		AboutActivity about = fromCentre(R.id.ll_item_about, AboutActivity.class);
		assertEquals("关于帘帘拍", text(about, R.id.header_title));
		assertImage(about);

		// the seven-days page is opened from a product's page, which the product grid opens with these extras
		Bundle product = new Bundle();
		product.putString("productId", "1001");
		product.putString("productName", "");
		ProductDetailActivity detail = Host.launch(ProductDetailActivity.class, new Intent().putExtras(product));
		// Tapping the insurance panel on a product page opens the seven-days screen.
		SevenDaysServiceActivity sevenDays = open(detail, detail.findViewById(R.id.product_detail_insurance_panel), SevenDaysServiceActivity.class);
		assertEquals("七天无理由退换", text(sevenDays, R.id.header_title));
		assertImage(sevenDays);
	}

	private static void assertImage(Activity screen) {
		// Idling first lets the image's posted load run. The check requires the bitmap, two levels
		// inside fl_content, to be scaled to the full screen width in pixels.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.fl_content)).getChildAt(0)).getChildAt(0);
		assertEquals(screen.getResources().getDisplayMetrics().widthPixels, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void storesLoadOnceTheUserAllowsLocation() {
		Activity home = centre();
		StoreLocationActivity stores = open(home, home.findViewById(R.id.ll_item_llpaddress), StoreLocationActivity.class);
		// The first visit asks for all three permissions. Granting them in the shadow and
		// reporting all three granted loads the two stores.
		assertEquals(3, shadowOf(stores).getLastRequestedPermission().requestedPermissions.length);
		shadowOf(stores.getApplication()).grantPermissions(LOCATION);
		stores.onRequestPermissionsResult(shadowOf(stores).getLastRequestedPermission().requestCode, LOCATION,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		ListView list = storeList(stores, 2);
		assertTrue(Host.contains(list.getChildAt(0), "示例商城体验店（徐汇店）"));
		assertTrue(Host.contains(list.getChildAt(0), "上海市徐汇区漕溪北路88号"));
		assertTrue(Host.contains(list.getChildAt(1), "北京市朝阳区建国路99号"));

		// On a second visit the permissions are already held, so this screen requests none and
		// still shows both stores.
		stores = open(home, home.findViewById(R.id.ll_item_llpaddress), StoreLocationActivity.class);
		storeList(stores, 2);
		assertNull(shadowOf(stores).getLastRequestedPermission());
	}

	@Test
	public void refusedLocationLoadsNoStores() {
		Activity home = centre();
		StoreLocationActivity refused = open(home, home.findViewById(R.id.ll_item_llpaddress), StoreLocationActivity.class);
		// One denied result among the three is enough for this screen to load nothing.
		refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, LOCATION,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		// a later visit with location allowed loads its stores; by then the refused screen would have had its answer too
		shadowOf(home.getApplication()).grantPermissions(LOCATION);
		storeList(open(home, home.findViewById(R.id.ll_item_llpaddress), StoreLocationActivity.class), 2);
		// Idling lets any pending work finish. The refused screen must then hold an adapter with
		// zero rows, or the wait fails.
		shadowOf(Looper.getMainLooper()).idle();
		storeList(refused, 0);
	}
}
