/*
 * Lets a logged-in member edit the nickname, phone and email and change the avatar. initData
 * copies these from BaseApplication's loginMember into the views. The save button validates the
 * fields and posts them with HttpHelper.saveManagerInfo, replacing loginMember with the returned
 * data. Tapping the photo goes through the permission dispatcher to getCamera, which opens
 * CropPictureDialog; onActivityResult then handles request codes 0 and 1 by sending an image to
 * cropping and code 2 by taking the cropped result. The cropped bitmap is uploaded by a background
 * AsyncTask whose response is posted on EventBus, and onEventMainThread passes it to saveIcon,
 * which records the new icon file name on the server.
 */
package com.soltanor.lianlianpai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.CropPictureDialog;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.FileUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyInfoActivity extends BaseSecondActivity {

    /**
     * Avatar view. Clicking it starts the permission check that leads to getCamera.
     */
    private SimpleDraweeView my_photo;

    private EditText nick_name;
    //个人资料上传数据部分
    private EditText phone;
    private EditText email;

    private View address_manage;

    /**
     * Header save button, made visible in initView. Its click runs save().
     */
    private View header_save_btn;

    /**
     * Set in initData to the same object as BaseApplication's loginMember. save() later replaces
     * loginMember with a new object, and this field only follows after the next initData call.
     */
    private MemberInfo memberInfo;

    public Context getContext() {
        return this;
    }

    public Object onConnection(int what, Object[] params) throws Exception {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during layout setup or data binding is only printed, which can leave the
        // screen partly initialized.
        try {
            super.onCreate(savedInstanceState, R.layout.my_info_layout);
            // initView must run before initData, because initData writes into the views that
            // initView looks up.
            initView();
            setTitle("个人资料");
            initData();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void initData() {
        if (BaseApplication.getInstance().isLogined()) {
            memberInfo = BaseApplication.getInstance().loginMember;
            // The photo is loaded only when CommonUtil.jsonStrIsNull rejects the icon name. Its
            // URL is AppConfig.IMAGEHOSTURL with the stored icon name appended.
            if (!CommonUtil.jsonStrIsNull(memberInfo.getIcon())) {
                my_photo.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + memberInfo.getIcon()));
            }
            nick_name.setText(memberInfo.getName());
            phone.setText(memberInfo.getMobile());
            email.setText(memberInfo.getEmail());
        }
    }

    private void initView() {
        my_photo = (SimpleDraweeView) findViewById(R.id.my_photo);
        nick_name = (EditText) findViewById(R.id.nick_name);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        address_manage = findViewById(R.id.address_manage);
        header_save_btn = findViewById(R.id.header_save_btn);

        header_save_btn.setVisibility(View.VISIBLE);

        // All three clicks go to this activity's onClick, which calls the base class's onClick
        // before its own switch.
        address_manage.setOnClickListener(this);
        header_save_btn.setOnClickListener(this);
        my_photo.setOnClickListener(this);
    }

    /**
     * Runs only when both storage and camera permissions are held, reached either directly from
     * getCameraWithCheck or after a grant. A logged-out user gets a dialog instead of the
     * picture-source chooser.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void getCamera() {
        if (!BaseApplication.getInstance().isLogined()) {
            MyDialog dialog = new MyDialog(this);
            dialog.showSimpleDialog("未登录用户，无法修改头像");
        } else {
            new CropPictureDialog(this)
                    .show("选择头像图片来源");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Denials, and request codes the dispatcher does not know, lead to nothing further.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted request resumes getCamera.
        MyInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_save_btn:
                save();
                break;
            case R.id.my_photo:
                // Goes through the dispatcher rather than calling getCamera directly, so missing
                // permissions are requested first.
                MyInfoActivityPermissionsDispatcher.getCameraWithCheck(this);
                break;
            case R.id.address_manage:
                if (!BaseApplication.getInstance().isLogined()) {
                    MyDialog dialog = new MyDialog(this);
                    dialog.showSimpleDialog("未登录用户，无法管理收货地址");
                } else {
                    Intent intent = new Intent(this, AddressManageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("refreshData", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    //************************** 保存头像 *****************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cancelled results are skipped. Any other result code, not just RESULT_OK, reaches
        // the request-code switch.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    // Code 0 takes the image URI from the result Intent and sends it to cropping.
                    startPhotoZoom(data.getData());
                    break;
                case 1:
                    // Code 1 ignores the Intent and crops the fixed file tmp_image.png under
                    // BaseApplication.defaultFileSavePath, creating the folder if it is missing.
                    // Without mounted external storage it shows a toast and no crop starts.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        //存储默认文件夹路径
                        File fileDir = new File(BaseApplication.defaultFileSavePath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        String filePath = fileDir + "/tmp_image.png";
                        File tempFile = new File(filePath);
                        System.out.println("拍照返回相片" + Uri.fromFile(tempFile));
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    // Code 2 is the crop result requested by startPhotoZoom. It is read only when
                    // the Intent is non-null.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        // The base class sees every result, after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 裁剪图片
    public void startPhotoZoom(Uri uri) {
        // Sends the image to the system crop action, asking for a square 1:1 crop scaled to 240 by
        // 240, and waits under request code 2. On KITKAT and later the URI is first resolved to a
        // file path with FileUtil.getPath and rebuilt as a file URI; older versions pass it
        // through unchanged. Because return-data is false, getImageToView loads the image from the
        // result's data URI instead of from extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File uriFile = new File(FileUtil.getPath(this, uri));
            intent.setDataAndType(Uri.fromFile(uriFile), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 2);


    }

    /**
     * Uses the member's current icon name as the file name for both the local save and the upload.
     * It loads the bitmap from the crop result URI, saves it with CommonUtil.saveBitmap, then
     * starts the upload off the main thread. Any failure along the way is only printed.
     */
    private void getImageToView(Intent data) {
        String fileName = BaseApplication.getInstance().loginMember.getIcon();
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            CommonUtil.saveBitmap(photo, fileName);
            new UploadImageAsy(photo, fileName).execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uploads one bitmap in the background. doInBackground ignores its params, and the server's
     * reply goes out through EventBus while onPostExecute only calls super.
     */
    class UploadImageAsy extends AsyncTask<String, Void, String> {

        Bitmap bitmap;

        String fileName;

        /**
         * Leaves bitmap and fileName null. uploadFile then returns null without making a request.
         */
        public UploadImageAsy() {
        }

        public UploadImageAsy(Bitmap bitmap, String fileName) {
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only a non-empty body is posted. A null result (non-200 status, exception or no
            // bitmap) or an empty body posts nothing, so the avatar is never recorded.
            String result = uploadFile(bitmap, fileName);
            if (result != null && result.length() > 0) {
                EventBus.getDefault().post(new Events.SaveIconEvent(result));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        /**
         * Builds a multipart/form-data POST by hand: one part named img carries the bitmap as PNG
         * at quality 100, framed by boundary lines. Returns the whole body for HTTP 200 (an empty
         * string if the body is empty) and null for any other status or on an exception.
         */
        public String uploadFile(Bitmap bitmap, String fileName) { // 直接通过HTTP协议以表单方式提交数据到服务器
            String result = null;
            if (bitmap != null) {
                String uploadUrl = AppConfig.MAINSERVERURL + "File/UploadFile";
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "******";
                HttpURLConnection httpURLConnection = null;
                long time = System.currentTimeMillis();
                try {
                    URL url = new URL(uploadUrl);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // 允许输入输出流
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(150000);
                    // 使用POST方法
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // The boundary named in this header must equal the one written into the body.
                    // Each part opens with two hyphens plus the boundary, and the body closes with
                    // the boundary followed by two more hyphens.
                    httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    httpURLConnection.connect();
                    DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                    dos.writeBytes(twoHyphens + boundary + end);
                    dos.writeBytes("Content-Disposition: form-data; name=\"img\"; filename=\""
                            + fileName + "\"" + end);
                    dos.writeBytes("Content-Type: application/octet-stream" + end);
                    dos.writeBytes(end);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] datas = baos.toByteArray();
                    dos.write(datas);
                    dos.writeBytes(end);
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    dos.flush();
                    // Reading the status completes the request. The response body is read only
                    // when the status is 200.
                    int status = httpURLConnection.getResponseCode();
                    dos.close();
                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                httpURLConnection.getInputStream()));
                        result = "";
                        String line;
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string.
                        while ((line = in.readLine()) != null) {
                            result += line;
                        }
                    }
                    Log.i("MyInfoActivity.uploadFile", "文件" + fileName + "上传成功！用时"
                            + (System.currentTimeMillis() - time) + "ms");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on exception, so the connection is always released once
                    // it was opened.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
            return result;
        }
    }


    //************************** 个人上传数据部分 *****************************************

    private void save() {
        // Checks run in order and stop at the first failure with a toast: not logged in (dialog),
        // empty nickname, empty phone, phone rejected by CommonUtil.isMobile, empty email, email
        // rejected by CommonUtil.isEmail. Values are trimmed first, so whitespace-only input
        // counts as empty.
        if (!BaseApplication.getInstance().isLogined()) {
            MyDialog dialog = new MyDialog(this);
            dialog.showSimpleDialog("未登录用户，无法进行保存操作");
            return;
        }
        final String nickStr = nick_name.getText().toString().trim();
        final String phoneStr = phone.getText().toString().trim();
        final String emailStr = email.getText().toString().trim();
        if (nickStr.length() == 0) {
            new Toastor(this).showCustomToast("请输入您的昵称");
            return;
        }
        if (phoneStr.length() == 0) {
            new Toastor(this).showCustomToast("请输入您的手机号码 ");
            return;
        }
        if (!CommonUtil.isMobile(phoneStr)) {
            new Toastor(this).showCustomToast("请输入正确的手机号码");
            return;
        }
        if (emailStr.length() == 0) {
            new Toastor(this).showCustomToast("请输入您的邮箱地址 ");
            return;
        }
        if (!CommonUtil.isEmail(emailStr)) {
            new Toastor(this).showCustomToast("请输入正确的邮箱");
            return;
        }

        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only status 200 is processed. A success flag of false shows the server's msg
                    // in a dialog.
                    if (statusCode == 200) {
                        try {
                            Log.i("登录返回", response.toString());
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // The parsed data replaces the global loginMember object, so
                                // screens that read it get the new values. The memberInfo field
                                // here still points at the old object.
                                MemberInfo memberInfo = JSONHelper.parseObject(response.getJSONObject("data"), MemberInfo.class);
                                BaseApplication.getInstance().loginMember = memberInfo;
                                MyDialog dialog = new MyDialog(MyInfoActivity.this);
                                dialog.showSimpleDialog("保存成功");
                                // Notifies other EventBus subscribers that the member's details
                                // changed.
                                EventBus.getDefault().post(new Events.UpdateMemberInfoEvent());
                            } else {
                                MyDialog dialog = new MyDialog(MyInfoActivity.this);
                                dialog.showSimpleDialog("保存失败，原因：" + msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(MyInfoActivity.class, "登录返回处理异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // String.valueOf renders a missing errorResponse as the text null in the
                    // toast.
                    new Toastor(MyInfoActivity.this).showLongToast("登录失败：" + String.valueOf(errorResponse));
                    Log.i("LoginFailed", String.valueOf(errorResponse));
                }
            };
            // Sends the member id and the three trimmed values; the handler above processes the
            // reply.
            HttpHelper.saveManagerInfo(BaseApplication.getInstance().loginMember.getId() + "", nickStr, phoneStr, emailStr, this, res);
        } catch (Exception e) {
            MyLog.error(MyInfoActivity.class, e.getMessage());
        }
    }

    /**
     * 记录上传的头像文件名
     */
    public void saveIcon(String respMsg) {
        try {
            // Treats the raw upload body as a quoted JSON string: escaped quotes are unescaped,
            // then the first and last characters are dropped before parsing. For example,
            // "{\"data\":{\"fileName\":\"x.png\"}}" becomes {"data":{"fileName":"x.png"}}, and
            // fileName reads x.png.
            String strResp = respMsg.replace("\\\"", "\"");
            strResp = strResp.substring(1, strResp.length() - 1);
            JSONObject responseObject = new JSONObject(strResp);
            JSONObject dataObject = responseObject.getJSONObject("data");
            String fileName = dataObject.getString("fileName");
            // The new name is set on loginMember before the server confirms it, so the local icon
            // changes even if the request below fails.
            BaseApplication.getInstance().loginMember.setIcon(fileName);
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            try {
                                Log.i("修改头像", response.toString());
                                String msg = response.getString("msg");
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    // initData re-reads loginMember, which now carries the new
                                    // icon name, and reloads the photo.
                                    initData();
                                    MyDialog dialog = new MyDialog(MyInfoActivity.this);
                                    dialog.showSimpleDialog("保存头像成功");
                                    EventBus.getDefault().post(new Events.UpdateMemberInfoEvent());
                                } else {
                                    MyDialog dialog = new MyDialog(MyInfoActivity.this);
                                    dialog.showSimpleDialog("保存头像失败，原因：" + msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(MyInfoActivity.class, "修改头像处理异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        new Toastor(MyInfoActivity.this).showLongToast("修改头像：" + String.valueOf(errorResponse));
                        Log.i("LoginFailed", String.valueOf(errorResponse));
                    }
                };
                HttpHelper.saveIcon(BaseApplication.getInstance().loginMember.getId() + "", fileName, this, res);
            } catch (Exception e) {
                MyLog.error(MyInfoActivity.class, e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each SaveIconEvent, such as the one posted by
     * UploadImageAsy. Events without a response are dropped.
     */
    public void onEventMainThread(Events.SaveIconEvent event) {
        if (event != null && event.getResponse() != null) {
            saveIcon(event.getResponse());
        }
    }

}
