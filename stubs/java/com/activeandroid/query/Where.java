// Stand-in part of ActiveAndroid's queries (the library is not served by Maven Central): the
// model's table and the where() conditions shared by Select, Update and Delete.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class Where<Q extends Where<Q>> {
    Class<? extends Model> type;
    private final List<String> conditions = new ArrayList<>();
    final List<Object> arguments = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Q where(String clause, Object... args) {
        conditions.add("(" + clause + ")");
        arguments.addAll(Arrays.asList(args));
        return (Q) this;
    }

    String table() {
        return Model.tableName(type);
    }

    String whereClause() {
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }
}
