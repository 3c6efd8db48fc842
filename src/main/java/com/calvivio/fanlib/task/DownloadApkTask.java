/*
 * Downloads an APK from the given URL into update.apk on external storage, showing a
 * ProgressDialog on the activity that was current when the task was built, and then opens the
 * package installer for it. doInBackground streams the body in chunks and adds each chunk's size
 * to progress, measured against max, the server's content length. The Handler reads those same two
 * fields to drive the dialog and a notification. The task returns null, and nothing is installed,
 * when storage is not mounted or the transfer fails.
 */
package com.calvivio.fanlib.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.calvivio.fanlib.GlobleParamter;
import com.calvivio.fanlib.MyApplication;
import com.calvivio.fanlib.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载apk
 *
 */
public class DownloadApkTask extends AsyncTask<Void, Void, File> {

    private static final String TAG = DownloadApkTask.class.getSimpleName();
    private String url;
    private Dialog dialog;
    private boolean newApiAvaiable = false;
    private int progress;   //下载进度
    /**
     * Content length from the server. It is -1 when the length is unknown, and then every max >
     * progress check below is false from the start.
     */
    private int max;        //文件总大小
    /**
     * Checked by the read loop and by onPostExecute; once it is true, the loop stops and no
     * install is started.
     */
    private boolean cancelDownload = false;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Passed to both notify and cancel, so the two calls act on the same notification.
     */
    private int NOTIFICATION_ID = 10000001;
    private boolean backgroundDownload = false;    //是否在后台下载
    private Activity activity;

    public DownloadApkTask(String url) {
        this.url = url;
        // Captured at construction rather than at execution, so the dialog and the install intent
        // both use whichever activity was current then.
        activity = MyApplication.currentActivity();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the task; progress and max are read here as the worker thread writes them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (max > progress) {
                    int rate = 0;
                    String sMax = "";
                    if (max != 0) {
                        // Integer percentage: progress 5242880 of max 10485760 gives 524288000 /
                        // 10485760 = 50. The max != 0 test keeps this from dividing by zero.
                        rate = progress * 100 / max;
                        // Size in megabytes before formatting: 10485760 bytes gives 10.0, which
                        // becomes the formatted number followed by "M".
                        sMax = Utils.formatNumber(max * 1.0 / (1024 * 1024)) + "M";
                    }
                    Log.d(TAG, "handleMessage    progress=" + progress + "   max=" + max + "  rage=" + rate);
                    RemoteViews contentView = notification.contentView;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                } else {
                    // The notification is removed once progress reaches max, or when max is not
                    // positive.
                    notificationManager.cancel(NOTIFICATION_ID);
                }
            } else if (msg.what == GlobleParamter.MSG_UPDATE_DIALOG_PROGRESS) {        //下载文件
                if (max > progress) {
                    ((ProgressDialog) dialog).setProgress(progress);
                }
            }
        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so dialog is non-null when the worker later
        // sets its max and dismisses it.
        dialog = new ProgressDialog(activity);    //下载进度框
        dialog.show();
    }

    @Override
    protected File doInBackground(Void... params) {
        File outputFile = null;
        // Without mounted external storage nothing is downloaded and null is returned, so
        // installation is skipped.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileOutputStream fileOutputStream = null;
            BufferedInputStream inputStream = null;
            try {
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Only the connect phase is limited to 5 seconds; no read timeout is set here.
                conn.setConnectTimeout(5 * 1000);
                max = conn.getContentLength();

                inputStream = new BufferedInputStream(conn.getInputStream());
                // Always the same name in the storage root, so any earlier update.apk is
                // overwritten.
                outputFile = new File(Environment.getExternalStorageDirectory(), "update.apk");
                fileOutputStream = new FileOutputStream(outputFile);

                ((ProgressDialog) dialog).setMax(max);

                // A 10240-byte buffer; a read may fill less of it, so only len bytes are written
                // and counted.
                byte[] buffer = new byte[1024 * 10];
                int len;

                while (!cancelDownload && (len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    progress = progress + len;
                }

            } catch (MalformedURLException e) {
                // Thrown only by the URL constructor, before outputFile is assigned, so the result
                // is still null.
                e.printStackTrace();
            } catch (IOException e) {
                // A partial file stays on disk, but returning null stops onPostExecute from
                // installing it.
                outputFile = null;      //下载失败不安装
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached on every path, including unmounted storage and a failed download.
        dialog.dismiss();
        return outputFile;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        // Installs only when an activity was captured, the download was not cancelled and a file
        // was produced.
        if (activity != null && !cancelDownload && result != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This archive MIME type on a file URI with ACTION_VIEW is what routes the file to the
            // system package installer.
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(result), type);
            activity.startActivity(intent);
        }
    }

    /**
     * Hides the dialog and marks the download as continuing in the background; the max != 0 guard
     * keeps the rate from dividing by zero.
     */
    private void backgroundDownload() {
        dialog.dismiss();
        backgroundDownload = true;
        String sMax = "";
        if (max != 0) {
            int rate = progress * 100 / max;
            sMax = Utils.formatNumber(max * 1.0 / (1024 * 1024)) + "M";
        }
    }


}
