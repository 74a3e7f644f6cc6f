/*
 * Downloads an update package and hands it to the system installer. downFile shows a
 * non-cancelable progress dialog, then runs FileDownloader on the cached pool. Progress updates
 * and the final result are posted back to the main thread. finish handles success, error and
 * cancel, closing the dialog in every case, and on success it launches an install intent for the
 * downloaded file.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.garralin.cloudquery_jxydxz.app.PubDef;
import com.garralin.cloudquery_jxydxz.net.download.DownloadListener;
import com.garralin.cloudquery_jxydxz.net.download.FileDownloader;

import java.io.File;

/**
 * 下载安装包（显示进度，可断点续传），下载完成后交给系统安装程序
 */
public class UpdateAppApkUtil {
    public static void downFile(final PubDef.ApkInfo apkInfo, final Activity activity) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays until one of the three end callbacks reaches finish.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final File dir = activity.getExternalFilesDir("apk");
        // The file is named after the last path segment of the URL, inside the app's external
        // "apk" directory.
        final String fileName = Uri.parse(apkInfo.path).getLastPathSegment();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                FileDownloader.getInstance().download(apkInfo.path, dir.getAbsolutePath(), fileName, new DownloadListener() {
                    @Override
                    public void onProgress(final int progress, long currentByte, long totalByte) {
                        // The downloader reports from a worker thread, so dialog updates are
                        // posted to the main thread.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        finish(progressDialog, activity, "下载失败：" + throwable.getMessage(), null);
                    }

                    @Override
                    public void onCancel() {
                        finish(progressDialog, activity, "下载已取消", null);
                    }

                    @Override
                    public void onSuccess() {
                        // The file passed here is the one later handed to the installer.
                        finish(progressDialog, activity, null, new File(dir, fileName));
                    }
                });
            }
        });
    }

    /**
     * 回到主线程：关闭进度框，提示失败或安装下载好的文件
     */
    private static void finish(final ProgressDialog progressDialog, final Activity activity, final String msg, final File apk) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed first on every path, so the UI is never left blocked.
                progressDialog.dismiss();
                if (apk == null) {
                    ToastUtil.showMsg(activity, msg);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Since Android N, file URIs cannot be shared, so the file goes through a
                    // FileProvider. The manifest must declare a provider with the authority
                    // package name + ".fileprovider" that covers this directory.
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                    // Grants the installer read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        });
    }
}
