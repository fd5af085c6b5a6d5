/*
 * Gson target for one road line: coords is a nested list where each inner list holds the numbers
 * of one coordinate entry, and color is a string. Plain getters and setters expose both fields.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model for hold 495_northRoadCord
 */
public class FourNintyFiveNorthRoadCord {
    /**
     * Outer list order follows the order of the JSON array.
     */
    @Expose
    @SerializedName("coords")
    private ArrayList<ArrayList<Double>> malCoordinates;

    @Expose
    @SerializedName("color")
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
