package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login call. The error code stays a string; the caller parses it.
 */
public class UserLoginAPIResponse {

    /**
     * The error code is kept as a string, so parse it before comparing it as a number.
     */
    @Expose
    @SerializedName("error")
    private String errorCode;

    @Expose
    @SerializedName("error_text")
    private String errorMessage;

    /**
     * This is null when the reply carries no token.
     */
    @Expose
    @SerializedName("user_token")
    private String userToken;

    /**
     * "1" for a normal login, "2" for a login with the temporary password.
     */
    @Expose
    @SerializedName("login_type")
    private String userLoginType;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * The login type is compared as the string "1" or "2", not as a number.
     */
    public String getUserLoginType() {
        return userLoginType;
    }
}
