/*
 * Downloads the file named by the intent's "href" extra through the system DownloadManager, then
 * lets the user open it, or sends it straight to the installer when it is an APK. initView checks
 * the URL, takes the file name from its last path segment and builds a Handler. A button click
 * runs startDownload, which registers a completion receiver, enqueues the request and starts a 50
 * ms polling runnable that feeds byte counts to the handler for the progress bar. When the
 * download cannot be queued, queried or fails, the URL goes to the browser and the screen closes.
 * destory clears pending handler work and unregisters the receiver.
 */
package com.taltatia.cicloud.ui.down;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.common.utils.MimeTypeMapUtils;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.URLUtil;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;
import java.util.List;

/**
 * 下载文件
 */
public class DownActivity extends BaseActivity {
    @BindView(R.id.iv_name)
    TextView ivName;
    @BindView(R.id.iv_progress)
    ProgressBar ivProgress;
    @BindView(R.id.iv_button)
    TextView ivButton;
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    /**
     * Download address from the "href" extra; the same value is opened in a browser on every
     * failure path.
     */
    private String url;
    /**
     * Last path segment of url, used as the saved file name, the notification title and for the
     * APK suffix test.
     */
    private String name;
    DownloadManager.Request request;
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; it stays 0 until a download is queued, and onBackPressed checks it
     * to decide whether to ask before closing.
     */
    private long mDownloadId;
    /**
     * Set only by saveOk; it switches the button from starting a download to opening saveFile.
     */
    private boolean isDownSuccess;
    private BroadcastReceiver receiver;
    private Handler handler;
    private File saveFile;

