package com.zalrilia.eoc;

import android.app.Application;
import android.location.Location;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;

/**
 * The app-wide state every screen reaches through getInstance(). It is the Application, so it also
 * gives server_hub a Context before any screen exists.
 */
public class app_state extends Application {
    private static app_state instance;

    public boolean hasinternetAccess = false;
    public String DistrictID, PostID, PostName, date;
    public Integer MasterID;
    public Location location;

    public static app_state getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Empties one model's table; the sync handlers call it before re-filling that table.
     */
    public static void clearTable(Class<? extends Model> type) {
        new Delete().from(type).execute();
    }
}
