package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Road advisory from the server, shown as a map marker and kept in advisories_master.
 */
public class AdvisoriesModel {

    /**
     * Numeric string, stored as a long.
     */
    @Expose
    @SerializedName("active")
    private String active;

    /**
     * Gson leaves fields whose keys are missing at null for text and lists, and at 0 for the ints.
     */
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The lines of the advisory text.
     */
    @Expose
    @SerializedName("message")
    private ArrayList<String> message;

    /**
     * The coordinates are kept as text, as sent, and must be parsed before building a map
     * position.
     */
    @Expose
    @SerializedName("loc_lat")
    private String latitude;

    @Expose
    @SerializedName("loc_lon")
    private String longitude;

    @Expose
    @SerializedName("flag_android")
    private int flagAndroid;

    /**
     * 0 when the reply has no "zoom_android" key.
     */
    @Expose
    @SerializedName("zoom_android")
    private int zoomLevelAndroid;

    /**
     * "N" or "S".
     */
    @Expose
    @SerializedName("direction")
    private String direction;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<String> message) {
        this.message = message;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getFlagAndroid() {
        return flagAndroid;
    }

    public void setFlagAndroid(int flagAndroid) {
        this.flagAndroid = flagAndroid;
    }

    public int getZoomLevelAndroid() {
        return zoomLevelAndroid;
    }

    public void setZoomLevelAndroid(int zoomLevelAndroid) {
        this.zoomLevelAndroid = zoomLevelAndroid;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
