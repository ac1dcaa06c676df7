/*
 * Holds geo-tagging records in the GeoTaggingForm table: a settlement name, household and
 * population counts, counts of children under five split by vaccination, a location, a creator and
 * a creation date, all mapped to JSON by Gson. A row whose sync is "0" is treated as pending by
 * getAllGeoTaggingFormUnsync, and UpdateData sets sync to 1 for a given ServerID.
 * getAllIndicatoMaster does not read this table and only forwards to SaveIndicators.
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

@Table(name = "GeoTaggingForm")
public class GeoTaggingForm extends Model {
    /**
     * This is the key UpdateData matches on. Because it is a boxed Integer, it stays null until it
     * is set.
     */
    @Expose
    @SerializedName("ServerID")
    @Column(name = "ServerID")
    public Integer ServerID;


    public Integer getServerID() {
        return ServerID;
    }

    public void setServerID(Integer serverID) {
        ServerID = serverID;
    }

    @Expose
    @SerializedName("SatelMentName")
    @Column(name = "SatelMentName")
    public String SatelMentName;

    public String getSatelMentName() {
        return SatelMentName;
    }

    public void setSatelMentName(String satelMentName) {
        SatelMentName = satelMentName;
    }

    /**
     * Counts in this class are kept as Strings, so they are stored and compared as text, and
     * nothing here checks that a value such as "12" is numeric.
     */
    @Expose
    @SerializedName("NoOfHousholds")
    @Column(name = "NoOfHousholds")
    public String NoOfHousholds;

    public String getNoOfHousholds() {
        return NoOfHousholds;
    }

    public void setNoOfHousholds(String noOfHousholds) {
        NoOfHousholds = noOfHousholds;
    }

    @Expose
    @SerializedName("Totalpapoltion")
    @Column(name = "Totalpapoltion")
    public String Totalpapoltion;

    public String getTotalpapoltion() {
        return Totalpapoltion;
    }

    public void setTotalpapoltion(String totalpapoltion) {
        Totalpapoltion = totalpapoltion;
    }

    @Expose
    @SerializedName("LessThen5Children")
    @Column(name = "LessThen5Children")
    public String LessThen5Children;

    public String getLessThen5Children() {
        return LessThen5Children;
    }

    public void setLessThen5Children(String lessThen5Children) {
        LessThen5Children = lessThen5Children;
    }

    @Expose
    @SerializedName("HRMPType")
    @Column(name = "HRMPType")
    public String HRMPType;

    public String getHRMPType() {
        return HRMPType;
    }

    public void setHRMPType(String HRMPType) {
        this.HRMPType = HRMPType;
    }

    @Expose
    @SerializedName("AreaofOrign")
    @Column(name = "AreaofOrign")
    public String AreaofOrign;

    public String getAreaofOrign() {
        return AreaofOrign;
    }

    public void setAreaofOrign(String areaofOrign) {
        AreaofOrign = areaofOrign;
    }

    /**
     * No check in this class ties the vaccinated and not-vaccinated counts to the
     * LessThen5Children total.
     */
    @Expose
    @SerializedName("LessThen5Children_Vacinated")
    @Column(name = "LessThen5Children_Vacinated")
    public String LessThen5Children_Vacinated;

    public String getLessThen5Children_Vacinated() {
        return LessThen5Children_Vacinated;
    }

    public void setLessThen5Children_Vacinated(String lessThen5Children_Vacinated) {
        LessThen5Children_Vacinated = lessThen5Children_Vacinated;
    }

    @Expose
    @SerializedName("LessThen5Children_NotVacinated")
    @Column(name = "LessThen5Children_NotVacinated")
    public String LessThen5Children_NotVacinated;

    public String getLessThen5Children_NotVacinated() {
        return LessThen5Children_NotVacinated;
    }

    public void setLessThen5Children_NotVacinated(String lessThen5Children_NotVacinated) {
        LessThen5Children_NotVacinated = lessThen5Children_NotVacinated;
    }

    @Expose
    @SerializedName("LessThen2ChildrenFoundZero")
    @Column(name = "LessThen2ChildrenFoundZero")
    public String LessThen2ChildrenFoundZero;

    public String getLessThen2ChildrenFoundZero() {
        return LessThen2ChildrenFoundZero;
    }

    public void setLessThen2ChildrenFoundZero(String lessThen2ChildrenFoundZero) {
        LessThen2ChildrenFoundZero = lessThen2ChildrenFoundZero;
    }

    /**
     * The JSON key is "Sync" but the column is "sync". The queries below read "0" as pending, and
     * UpdateData writes 1.
     */
    @Expose
    @SerializedName("Sync")
    @Column(name = "sync")
    public String sync;

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    @Expose
    @SerializedName("CreatedBy")
    @Column(name = "CreatedBy")
    public String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Latitude and longitude are boxed Doubles, so a record can be saved with either one null.
     */
    @Expose
    @SerializedName("Latitude")
    @Column(name = "Latitude")
    public Double latitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Expose
    @SerializedName("Longitude")
    @Column(name = "Longitude")
    public Double longitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * The date is kept as free text, so its format is whatever the caller supplies.
     */
    @Expose
    @SerializedName("CreationDate")
    @Column(name = "CreationDate")
    public String creationDate;

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * ActiveAndroid joins the two where calls with AND. For createdBy "u1", only rows with sync
     * "0" and CreatedBy "u1" come back, and a row whose sync is null is left out.
     */
    public static List<GeoTaggingForm> getAllGeoTaggingFormUnsync(String createdBy) {
        return new Select()
                .from(GeoTaggingForm.class)
                .where("sync = ?", "0")
                .where("CreatedBy = ?", createdBy)
                .execute();
    }

    /**
     * Returns whatever SaveIndicators.getAllIndicatoMaster returns for masterId, and the
     * GeoTaggingForm table plays no part in it.
     */
    public static List<SaveIndicators> getAllIndicatoMaster(Integer masterId) {
        return SaveIndicators.getAllIndicatoMaster(masterId);
    }

    /**
     * Runs one UPDATE that sets sync to 1 on every row with this ServerID, duplicates included. An
     * id that matches no row changes nothing.
     */
    public static void UpdateData(Integer serverID) {
        new Update(GeoTaggingForm.class)
                .set("sync = 1")
                .where("ServerID = ?", serverID)
                .execute();
    }
}
