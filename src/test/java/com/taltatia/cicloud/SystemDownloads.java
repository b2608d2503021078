package com.taltatia.cicloud;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system DownloadManager where Robolectric's differs from it in what the app reads: download
 * ids start at 1 (rows of the system's database; the shadow's start at 0, which DownActivity
 * takes for "no download"), and a query's sizes are numbers that getInt reads (the shadow's
 * cursor answers 0). The downloading itself is the phone's download service, HostDownloads.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        if (id == 0) {
            remove(0);
            id = super.enqueue(request);
        }
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        ShadowQuery shadow = Shadow.extract(query);
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI});
        long[] ids = shadow.getIds();
        for (long id : ids == null ? new long[0] : ids) {
            DownloadManager.Request request = getRequest(id);
            if (request == null) continue;
            ShadowRequest state = Shadow.extract(request);
            cursor.addRow(new Object[]{id, state.getStatus(), state.getTotalSize(), state.getBytesSoFar(),
                    state.getUri().toString(), String.valueOf(state.getDestination())});
        }
        return cursor;
    }
}
