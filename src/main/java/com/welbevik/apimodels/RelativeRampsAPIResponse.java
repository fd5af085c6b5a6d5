/*
 * Response for the relative ramps call. It carries a ramp direction, a ramp id and a list of
 * RampsModel under "infra_ramps_relative". It has getters only, so only Gson sets the fields.
 */
package com.welbevik.apimodels;

import com.welbevik.models.RampsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * response for relative ramps API operation.
 */
public class RelativeRampsAPIResponse extends CommonResponse {

    @SerializedName("ramp_direction")
    @Expose
    private String rampDirection;

    @SerializedName("ramp_id")
    @Expose
    private String rampID;

    /**
     * Null, not empty, when the key is missing from the response.
     */
    @SerializedName("infra_ramps_relative")
    @Expose
    private ArrayList<RampsModel> rampsList;

    public String getRampDirection() {
        return rampDirection;
    }

    public String getRampID() {
        return rampID;
    }

    public ArrayList<RampsModel> getRampsList() {
        return rampsList;
    }
}
