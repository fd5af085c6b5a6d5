package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Traffic camera from the server, shown as a map marker and kept in camera_master.
 */
public class CameraModel {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A single text here, whereas AdvisoriesModel sends a list of lines.
     */
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Streams as sent by the server; only the "hls" one is stored.
     */
    @Expose
    @SerializedName("video")
    private ArrayList<VideoStream> videoLinkList;

    /**
     * Not from JSON: the stored "hls" link, filled from the database.
     */
    private String videoLink;

    @Expose
    @SerializedName("loc_lat")
    private String latitude;

    @Expose
    @SerializedName("loc_lon")
    private String longitude;

    @Expose
    @SerializedName("flag_android")
    private int flagAndroid;

    @Expose
    @SerializedName("zoom_android")
    private int zoomLevelAndroid;

    @Expose
    @SerializedName("direction")
    private String direction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<VideoStream> getVideoLinkList() {
        return videoLinkList;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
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

    public int getFlagAndroid() {
        return flagAndroid;
    }

    public void setFlagAndroid(int flagAndroid) {
        this.flagAndroid = flagAndroid;
    }

    public int getZoomLevelAndroid() {
        return zoomLevelAndroid;
    }

    public void setZoomLevelAndroid(int zoomLevelAndroid) {
        this.zoomLevelAndroid = zoomLevelAndroid;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * One video stream of a camera: its type (such as "hls") and its address.
     */
    public static class VideoStream {

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("url")
        private String videoLink;

        /**
         * Compare this value with "hls" to pick the stream that gets stored.
         */
        public String getType() {
            return type;
        }

        public String getVideoLink() {
            return videoLink;
        }
    }
}
