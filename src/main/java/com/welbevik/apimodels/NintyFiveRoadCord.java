/*
 * Gson model for the road entry keyed "95" in RoadCoordinates. It holds a nested coordinate array
 * and a color string.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model of road coordinates for 95
 */
public class NintyFiveRoadCord {

    /**
     * A JSON array of arrays of numbers. Each inner list is kept exactly as sent, with no check on
     * its length.
     */
    @SerializedName("coords")
    @Expose
    private ArrayList<ArrayList<Double>> malCoordinates;

    /**
     * Color as a raw string, with no parsing or validation here.
     */
    @SerializedName("color")
    @Expose
    private String mscolor;

    public ArrayList<ArrayList<Double>> getMalCoordinates() {
        return malCoordinates;
    }

    public void setMalCoordinates(ArrayList<ArrayList<Double>> malCoordinates) {
        this.malCoordinates = malCoordinates;
    }

    public String getMscolor() {
        return mscolor;
    }

    public void setMscolor(String mscolor) {
        this.mscolor = mscolor;
    }
}
