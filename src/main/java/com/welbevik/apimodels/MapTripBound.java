/*
 * Corners of a map box as south-west and north-east latitude and longitude doubles, filled from
 * sw_lat, sw_lon, ne_lat and ne_lon. Each value has a plain getter and setter; no ordering between
 * the corners is checked.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for holding data for trip bounds
 */
public class MapTripBound {
    /**
     * An absent key leaves the field at 0.0, which reads the same as a real zero coordinate.
     */
    @Expose
    @SerializedName("sw_lat")
    private double mdSwLat;
    @Expose
    @SerializedName("sw_lon")
    private double mdSwLong;
    @Expose
    @SerializedName("ne_lat")
    private double mdNeLat;
    @Expose
    @SerializedName("ne_lon")
    private double mdNeLong;

    public double getMdSwLat() {
        return mdSwLat;
    }

    public void setMdSwLat(double mdSwLat) {
        this.mdSwLat = mdSwLat;
    }

    public double getMdSwLong() {
        return mdSwLong;
    }

    public void setMdSwLong(double mdSwLong) {
        this.mdSwLong = mdSwLong;
    }

    public double getMdNeLat() {
        return mdNeLat;
    }

    public void setMdNeLat(double mdNeLat) {
        this.mdNeLat = mdNeLat;
    }

    public double getMdNeLong() {
        return mdNeLong;
    }

    public void setMdNeLong(double mdNeLong) {
        this.mdNeLong = mdNeLong;
    }
}
