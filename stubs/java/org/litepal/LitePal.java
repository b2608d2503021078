/*
 * Stand-in for LitePal (org.litepal), which is not served by the package registry: a small ORM
 * on Android's SQLite with only what the app calls. This is the static entry point.
 */
package org.litepal;

import android.content.Context;

import java.util.Arrays;

/** Static entry point: set-up, queries, deletes and transactions. */
public final class LitePal {

    private LitePal() {
    }

    /**
     * Opens the database named in assets/litepal.xml and creates a table for each mapped class.
     * Calling it again opens the database anew for the given context.
     */
    public static void initialize(Context context) {
        LitePalStore.open(context);
    }

    /**
     * Starts a query. The first value is the WHERE clause with ? placeholders; the rest are the
     * values bound to them.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(whereClause(conditions), whereArgs(conditions));
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        return LitePalStore.findById(modelClass, id, isEager);
    }

    /** Deletes the row with the given id and returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.deleteWhere(modelClass, "id = ?", new String[] {String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions (all rows when none are given). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteWhere(modelClass, whereClause(conditions), whereArgs(conditions));
    }

    public static void beginTransaction() {
        LitePalStore.database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        LitePalStore.database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        LitePalStore.database().endTransaction();
    }

    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        return conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
