/*
 * Stores supervisors in the Supervisors table with a server id, a first name and a district id,
 * each mapped to the same-named JSON key. getSupervisor lists the supervisors stored for one
 * district.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "Supervisors")
public class Supervisors extends Model {

    /**
     * The JSON key "Id" is stored in the column server_id, which is separate from the local row Id
     * that ActiveAndroid keeps.
     */
    @Expose
    @SerializedName("Id")
    @Column(name = "server_id")
    public String server_id;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    @Expose
    @SerializedName("FirstName")
    @Column(name = "FirstName")
    public String FirstName;

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    @Expose
    @SerializedName("DistrictId")
    @Column(name = "DistrictId")
    public String DistrictId;


    /**
     * Compares DistrictId as text, so "7" and "07" count as different districts.
     */
    public static List<Supervisors> getSupervisor(String districtId) {
        return new Select()
                .from(Supervisors.class)
                .where("DistrictId = ?", districtId)
                .execute();
    }

}
