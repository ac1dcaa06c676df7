// Stand-in for ActiveAndroid (the library is not served by Maven Central): opens the app's SQLite
// database, creates one table per registered model and wraps its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    /**
     * The name is fixed here, whereas ActiveAndroid reads it from the AA_DB_NAME manifest entry
     * and only falls back to Application.db.
     */
    static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        database = configuration.context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : configuration.modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == Double.class || type == double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
