/*
 * PUT request body carrying two lists of SaveTripAPIRequestModel: the trips to keep under "mt" and
 * the removed trips under "mtr". Both lists are null until their setters are called.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body holding the saved trips and the removed saved trips.
 */
public class SavedTripPutRequest {

    /**
     * The short key "mt" must match the server exactly, because Gson uses it for both writing and
     * reading.
     */
    @SerializedName("mt")
    @Expose
    private ArrayList<SaveTripAPIRequestModel> malSavedTripList;

    /**
     * Uses the same element type as the kept list, under key "mtr".
     */
    @SerializedName("mtr")
    @Expose
    private ArrayList<SaveTripAPIRequestModel> malRemovedSavedTripList;

    public ArrayList<SaveTripAPIRequestModel> getMalSavedTripList() {
        return malSavedTripList;
    }

    public void setMalSavedTripList(ArrayList<SaveTripAPIRequestModel> malSavedTripList) {
        this.malSavedTripList = malSavedTripList;
    }

    public ArrayList<SaveTripAPIRequestModel> getMalRemovedSavedTripList() {
        return malRemovedSavedTripList;
    }

    public void setMalRemovedSavedTripList(ArrayList<SaveTripAPIRequestModel> malRemovedSavedTripList) {
        this.malRemovedSavedTripList = malRemovedSavedTripList;
    }
}
