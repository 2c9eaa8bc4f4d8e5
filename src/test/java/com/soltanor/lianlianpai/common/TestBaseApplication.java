package com.soltanor.lianlianpai.common;

import android.os.Environment;

import com.facebook.soloader.SoLoader;

import java.io.File;

import stubserver.StubServer;

/**
 * The host's part: Robolectric uses this class in place of BaseApplication. It starts the stub server once per JVM
 * and points AppConfig at it before the app reads it, and lets Fresco start without native libraries.
 */
public class TestBaseApplication extends BaseApplication {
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
		SoLoader.setInTestMode();
		// The app's private folder on the device (made when it is installed), where RegionDB copies its asset.
		new File(Environment.getDataDirectory(), "data/" + getPackageName()).mkdirs();
		super.onCreate();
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
