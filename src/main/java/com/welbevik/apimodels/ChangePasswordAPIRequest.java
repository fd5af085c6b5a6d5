/*
 * Request body that carries the old and new password under password_old and password_new; both are
 * set once in the constructor and no accessors exist.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model (POJO) class for change password request
 */
public class ChangePasswordAPIRequest {

    @SerializedName(value = "password_old")
    private String oldPassword;
    @SerializedName(value = "password_new")
    private String newPassword;

    public ChangePasswordAPIRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

}
