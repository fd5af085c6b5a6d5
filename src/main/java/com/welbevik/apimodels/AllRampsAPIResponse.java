/*
 * Gson target for a response whose infra_ramps array fills the ramp list, with error and
 * error_text inherited from CommonResponse.
 */
package com.welbevik.apimodels;

import com.welbevik.models.RampsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for hold Ramps list
 */
public class AllRampsAPIResponse extends CommonResponse {

    @Expose
    @SerializedName("infra_ramps")
    ArrayList<RampsModel> alRampsList;

    /**
     * Returns null when the response had no infra_ramps key.
     */
    public ArrayList<RampsModel> getAlRampsList() {
        return alRampsList;
    }
}
