package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of API Operation : Update Custom Alert
 */
public class UpdateCustomAlertAPIResponse extends CommonResponse {

    /**
     * A primitive int, so a missing id reads back as 0.
     */
    @SerializedName("id")
    @Expose
    private int alertID;

    public int getAlertID() {
        return alertID;
    }
}
