/*
 * Robolectric tests of the curtain design flow: the home header's camera button opens a picture
 * chooser, which gets a photo from the camera (after a permission request) or from the gallery and
 * hands it to the design screen. There, designs tapped in a strip become stickers on the photo,
 * and the result can be saved, previewed or bought. The helpers chain: selectFromHome() reaches
 * the chooser, photoFromCamera() writes a 60x40 JPEG tagged to turn 90 degrees where the camera
 * intent asks, and tapDesign() taps a thumbnail once Fresco has cached it, with touch() sending
 * the gestures. Two further tests call StickerLayout's gestures and MatrixCalculator's perspective
 * directly. Static state shared across tests is set in the @Before method and restored in the
 * @After method or in finally.
 */
package com.soltanor.lianlianpai;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.soltanor.lianlianpai.activity.CurtainDesignActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.PreviewActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.SelectPictureActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.handle.image.StickerLayout;
import com.soltanor.lianlianpai.model.ProductDesignImage;
import com.soltanor.lianlianpai.vr.MatrixCalculator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Curtain design: a photo from the camera or the gallery, designs put on it as stickers, saved, previewed, bought.
 * Robolectric's default (legacy) graphics keep decoded and set pixels but draw nothing on a Canvas and turn no pixels
 * with a Matrix, so pictures are checked by their sizes; it runs alike on x86 and Arm.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainDesignTest {

	@Before
	public void stackingOff() {
		// isAdd is static on the activity and outlives each test, so each test starts in the
		// one-sticker mode that the stacking test expects on its first taps.
		CurtainDesignActivity.isAdd = false;
		// windows count as shown (as on a device), so Fresco's views load the design thumbnails into its cache
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		// frames then follow the clock, so a view that redraws itself can't spin a frame forever
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void windowsAsTheHostHasThem() {
		// Restores the host's defaults so later test classes run as usual.
		System.clearProperty("robolectric.areWindowsMarkedVisible");
		ShadowChoreographer.setPaused(false);
	}

	@Test
	public void cameraPhotoTurnedByItsExifReachesTheDesignScreen() throws Exception {
		CurtainDesignActivity design = photoFromCamera(selectFromHome());
		// the 60x40 shot was taken turned by 90 degrees: the screen's photo stands upright
		Bitmap photo = sticker(design).generateCombinedBitmap();
		// 40 wide and 60 high: the 60x40 shot after its quarter turn.
		assertEquals(40, photo.getWidth());
		assertEquals(60, photo.getHeight());
		assertEquals("一键成图", ((TextView) design.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void largeCameraPhotoIsFoundAfterTheAppEndedMeanwhileAndIsDecodedSmaller() throws Exception {
		Intent chooser = selectFromHome().getIntent();
		ActivityController<SelectPictureActivity> screen = Robolectric.buildActivity(SelectPictureActivity.class, chooser).setup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(screen.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		screen.get().findViewById(R.id.capture_view).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The photo goes to the file the camera intent names in EXTRA_OUTPUT, the file the chooser
		// reads back later.
		ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// the app's process ends while the camera is open; the chooser comes back from its saved state
		Bundle state = new Bundle();
		// Pause, save and stop in the lifecycle's order, so the chooser saves its state as it
		// would before its process ends.
		screen.pause().saveInstanceState(state).stop();
		// Clearing the app-wide uri leaves the saved Bundle as the only source of the photo's
		// location.
		BaseApplication.getInstance().intentUri = null;
		SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, chooser).setup(state).get();
		// Camera results bring no data intent: the photo is in the file.
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		CurtainDesignActivity design = Host.launch(CurtainDesignActivity.class, shadowOf(select).getNextStartedActivity());
		// decoded at a quarter of its size: as wide as the 480 px the design needs
		Bitmap photo = sticker(design).generateCombinedBitmap();
		assertEquals(480, photo.getWidth());
		// 1920/4 = 480 and 1080/4 = 270; ImageIO writes no EXIF turn, so the long side stays the
		// width.
		assertEquals(270, photo.getHeight());
	}

	@Test
	public void galleryPhotoReachesTheDesignScreen() throws Exception {
		SelectPictureActivity select = selectFromHome();
		select.findViewById(R.id.albums_view).performClick();
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the gallery (Robolectric's media provider) holds a 60x40 picture
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "window.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The provider returns a row whose DATA column gives a file path; the test writes the JPEG
		// there, creating the directory first.
		Uri picked = select.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = select.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		file.getParentFile().mkdirs();
		photo(file, ExifInterface.ORIENTATION_NORMAL);
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The chooser finishes once it has handed the photo on.
		assertTrue(select.isFinishing());
		CurtainDesignActivity design = Host.launch(CurtainDesignActivity.class, shadowOf(select).getNextStartedActivity());
		// ORIENTATION_NORMAL keeps the 60-pixel side as the width.
		assertEquals(60, sticker(design).generateCombinedBitmap().getWidth());
	}

	@Test
	public void cameraWaitsForPermissionsAndADenialStopsIt() {
		SelectPictureActivity select = selectFromHome();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		select.findViewById(R.id.capture_view).performClick();
		// peek leaves the intent in place, so the later assertSame calls can show that no other
		// screen was started after it.
		Intent asking = shadowOf(select).peekNextStartedActivityForResult().intent; // the system's permission screen
		ShadowActivity.PermissionsRequest request = shadowOf(select).getLastRequestedPermission();
		// The camera permission is the second one asked for.
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);
		// One denial of the two stops the camera from starting.
		select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertSame(asking, shadowOf(select).peekNextStartedActivityForResult().intent); // no camera
		select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent camera = shadowOf(select).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the shopper backs out of the camera: the chooser closes, no design screen
		shadowOf(select).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
		// The camera intent is still the last one started: backing out opened no design screen.
		assertSame(camera, shadowOf(select).peekNextStartedActivityForResult().intent);
	}

	@Test
	public void tappedDesignsBecomeStickersOneAtATimeOrStacked() throws Exception {
		CurtainDesignActivity design = photoFromCamera(selectFromHome());
		StickerLayout layout = sticker(design);
		ViewGroup strip = strip(design);
		// Before any tap the layout holds no sticker.
		assertEquals(4, strip.getChildCount()); // every product's design images
		tapDesign(design, 0);
		tapDesign(design, 1);
		// In one-at-a-time mode the second tap replaces the first sticker.
		assertEquals(1, layout.getChildCount());

		View slide = design.findViewById(R.id.slideswitch);
		// A tap on the switch flips the mode; each flip empties the layout.
		touch(slide, 5, 5, 5, 5);
		assertEquals("可叠加", ((TextView) design.findViewById(R.id.text_is_idd)).getText().toString());
		assertEquals(0, layout.getChildCount());
		tapDesign(design, 0);
		tapDesign(design, 1);
		assertEquals(2, layout.getChildCount());
		touch(slide, 5, 5, 5, 5);
		assertEquals("不可叠加", ((TextView) design.findViewById(R.id.text_is_idd)).getText().toString());
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void savedDesignIsPreviewedAndBuyOpensTheChosenCurtain() throws Exception {
		CurtainDesignActivity design = photoFromCamera(selectFromHome());
		// The third design's product is remembered for the buy check at the end.
		long productId = tapDesign(design, 2).getProductId();
		design.findViewById(R.id.header_save_btn).performClick();
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		Intent previewIntent = shadowOf(design).getNextStartedActivity();
		// Saving writes a file and starts the preview with its path.
		assertTrue(new File(previewIntent.getStringExtra("path")).isFile());
		PreviewActivity preview = Host.launch(PreviewActivity.class, previewIntent);
		// The preview's only content is the image view.
		ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap saved = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(40, saved.getWidth());
		// The saved picture has the upright photo's size, 40x60.
		assertEquals(60, saved.getHeight());
		// Tapping the image closes the preview.
		image.performClick();
		assertTrue(preview.isFinishing());

		design.findViewById(R.id.header_buy_btn).performClick();
		Intent buy = shadowOf(design).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), buy.getComponent().getClassName());
		// Buy opens the detail page of the product whose design was tapped, with its id as a
		// string.
		assertEquals(String.valueOf(productId), buy.getStringExtra("productId"));
	}

	@Test
	public void productFromItsDetailOffersItsOwnDesignsAndUncachedOnesAskToWait() throws Exception {
		Host.startApp();
		Host.startApp();
		// Product 1003 with an empty product name.
		final ProductDetailActivity detail = Host.launch(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", "1003").putExtra("productName", ""));
		Host.waitFor("the product", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.contains(detail.getWindow().getDecorView(), "静音罗马帘");
			}
		});
		detail.findViewById(R.id.btn_toimage).performClick();
		// Opened from the detail page, the chooser passes this product on, so the strip offers
		// only its one design.
		CurtainDesignActivity design = photoFromCamera(Host.launch(SelectPictureActivity.class, shadowOf(detail).getNextStartedActivity()));
		assertEquals(1, strip(design).getChildCount());
		assertEquals("design/1003.png", tapDesign(design, 0).getImage());
		assertEquals(1, sticker(design).getChildCount());

		// a design whose picture is not in the disk cache yet
		Fresco.getImagePipeline().clearDiskCaches();
		// Polled until the design's key is gone, since clearing the disk cache doesn't take effect
		// at once.
		Host.waitFor("the cache to empty", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Fresco.getImagePipelineFactory().getMainFileCache().hasKey(new SimpleCacheKey(AppConfig.IMAGEHOSTURL + "design/1003.png"));
			}
		});
		// (10,10) lies on the first and only thumbnail.
		touch(strip(design), 10, 10, 10, 10);
		Host.dialogWith("请在窗帘图片加载完毕后操作");
		// The refused tap adds no sticker.
		assertEquals(1, sticker(design).getChildCount());
	}

	@Test
	public void designListFailureIsShownAndTheClosedScreenLeavesTheBus() {
		String server = AppConfig.MAINSERVERURL;
		// Nothing is expected to answer on port 9 of the loopback address, so the design list
		// request fails; the finally restores the static URL for the tests after this one.
		AppConfig.MAINSERVERURL = "http://127.0.0.1:9/MobileApi/";
		try {
			ActivityController<CurtainDesignActivity> screen = Robolectric.buildActivity(CurtainDesignActivity.class,
					new Intent().putExtra("product", (java.io.Serializable) null)).setup();
			Host.waitFor("the failure", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast().startsWith("产品设计图信息失败");
				}
			});
			screen.pause().stop().destroy();
			// After destroy the closed screen has left the EventBus.
			assertFalse(EventBus.getDefault().isRegistered(screen.get()));
		} finally {
			AppConfig.MAINSERVERURL = server;
		}
	}

	@Test
	public void stickerMovesScalesRotatesAndIsDeleted() {
		// A 60x60 sticker in a 320x320 layout, laid out by hand since the layout isn't attached to
		// a window.
		StickerLayout layout = new StickerLayout(RuntimeEnvironment.getApplication());
		layout.setRemoveRes(R.drawable.ic_remove);
		layout.setDragRes(R.drawable.ic_mirror);
		layout.addSticker(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 320, 320);
		// placed centred at half the size: corners (80,80) and (240,240); dragged by (20,20)
		touch(layout, 160, 160, 180, 180);
		touch(layout, 80, 80, 80, 80); // the old remove corner: nothing there now
		assertEquals(1, layout.getChildCount());
		// the drag icon, about the centre (180,180): half as far again and a quarter turn
		touch(layout, 260, 260, 60, 300);
		// The same scale and turn take the remove corner from (-80,-80) to (120,-120) about the
		// centre, that is (300,60); a tap there removes the sticker.
		touch(layout, 300, 60, 300, 60);
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void perspectiveTakesTheCornersOntoTheQuad() {
		double[] quad = {10, 0, 90, 20, 100, 100, 0, 80};
		// Maps the 100x100 square's corners, in the same order, onto the quad's corners.
		MatrixCalculator m = MatrixCalculator.calculate(0, 0, 100, 0, 100, 100, 0, 100,
				quad[0], quad[1], quad[2], quad[3], quad[4], quad[5], quad[6], quad[7]);
		double[] square = {0, 0, 100, 0, 100, 100, 0, 100};
		for (int i = 0; i < 8; i += 2) {
			// Each corner is put through the 3x3 matrix and divided by w, the homogeneous
			// coordinate, to land on the quad within 1e-9.
			double x = square[i], y = square[i + 1], w = m.m20 * x + m.m21 * y + m.m22;
			assertEquals(quad[i], (m.m00 * x + m.m01 * y + m.m02) / w, 1e-9);
			assertEquals(quad[i + 1], (m.m10 * x + m.m11 * y + m.m12) / w, 1e-9);
		}
	}

	/** From the start to the home header's camera button and the picture chooser. */
	private static SelectPictureActivity selectFromHome() {
		Host.startApp();
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		home.findViewById(R.id.header_capture_btn).performClick();
		return Host.launch(SelectPictureActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** The camera stand-in writes a 60x40 JPEG, EXIF "turn 90 degrees", where the camera intent asks. */
	private static CurtainDesignActivity photoFromCamera(SelectPictureActivity select) throws Exception {
		// Mounted storage and both permissions granted beforehand let the capture click go
		// straight to the camera intent, with no permission request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(select.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		select.findViewById(R.id.capture_view).performClick();
		Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), ExifInterface.ORIENTATION_ROTATE_90);
		// A null data intent, as a camera returns after writing to EXTRA_OUTPUT.
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		// The design screen is launched with the intent the chooser started.
		return Host.launch(CurtainDesignActivity.class, shadowOf(select).getNextStartedActivity());
	}

	private static void photo(File file, int orientation) throws Exception {
		// A black 60x40 JPEG; ExifInterface then adds the orientation tag and saveAttributes
		// rewrites the file with it.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	private static StickerLayout sticker(Activity design) {
		return (StickerLayout) design.findViewById(R.id.sticker_layout);
	}

	private static ViewGroup strip(final Activity design) {
		return Host.waitFor("the designs", new Callable<ViewGroup>() {
			@Override
			public ViewGroup call() {
				ViewGroup strip = (ViewGroup) design.findViewById(R.id.design_image_list_view);
				// The designs arrive asynchronously, so the strip counts as ready only once it has
				// children.
				return strip.getChildCount() > 0 ? strip : null;
			}
		});
	}

	/** Taps a design once Fresco has its thumbnail from the stub server in the disk cache. */
	private static ProductDesignImage tapDesign(Activity design, int i) {
		ViewGroup strip = strip(design);
		// The item's image path joined to IMAGEHOSTURL is the key Fresco caches the thumbnail
		// under, the same key the detail test clears.
		final ProductDesignImage item = (ProductDesignImage) ((android.widget.AdapterView<?>) strip).getItemAtPosition(i);
		Host.waitFor("the thumbnail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Fresco.getImagePipelineFactory().getMainFileCache().hasKey(new SimpleCacheKey(AppConfig.IMAGEHOSTURL + item.getImage()));
			}
		});
		View child = strip.getChildAt(i);
		// The child's centre in the strip's own coordinates, allowing for scrolling; y = 10 lies
		// inside the row.
		float x = child.getLeft() + child.getWidth() / 2 - strip.getScrollX();
		touch(strip, x, 10, x, 10);
		// Runs the work the tap posted, so the sticker exists when this returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return item;
	}

	/** A finger put down at (x0,y0), moved to (x1,y1) and lifted. */
	private static void touch(View view, float x0, float y0, float x1, float y1) {
		// All three events share down time t and are 50 ms apart; with the same start and end
		// point the gesture counts as a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
