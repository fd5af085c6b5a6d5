package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the user settings calls: the profile (from RegistrationModel), the error envelope of
 * CommonResponse and, after registration, the new user token.
 */
public class UserSettingsAPIResponse extends RegistrationModel {

    /**
     * Text as sent. It is parsed only when read, in getErrorCode.
     */
    @Expose
    @SerializedName("error")
    private String errorCode;

    @Expose
    @SerializedName("error_text")
    private String errorMessage;

    @Expose
    @SerializedName("user_token")
    private String userToken;

    /**
     * As in CommonResponse: text that is not a number gives -1.
     */
    public int getErrorCode() {
        // A missing "error" key leaves errorCode null, and parseInt(null) also throws
        // NumberFormatException, so that gives -1 too. For example "12" gives 12 and "E12" gives
        // -1.
        try {
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUserToken() {
        return userToken;
    }
}
