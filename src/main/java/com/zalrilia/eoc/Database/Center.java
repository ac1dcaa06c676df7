/*
 * Maps rows of the Center table to objects through ActiveAndroid, and its Gson annotations let the
 * same fields be filled from JSON keys Id, shift, FK_GeoLvl and Name. The two static queries read
 * stored rows back in two ways: by FK_GeoLvl with rows grouped by name, or by server_id with every
 * matching row kept, so several rows sharing one id all come back.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "Center")
public class Center extends Model {

    /**
     * The JSON key "Id" is stored in the column server_id, which is separate from the local Id
     * column that ActiveAndroid's Model keeps for each row.
     */
    @Expose
    @SerializedName("Id")
    @Column(name = "server_id")
    public
    String server_id;

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    @Expose
    @SerializedName("shift")
    @Column(name = "Shift")
    public
    String shift;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @Expose
    @SerializedName("FK_GeoLvl")
    @Column(name = "FK_GeoLvl")
    public String fK_GeoLvl;

    public String getfK_GeoLvl() {
        return fK_GeoLvl;
    }

    public void setfK_GeoLvl(String fK_GeoLvl) {
        this.fK_GeoLvl = fK_GeoLvl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("Name")
    @Column(name = "Name")
    public String name;


    /**
     * Grouping by Name folds rows with the same name into one result. For example, two rows for
     * one center with different shifts give one entry, and SQLite does not fix which row's other
     * values it keeps.
     */
    public static List<Center> getCenter(String fK_GeoLvl) {
        return new Select()
                .from(Center.class)
                .where("FK_GeoLvl = ?", fK_GeoLvl)
                .groupBy("Name")
                .execute();
    }

    /**
     * There is no grouping here, so every row whose server_id equals centerId is returned, which
     * lets the caller read each row's shift.
     */
    public static List<Center> getCenterShifts(String centerId) {
        return new Select()
                .from(Center.class)
                .where("server_id = ?", centerId)
                .execute();
    }

}
