package com.soltanor.lianlianpai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures where the gallery finds them.
 */
public class ScannerUtils {

    /** How the media store learns of the new file: MediaScannerConnection or the scan broadcast. */
    public enum ScannerType {
        MEDIA, RECEIVER
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder (the app's own external
     * Pictures folder when that is not writable) and has it scanned.
     *
     * @return the file's absolute path, or null when writing failed
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        if (!dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String path = file.getAbsolutePath();
        if (type == ScannerType.MEDIA) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return path;
    }
}
