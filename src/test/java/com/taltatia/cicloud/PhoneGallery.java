/*
 * Stands in for the media provider under its authority, keeping rows in memory keyed by ids and
 * their bytes as real files on external storage. insert hands out a content URI ending in the new
 * id. update, delete, getType and openFile find the row by that id. file maps a row's
 * RELATIVE_PATH and DISPLAY_NAME to its path. Every entry point is synchronized on the provider,
 * so rows and ids stay consistent across threads.
 */
package com.taltatia.cicloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's gallery: the system's media provider ("media"), which Robolectric lacks. A row per
 * inserted item, its file under the external storage at RELATIVE_PATH/DISPLAY_NAME.
 */
public class PhoneGallery extends ContentProvider {
    /**
     * The map keeps insertion order, so query lists items oldest first.
     */
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are not reused after a delete.
     */
    private long nextId = 1;

    static void install() {
        // Resolver calls to media URIs reach this provider from then on.
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) return 0;
        // The new values are merged over the row; a changed DISPLAY_NAME or RELATIVE_PATH moves
        // where file looks.
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        if (!rows.containsKey(id)) return 0;
        // The file goes first, since file needs the row to find its path.
        file(id).delete();
        rows.remove(id);
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            // A numeric last segment picks that one item; otherwise every row is returned. The
            // projection, selection and sort are ignored, and the columns are fixed.
            if (uri.getLastPathSegment().matches("\\d+") && row.getKey() != ContentUris.parseId(uri)) continue;
            cursor.addRow(new Object[]{row.getKey(), row.getValue().getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                    row.getValue().getAsString(MediaStore.MediaColumns.MIME_TYPE), file(row.getKey()).getPath()});
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        // An id with no row gives null.
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (!rows.containsKey(id)) throw new FileNotFoundException(uri.toString());
        File file = file(id);
        // Parent folders are created so a write can create the file.
        file.getParentFile().mkdirs();
        // The mode string, such as "w" or "rw", is turned into open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Where the item's bytes are kept. */
    public synchronized File file(long id) {
        // The id must belong to a row; the path follows the external storage directory current at
        // the time of the call.
        ContentValues row = rows.get(id);
        String dir = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // Example: RELATIVE_PATH "DCIM/App" and DISPLAY_NAME "a.jpg" give
        // <external>/DCIM/App/a.jpg; without RELATIVE_PATH the folder is Pictures.
        return new File(new File(Environment.getExternalStorageDirectory(), dir == null ? "Pictures" : dir),
                row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
