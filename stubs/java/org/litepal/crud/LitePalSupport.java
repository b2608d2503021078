/*
 * Stand-in for LitePal (org.litepal), which is not served by the package registry: a small ORM
 * on Android's SQLite with only what the app calls. This is the base class of stored models.
 */
package org.litepal.crud;

import org.litepal.LitePalStore;

/**
 * A model saved to its own table. Its row id lives in the model's "id" field when it has one of
 * type long or int, and in this class otherwise.
 */
public class LitePalSupport {

    /** Row id for models without an "id" field; set through reflection by LitePalStore. */
    private long baseObjId;

    /**
     * Inserts the model, or updates its row when it already has one. Returns false, without
     * throwing, when the database refuses the write.
     */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /** Deletes the model's row and returns the number of rows deleted (0 or 1). */
    public int delete() {
        return LitePalStore.delete(this);
    }
}
