/*
 * Gson-mapped response model carrying a User, an access and a refresh token, a last-login Date and
 * a flag read from the JSON key temporary_password.
 */
package com.dranotra.mobile.app.data.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Authorize {

    @SerializedName("user")
    public User user;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("last_login")
    public Date lastLogin;

    @SerializedName("temporary_password")
    public boolean passwordIsTemporary;

}
