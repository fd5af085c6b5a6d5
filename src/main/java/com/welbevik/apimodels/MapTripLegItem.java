/*
 * One leg of a map trip: start and end points as latitude and longitude doubles, duration and
 * distance as strings, and a list of MapTripStepsItem steps. Gson fills each field from the key in
 * its @SerializedName, and getters and setters pass the values through unchanged.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for holding MapTripLegItem
 */

public class MapTripLegItem {

    /**
     * Missing coordinate keys leave 0.0 here, the same as a real zero.
     */
    @SerializedName("s_lat")
    @Expose
    private double mdStartLat;

    @SerializedName("s_lon")
    @Expose
    private double mdStartLong;

    @SerializedName("e_lat")
    @Expose
    private double mdEndLat;

    @SerializedName("e_lon")
    @Expose
    private double mdEndLong;

    /**
     * Duration and distance are kept as text, so any arithmetic needs parsing by the caller.
     */
    @SerializedName("duration")
    @Expose
    private String msDuration;

    @SerializedName("distance")
    @Expose
    private String msDistance;

    /**
     * Null when the leg has no steps key; the setter swaps the list reference rather than copying
     * it.
     */
    @SerializedName("steps")
    @Expose
    private ArrayList<MapTripStepsItem> malSteps;

    public double getMdStartLat() {
        return mdStartLat;
    }

    public void setMdStartLat(double mdStartLat) {
        this.mdStartLat = mdStartLat;
    }

    public double getMdStartLong() {
        return mdStartLong;
    }

    public void setMdStartLong(double mdStartLong) {
        this.mdStartLong = mdStartLong;
    }

    public double getMdEndLat() {
        return mdEndLat;
    }

    public void setMdEndLat(double mdEndLat) {
        this.mdEndLat = mdEndLat;
    }

    public double getMdEndLong() {
        return mdEndLong;
    }

    public void setMdEndLong(double mdEndLong) {
        this.mdEndLong = mdEndLong;
    }

    public String getMsDuration() {
        return msDuration;
    }

    public void setMsDuration(String msDuration) {
        this.msDuration = msDuration;
    }

    public String getMsDistance() {
        return msDistance;
    }

    public void setMsDistance(String msDistance) {
        this.msDistance = msDistance;
    }

    public ArrayList<MapTripStepsItem> getMalSteps() {
        return malSteps;
    }

    public void setMalSteps(ArrayList<MapTripStepsItem> malSteps) {
        this.malSteps = malSteps;
    }
}
