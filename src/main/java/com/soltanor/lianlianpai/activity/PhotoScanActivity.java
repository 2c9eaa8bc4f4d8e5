/*
 * Returns a decoded QR text to the caller. With a "path" extra it parses that file at once.
 * Otherwise it opens a picker for any image, decodes the chosen content Uri into a Bitmap and
 * parses that. Every route except a cancelled pick ends in finishWith.
 */
package com.soltanor.lianlianpai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.soltanor.lianlianpai.util.MyLog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.InputStream;

/**
 * 扫描二维码：解析 extra "path" 指定的图片，没有时让用户从相册选一张。
 * 结果以 CodeUtils.RESULT_TYPE / RESULT_STRING 返回给调用者。
 */
public class PhotoScanActivity extends Activity {

    private static final int PICK_IMAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            finishWith(CodeUtils.parseQRCode(path));
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick answers RESULT_CANCELED with no extras, unlike a failed
        // decode.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String text = null;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                text = CodeUtils.parseQRCode(bitmap);
            }
        } catch (Exception e) {
            MyLog.error(PhotoScanActivity.class, "读取图片失败：" + e.getMessage());
        }
        finishWith(text);
    }

    /**
     * Callers get RESULT_OK whenever an image was read or a path was given, and must read
     * RESULT_TYPE to tell a found code from none. A null text, from an undecodable image or from
     * an exception, becomes RESULT_FAILED.
     */
    private void finishWith(String text) {
        Intent result = new Intent();
        if (text != null) {
            result.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            result.putExtra(CodeUtils.RESULT_STRING, text);
        } else {
            result.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
