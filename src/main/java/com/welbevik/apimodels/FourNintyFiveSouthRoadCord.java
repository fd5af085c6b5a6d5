/*
 * Same shape as FourNintyFiveNorthRoadCord: a nested coords list of Double values and a color
 * string, filled by Gson and passed through plain getters and setters.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FourNintyFiveSouthRoadCord {

    /**
     * Null when the coords key is missing.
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
