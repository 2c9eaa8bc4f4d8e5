/*
 * Fetches a URL's body with a blocking GET, turning a non-200 status or any exception into null
 * plus a log line.
 */
package com.soltanor.lianlianpai.wxpay;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * 阻塞式 GET，返回响应内容；失败或非 200 时返回 null。不可在主线程调用。
     */
    public static byte[] httpGet(String url) {
        // Declared outside the try so finally can disconnect it; it stays null when opening
        // failed.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Copies only the len bytes each read fills, so a short last chunk adds no stale bytes
            // from buf.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("Util.httpGet", url + " " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
