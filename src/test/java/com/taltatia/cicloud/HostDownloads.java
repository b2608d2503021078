/*
 * Runs the download service's work once per call: it walks the requests queued at the shadowed
 * DownloadManager, takes those still new or pending, fetches each over HTTP into its destination
 * file, records the outcome on the request and broadcasts completion to the app. Requests already
 * finished or failed are left alone, so calling run again only picks up requests queued since.
 * Each request is fetched, marked and announced before the next is looked at.
 */
package com.taltatia.cicloud;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's download service: fetches each request the app queued at the system
 * DownloadManager into its destination, marks it done (or failed) and broadcasts
 * ACTION_DOWNLOAD_COMPLETE, as the system does.
 */
final class HostDownloads {
    private HostDownloads() {
    }

    static void run(Application app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are probed from 0 upward, skipping gaps, until as many requests have been seen as
        // the manager holds, or 1000 ids past that count. Example: requests 1 and 2 give null at
        // id 0, seen=1 at id 1, seen=2 at id 2, and the loop ends.
        for (long id = 0, seen = 0; seen < manager.getRequestCount() && id <= manager.getRequestCount() + 1000; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) continue;
            seen++;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            // A new request's status is 0 here.
            if (shadow.getStatus() != 0 && shadow.getStatus() != DownloadManager.STATUS_PENDING) continue;
            long size = fetch(shadow.getUri(), shadow.getDestination());
            // A size of -1 from fetch marks the request failed and leaves its sizes unset.
            shadow.setStatus(size < 0 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
            if (size >= 0) {
                shadow.setTotalSize(size);
                shadow.setBytesSoFar(size);
            }
            System.out.println("[phone] download " + shadow.getUri() + (size < 0 ? " failed" : " done, " + size + " bytes"));
            // The package restriction delivers the broadcast to this app only, and the extra
            // carries the probed id so the app can look the request up.
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            // The broadcast is sent from the main thread, where the app's receivers run.
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> app.sendBroadcast(done));
        }
    }

    /** The bytes written, or -1. */
    private static long fetch(Uri from, Uri to) {
        // Without a destination path nothing is fetched and the request fails.
        if (to == null || to.getPath() == null) return -1;
        okhttp3.Request request = new okhttp3.Request.Builder().url(from.toString()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) return -1;
            // The whole body is held in memory before being written.
            byte[] bytes = response.body().bytes();
            File file = new File(to.getPath());
            // Missing parent folders are created so the output stream can open the file.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return bytes.length;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
