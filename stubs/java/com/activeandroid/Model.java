// Stand-in for ActiveAndroid's Model (the library is not served by Maven Central): a row of the
// table named by @Table, one column per @Column field.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /**
     * Inserts the row. Returns its row id, or -1 when the row could not be stored.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Every call inserts a new row and the instance keeps no id, unlike ActiveAndroid, whose
        // save updates the row it saved before; saving one object twice here gives two rows.
        return ActiveAndroid.getDatabase().insert(tableName(getClass()), null, values);
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Reads the cursor's current row into a new instance of type. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Long, Float and other field types are skipped here and keep their defaults,
                // unlike ActiveAndroid, which loads them.
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == Integer.class || t == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == Double.class || t == double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (t == Boolean.class || t == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
