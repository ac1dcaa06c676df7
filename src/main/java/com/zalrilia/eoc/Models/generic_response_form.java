/*
 * Shared reply type for UploadMaster, SaveGeoInfo and SaveUnsyncRecord, with an "err" text and a
 * "mastId" text. Both are Strings, so any id the server returns arrives as text rather than as a
 * number.
 */
package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class generic_response_form {

    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("err")
    @Expose
    private String err;
    @SerializedName("mastId")
    @Expose
    private String mastId;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getMastId() {
        return mastId;
    }

    public void setMastId(String mastId) {
        this.mastId = mastId;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

}
