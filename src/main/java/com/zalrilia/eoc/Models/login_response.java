package com.zalrilia.eoc.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The token answer of a sign-in. user is the signed-in user as a JSON string, parsed into user.
 */
public class login_response {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("user")
    @Expose
    private String user;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUser() {
        return user;
    }
}
