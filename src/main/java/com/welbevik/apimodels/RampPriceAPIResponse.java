/*
 * Response for the ramp price call, adding direction, entry and exit ramps, and the price, time
 * and status values for 95 and 495 to CommonResponse. It has getters only, so its fields are set
 * solely when Gson deserializes the JSON. Every value stays a string.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model which holds the price of the highway for a given ramp.
 */
public class RampPriceAPIResponse extends CommonResponse {

    /**
     * Only 95 has a direction and a status field; 495 has a price and a time only.
     */
    @SerializedName("direction_95")
    @Expose
    private String direction95;

    @SerializedName("ramp_exit")
    @Expose
    private String rampExit;

    @SerializedName("ramp_entry")
    @Expose
    private String rampEntry;

    /**
     * Price strings must be parsed by the caller before use as numbers.
     */
    @SerializedName("price_95")
    @Expose
    private String price95;

    @SerializedName("price_495")
    @Expose
    private String price495;

    /**
     * Time values are also left unparsed.
     */
    @SerializedName("time_95")
    @Expose
    private String time95;

    @SerializedName("time_495")
    @Expose
    private String time495;

    @SerializedName("status_95")
    @Expose
    private String status95;


    public String getDirection95() {
        return direction95;
    }

    public String getRampEntry() {
        return rampEntry;
    }

    public String getRampExit() {
        return rampExit;
    }

    public String getPrice95() {
        return price95;
    }

    public String getPrice495() {
        return price495;
    }

    public String getTime95() {
        return time95;
    }

    public String getTime495() {
        return time495;
    }

    public String getStatus95() {
        return status95;
    }
}
