/*
 * Stand-in for LitePal (org.litepal), which is not served by the package registry: a small ORM
 * on Android's SQLite with only what the app calls. This class does the work behind LitePal,
 * FluentQuery and LitePalSupport; it is not part of their API.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables are named after the model's simple class name. Each has an "id" INTEGER PRIMARY KEY
 * AUTOINCREMENT column, one column per stored field (int, long, short, byte, boolean, float,
 * double, their boxed forms, and String), and for each field whose type is another model a
 * "<that class's simple name, lower case>_id" column holding the referenced row's id
 * (many-to-one). Static and transient fields and fields of other types are not stored. Tables are
 * created on initialize for the classes litepal.xml maps, or on first use for any other model,
 * and columns missing from an existing table are added.
 */
public final class LitePalStore {

    private static final String TAG = "LitePal";
    private static final String ID = "id";

    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static SQLiteDatabase database;

    private LitePalStore() {
    }

    /**
     * The database is opened and the mapped tables are created right away. LitePal's initialize
     * only keeps the context and opens the database on first use.
     */
    static synchronized void open(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Config config = readConfig(app);
        if (database != null) {
            database.close();
        }
        CREATED.clear();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, config.dbName, null, config.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // No migration runs on a version change; missing tables and columns are only added, in
            // table(). LitePal, on a version bump, also removes tables and columns that are no
            // longer mapped.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            // A lower version is accepted without error. Android's SQLiteOpenHelper throws on a
            // downgrade by default.
            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();
        for (Class<?> mapped : config.classes) {
            table(mapped);
        }
    }

