/*
 * Carries the counts that getDashboardCount returns: house visits, family visits, and registered
 * and treated children. Each count is a boxed Integer that stays null when its key is absent.
 */
package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class dashboardCount {
    /**
     * Holds the response's "$id" key as text.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("houseVisit")
    @Expose
    private Integer houseVisit;
    @SerializedName("familiesVisit")
    @Expose
    private Integer familiesVisit;
    /**
     * The keys "regChiled" and "treatedChiled" are spelled as the server sends them. Gson matches
     * keys exactly, so changing either string would leave that count null.
     */
    @SerializedName("regChiled")
    @Expose
    private Integer regChiled;
    @SerializedName("treatedChiled")
    @Expose
    private Integer treatedChiled;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getHouseVisit() {
        return houseVisit;
    }

    public void setHouseVisit(Integer houseVisit) {
        this.houseVisit = houseVisit;
    }

    public Integer getFamiliesVisit() {
        return familiesVisit;
    }

    public void setFamiliesVisit(Integer familiesVisit) {
        this.familiesVisit = familiesVisit;
    }

    public Integer getRegChiled() {
        return regChiled;
    }

    public void setRegChiled(Integer regChiled) {
        this.regChiled = regChiled;
    }

    public Integer getTreatedChiled() {
        return treatedChiled;
    }

    public void setTreatedChiled(Integer treatedChiled) {
        this.treatedChiled = treatedChiled;
    }

}
