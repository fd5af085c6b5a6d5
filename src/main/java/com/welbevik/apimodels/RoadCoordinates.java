/*
 * Groups the coordinate sets for five roads, one model per JSON key ("95", "495North", "495South",
 * "395North", "395South"). Each nested model has the same shape: a nested coordinate array and a
 * color. The fields have no access modifier, so other classes in this package can read or assign
 * them directly as well as through the getters.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model which holds all the road coordinates.
 */
public class RoadCoordinates {

    @SerializedName("95")
    @Expose
    NintyFiveRoadCord CoordinatesList95;

    /**
     * Any road missing from the JSON leaves its field null.
     */
    @SerializedName("495North")
    @Expose
    FourNintyFiveNorthRoadCord northCoordinatesList495;

    @SerializedName("495South")
    @Expose
    FourNintyFiveSouthRoadCord southCoordinatesList495;

    @SerializedName("395North")
    @Expose
    ThreeNinetyFiveNorthRoadCoord northCoordinatesList395;

    @SerializedName("395South")
    @Expose
    ThreeNinetyFiveSouthRoadCoord southCoordinatesList395;

    public NintyFiveRoadCord getCoordinatesList95() {
        return CoordinatesList95;
    }

    public FourNintyFiveSouthRoadCord getSouthCoordinatesList495() {
        return southCoordinatesList495;
    }

    public FourNintyFiveNorthRoadCord getNorthCoordinatesList495() {
        return northCoordinatesList495;
    }

    public ThreeNinetyFiveNorthRoadCoord getNorthCoordinatesList395() {
        return northCoordinatesList395;
    }

    public ThreeNinetyFiveSouthRoadCoord getSouthCoordinatesList395() {
        return southCoordinatesList395;
    }
}
