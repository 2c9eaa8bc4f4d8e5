/*
 * Drives the search screens under Robolectric, starting from a fresh home screen. Each screen is
 * built with Host.launch from the intent the previous screen recorded, so a test walks home →
 * search → result grid, or home → scanner → home, by hand. Found products are read from
 * BaseApplication's shared searchResult list once the result screen's intent has appeared, and
 * every wait polls through Host.waitFor. QR input is a real PNG made with ZXing, handed in either
 * as a gallery pick or as a "path" extra. Camera permission is granted or withheld through the
 * shadow application.
 */
package com.soltanor.lianlianpai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.PhotoScanActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.ProductSearchActivity;
import com.soltanor.lianlianpai.activity.ProductSearchResultActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.model.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search by text, style and price from the home header, and scanning a QR picture to search its text. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static HomeMainActivity home() {
		Host.startApp();
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		// Clearing the recorded starts means the later getNextStartedActivity calls see only what
		// the test's own clicks start.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	private static ProductSearchActivity searchScreen() {
		HomeMainActivity home = home();
		// The click only records an intent on the home shadow; that intent is then used to build
		// the search screen.
		home.findViewById(R.id.header_search_btn).performClick();
		return Host.launch(ProductSearchActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** Taps the header's scan button with the camera allowed; returns the scan screen's start (request code 101). */
	private static ShadowActivity.IntentForResult scanScreen(HomeMainActivity home) {
		// Granting CAMERA before the click makes the header start the scanner directly instead of
		// asking for the permission first; deniedCameraOpensNoScanner covers the other path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		home.findViewById(R.id.header_scan_btn).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PhotoScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(101, scan.requestCode);
		return scan;
	}

	/** Waits for the screen to open the search results; returns their screen's intent. */
	private static Intent resultScreen(final Activity from) {
		// Polls until the screen records a started activity. The check that follows fails if that
		// first one is anything but the result screen.
		Intent next = Host.waitFor("the search results", new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		assertEquals(ProductSearchResultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The names of the products found, sorted. */
	private static String found(Activity from) {
		resultScreen(from);
		List<String> names = new ArrayList<>();
		// searchResult is read from the application singleton, so this relies on the search
		// storing its products there before the result screen starts. Sorting makes the "[a, b]"
		// string independent of the server's order.
		for (ProductInfo p : BaseApplication.getInstance().searchResult) {
			names.add(p.getName());
		}
		Collections.sort(names);
		return names.toString();
	}

	private static String waitForToast() {
		return Host.waitFor("a toast", new Callable<String>() {
			@Override
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	/** A PNG file holding a QR code of the text (what the camera would see). */
	private static File qrPicture(String text) throws Exception {
		// The UTF-8 hint keeps the Chinese text intact through encoding. Each set module becomes a
		// black pixel and each clear one white, because ImageIO needs an image rather than a
		// BitMatrix.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void typedTextShowsTheGridAndAProductOpensItsDetail() {
		ProductSearchActivity search = searchScreen();
		((EditText) search.findViewById(R.id.search_text)).setText("窗帘");
		search.findViewById(R.id.search_btn).performClick();
		ProductSearchResultActivity grid = Host.launch(ProductSearchResultActivity.class, resultScreen(search));
		ListView list = (ListView) grid.findViewById(R.id.goods_list);
		// A ListView creates its row views only after measure and layout; without these it has no
		// children and Host.contains finds nothing. The 2000-pixel height leaves room for both
		// products.
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		assertTrue(Host.contains(list, "北欧简约遮光窗帘") && Host.contains(list, "地中海条纹窗帘"));
		// findViewById returns the first row's product_content, so the detail opened is the first
		// product's, and productId travels as a String extra.
		list.findViewById(R.id.product_content).performClick();
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("productId"));
	}

	@Test
	public void scanningACodeSearchesItsText() throws Exception {
		HomeMainActivity home = home();
		ShadowActivity.IntentForResult scan = scanScreen(home);
		// no camera here: the scanner asks for a picture from the gallery, and gets a QR code (the app drops its first 3 chars)
		PhotoScanActivity scanner = Host.launch(PhotoScanActivity.class, scan.intent);
		ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The pick result carries a file URI pointing at the generated QR picture; decoding it
		// makes the scanner finish itself.
		shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(qrPicture("llp地中海"))));
		assertTrue(scanner.isFinishing());
		shadowOf(home).clearNextStartedActivities();
		// Home's records are cleared and then the scanner's result is forwarded as the answer to
		// request 101. That answer starts the search for the decoded text without its first three
		// characters, which matches one product.
		shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("[地中海条纹窗帘]", found(home));
	}

	@Test
	public void styleChipSearchesItsStyle() {
		ProductSearchActivity search = searchScreen();
		// The style chip starts a search by itself, with no typed text.
		search.findViewById(R.id.select_lml).performClick();
		assertEquals("[东南亚风情纱帘]", found(search));
	}

	@Test
	public void priceRangeIncludesItsBounds() {
		ProductSearchActivity search = searchScreen();
		// The first price chip also searches at once, and exactly one product is expected.
		search.findViewById(R.id.select_price1).performClick();
		assertEquals("[东南亚风情纱帘]", found(search));
	}

	@Test
	public void emptyTextIsRefusedWithTheNoResultToast() {
		ProductSearchActivity search = searchScreen();
		// With the text box left empty, the search shows the no-result toast and starts no screen.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("没有找到符合条件的商品", waitForToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aPictureWithNoCodeGivesTheFailedToast() throws Exception {
		HomeMainActivity home = home();
		ShadowActivity.IntentForResult scan = scanScreen(home);
		File blank = File.createTempFile("blank", ".png");
		blank.deleteOnExit();
		// A new TYPE_INT_RGB image is all black, so the picture holds no code to decode.
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", blank);
		// Here the picture is passed as the "path" extra instead of a gallery pick, so the scanner
		// decodes it on launch. Its result is forwarded to home, which shows the failure toast.
		PhotoScanActivity scanner = Host.launch(PhotoScanActivity.class, scan.intent.putExtra("path", blank.getPath()));
		shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deniedCameraOpensNoScanner() {
		HomeMainActivity home = home();
		// Without a grant, the click asks for CAMERA, and Robolectric records that request as a
		// started request-permissions intent. Denying it must leave no scanner start behind.
		home.findViewById(R.id.header_scan_btn).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		home.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
