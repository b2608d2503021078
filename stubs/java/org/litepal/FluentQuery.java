/*
 * Stand-in for LitePal (org.litepal), which is not served by the package registry: a small ORM
 * on Android's SQLite with only what the app calls. This is the chained query from
 * LitePal.where(...).
 */
package org.litepal;

import java.util.List;

/** A query built from where/order/limit/offset and run by one of the find, count or sum calls. */
public class FluentQuery {

    private final String where;
    private final String[] args;
    private String order;
    private int limit = -1;
    private int offset = -1;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    /** A raw ORDER BY clause such as "weight desc, updateTime desc". */
    public FluentQuery order(String order) {
        this.order = order;
        return this;
    }

    public FluentQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public FluentQuery offset(int offset) {
        this.offset = offset;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** With isEager, many-to-one fields are loaded from their rows as well. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return LitePalStore.query(modelClass, where, args, order, limit, offset, isEager);
    }

    /** The first row found, or null when there is none. */
    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = LitePalStore.query(modelClass, where, args, order, 1, offset, isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return LitePalStore.count(modelClass, where, args);
    }

    /** SUM of the column over the matching rows as the given type; 0 when no row matches. */
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return LitePalStore.sum(modelClass, columnName, where, args, columnType);
    }
}
