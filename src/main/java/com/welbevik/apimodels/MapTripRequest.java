/*
 * Request body for the map trip call. Gson writes the start and end values under "start" and "end"
 * and their ids under "start_id" and "end_id". All four are strings with no defaults. Gson's
 * default settings leave any unset (null) one out of the JSON.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for the request object for getMap trip API
 */
public class MapTripRequest {

    @SerializedName("end")
    @Expose
    private String msEnd;

    @SerializedName("start")
    @Expose
    private String msStart;

    /**
     * The id fields are independent of msStart and msEnd: setting one does not set the other.
     */
    @SerializedName("start_id")
    @Expose
    private String msStartId;

    @SerializedName("end_id")
    @Expose
    private String msEndId;

    public String getMsEnd() {
        return msEnd;
    }

    public void setMsEnd(String msEnd) {
        this.msEnd = msEnd;
    }

    public String getMsStart() {
        return msStart;
    }

    public void setMsStart(String msStart) {
        this.msStart = msStart;
    }

    public String getMsStartId() {
        return msStartId;
    }

    public void setMsStartId(String msStartId) {
        this.msStartId = msStartId;
    }

    public String getMsEndId() {
        return msEndId;
    }

    public void setMsEndId(String msEndId) {
        this.msEndId = msEndId;
    }
}
