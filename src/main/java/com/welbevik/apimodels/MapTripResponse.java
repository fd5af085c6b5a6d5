/*
 * Response wrapper for the map trip call. It adds the nested "map" object and a "road_message"
 * string to the fields inherited from CommonResponse.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for response object for users get map trip API
 */
public class MapTripResponse extends CommonResponse {


    /**
     * Null when the response has no "map" object, so check it before reading route data.
     */
    @SerializedName("map")
    @Expose
    private MapTripMainResponse mapTripMainResponse;


    /**
     * Kept as a raw string separate from the route data.
     */
    @SerializedName("road_message")
    @Expose
    private String msRoadMessage;

    public String getMsRoadMessage() {
        return msRoadMessage;
    }

    public void setMsRoadMessage(String msRoadMessage) {
        this.msRoadMessage = msRoadMessage;
    }

    public MapTripMainResponse getMapTripMainResponse() {
        return mapTripMainResponse;
    }

    public void setMapTripMainResponse(MapTripMainResponse mapTripMainResponse) {
        this.mapTripMainResponse = mapTripMainResponse;
    }
}
