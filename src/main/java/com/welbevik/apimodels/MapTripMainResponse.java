/*
 * Gson-mapped body of the "map" object in a trip response, holding bounds, route legs, road, the
 * 95 and 495 prices, an encoded polyline, duration, distance, a summary and a numeric price. Gson
 * fills each field through its @SerializedName key, and @Expose keeps the field included when Gson
 * is built to require it. Duration, distance and the two road prices are kept as strings; only
 * "price" is numeric, as a nullable Double. Turning a polyline into map points goes through
 * CommonUtilities.decodePoly, with the encoded string passed in by the caller.
 */
package com.welbevik.apimodels;

import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model which holds the main map details.
 */
public class MapTripMainResponse {

    @SerializedName("bounds")
    @Expose
    private MapTripBound mapTripBound;


    /**
     * Legs of the route in server order; stays null when the key is absent.
     */
    @SerializedName("legs")
    @Expose
    private ArrayList<MapTripLegItem> malMaptripLegs;


    @SerializedName("road")
    @Expose
    private String msRoad;

    /**
     * The prices arrive as strings, so callers must parse them before doing arithmetic.
     */
    @SerializedName("price_95")
    @Expose
    private String mdPrice95;

    @SerializedName("price_495")
    @Expose
    private String mdPrice495;

    @SerializedName("polyline")
    @Expose
    private String msPolyLine;

    @SerializedName("duration")
    @Expose
    private String mdDuration;

    @SerializedName("distance")
    @Expose
    private String mDistance;

    @SerializedName("summary")
    @Expose
    private String msSummary;

    /**
     * Boxed Double, so a missing "price" key leaves it null rather than 0.0.
     */
    @SerializedName("price")
    @Expose
    private Double mdprice;

    /**
     * May return null, so unboxing it straight into a double would throw a NullPointerException.
     */
    public Double getMdprice() {
        return mdprice;
    }

    /**
     * Primitive overload: the double is autoboxed, so this setter can never store null. Use the
     * Double overload below to clear the price.
     */
    public void setMdprice(double iPrice) {
        this.mdprice = iPrice;
    }

    public String getMdDuration() {
        return mdDuration;
    }

    public void setMdDuration(String dDuration) {
        this.mdDuration = dDuration;
    }

    public String getmDistance() {
        return mDistance;
    }

    public void setmDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getMsSummary() {
        return msSummary;
    }

    public void setMsSummary(String msSummary) {
        this.msSummary = msSummary;
    }

    public MapTripBound getMapTripBound() {
        return mapTripBound;
    }

    public void setMapTripBound(MapTripBound mapTripBound) {
        this.mapTripBound = mapTripBound;
    }

    public ArrayList<MapTripLegItem> getMalMaptripLegs() {
        return malMaptripLegs;
    }

    public void setMalMaptripLegs(ArrayList<MapTripLegItem> malMaptripLegs) {
        this.malMaptripLegs = malMaptripLegs;
    }


    public String getMsRoad() {
        return msRoad;
    }

    public void setMsRoad(String msRoad) {
        this.msRoad = msRoad;
    }

    public String getMdPrice95() {
        return mdPrice95;
    }

    public void setMdPrice95(String dPrice95) {
        this.mdPrice95 = dPrice95;
    }

    public String getMdPrice495() {
        return mdPrice495;
    }

    public void setMdPrice495(String dPrice495) {
        this.mdPrice495 = dPrice495;
    }

    public String getMsPolyLine() {
        return msPolyLine;
    }

    public void setMsPolyLine(String msPolyLine) {
        this.msPolyLine = msPolyLine;
    }

    /**
     * Boxed overload, which accepts null.
     */
    public void setMdprice(Double mdprice) {
        this.mdprice = mdprice;
    }

    //Converts the given poly line string to a list of latlng objects.
    public List<LatLng> getLatLongFromPolyline(String msPolyLine) {
        // Decodes the argument, not the stored msPolyLine field, and copies the result into a new
        // ArrayList that the caller may change freely.
        return new ArrayList<>(CommonUtilities.decodePoly(msPolyLine));
    }
}
