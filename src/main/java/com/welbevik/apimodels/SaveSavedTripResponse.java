/*
 * Response to saving trips. It adds a list of string ids under the "id" key to CommonResponse.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Save saved trip response const
 */
public class SaveSavedTripResponse extends CommonResponse {

    /**
     * Although the key is singular, it maps to a JSON array.
     */
    @SerializedName("id")
    @Expose
    private ArrayList<String> malIds;

    public ArrayList<String> getMalIds() {
        return malIds;
    }

    public void setMalIds(ArrayList<String> malIds) {
        this.malIds = malIds;
    }
}
