/*
 * Shared error and error_text fields inherited by the response models that extend this class.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @Expose
    @SerializedName("error")
    private String errorCode;

    @Expose
    @SerializedName("error_text")
    private String errorMessage;

    /**
     * Parses error as an int; null, non-numeric or out-of-int-range text gives -1, so "0" gives 0
     * and "x" gives -1.
     */
    public int getErrorCode() {
        try {
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