    static synchronized SQLiteDatabase database() {
        if (database == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return database;
    }

    // ---- writes ----

    public static boolean save(LitePalSupport model) {
        try {
            Table table = table(model.getClass());
            ContentValues values = table.toValues(model);
            long id = idOf(model);
            SQLiteDatabase db = database();
            if (id > 0 && db.update(table.name, values, ID + " = ?",
                    new String[] {String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insertOrThrow(table.name, null, values);
            setId(model, id);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed for " + model.getClass().getName(), e);
            return false;
        }
    }

    public static int delete(LitePalSupport model) {
        long id = idOf(model);
        if (id <= 0) {
            return 0;
        }
        int count = deleteWhere(model.getClass(), ID + " = ?", new String[] {String.valueOf(id)});
        setId(model, 0);
        return count;
    }

    /**
     * Only rows of this model's table are deleted. LitePal also deletes the rows of associated
     * tables whose _id column points at the deleted rows.
     */
    static int deleteWhere(Class<?> modelClass, String where, String[] args) {
        return database().delete(table(modelClass).name, emptyToNull(where), args);
    }

    // ---- reads ----

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order,
            int limit, int offset, boolean eager) {
        Table table = table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(table.selectColumns()).append(" FROM ").append(quote(table.name));
        if (emptyToNull(where) != null) {
            sql.append(" WHERE ").append(where);
        }
        if (emptyToNull(order) != null) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit >= 0 ? limit : -1);
            if (offset > 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                result.add(modelClass.cast(table.fromCursor(cursor, eager)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    static <T> T findById(Class<T> modelClass, long id, boolean eager) {
        List<T> list = query(modelClass, ID + " = ?", new String[] {String.valueOf(id)}, null, 1,
                -1, eager);
        return list.isEmpty() ? null : list.get(0);
    }

    static int count(Class<?> modelClass, String where, String[] args) {
        Number n = (Number) aggregate(modelClass, "COUNT(*)", where, args, Long.class);
        return n == null ? 0 : n.intValue();
    }

    static <T> T sum(Class<?> modelClass, String column, String where, String[] args, Class<T> type) {
        Object value = aggregate(modelClass, "SUM(" + column + ")", where, args, type);
        if (value == null) {
            value = readValue(null, 0, type);
        }
        @SuppressWarnings("unchecked")
        T result = (T) value;
        return result;
    }

    private static Object aggregate(Class<?> modelClass, String expression, String where,
            String[] args, Class<?> type) {
        String sql = "SELECT " + expression + " FROM " + quote(table(modelClass).name)
                + (emptyToNull(where) != null ? " WHERE " + where : "");
        Cursor cursor = database().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? readValue(cursor, 0, type) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- ids ----

    /** The model's row id: its "id" field when it has one, else the one kept by LitePalSupport. */
    static long idOf(LitePalSupport model) {
        try {
            Field idField = table(model.getClass()).idField;
            if (idField != null) {
                return ((Number) idField.get(model)).longValue();
            }
            return baseObjIdField().getLong(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(LitePalSupport model, long id) {
        try {
            Field idField = table(model.getClass()).idField;
            if (idField != null) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            }
            baseObjIdField().setLong(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field baseObjIdField() {
        try {
            Field field = LitePalSupport.class.getDeclaredField("baseObjId");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tables ----

    /**
     * The table for a model class, created in the database on first use. The creation runs in a
     * database transaction taken before this class's lock, so it cannot deadlock with a
     * transaction open on another thread.
     */
    private static Table table(Class<?> modelClass) {
        Table table;
        synchronized (LitePalStore.class) {
            table = TABLES.get(modelClass);
            if (table == null) {
                table = new Table(modelClass);
                TABLES.put(modelClass, table);
            }
            if (CREATED.contains(modelClass)) {
                return table;
            }
        }
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            synchronized (LitePalStore.class) {
                if (!CREATED.contains(modelClass)) {
                    table.create(db);
                    CREATED.add(modelClass);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return table;
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        Field idField;
        final List<Field> columns = new ArrayList<>();
        final List<Field> references = new ArrayList<>();

        Table(Class<?> type) {
            if (!LitePalSupport.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " does not extend LitePalSupport");
            }
            this.type = type;
            this.name = type.getSimpleName();
            for (Class<?> c = type; c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // LitePal's @Column annotation (ignore, unique, nullable, defaultValue) is not
                    // read here, so a field marked ignore is still stored and no column
                    // constraints are applied.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic()) {
                        continue;
                    }
                    Class<?> fieldType = field.getType();
                    if (field.getName().equalsIgnoreCase(ID) && (fieldType == long.class
                            || fieldType == int.class || fieldType == Long.class
                            || fieldType == Integer.class)) {
                        if (idField == null) {
                            field.setAccessible(true);
                            idField = field;
                        }
                    } else if (sqlType(fieldType) != null) {
                        field.setAccessible(true);
                        columns.add(field);
                    } else if (LitePalSupport.class.isAssignableFrom(fieldType)) {
                        field.setAccessible(true);
                        references.add(field);
                    }
                }
            }
        }

        static String referenceColumn(Field field) {
            return field.getType().getSimpleName().toLowerCase(Locale.ROOT) + "_" + ID;
        }

        void create(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns) {
                sql.append(", ").append(quote(field.getName())).append(' ')
                        .append(sqlType(field.getType()));
            }
            for (Field field : references) {
                sql.append(", ").append(quote(referenceColumn(field))).append(" INTEGER");
            }
            db.execSQL(sql.append(')').toString());

            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            for (Field field : columns) {
                addColumnIfMissing(db, existing, field.getName(), sqlType(field.getType()));
            }
            for (Field field : references) {
                addColumnIfMissing(db, existing, referenceColumn(field), "INTEGER");
            }
        }

        private void addColumnIfMissing(SQLiteDatabase db, Set<String> existing, String column,
                String sqlType) {
            if (!existing.contains(column.toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(column) + " "
                        + sqlType);
            }
        }

        /** id first, then the stored fields, then the reference columns. */
        String selectColumns() {
            StringBuilder sb = new StringBuilder(ID);
            for (Field field : columns) {
                sb.append(", ").append(quote(field.getName()));
            }
            for (Field field : references) {
                sb.append(", ").append(quote(referenceColumn(field)));
            }
            return sb.toString();
        }

        /**
         * The values to write. A reference is written only when it is set to a saved model, so a
         * model loaded without eager loading keeps its stored reference when saved again.
         */
        ContentValues toValues(Object model) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns) {
                    putValue(values, field.getName(), field.get(model));
                }
                for (Field field : references) {
                    Object target = field.get(model);
                    if (target != null) {
                        long targetId = idOf((LitePalSupport) target);
                        if (targetId > 0) {
                            values.put(referenceColumn(field), targetId);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        Object fromCursor(Cursor cursor, boolean eager) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                LitePalSupport model = (LitePalSupport) constructor.newInstance();
                setId(model, cursor.getLong(0));
                int index = 1;
                for (Field field : columns) {
                    Object value = readValue(cursor, index++, field.getType());
                    if (value != null) {
                        field.set(model, value);
                    }
                }
                for (Field field : references) {
                    int column = index++;
                    if (eager && !cursor.isNull(column)) {
                        field.set(model, findById(field.getType(), cursor.getLong(column), false));
                    }
                }
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + type.getName()
                        + " (it needs a no-argument constructor)", e);
            }
        }
    }

    // ---- values ----

    private static String sqlType(Class<?> type) {
        // A java.util.Date or byte[] field gets no column here and is not stored, while LitePal
        // stores both.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Reads a column as the given type. A NULL column gives null for boxed types and String, and
     * zero or false for primitives. With a null cursor it gives that zero value.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        boolean isNull = cursor == null || cursor.isNull(index);
        if (type == String.class) {
            return isNull ? null : cursor.getString(index);
        }
        if (isNull && !type.isPrimitive()) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return isNull ? 0 : cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return isNull ? 0L : cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return isNull ? (short) 0 : cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return isNull ? (byte) 0 : (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return !isNull && cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return isNull ? 0f : cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return isNull ? 0d : cursor.getDouble(index);
        }
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    // ---- litepal.xml ----

    private static final class Config {
        String dbName;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
    }

    /** Reads assets/litepal.xml: dbname, version and the mapped classes under list. */
    private static Config readConfig(Context context) {
        Config config = new Config();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                String tag = parser.getName();
                // Only dbname, version and mapping are read. Other litepal.xml tags that LitePal
                // reads, such as cases and storage, are ignored.
                if ("dbname".equalsIgnoreCase(tag)) {
                    config.dbName = value;
                } else if ("version".equalsIgnoreCase(tag)) {
                    config.version = Integer.parseInt(value.trim());
                } else if ("mapping".equalsIgnoreCase(tag)) {
                    String className = parser.getAttributeValue(null, "class");
                    try {
                        config.classes.add(Class.forName(className.trim(), true,
                                context.getClassLoader()));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("litepal.xml maps " + className
                                + ", which is not on the class path", e);
                    }
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (config.dbName == null || config.dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml has no dbname");
        }
        config.dbName = config.dbName.trim();
        if (!config.dbName.endsWith(".db")) {
            config.dbName = config.dbName + ".db";
        }
        return config;
    }
}
