package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One checklist answer of an inspection (mastId is the inspection's Serverid). A sync value of
 * "0" marks it as pending, and UpdateData sets it to 1.
 */
@Table(name = "SaveIndicators")
public class SaveIndicators extends Model {

    @Expose
    @SerializedName("mastId")
    @Column(name = "mastId")
    public Integer mastId;

    @Expose
    @SerializedName("qid")
    @Column(name = "qid")
    public String qid;

    @Expose
    @SerializedName("answer")
    @Column(name = "answer")
    public String answer;

    @Expose
    @SerializedName("Sync")
    @Column(name = "sync")
    public String sync;

    @Expose
    @SerializedName("CreatedBy")
    @Column(name = "CreatedBy")
    public String createdBy;

    /**
     * The pending answers of one inspection.
     */
    public static List<SaveIndicators> getAllIndicatoMaster(Integer masterId) {
        return new Select()
                .from(SaveIndicators.class)
                .where("sync = ?", "0")
                .where("mastId = ?", masterId)
                .execute();
    }

    /**
     * The pending answers of one creator.
     */
    public static List<SaveIndicators> getAllIndicatoUnsync(String createdBy) {
        return new Select()
                .from(SaveIndicators.class)
                .where("sync = ?", "0")
                .where("CreatedBy = ?", createdBy)
                .execute();
    }

    /**
     * Marks every answer of that inspection as synced.
     */
    public static void UpdateData(Integer masterId) {
        new Update(SaveIndicators.class)
                .set("sync = 1")
                .where("mastId = ?", masterId)
                .execute();
    }
}
