package com.soltanor.lianlianpai.common;

import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import java.io.File;

import stubserver.StubServer;

/**
 * The host's part: Robolectric uses this class in place of BaseApplication. It starts the stub server once per JVM
 * and points AppConfig at it before the app reads it, and runs Fresco without native code.
 */
public class TestBaseApplication extends BaseApplication {
	/** The screens of the current start that are still alive. */
	private static final java.util.List<android.app.Activity> STARTED = new java.util.ArrayList<>();

	static {
		if (System.getProperty("lianlianpai.server") == null) {
			try {
				String url = "http://127.0.0.1:" + StubServer.start(0);
				System.setProperty("lianlianpai.server", url);
				System.setProperty("lianlianpai.videoServer", url);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public void onCreate() {
		// Each test is a new start of the app: its process-wide singletons begin empty, as in a new process.
		resetStatic(de.greenrobot.event.EventBus.class, "defaultInstance");
		resetStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
		resetStatic(com.soltanor.lianlianpai.model.ShoppingCart.class, "instance");
		// nor do windows of an earlier start still take part in layout passes on the main thread
		for (android.app.Activity old : STARTED) {
			android.view.View decor = old.getWindow().peekDecorView();
			Object root = decor == null ? null : decor.getViewRootImpl();
			if (root != null) {
				try {
					java.lang.reflect.Method die = root.getClass().getDeclaredMethod("die", boolean.class);
					die.setAccessible(true);
					die.invoke(root, true);
				} catch (ReflectiveOperationException e) {
					// a root whose frame barrier is already gone is detached all the same
				}
			}
		}
		STARTED.clear();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
				STARTED.add(activity);
			}

			@Override
			public void onActivityStarted(android.app.Activity activity) {
			}

			@Override
			public void onActivityResumed(android.app.Activity activity) {
			}

			@Override
			public void onActivityPaused(android.app.Activity activity) {
			}

			@Override
			public void onActivityStopped(android.app.Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
			}

			@Override
			public void onActivityDestroyed(android.app.Activity activity) {
				STARTED.remove(activity);
			}
		});
		// and the replies of an earlier start's requests reach that start, not this one
		try {
			java.lang.reflect.Field client = com.soltanor.lianlianpai.common.tools.HttpUtil.class.getDeclaredField("httpclient");
			client.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
					((com.loopj.android.http.AsyncHttpClient) client.get(null)).getThreadPool();
			long end = System.currentTimeMillis() + 5000;
			do {
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(50);
			} while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end);
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		SoLoader.setInTestMode();
		// The app's private folder on the device (made when it is installed), where RegionDB copies its asset.
		new File(Environment.getDataDirectory(), "data/" + getPackageName()).mkdirs();
		super.onCreate();
		// Fresco's native memory and codecs can't be loaded here: the same pipeline in plain Java
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
	}

	private static void resetStatic(Class<?> owner, String field) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
