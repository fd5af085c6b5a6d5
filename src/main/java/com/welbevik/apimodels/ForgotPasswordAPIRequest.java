package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model (POJO) class for Forget password request
 */
public class ForgotPasswordAPIRequest {

    /**
     * The address is sent under "email" as given, with no format check.
     */
    @SerializedName(value = "email")
    private String email;

    public ForgotPasswordAPIRequest(String email) {
        this.email = email;
    }
}
