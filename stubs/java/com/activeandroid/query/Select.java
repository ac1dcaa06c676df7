// Stand-in for ActiveAndroid's Select query (the library is not served by Maven Central):
// SELECT * FROM the model's table, each where() ANDed, values bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select extends Where<Select> {
    private String groupBy;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return run("");
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        String sql = "SELECT * FROM " + table() + whereClause()
                + (groupBy == null ? "" : " GROUP BY " + groupBy) + limit;
        // Binding in the factory lets a null value reach SQLite as NULL, which matches no row.
        Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < arguments.size(); i++) {
                    Object value = arguments.get(i);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Number) {
                        // Each Number is bound by its whole part, so a Double argument 2.5 matches
                        // as 2, unlike ActiveAndroid, which passes arguments as strings.
                        query.bindLong(i + 1, ((Number) value).longValue());
                    } else {
                        query.bindString(i + 1, value.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(Model.load((Class<T>) type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
