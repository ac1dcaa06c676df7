/*
 * Holds the body that SaveUnsyncRecord posts as JSON: inspection master records under "mastList"
 * and indicator detail records under "detailList".
 */
package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrilia.eoc.Database.SaveIndicators;
import com.zalrilia.eoc.Database.SaveInspections;

import java.util.List;

public class OfflineRequest {
    /**
     * Both lists start null, and Gson by default leaves null fields out of the JSON, so a list
     * that was never set sends no key at all.
     */
    @SerializedName("mastList")
    @Expose
    private List<SaveInspections> mastList = null;
    @SerializedName("detailList")
    @Expose
    private List<SaveIndicators> detailList = null;

    public List<SaveInspections> getMastList() {
        return mastList;
    }

    public void setMastList(List<SaveInspections> mastList) {
        this.mastList = mastList;
    }

    public List<SaveIndicators> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<SaveIndicators> detailList) {
        this.detailList = detailList;
    }

}
