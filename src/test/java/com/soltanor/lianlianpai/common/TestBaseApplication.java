package com.soltanor.lianlianpai.common;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import stubserver.StubServer;

/**
 * The host's part: Robolectric uses this class in place of BaseApplication. It starts the stub server once per JVM
 * and points AppConfig at it before the app reads it, and lets Fresco start without native libraries.
 */
public class TestBaseApplication extends BaseApplication {
	static {
		// windows count as shown (as on a device), so views that wait for it, like Fresco's, load their images
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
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
		SoLoader.setInTestMode();
		super.onCreate();
		// Fresco's native memory and codecs can't be loaded here: the same pipeline in plain Java
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
	}
}
