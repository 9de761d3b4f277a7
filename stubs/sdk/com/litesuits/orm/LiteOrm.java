/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: a small object store on
 * Android's SQLite (android.database.sqlite). Each field of a class (not static or transient) of
 * type int, long, boolean, float, double (or their wrappers) or String is a column named after the
 * field; the table is named by @Table (else the class's simple name) and made on first use. Values
 * always go as SQL parameters.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stub behaviour: ensureTable creates each table once per LiteOrm instance and never alters a
 * table that already exists. A field added to a class later is therefore never stored: save fails
 * when compiling the INSERT with an unknown column, and query leaves that field at its default
 * because getColumnIndex gives -1. The LiteOrm library instead adds the missing columns.
 */
public class LiteOrm {

    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * 打开（不存在时创建）应用私有目录下名为 dbName 的数据库
     */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /**
     * 保存一个对象：插入一行，已有同主键的行时替换它。返回行号，失败为 -1。
     */
    public synchronized long save(Object entity) {
        Class<?> cls = entity.getClass();
        String table = ensureTable(cls);
        List<Field> fields = columns(cls);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(f.getName()));
            marks.append('?');
        }
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO " + quote(table)
                + " (" + names + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < fields.size(); i++) {
                bind(stmt, i + 1, fields.get(i).get(entity));
            }
            return stmt.executeInsert();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            stmt.close();
        }
    }

    /**
     * 读出 cls 表的全部行，按插入顺序
     */
    public synchronized <T> ArrayList<T> query(Class<T> cls) {
        String table = ensureTable(cls);
        List<Field> fields = columns(cls);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table), null);
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        read(cursor, index, f, item);
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private String ensureTable(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        String table = t != null ? t.value() : cls.getSimpleName();
        // Because of CREATE TABLE IF NOT EXISTS, the columns of a table already on disk stay as
        // first created, whatever fields the class has now. LiteOrm itself compares the fields
        // with the columns and adds any new ones.
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                if (i > 0) sql.append(", ");
                sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return table;
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value == null) {
            stmt.bindNull(index);
        } else if (value instanceof Boolean) {
            stmt.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            stmt.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            stmt.bindLong(index, ((Number) value).longValue());
        } else {
            stmt.bindString(index, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field f, Object item) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) f.set(item, null);
            return;
        }
        if (type == int.class || type == Integer.class) {
            f.set(item, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            f.set(item, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(item, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            f.set(item, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            f.set(item, cursor.getDouble(index));
        } else if (type == String.class) {
            f.set(item, cursor.getString(index));
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
