/*
 * Runs an in-app update as a chain of steps driven by user choices and system callbacks. update
 * filters out missing or stale info and shows a dialog. Its confirm button leads to
 * checkDownloadManager, which either calls download or goes through the go-setting interceptor.
 * download enqueues the apk and waits for a completion broadcast. install checks the
 * install-unknown-apps permission, possibly through the denied interceptor and a settings round
 * trip, before calling openInstaller. Every step reports to the listener stored by update, through
 * openInstaller or failed.
 */
package com.taltatia.cicloud.common.custom.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;

/**
 * App self-update. When the server's versionCode is above AppConfig.versionCode it asks the user,
 * downloads the apk with the system DownloadManager and opens the installer.
 * The go-setting interceptor is asked when the system download manager is disabled (next() opens
 * its settings page); the denied interceptor when installing apps is not allowed (next() opens
 * the "install unknown apps" page and installs on return).
 */
public class UpdateAppUtils {
    /**
     * Package of the system downloads provider. Its enabled state decides whether downloading can
     * start, and its app-details page is where the user can re-enable it.
     */
    private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";

    private final ComponentActivity activity;
    private final DownloadApkInfo info;
    private RequestInterceptor goSettingInterceptor;
    private RequestInterceptor deniedInterceptor;
    /**
     * Replaced on each update call. Later asynchronous steps report to whichever listener is
     * stored when they finish.
     */
    private RequestListener listener;

    public UpdateAppUtils(ComponentActivity activity, DownloadApkInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public UpdateAppUtils setGoSettingInterceptor(RequestInterceptor interceptor) {
        this.goSettingInterceptor = interceptor;
        return this;
    }

    public UpdateAppUtils setOnDeniedInterceptor(RequestInterceptor interceptor) {
        this.deniedInterceptor = interceptor;
        return this;
    }

    /**
     * Does nothing when there is no newer version (or no info at all).
     */
    public void update(RequestListener listener) {
        this.listener = listener;
        // These early returns call neither listener method. For example, a server versionCode of
        // 12 against an AppConfig.versionCode of 12 shows nothing; only 13 or higher goes on.
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())
                || info.getVersionCode() <= AppConfig.versionCode || activity.isFinishing()) {
            return;
        }
        NormalDialog dialog = new NormalDialog(activity);
        // A forced update cannot be dismissed by back or an outside touch. It also gets no cancel
        // button below, which leaves only the update button.
        dialog.setCancelable(!info.isForce());
        String title = TextUtils.isEmpty(info.getVersionName()) ? "发现新版本" : "发现新版本 " + info.getVersionName();
        dialog.setDialogTitle(title)
                .setDialogContent(info.getContent())
                .setOkButton("立即更新", new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The dialog is closed before the checks, since the next steps may leave
                        // the screen for a settings page.
                        dialog.dismiss();
                        checkDownloadManager();
                    }
                });
        if (!info.isForce()) {
            dialog.setCancelButton("以后再说", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void checkDownloadManager() {
        if (isDownloadManagerEnabled()) {
            download();
            return;
        }
        if (goSettingInterceptor == null) {
            failed();
            return;
        }
        goSettingInterceptor.interceptor(new Executor() {
            @Override
            public void next() {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", DOWNLOAD_PACKAGE, null));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Falls back to the general app list when the downloads provider's details
                    // page cannot be opened.
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
                // The update is offered again on the next start, once the manager is enabled.
                failed();
            }

            @Override
            public void cancel() {
                failed();
            }
        });
    }

    private boolean isDownloadManagerEnabled() {
        try {
            int state = activity.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
            // DEFAULT and ENABLED both count as enabled; only the three disabled states block the
            // download.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // Package unknown on this device: let DownloadManager itself decide.
            return true;
        }
    }

    private void download() {
        Context app = activity.getApplicationContext();
        // The file name carries the version. For example, versionCode 105 downloads to
        // update_105.apk in the app's external Downloads folder.
        String name = "update_" + info.getVersionCode() + ".apk";
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        // A leftover file from an earlier run is removed, so the later apk.exists() check can pass
        // only for this download's file.
        if (apk.exists()) {
            apk.delete();
        }
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getDownloadUrl()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(TextUtils.isEmpty(info.getVersionName()) ? "新版本" : info.getVersionName());
        request.setDescription("下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, name);
        final long downloadId;
        try {
            // If enqueue fails, the listener gets onFailed and no receiver is registered.
            downloadId = manager.enqueue(request);
        } catch (Exception e) {
            failed();
            return;
        }
        ToastUtil.show(activity, "正在后台下载新版本");
        // The receiver is registered on the application context, so it outlives the activity that
        // started the download.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast may belong to another download, so only this id is handled. Other
                // ids leave the receiver registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                context.unregisterReceiver(this);
                // status stays -1 when the query returns no row, and that counts as a failure.
                int status = -1;
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    }
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL && apk.exists()) {
                    install(apk);
                } else {
                    failed();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void install(File apk) {
        // Before Android 8.0 there is no per-app install-unknown-apps permission to check, so the
        // installer is opened directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            openInstaller(apk);
            return;
        }
        // install runs from the download broadcast, possibly after the activity has finished, and
        // in that case no permission screen is started.
        if (deniedInterceptor == null || activity.isFinishing()) {
            failed();
            return;
        }
        deniedInterceptor.interceptor(new Executor() {
            @Override
            public void next() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.fromParts("package", activity.getPackageName(), null));
                final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
                // The launcher is registered without a lifecycle owner, so the callback
                // unregisters it itself. The permission is re-read because the settings screen's
                // result code says nothing about it.
                ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry().register(
                        "UpdateAppUtils#install", new ActivityResultContracts.StartActivityForResult(), result -> {
                            holder[0].unregister();
                            if (activity.getPackageManager().canRequestPackageInstalls()) {
                                openInstaller(apk);
                            } else {
                                failed();
                            }
                        });
                holder[0] = launcher;
                launcher.launch(intent);
            }

            @Override
            public void cancel() {
                failed();
            }
        });
    }

    private void openInstaller(File apk) {
        // Uses the application context when the activity is finishing, since the broadcast path
        // can arrive after the activity has closed.
        FileUtils.openFile(apk, activity.isFinishing() ? activity.getApplicationContext() : activity);
        if (listener != null) {
            // Success means the apk was handed to FileUtils.openFile, not that the install
            // completed.
            listener.onSuccess();
        }
    }

    private void failed() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
