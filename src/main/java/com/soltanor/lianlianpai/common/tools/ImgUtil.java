package com.soltanor.lianlianpai.common.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.soltanor.lianlianpai.util.FileUtil;

/**
 * Decodes the picture a gallery pick returned. Both return null when no file path is found.
 */
public class ImgUtil {

    /** KitKat and later may return a document Uri, which FileUtil resolves. */
    public static Bitmap handleImageOnKitKat(Context context, Intent data) {
        return decode(FileUtil.getPath(context, data.getData()));
    }

    /** Before KitKat the Uri is a plain content Uri with a _data column. */
    public static Bitmap handleImageBeforeKitKat(Context context, Intent data) {
        Uri uri = data.getData();
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return decode(path);
    }

    private static Bitmap decode(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
