// Stand-in for ActiveAndroid's Delete query (the library is not served by Maven Central):
// DELETE FROM the model's table WHERE ..., values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Delete extends Where<Delete> {

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table() + whereClause(), arguments.toArray());
    }
}
