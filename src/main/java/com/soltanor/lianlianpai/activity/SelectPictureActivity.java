/*
 * Lets the user take a photo or pick one from the gallery, turns it into a Bitmap, hands that
 * Bitmap on both as a sticky EventBus post and through BaseApplication.setIntentBitmap, then opens
 * CurtainDesignActivity with the same ProductInfo. The camera path goes through
 * SelectPictureActivityPermissionsDispatcher to getCamera. getCamera records the output file in
 * imagePath, and onActivityResult then passes it to processImage. The gallery path starts
 * ACTION_PICK directly and decodes the result inside onActivityResult. productInfo and imagePath
 * are kept in saved state, because the activity may be recreated while the camera or gallery is in
 * front.
 */
package com.soltanor.lianlianpai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.ImgUtil;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SelectPictureActivity extends Activity implements View.OnClickListener {
    /* 请求识别码 */
    public static final int CAMERA_REQUEST_CODE = 1;
    /**
     * The gallery result branch uses this code, and processImage treats the same value as the
     * signal to resolve the path from the result URI.
     */
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int RESULT_REQUEST_CODE = 2;
    /**
     * Each capture reuses this one file name under BaseApplication.defaultFileSavePath, so a new
     * photo overwrites the previous one.
     */
    public static final String IMAGE_FILE_NAME = "tmp_image.png";
    /**
     * Taken from the "product" extra or from saved state and passed on unchanged to
     * CurtainDesignActivity; it stays null if neither has it.
     */
    ProductInfo productInfo;
    View capture_view;
    View albums_view;
    View cancel_view;
    /**
     * Path of the camera output file; only getCamera sets it, and only when external storage is
     * mounted.
     */
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_layout);
        initViews();
        // Saved state wins over the launching intent, so a recreated activity keeps the product it
        // had before.
        if (savedInstanceState != null) {
            productInfo = (ProductInfo) savedInstanceState.getSerializable("product");
        } else {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null && bundle.containsKey("product")) {
                productInfo = (ProductInfo) bundle.getSerializable("product");
            }
        }
    }

    private void initViews() {
        capture_view = findViewById(R.id.capture_view);
        albums_view = findViewById(R.id.albums_view);
        cancel_view = findViewById(R.id.cancel_view);
        capture_view.setOnClickListener(this);
        albums_view.setOnClickListener(this);
        cancel_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == capture_view) {
            // The dispatcher calls getCamera at once if storage and camera permissions are held;
            // otherwise it requests them and calls getCamera after the grant arrives through
            // onRequestPermissionsResult.
            SelectPictureActivityPermissionsDispatcher.getCameraWithCheck(this);
        } else if (v == albums_view) {
            // The gallery picker starts without a permission check, and its result comes back
            // under IMAGE_REQUEST_CODE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } else if (v == cancel_view) {
            finish();
        }
    }

    /*********** 权限适配 ************/
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void getExtenalStorage() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为IMAGE_REQUEST_CODE
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Starts the camera and, when storage is mounted, directs its output to a fixed file whose
     * path is stored for onActivityResult; any exception while building or starting the intent is
     * shown in a dialog instead.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void getCamera() {
        Log.d("tag", "权限适配");
        try {
            // 激活相机
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可用，存储照片文件
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File fileDir = new File(BaseApplication.defaultFileSavePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // A File turns into its path string here, so this is defaultFileSavePath plus "/",
                // the same prefix stored in intentUri below.
                String filePath = fileDir + "/";
                File currentImageFile = new File(filePath + IMAGE_FILE_NAME);
                // currentImageFile names the same file as imageFile; deleteOnExit only schedules
                // deletion when the VM shuts down, so the photo is still there when the result
                // returns.
                currentImageFile.deleteOnExit();

                File imageFile = new File(fileDir, IMAGE_FILE_NAME);
                Uri imageUri = Uri.fromFile(imageFile);

                // With EXTRA_OUTPUT set, the full image lands in this file rather than in the
                // result intent. That is why the camera branch reads imagePath instead of data.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//保存路径
                // Kept on the application object too, so onRestoreInstanceState can fall back to
                // it when the saved bundle has no imagePath.
                BaseApplication.getInstance().intentUri = "" + filePath + IMAGE_FILE_NAME;
                imagePath = BaseApplication.getInstance().intentUri;
            }
            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            new MyDialog(this).showSimpleDialog("拍照出现错误：" + e.getMessage());
            Log.e("拍照出现错误", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, granting permission would never continue into getCamera or
        // getExtenalStorage.
        SelectPictureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(this.getLocalClassName(), "onSaveInstanceState");

        outState.putSerializable("product", productInfo);
        outState.putString("imagePath", imagePath);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(this.getLocalClassName(), "onRestoreInstanceState");
        // If the bundle lacks "imagePath", the path stored in BaseApplication.intentUri by
        // getCamera is used.
        imagePath = savedInstanceState.getString("imagePath", BaseApplication.getInstance().intentUri);
        productInfo = (ProductInfo) savedInstanceState.getSerializable("product");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker finishes this screen; every other result code counts as
        // success.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // data must be non-null here, because the gallery result carries the chosen
                    // image URI.
                    Uri originalUri = data.getData(); // 获得图片的uri

                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the file-system path of the picked image through its DATA column;
                    // managedQuery ties the cursor to this activity's lifecycle.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // The return value of moveToFirst is ignored, so the query must return at
                    // least one row.
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);

                    // The file is decoded at full size and posted as sticky, so a subscriber that
                    // registers later, such as the next screen, still receives it.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        EventBus.getDefault().postSticky(bitmap);
                    }
                    // The application bitmap is decoded a second time from the result intent, with
                    // the ImgUtil helper chosen only by whether the API level is 19 or above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        BaseApplication.getInstance().setIntentBitmap(ImgUtil.handleImageOnKitKat(this, data));
                    } else {
                        BaseApplication.getInstance().setIntentBitmap(ImgUtil.handleImageBeforeKitKat(this, data));
                    }
                    Intent intent = new Intent(this, CurtainDesignActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", productInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means Back from the design screen does not return to this
                    // picker.
                    finish();
                    break;
                case CAMERA_REQUEST_CODE:
                    try {
                        // The camera file lives on external storage, so storage is checked again
                        // before processImage reads it.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            processImage(data, CAMERA_REQUEST_CODE);
                        } else {
                            Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        new MyDialog(this).showSimpleDialog("拍照出现异常，错误：" + e.getMessage());
                    } finally {
                        // The screen finishes in every case: success, missing storage or an
                        // exception.
                        finish();
                    }
                    break;
            }
        } else {
            finish();
        }
        // The superclass is called only after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * from 0 resolves the file path through a media query on the result URI. Any other value uses
     * the camera file in imagePath.
     */
    private void processImage(Intent data, int from) {
        try {
            // Stays empty if the media query yields no path, which leads to the error dialog
            // below.
            String picturePath = "";
            if (from == IMAGE_REQUEST_CODE) {
                Uri photoUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader cursorLoader = new CursorLoader(this, photoUri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (path != null && path.length() > 0) {
                    picturePath = path;
                }
            } else {
                // This is null if getCamera ran while storage was unmounted and no earlier path
                // existed, which also ends in the error dialog.
                picturePath = imagePath;
            }
            if (picturePath != null && picturePath.length() != 0) {
                // The width is fixed at 480 and the height follows the screen's aspect ratio; for
                // a 1080x1920 screen, rate = 480/1080 ≈ 0.444 and h ≈ 853.3, which becomes 853
                // after the cast.
                float w = 480f;
                float rate = w / BaseApplication.screenWidth;
                float h = rate * BaseApplication.screenHeight;

                // Only a positive degree from getBitmapDegree leads to rotating the decoded
                // bitmap.
                int degree = CommonUtil.getBitmapDegree(picturePath);
                Bitmap tmpBmp = CommonUtil.getBitmapFromFile(picturePath, (int) w, (int) h);
                if (degree > 0) {
                    tmpBmp = CommonUtil.rotateBitmapByDegree(tmpBmp, degree);
                }
                // A null bitmap is not posted, but it is still stored on the application object on
                // the next line.
                if (tmpBmp != null) {
                    EventBus.getDefault().postSticky(tmpBmp);
                }
                BaseApplication.getInstance().setIntentBitmap(tmpBmp);
                Intent intent = new Intent(this, CurtainDesignActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", productInfo);
                intent.putExtras(bundle);
                // processImage does not finish this activity; the caller's finally block does
                // that.
                startActivity(intent);

            } else {
                new MyDialog(this).showSimpleDialog("对不起，无法获取选中的图片信息");

            }
        } catch (Exception e) {
            // Exceptions are only printed, so the user sees no message and the caller still
            // finishes the screen.
            e.printStackTrace();
        }
    }

}
