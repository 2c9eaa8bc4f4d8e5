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
		// nor do windows of an earlier start still wait for a frame on the main thread
		for (int type = 0; type <= 4; type++) {
			android.view.Choreographer.getInstance().removeCallbacks(type, null, null);
		}
		// nor are requests of an earlier start still in flight
		try {
			java.lang.reflect.Field client = com.soltanor.lianlianpai.common.tools.HttpUtil.class.getDeclaredField("httpclient");
			client.setAccessible(true);
			((com.loopj.android.http.AsyncHttpClient) client.get(null)).cancelAllRequests(true);
		} catch (ReflectiveOperationException e) {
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
