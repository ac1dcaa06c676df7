/*
 * Persists inspection records in the InspectionForm table. Each row holds counts of children
 * vaccinated, vaccine used and supervisor visits, plus the center, team, shift, location, a
 * picture path and audit fields, all exposed to Gson under the names given. getAllInspection
 * returns a creator's rows whose sync is "0", UpdateData sets sync to 1 for one server id, and
 * getAllins reads the whole table.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "InspectionForm")
public class SaveInspections extends Model {
    /**
     * Only the path text is stored here, not the picture itself.
     */
    @Expose
    @SerializedName("PicPath")
    @Column(name = "PicPath")
    public String picPath;
    /**
     * The JSON key "Id" maps to the column Serverid, which is the column UpdateData matches on.
     */
    @Expose
    @SerializedName("Id")
    @Column(name = "Serverid")
    public Integer serverid;
    @Expose
    @SerializedName("Vaccine_used")
    @Column(name = "Vaccine_used")
    public Integer vaccineUsed;
    @Expose
    @SerializedName("CreatedBy")
    @Column(name = "CreatedBy")
    public String createdBy;
    @Expose
    @SerializedName("Site_Supervisor")
    @Column(name = "Site_Supervisor")
    public String siteSupervisor;
    @Expose
    @SerializedName("Shift")
    @Column(name = "Shift")
    public String shift;
    @Expose
    @SerializedName("Children_vaccinated")
    @Column(name = "Children_vaccinated")
    public Integer childrenVaccinated;
    @Expose
    @SerializedName("Supervisor_Visit_Count")
    @Column(name = "Supervisor_Visit_Count")
    public Integer supervisorVisitCount;
    @Expose
    @SerializedName("Longitude")
    @Column(name = "Longitude")
    public Double longitude;
    @Expose
    @SerializedName("Latitude")
    @Column(name = "Latitude")
    public Double latitude;
    /**
     * The center reference is plain text, with no foreign-key link to the Center table in this
     * mapping.
     */
    @Expose
    @SerializedName("FK_CenterId")
    @Column(name = "FK_CenterId")
    public String fKCenterId;
    /**
     * The JSON key "TeamNo" maps to this field and its column, which differ in spelling from each
     * other.
     */
    @Expose
    @SerializedName("TeamNo")
    @Column(name = "TeamNo")
    public String team_No;
    /**
     * The queries treat the text "0" as pending, and UpdateData writes 1 into this column.
     */
    @Expose
    @SerializedName("Sync")
    @Column(name = "sync")
    public String sync;
    @Expose
    @SerializedName("CreationDate")
    @Column(name = "CreationDate")
    public String creationDate;

    @Expose
    @SerializedName("RecordStatus")
    @Column(name = "RecordStatus")
    public String recordStatus;
    @Expose
    @SerializedName("UpdatedBy")
    @Column(name = "UpdatedBy")
    public String updatedBy;
    @Expose
    @SerializedName("UpdationDate")
    @Column(name = "UpdationDate")
    public String updationDate;
    /**
     * All team members are held in one String, so any splitting into names happens outside this
     * class.
     */
    @Expose
    @SerializedName("Team_Members")
    @Column(name = "Team_Members")
    public String teamMembers;

    public String getTeam_No() {
        return team_No;
    }

    public void setTeam_No(String team_No) {
        this.team_No = team_No;
    }

    public Integer getServerid() {
        return serverid;
    }

    public void setServerid(Integer serverid) {
        this.serverid = serverid;
    }


    /**
     * The boxed overload is chosen for a Double argument or a literal null. A primitive double
     * argument goes to the overload further down.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getfKCenterId() {
        return fKCenterId;
    }

    public void setfKCenterId(String fKCenterId) {
        this.fKCenterId = fKCenterId;
    }

    public String getSiteSupervisor() {
        return siteSupervisor;
    }

    public void setSiteSupervisor(String siteSupervisor) {
        this.siteSupervisor = siteSupervisor;
    }

    public String getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(String teamMembers) {
        this.teamMembers = teamMembers;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public Integer getChildrenVaccinated() {
        return childrenVaccinated;
    }

    public void setChildrenVaccinated(Integer childrenVaccinated) {
        this.childrenVaccinated = childrenVaccinated;
    }

    public Integer getVaccineUsed() {
        return vaccineUsed;
    }

    public void setVaccineUsed(Integer vaccineUsed) {
        this.vaccineUsed = vaccineUsed;
    }

    public Integer getSupervisorVisitCount() {
        return supervisorVisitCount;
    }

    public void setSupervisorVisitCount(Integer supervisorVisitCount) {
        this.supervisorVisitCount = supervisorVisitCount;
    }

    /**
     * Unboxes the field, so it throws NullPointerException if latitude was never set.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Unboxes the field in the same way, so a null longitude throws NullPointerException here.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdationDate() {
        return updationDate;
    }

    public void setUpdationDate(String updationDate) {
        this.updationDate = updationDate;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * Two where calls combine with AND. For createdBy "u1", this returns rows with sync "0" whose
     * CreatedBy is "u1".
     */
    public static List<SaveInspections> getAllInspection(String createdBy) {
        return new Select()
                .from(SaveInspections.class)
                .where("sync = ?", "0")
                .where("CreatedBy = ?", createdBy)
                .execute();
    }

    /**
     * Applies no filter, so it returns every inspection row whatever its sync value or creator.
     */
    public static List<SaveInspections> getAllins() {
        return new Select()
                .from(SaveInspections.class)

                .execute();
    }

    /**
     * Sets sync to 1 on all rows whose Serverid equals serverid. When no row matches, nothing
     * changes.
     */
    public static void UpdateData(Integer serverid) {
        new Update(SaveInspections.class)
                .set("sync = 1")
                .where("Serverid = ?", serverid)
                .execute();
    }

}
