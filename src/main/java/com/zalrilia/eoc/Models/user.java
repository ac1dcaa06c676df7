/*
 * Holds the signed-in user as Gson reads it from the user string of the login answer.
 * login_activity stores its id, role, district id and district name in shared_pref.
 */
package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as login_response.getUser() describes it.
 */
public class user {

    /**
     * The server's id for this user, which login_activity saves as the user's server id.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("RoleName")
    @Expose
    private String roleName;
    @SerializedName("DisId")
    @Expose
    private String disId;
    @SerializedName("District")
    @Expose
    private String district;

    public String getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getDisId() {
        return disId;
    }

    public String getDistrict() {
        return district;
    }
}
