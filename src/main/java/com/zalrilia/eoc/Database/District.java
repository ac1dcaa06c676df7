package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Districts the monitor can choose. Rows keep the server's JSON "Id" in server_id, apart from the
 * local row id.
 */
@Table(name = "District")
public class District extends Model {

    @Expose
    @SerializedName("Id")
    @Column(name = "server_id")
    public String server_id;

    @Expose
    @SerializedName("Name")
    @Column(name = "Name")
    public String name;

    public String getServer_id() {
        return server_id;
    }

    public String getName() {
        return name;
    }

    public static List<District> getAllDistrict() {
        return new Select()
                .from(District.class)
                .execute();
    }
}
