/*
 * Stateless static helpers. The ones that catch exceptions log the failure or turn it into a
 * neutral result (empty string, null, false or 0) instead of throwing. jsonStrIsNull is the shared
 * blank test for notNull, isNull, getImageUrl and getTimeDifference. getLocalIpAddress,
 * isNetworkConnected and dp2px only delegate. The date helpers build a new SimpleDateFormat on
 * each call, which keeps them usable from any thread, since that class is not thread-safe.
 */
package com.soltanor.lianlianpai.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.tools.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 通用工具：价格文本、空值判断、手机号/邮箱校验、尺寸换算、图片、对象存取、网络与服务器检测、日期。
 */
public class CommonUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Eleven digits: a 1, then a digit from 3 to 9. "13" followed by nine digits matches; "12"
	 * followed by nine digits does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 服务器返回的字符串为空、空白或 "null" 时视为空。 */
	public static boolean jsonStrIsNull(String str) {
		// The string is trimmed before both checks and case is ignored, so " NULL " also counts as
		// empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean notNull(String str) {
		return !jsonStrIsNull(str);
	}

	public static boolean isNull(Object obj) {
		// Any object whose toString is blank or "null" counts as null.
		return obj == null || jsonStrIsNull(obj.toString());
	}

	/** 相对路径补上图片服务器地址，完整地址原样返回。 */
	public static String getImageUrl(String path) {
		if (jsonStrIsNull(path)) {
			return "";
		}
		return path.startsWith("http://") || path.startsWith("https://") ? path : AppConfig.IMAGEHOSTURL + path;
	}

	/** 价格文本，withSymbol 时前加 "¥"，不保留多余的 0。 */
	public static String formatPrice(double price, boolean withSymbol) {
		return formatPrice(price, withSymbol, false);
	}

	/** keepZeroDecimals 为 false 时去掉多余的 0（99.00 → 99，99.50 → 99.5）。 */
	public static String formatPrice(double price, boolean withSymbol, boolean keepZeroDecimals) {
		// Both patterns keep at most two decimals and round with DecimalFormat's default HALF_EVEN
		// mode. For example, 12.5 gives "12.5" with 0.## and "12.50" with 0.00. The decimal
		// separator follows the default locale.
		String text = new DecimalFormat(keepZeroDecimals ? "0.00" : "0.##").format(price);
		return withSymbol ? "¥" + text : text;
	}

	public static String getNowDateStr() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 距结束时间的剩余时长，如 "2天3小时4分5秒"；已结束或无法解析时为空串。 */
	public static String getTimeDifference(String endTime) {
		if (jsonStrIsNull(endTime)) {
			return "";
		}
		try {
			// A "T" between date and time becomes a space so ISO-style times parse. Parsing stops
			// after the pattern and ignores trailing text such as fractional seconds. The time is
			// read in the device's default zone.
			Date end = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(endTime.replace("T", " "));
			long seconds = (end.getTime() - System.currentTimeMillis()) / 1000;
			if (seconds <= 0) {
				return "";
			}
			// For example, 93784 seconds gives 1天2小时3分4秒: 86400 + 7200 + 180 + 4.
			return String.format(Locale.CHINA, "%d天%d小时%d分%d秒", seconds / 86400, seconds % 86400 / 3600,
					seconds % 3600 / 60, seconds % 60);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The input is trimmed before matching, so surrounding spaces still pass; isEmail does the
	 * same.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5f rounds positive results to the nearest pixel. For example, 10 dp at density
		// 2.75 gives 27.5 + 0.5, which is 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	/** 读取 saveObject 存下的对象，没有或读取失败时为 null。 */
	public static Object readObject(Context context, String key) {
		// The existence check lets a never-saved key return null without logging an exception. key
		// is a plain file name in the private files directory.
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
			return in.readObject();
		} catch (Exception e) {
			MyLog.error(CommonUtil.class, "readObject " + key, e);
			return null;
		}
	}

	public static void saveObject(Context context, String key, Object obj) {
		// MODE_PRIVATE replaces any earlier file with the same key. obj and everything it
		// references must be Serializable; otherwise the exception is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(obj);
		} catch (Exception e) {
			MyLog.error(CommonUtil.class, "saveObject " + key, e);
		}
	}

	/** 把图片以 PNG 存到外部存储的 LianLianPai 目录下。 */
	public static void saveBitmap(Bitmap bitmap, String fileName) {
		// The result of mkdirs is ignored, so a missing directory surfaces as the logged exception
		// from FileOutputStream.
		File dir = new File(Environment.getExternalStorageDirectory() + "/LianLianPai");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			MyLog.error(CommonUtil.class, "saveBitmap " + fileName, e);
		}
	}

	/** 按控件宽度等比缩放 assets 里的图片。 */
	public static void resizeAssetImageToView(Context context, ImageView imageView, String assetName) {
		try (InputStream in = context.getAssets().open(assetName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// The target width is the screen width from the display metrics, not the ImageView's
			// own width.
			int width = context.getResources().getDisplayMetrics().widthPixels;
			if (bitmap != null && bitmap.getWidth() > 0) {
				// Int math keeps the aspect ratio: a 750x1334 asset on a 1080 px screen gives
				// 1334*1080/750 = 1920. Math.max keeps the height at least 1.
				int height = bitmap.getHeight() * width / bitmap.getWidth();
				bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
			}
			// A failed decode sets null here, which clears the view.
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			MyLog.error(CommonUtil.class, "resizeAssetImageToView " + assetName, e);
		}
	}

	/** 照片 EXIF 中记录的旋转角度。 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall through to default and give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 按目标尺寸抽样解码图片文件。 */
	public static Bitmap getBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still reaches the target in either dimension.
		// For a 4000x3000 file with a 1000x1000 target, the sample stops at 4 and decodes about
		// 1000x750. A target of 0 or less keeps full size, and an unreadable file leaves outWidth
		// at -1, so this pass returns null.
		while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With degree 0 the platform may return the source bitmap itself.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String getLocalIpAddress() {
		return AndroidUtil.getLocalIpAddress();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetUtil.isAvailable(context);
	}

	/** 服务器根地址能否在 5 秒内答复 200；请求在工作线程上发出，主线程调用也可以。 */
	public static boolean serverOK() {
		// The request runs on its own thread because network calls on the main thread throw
		// NetworkOnMainThreadException. The caller still blocks in get.
		FutureTask<Boolean> check = new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.SERVERURL + "/").openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				try {
					// Any status other than 200, such as 404 or 500, counts as down.
					return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
				} finally {
					conn.disconnect();
				}
			}
		});
		new Thread(check).start();
		try {
			// Waits at most 10 s. A timeout, an interruption or any exception from call gives
			// false.
			return check.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			// Flags of 0 ask for no extra details; only whether the package exists matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 界面已关闭（或正在关闭）。 */
	public static boolean finished(Context context) {
		// Non-Activity contexts, such as the application context, always count as not finished.
		return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
	}

	/** 外部存储可用且剩余空间不少于 size 字节。 */
	public static boolean isEnoughForDownload(int size) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// size is an int, so a request of 2 GB or more can't be expressed.
		return stat.getAvailableBytes() >= size;
	}
}
