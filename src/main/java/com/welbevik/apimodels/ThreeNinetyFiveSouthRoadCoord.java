/*
 * Gson model for the "395South" entry in RoadCoordinates. It has the same shape as the other road
 * models: a nested coordinate array and a color string.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This model holds 395 south coordinates
 */
public class ThreeNinetyFiveSouthRoadCoord {

    /**
     * Inner lists are kept as sent, with no check on their size.
     */
    @SerializedName("coords")
    @Expose
    private ArrayList<ArrayList<Double>> malCoordinates;

    /**
     * The blank line before the field doesn't matter; the annotations still apply to mscolor.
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