    @Override
    public void setEventListener() {
        ivButton.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // startDownload disables the button and only saveOk enables it again, so a second
                // download cannot start while one is running.
                if (isDownSuccess) {
                    //打开文件
                    FileUtils.openFile(saveFile, DownActivity.this);
                } else {
                    startDownload();
                }
            }
        });
    }

    /**
     * Prepares the folder, removes an old copy of the file, registers the completion receiver and
     * then enqueues the request. Registering first means no completion broadcast for this id can
     * arrive before the receiver exists.
     */
    private void startDownload() {
        ivProgress.setVisibility(View.VISIBLE);
        ivButton.setText("下载中");
        ivButton.setEnabled(false);
        String app_en = getResources().getString(R.string.app_name_en);
        // The folder is <external files>/Download/<app_name_en>/download, the same place
        // setDestinationInExternalFilesDir writes below, so saveFile points at the downloaded
        // file.
        File mFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app_en + "/download");
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        saveFile = new File(mFile, name);
        // Removing an earlier file at the same path means saveFile will refer to the new download
        // once it completes.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        initReceive();
        //注册下载完成广播
        registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //获得系统DownloadManager对象
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(name);
        request.setDescription("下载" + name);
        // Only mobile and Wi-Fi networks are allowed, and roaming is excluded above.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //保存下载到外部地址中
        request.setDestinationInExternalFilesDir(DownActivity.this, Environment.DIRECTORY_DOWNLOADS,
                app_en + "/download" + "/" + name);
        // APKs get the package-archive MIME type. Other files get a type guessed from the URL, and
        // none is set when that guess is empty.
        if (isApk()) {
            request.setMimeType("application/vnd.android.package-archive");
        } else {//设置Type
            String type = MimeTypeMapUtils.getMimeTypeFromUrl(url);
            if (!TextUtils.isEmpty(type)) {
                request.setMimeType(type);
            }
        }
        // Any exception from enqueue sends the user to the browser and closes the screen. Polling
        // starts only after an id exists.
        try {//开始下载获取描述符
            mDownloadId = mDownloadManager.enqueue(request);
            //主线查询进度
            handler.post(mQueryProgressRunnable);
        } catch (Exception e) {
            showWebUrl();
            finish();
        }

    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // A missing, empty or non-http URL closes the screen without the browser fallback.
        if (intent != null) {
            url = intent.getStringExtra("href");
        }
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
            finish();
            return;
        }
        //切割后面的名字
        List<String> segment = Uri.parse(url).getPathSegments();
        if (segment == null || segment.size() == 0) {
            showWebUrl();
            finish();
            return;
        }
        name = segment.get(segment.size() - 1);
        ivName.setText(name);
        // The Handler runs on the looper of the thread calling initView and takes message 1001
        // from QueryRunnable, with arg1 as bytes downloaded and arg2 as total bytes. The null
        // check covers views already cleared by unbinding.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    if (ivProgress == null) {
                        return;
                    }
                    ivProgress.setProgress(msg.arg1);
                    ivProgress.setMax(msg.arg2);
                }
            }
        };
    }

    /**
     * 请勿在广播中启动线程
     */
    private void initReceive() {
        // onReceive does not read an id from the broadcast; it re-queries by mDownloadId. Success
        // calls saveOk, failure or a missing row falls back to the browser, and any other status
        // only closes the cursor.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isFinishing()) {
                    return;
                }
                //检查下载状态
                DownloadManager.Query query = new DownloadManager.Query();
                //将下载请求的 ID 传入，得到一个 Cursor，存储下载任务的各种信息
                query.setFilterById(mDownloadId);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor == null) {//直接跳
                    showWebUrl();
                    finish();
                    return;
                }
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(
                            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            cursor.close();
                            saveOk();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            cursor.close();
                            showWebUrl();
                            finish();
                            break;
                        default:
                            cursor.close();
                    }
                } else {
                    cursor.close();
                    showWebUrl();
                    finish();
                }
            }
        };
    }

    /**
     * 保存成功
     */
    private void saveOk() {
        // Returns early once the views are unbound, which leaves isDownSuccess false.
        if (ivProgress == null) {
            return;
        }
        ivProgress.setVisibility(View.GONE);
        ivButton.setEnabled(true);
        ivButton.setText("查看");
        isDownSuccess = true;
        // APKs go straight to the installer from the same path the download was written to.
        if (isApk()) {//直接安装
            MyUtil.installApk(this, saveFile.getAbsolutePath());
        }
    }

    private void showWebUrl() {
        URLUtil.startBrower(this, url);
    }

    /**
     * 查询进度
     */
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();

    /**
     * Queries the download row, posts progress, and re-posts itself every 50 ms until the activity
     * is finishing; destory removes the pending posts.
     */
    private class QueryRunnable implements Runnable {
        /**
         * 主线程查询
         */
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(mDownloadId);

            Cursor cursor = mDownloadManager.query(query);
            if (cursor == null) {
                showWebUrl();
                finish();
                return;
            }
            // No row means the download id no longer exists in DownloadManager, so the browser
            // fallback is used.
            if (!cursor.moveToFirst()) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                showWebUrl();
                finish();
                return;
            }
            int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int bytesDownloaded = cursor.getInt(downloadedIndex);
            int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesTotal = cursor.getInt(totalIndex);
            Message message = Message.obtain();
            // The total is -1 until the size is known, so no progress is posted before then. For
            // example, 512000 of 1024000 bytes shows the bar half full.
            if (bytesTotal > 0) {
                message.what = 1001;
                message.arg1 = bytesDownloaded;
                message.arg2 = bytesTotal;
                handler.sendMessage(message);
            }
            // The runnable re-posts itself whatever the status is, so polling continues after
            // completion until the screen finishes.
            handler.postDelayed(mQueryProgressRunnable, 50);
            if (!cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * Case-sensitive suffix test, so a name ending in ".APK" is not treated as an APK.
     */
    private boolean isApk() {
        return name.endsWith(".apk");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through onBackPressed so it gets the same confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 彻底退出
     */
    @Override
    public void onBackPressed() {
        // The dialog appears only while a queued download has not finished. Confirming it only
        // finishes the activity.
        if (mDownloadId > 0 && !isDownSuccess) {
            final NormalDialog normalDialog = new NormalDialog(this);
            normalDialog.setCancelable(false);
            normalDialog.setDialogTitle("下载提示")
                    .setDialogContent("正在下载文件，确定关闭吗?").
                    setOkButton("确定关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            normalDialog.dismiss();
                            finish();
                        }
                    })
                    .showWithCancel();
        } else {
            finish();
        }
    }

    @Override
    public void destory() {
        // Pending polls and messages are removed before the receiver is unregistered. Any
        // exception during this cleanup is ignored.
        super.destory();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_down;
    }
}
