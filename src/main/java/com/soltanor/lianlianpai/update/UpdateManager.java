/*
 * Downloads the apk named by the "url" entry of mHashMap to update.apk, shows progress in a
 * non-cancelable MyDialog, and then hands the file to the system installer. showDownloadDialog
 * runs on the main thread: it builds the dialog and then starts a background thread running
 * download. That thread makes every UI change by posting to mHandler on the main looper. The
 * volatile cancelUpdate flag is set by the dialog's button and shared by both threads. It is
 * checked before each read, after the loop, in the failure path and again inside the posted
 * install step.
 */
package com.soltanor.lianlianpai.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.util.MyLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载并安装新版本 apk（地址为 version.xml 的 url）。取消或失败时发出 CancelUpdateEvent，启动流程继续。
 */
public class UpdateManager {

    private Context mContext;
    /**
     * Needs a "url" key. A missing key makes new URL throw, which ends in the catch branch of
     * download.
     */
    private HashMap<String, String> mHashMap;
    /**
     * Bound to the main looper, so posted Runnables touch views on the UI thread no matter which
     * thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MyDialog mDownloadDialog;
    private ProgressBar mProgress;
    /**
     * volatile so the download thread sees the button's write without locking.
     */
    private volatile boolean cancelUpdate = false;

    public UpdateManager(Context context, HashMap<String, String> hashMap) {
        this.mContext = context;
        this.mHashMap = hashMap;
    }

    /**
     * Must be called on the main thread because it creates views. The thread starts only after
     * mDownloadDialog and mProgress are assigned, so its posts always find them set.
     */
    public void showDownloadDialog() {
        mDownloadDialog = new MyDialog(mContext);
        mDownloadDialog.setTitle("正在下载新版本");
        mDownloadDialog.setEditEnable("", false);
        mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mDownloadDialog.addView(mProgress);
        mDownloadDialog.setMiddleButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the dismiss and the event. That way, an install Runnable
                // already queued on mHandler sees it and returns without installing.
                cancelUpdate = true;
                mDownloadDialog.dismiss();
                EventBus.getDefault().post(new Events.CancelUpdateEvent());
            }
        });
        // Back key and outside taps can't close the dialog, so the button is the only way for the
        // user to stop the download, and it always posts the event.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        // The same file name is reused each time; FileOutputStream truncates it, so a new download
        // overwrites the last one.
        final File apkFile = new File(BaseApplication.defaultFileSavePath, "update.apk");
        try {
            // The result of mkdirs is not checked. A directory that can't be created shows up as
            // the exception from FileOutputStream.
            apkFile.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
            // This is -1 when the server sends no length, and progress then stays at 0.
            final int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            int count = 0;
            int shown = -1;
            int len;
            // cancelUpdate is tested before each read, so no further chunk is fetched once the
            // button is pressed.
            while (!cancelUpdate && (len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                count += len;
                // count * 100L is computed in long so files over about 21 MB don't overflow int.
                // For example, 4,000,000 of 8,000,000 bytes gives 50.
                final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                // A post happens only when the percentage changes, which is at most 101 posts
                // rather than one per 8 KB chunk. Because shown starts at -1, the first chunk
                // always posts.
                if (progress == shown) {
                    continue;
                }
                shown = progress;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(progress);
                    }
                });
            }
            out.close();
            in.close();
            conn.disconnect();
            // A cancelled partial file is deleted. No event is posted here, because the button
            // already posted one.
            if (cancelUpdate) {
                apkFile.delete();
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because cancel can be pressed after the
                    // loop ends but before this Runnable runs.
                    if (cancelUpdate) {
                        return;
                    }
                    mDownloadDialog.dismiss();
                    installApk(apkFile);
                }
            });
        } catch (Exception e) {
            MyLog.error(UpdateManager.class, "下载新版本失败：" + e.getMessage());
            // After a cancel, the button has already dismissed the dialog and posted the event, so
            // the failure path posts nothing, to avoid a second event.
            if (!cancelUpdate) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadDialog.dismiss();
                        Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new Events.CancelUpdateEvent());
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread from the posted Runnable. FLAG_ACTIVITY_NEW_TASK is required when
     * mContext is not an Activity.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
