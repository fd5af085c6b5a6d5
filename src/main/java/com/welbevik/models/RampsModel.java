/*
 * Maps one ramp record from JSON through Gson. The record has per-platform flag and zoom ints, an
 * overlap flag, a color, an id, an entry or exit text, a name, coordinates kept as strings, and an
 * order number. Ramps are Comparable by that order number alone, so sorting a list puts them in
 * ascending order. Two ramps with the same order compare as 0, so a stable sort keeps their input
 * order.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RampsModel implements Comparable<RampsModel>{
    @Expose
    @SerializedName("flag_android")
    private int miFlagAndroid;
    @Expose
    @SerializedName("flag_iphone")
    private int miFlagIphone;
    @Expose
    @SerializedName("zoom_android")
    private int miZoomAndroid;
    @Expose
    @SerializedName("zoom_iphone")
    private  int miZoomIphone;

    @Expose
    @SerializedName("flag_overlap")
    private  int miFlagOverlap;
    @Expose
    @SerializedName("color")
    private String msColor;

    @Expose
    @SerializedName("id")
    private String rampID;

    @Expose
    @SerializedName("entryExit")
    private String entryExit;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Coordinates come in under loc_lat and loc_lon but are stored as text, so they must be parsed
     * before use as numbers.
     */
    @Expose
    @SerializedName("loc_lat")
    private String latitude;

    @Expose
    @SerializedName("loc_lon")
    private String longitude;

    /**
     * This is the only field compareTo reads.
     */
    @Expose
    @SerializedName("order")
    private int order;

    public int getMiFlagAndroid() {
        return miFlagAndroid;
    }

    public void setMiFlagAndroid(int miFlagAndroid) {
        this.miFlagAndroid = miFlagAndroid;
    }

    public int getMiFlagIphone() {
        return miFlagIphone;
    }

    public void setMiFlagIphone(int miFlagIphone) {
        this.miFlagIphone = miFlagIphone;
    }

    public int getMiZoomAndroid() {
        return miZoomAndroid;
    }

    public void setMiZoomAndroid(int miZoomAndroid) {
        this.miZoomAndroid = miZoomAndroid;
    }

    public int getMiZoomIphone() {
        return miZoomIphone;
    }

    public void setMiZoomIphone(int miZoomIphone) {
        this.miZoomIphone = miZoomIphone;
    }

    public int getMiFlagOverlap() {
        return miFlagOverlap;
    }

    public void setMiFlagOverlap(int miFlagOverlap) {
        this.miFlagOverlap = miFlagOverlap;
    }

    public String getMsColor() {
        return msColor;
    }

    public void setMsColor(String msColor) {
        this.msColor = msColor;
    }

    public String getRampID() {
        return rampID;
    }

    public void setRampID(String rampID) {
        this.rampID = rampID;
    }

    public String getEntryExit() {
        return entryExit;
    }

    public void setEntryExit(String entryExit) {
        this.entryExit = entryExit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(RampsModel o) {
        // Explicit comparison rather than subtraction, so extreme ints cannot overflow. For
        // example, 3 against 5 gives -1, 5 against 3 gives 1, and 4 against 4 gives 0. Because
        // equals is not overridden, a TreeSet or TreeMap treats two ramps with equal order as one
        // entry.
        return getOrder()>o.getOrder() ? 1 : getOrder()==o.getOrder() ? 0 : -1;
    }
}
