/*
 * One step of a trip leg as Gson maps it, holding duration, distance, a toll value, an encoded
 * polyline, start and end coordinates and instruction text. Two boolean flags are not tied to any
 * JSON key and are set only through their setters. getLatLongFromPolyline decodes this step's own
 * stored polyline through CommonUtilities.decodePoly, giving points for plotting on the map.
 */
package com.welbevik.apimodels;

import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model item that holds the step features of the trip
 */
public class MapTripStepsItem {


    @SerializedName("duration")
    @Expose
    private String msDuration;

    @SerializedName("distance")
    @Expose
    private String msDistance;

    @SerializedName("polyline")
    @Expose
    private String msPolyLine;

    /**
     * The toll value is kept as a string even though its name hints at an int.
     */
    @SerializedName("toll")
    @Expose
    private String miToll;

    /**
     * The coordinates are primitive doubles, so a missing key leaves them at 0.0 instead of null.
     * A point at (0.0, 0.0) can therefore mean the data is absent.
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

    @SerializedName("instructions")
    @Expose
    private String msInstructions;

    private boolean mbIsParent = false;
    private boolean mbIsStart = false;


    public String getMsInstructions() {
        return msInstructions;
    }

    public void setMsInstructions(String msInstructions) {
        this.msInstructions = msInstructions;
    }

    public String getMiToll() {
        return miToll;
    }

    public void setMiToll(String miToll) {
        this.miToll = miToll;
    }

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

    public void setMdEndLong(double endLong) {
        this.mdEndLong = endLong;
    }

    public String getMsDuration() {
        return msDuration;
    }

    public void setMsDuration(String mdDuration) {
        this.msDuration = mdDuration;
    }

    public String getMsDistance() {
        return msDistance;
    }

    public void setMsDistance(String msDistance) {
        this.msDistance = msDistance;
    }

    public String getMsPolyLine() {
        return msPolyLine;
    }

    public void setMsPolyLine(String msPolyLine) {
        this.msPolyLine = msPolyLine;
    }


    //Converts poly line string to a list of latlng objects which will be plotted on the trip.
    public ArrayList<LatLng> getLatLongFromPolyline() {
        // Reads the msPolyLine field, unlike MapTripMainResponse, which takes the string as an
        // argument. Each call decodes again and returns a new list.
        return new ArrayList<>(CommonUtilities.decodePoly(msPolyLine));
    }

    public boolean isMbIsParent() {
        return mbIsParent;
    }

    public void setMbIsParent(boolean mbIsParent) {
        this.mbIsParent = mbIsParent;
    }

    public boolean isMbIsStart() {
        return mbIsStart;
    }

    public void setMbIsStart(boolean mbIsStart) {
        this.mbIsStart = mbIsStart;
    }
}
