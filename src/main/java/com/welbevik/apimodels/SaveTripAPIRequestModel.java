/*
 * One saved trip: name, start, end and an integer id, written under "name", "start", "end" and
 * "id". It implements Serializable, so instances can go through Java serialization as well as
 * Gson.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Save trip A API request model.
 */
public class SaveTripAPIRequestModel implements Serializable {

    @SerializedName("name")
    @Expose
    private String msName;

    @SerializedName("start")
    @Expose
    private String msStart;

    @SerializedName("end")
    @Expose
    private String msEnd;

    /**
     * A primitive int, so it defaults to 0 and is always written to the JSON, even when never set.
     */
    @SerializedName("id")
    @Expose
    private int miId;

    public String getMsName() {
        return msName;
    }

    public void setMsName(String msName) {
        this.msName = msName;
    }

    public String getMsStart() {
        return msStart;
    }

    public void setMsStart(String msStart) {
        this.msStart = msStart;
    }

    public String getMsEnd() {
        return msEnd;
    }

    public void setMsEnd(String msEnd) {
        this.msEnd = msEnd;
    }

    public int getMiId() {
        return miId;
    }

    public void setMiId(int miId) {
        this.miId = miId;
    }
}
