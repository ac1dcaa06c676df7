/*
 * Stores teams in the Teams table, keyed by a server id and tied to a district, a center and a
 * shift, with the members held in one text field. getTeamMembers finds the rows that match all
 * three of district, center and shift.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "Teams")
public class Teams extends Model {
    /**
     * The JSON key "Id" maps to the column server_id, not to the local row Id of the Model.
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

    @Expose
    @SerializedName("DistrictId")
    @Column(name = "DistrictId")
    public String DistrictId;
    @Expose
    @SerializedName("Shift")
    @Column(name = "Shift")
    public String Shift;
    @Expose
    @SerializedName("TeamMembers")
    @Column(name = "TeamMembers")
    public String TeamMembers;
    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }


    @Expose
    @SerializedName("CenterId")
    @Column(name = "CenterId")
    public String CenterId;

    public String getCenterId() {
        return CenterId;
    }

    public void setCenterId(String centerId) {
        CenterId = centerId;
    }

    public String getShift() {
        return Shift;
    }

    public void setShift(String shift) {
        Shift = shift;
    }

    public String getTeamMembers() {
        return TeamMembers;
    }

    public void setTeamMembers(String teamMembers) {
        TeamMembers = teamMembers;
    }


    /**
     * The three conditions are joined with AND, and the extra spaces inside the where strings do
     * not change the SQL. For example, districtId "5", centerId "9" and shift "Morning" return
     * only rows with exactly those three values, and an empty list means no team matched.
     */
    public static List<Teams> getTeamMembers(String districtId, String centerId, String shift) {
        return new Select()
                .from(Teams.class)
                .where("DistrictId = ?", districtId)
                .where("CenterId   = ?", centerId)
                .where("Shift      = ?", shift)
                .execute();
    }

}
