/*
 * Shows the shared MyDialog with two buttons that each close the dialog and then start another app
 * through the hosting Activity. The positive button starts the camera and the negative one opens
 * the gallery. The Activity passed to the constructor is kept and used for both
 * startActivityForResult calls, so it is also the one that receives the results.
 */
package com.soltanor.lianlianpai.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.soltanor.lianlianpai.common.BaseApplication;

import java.io.File;

/**
 * 选择图片来源：拍照（请求码 1，照片存为 defaultFileSavePath/tmp_image.png）或相册（请求码 0）。
 * 结果由调用的 Activity 在 onActivityResult 中处理。
 */
public class CropPictureDialog extends MyDialog {

    private Activity mActivity;

    public CropPictureDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void show(String title) {
        setTitle(title);
        setEditEnable("", false);
        setPositiveButton("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the camera starts, so it is not left showing behind
                // the other app when control returns.
                dismiss();
                // Creates the save directory if it is missing so the camera app has a folder to
                // write into; the result of mkdirs is not checked.
                File fileDir = new File(BaseApplication.defaultFileSavePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is fixed, so each photo replaces the previous one, and the
                // receiving Activity must read this same path for request code 1.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileDir, "tmp_image.png")));
                mActivity.startActivityForResult(intent, 1);
            }
        });
        setNegativeButton("相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Restricts the picker to content of any image type.
                intent.setType("image/*");
                mActivity.startActivityForResult(intent, 0);
            }
        });
        show();
    }
}
