/*
 * Downloads the file named by the "path" extra on a background thread and shows its progress in
 * one notification, id 8888. When the progress reaches 100, and again when the download returns,
 * the file is checked: it must parse as a package with this app's package name and the same
 * signatures as the installed app. Only then is an install intent attached to the notification or
 * started. A failed download turns the notification into a failure message that can be dismissed.
 * Each start stops itself with its own startId when its thread ends.
 */
package com.torreren.safeness;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torreren.safeness.util.FileDownloader;
import com.torreren.safeness.util.StorageUtils;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service {
    /**
     * Set in onCreate and later used from the download thread.
     */
    NotificationManager notificationManager;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false when the file can't be read as a package, has no signatures, names another
     * package, or the installed package can't be found. Otherwise it compares both signature
     * arrays in order with Arrays.equals.
     */
    private boolean hasMatchingSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty path returns without starting any download.
        if (intent != null) {
            final String path = intent.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setOngoing(true).setContentText("下载中...")
                        .setAutoCancel(false).setSmallIcon(R.mipmap.ic_launcher);
                try {
                    final File storageFile = StorageUtils.getDownloadDir(getApplicationContext());
                    // Until the download finishes, tapping the notification fires an empty Intent.
                    // Newer Android versions require a mutability flag such as FLAG_IMMUTABLE.
                    builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    new Thread(new Runnable() {
                        // Starts at -10 so the first callback passes the step check; for example,
                        // 0 - (-10) = 10, which is more than 1.
                        int lastProgress = -10;

                        @Override
                        public void run() {
                            try {
                                String downloadPath = FileDownloader.download(context, path, storageFile.getAbsolutePath(), new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onProgress(String url, String filePath, int percent) {
                                        final File file = new File(filePath);
                                        builder.setContentTitle(file.getName());
                                        // Limits updates: a new notification is posted only when
                                        // the percent has risen by at least 2 since the last one,
                                        // or has reached 100. Example: with lastProgress at 40, 41
                                        // is skipped and 42 is posted.
                                        if (percent - lastProgress > 1 || percent >= 100) {
                                            builder.setProgress(100, percent, false);
                                            if (percent >= 100) {
                                                builder.setProgress(100, 100, false);
                                                builder.setContentText("下载完成");
                                                builder.setOngoing(false);
                                                // The install action is attached only after the
                                                // signature check passes.
                                                if (hasMatchingSignature(file)) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    // The authority is the package name plus
                                                    // ".fileprovider"; it must match the FileProvider
                                                    // declared for this app.
                                                    intent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                    builder.setContentIntent(pendingIntent);
                                                }
                                            }
                                            // The same id is used every time, so one notification
                                            // is updated in place.
                                            notificationManager.notify(8888, builder.build());
                                            lastProgress = percent;
                                        }

                                    }
                                });
                                // 下载完成之后安装
                                final File file = new File(downloadPath);
                                // If the file passes the check, the installer also opens at once,
                                // in addition to the notification's tap action.
                                if (hasMatchingSignature(file)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The notification stops showing progress and can be dismissed.
                                builder.setProgress(0, 0, false).setContentText("下载失败").setOngoing(false);
                                notificationManager.notify(8888, builder.build());
                            } finally {
                                // stopSelf(startId) only stops the service if no newer start
                                // request has arrived since this one.
                                stopSelf(startId);
                            }
                        }
                    }).start();

                } catch (Exception e) {
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }
}
