package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for parsing get save trip list API response
 */
public class GetSavedTripListApiResponse extends CommonResponse {

    /**
     * Each saved trip is parsed into the same model used to send a save-trip request.
     */
    @Expose
    @SerializedName("trips")
    private ArrayList<SaveTripAPIRequestModel> aalSaveTripAPIModel;

    //region Getter Setter methods

    public ArrayList<SaveTripAPIRequestModel> getAalSaveTripAPIModel() {
        return aalSaveTripAPIModel;
    }

    //endregion

}
