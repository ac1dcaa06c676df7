/*
 * Maps the JSON object that getAppVersion returns. Gson fills it through the @Expose fields, using
 * the exact key names given in @SerializedName. Each numeric value is a boxed Integer, so a key
 * missing from the response leaves its field null, and callers must check for null before
 * unboxing.
 */
package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class app_version {

    /**
     * The JSON key is "Province" with a capital P, and the Java field keeps that spelling.
     * Renaming the field is harmless, but the key string must match what the server sends.
     */
    @SerializedName("Province")
    @Expose
    private Integer Province;

    /**
     * The "$id" key is kept as text. The $ is legal in a Java identifier, so the field and
     * accessor names reuse it.
     */
    @SerializedName("$id")
    @Expose
    private String $id;

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("App")
    @Expose
    private String app;
    @SerializedName("Center")
    @Expose
    private Integer center;
    @SerializedName("Supervisor")
    @Expose
    private Integer supervisor;
    @SerializedName("Teams")
    @Expose
    private Integer teams;
    @SerializedName("District")
    @Expose
    private Integer district;
    @SerializedName("Indicators")
    @Expose
    private Integer indicators;

    public Integer getProvince() {
        return Province;
    }

    public void setProvince(Integer Province) {
        this.Province = Province;
    }
    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Integer getCenter() {
        return center;
    }

    public void setCenter(Integer center) {
        this.center = center;
    }

    public Integer getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(Integer supervisor) {
        this.supervisor = supervisor;
    }

    public Integer getTeams() {
        return teams;
    }

    public void setTeams(Integer teams) {
        this.teams = teams;
    }

    public Integer getDistrict() {
        return district;
    }

    public void setDistrict(Integer district) {
        this.district = district;
    }

    public Integer getIndicators() {
        return indicators;
    }

    public void setIndicators(Integer indicators) {
        this.indicators = indicators;
    }

}
