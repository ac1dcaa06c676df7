/*
 * Keeps provinces and districts in one table and tells them apart by the LVL text, with Gson names
 * matching the column names. getAllProvince returns rows whose LVL is exactly 'Province'.
 * getAllProvinceDistricts returns 'District' rows whose PKCODE begins with a given prefix, so a
 * district is linked to a province only by the leading characters of its code.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "ProvinceDistrict")
public class ProvinceDistrict extends Model {

    @Expose
    @SerializedName("PKCODE")
    @Column(name = "PKCODE")
    public String PKCODE;

    public String getPKCODE() {
        return PKCODE;
    }

    public void setPKCODE(String PKCODE) {
        this.PKCODE = PKCODE;
    }

    public String getName() {
        return NAME;
    }

    public void setName(String name) {
        this.NAME = name;
    }

    @Expose
    @SerializedName("NAME")
    @Column(name = "NAME")
    public String NAME;

    @Expose
    @SerializedName("LVL")
    @Column(name = "LVL")
    public String LVL;

    public String getLVL() {
        return LVL;
    }

    public void setLVL(String LVL) {
        this.LVL = LVL;
    }

    public static List<ProvinceDistrict> getAllProvince() {
        return new Select()
                .from(ProvinceDistrict.class)
                .where("LVL = 'Province'")
                .execute();
    }

    /**
     * For example, prefix "12" matches District rows coded "12", "123" or "1201". A % or _ inside
     * the prefix acts as a wildcard, SQLite LIKE ignores ASCII case, and a null prefix becomes the
     * text "null%".
     */
    public static List<ProvinceDistrict> getAllProvinceDistricts(String prefix) {
        return new Select()
                .from(ProvinceDistrict.class)
                .where("LVL = 'District'")
                .where("PKCODE LIKE ?", prefix + "%")
                .execute();
    }
}
