// Stand-in for ActiveAndroid's Update query (the library is not served by Maven Central):
// UPDATE the model's table SET ... WHERE ..., values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Update extends Where<Update> {
    private String set;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String set) {
        this.set = set;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("UPDATE " + table() + " SET " + set + whereClause(), arguments.toArray());
    }
}
