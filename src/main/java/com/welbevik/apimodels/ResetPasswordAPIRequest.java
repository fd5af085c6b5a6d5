package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model (POJO) class for the change and reset password request: the user's email, the old (or
 * temporary) password and the new one.
 */
public class ResetPasswordAPIRequest {

    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "password_old")
    private String oldPassword;
    @SerializedName(value = "password_new")
    private String newPassword;

    public ResetPasswordAPIRequest(String email, String oldPassword, String newPassword) {
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

}
