/*
 * Gson target for the app-load payload, gathering map settings, road coordinates, advisories,
 * cameras, ramps, colors, version data, page links and an error pair in one object. Each field is
 * filled from the JSON key in its @SerializedName and read back through plain getters and setters;
 * no method derives or checks a value. This class does not extend CommonResponse, so its error
 * value stays raw text with no integer parsing and no -1 fallback.
 */
package com.welbevik.apimodels;

import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data model for app load data.
 *
 */
public class AppLoadDataModel {
    @Expose
    @SerializedName("rules_password")
    private String rules_password;
    @Expose
    @SerializedName("app_disclaimer_pay")
    private String appDisclaimerPayURL;
    @Expose
    @SerializedName("infra_road_coords")
    private RoadCoordinates roadCoordinates;
    /**
     * Stays 0 when the payload has no flag_advisories key, since Gson leaves an absent primitive
     * field at its default.
     */
    @Expose
    @SerializedName("flag_advisories")
    private int miFlagAdvisories;
    /**
     * Like the other object and list fields here, this stays null when its key is missing from the
     * payload.
     */
    @Expose
    @SerializedName("infra_advisories")
    private ArrayList<AdvisoriesModel> advisoriesList;
    @Expose
    @SerializedName("app_version")
    private AppVersionModel appVersion;
    /**
     * Zoom, map_lat and map_lon all arrive as strings, so any numeric use needs parsing by whoever
     * reads these getters.
     */
    @Expose
    @SerializedName("map_zoom")
    private String mapZoomLeve;
    @Expose
    @SerializedName("map_lat")
    private String tatitude;
    @Expose
    @SerializedName("map_lon")
    private String longitude;
    @Expose
    @SerializedName("app_page_learn")
    private String learnPageUrl;
    /**
     * Kept exactly as sent under the error key; compare with CommonResponse.getErrorCode, which
     * parses the same key into an int.
     */
    @Expose
    @SerializedName("error")
    private String errorCode;
    @Expose
    @SerializedName("error_text")
    private String errorMessage;
    @Expose
    @SerializedName("alert")
    private String alert;
    /**
     * Cameras and ramps come from separate arrays, infra_cameras and infra_ramps, in the same
     * payload.
     */
    @Expose
    @SerializedName("infra_cameras")
    private ArrayList<CameraModel> cameraList;
    @Expose
    @SerializedName("infra_ramps")
    private ArrayList<RampsModel> rampsList;
    /**
     * Route and key colors are kept as the strings the server sends; no color format is checked
     * here.
     */
    @Expose
    @SerializedName("route_color")
    private String msRouteColor;

    @Expose
    @SerializedName("key_color_entry")
    private String msColorEntry;

    @Expose
    @SerializedName("key_color_exit")
    private String msColorExit;

    /**
     * Two separate camera color strings, read from key_color_nb_camera and key_color_sb_camera.
     */
    @Expose
    @SerializedName("key_color_nb_camera")
    private String msColornbCamera;

    @Expose
    @SerializedName("key_color_sb_camera")
    private String msColorsbCamera;

    public String getMsColorEntry() {
        return msColorEntry;
    }

    public void setMsColorEntry(String msColorEntry) {
        this.msColorEntry = msColorEntry;
    }

    public String getMsColorExit() {
        return msColorExit;
    }

    public void setMsColorExit(String msColorExit) {
        this.msColorExit = msColorExit;
    }

    public String getMsColornbCamera() {
        return msColornbCamera;
    }

    public void setMsColornbCamera(String msColornbCamera) {
        this.msColornbCamera = msColornbCamera;
    }

    public String getMsColorsbCamera() {
        return msColorsbCamera;
    }

    public void setMsColorsbCamera(String msColorsbCamera) {
        this.msColorsbCamera = msColorsbCamera;
    }


    public void setRules_password(String rules_password) {
        this.rules_password = rules_password;
    }

    public void setAppDisclaimerPayURL(String appDisclaimerPayURL) {
        this.appDisclaimerPayURL = appDisclaimerPayURL;
    }

    //region Getter Setter methods
    public RoadCoordinates getRoadCoordinates() {
        return roadCoordinates;
    }

    public void setRoadCoordinates(RoadCoordinates roadCoordinates) {
        this.roadCoordinates = roadCoordinates;
    }

    /**
     * Returns 0 when flag_advisories was absent from the payload.
     */
    public int getMiFlagAdvisories() {
        return miFlagAdvisories;
    }

    public void setMiFlagAdvisories(int miFlagAdvisories) {
        this.miFlagAdvisories = miFlagAdvisories;
    }

    public String getMsRouteColor() {
        return msRouteColor;
    }

    public void setMsRouteColor(String msRouteColor) {
        this.msRouteColor = msRouteColor;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getTatitude() {
        return tatitude;
    }

    public void setTatitude(String tatitude) {
        this.tatitude = tatitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMapZoomLeve() {
        return mapZoomLeve;
    }

    public void setMapZoomLeve(String mapZoomLeve) {
        this.mapZoomLeve = mapZoomLeve;
    }

    public String getLearnPageUrl() {
        return learnPageUrl;
    }

    public void setLearnPageUrl(String learnPageUrl) {
        this.learnPageUrl = learnPageUrl;
    }

    /**
     * Nested AppVersionModel object built by Gson from the app_version key.
     */
    public AppVersionModel getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersionModel appVersion) {
        this.appVersion = appVersion;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public ArrayList<RampsModel> getRampsList() {
        return rampsList;
    }

    /**
     * Setters store the list reference passed in; they do not copy it.
     */
    public void setRampsList(ArrayList<RampsModel> rampsList) {
        this.rampsList = rampsList;
    }

    public ArrayList<AdvisoriesModel> getAdvisoriesList() {
        return advisoriesList;
    }

    public void setAdvisoriesList(ArrayList<AdvisoriesModel> advisoriesList) {
        this.advisoriesList = advisoriesList;
    }

    public ArrayList<CameraModel> getCameraList() {
        return cameraList;
    }

    public void setCameraList(ArrayList<CameraModel> cameraList) {
        this.cameraList = cameraList;
    }

    /**
     * Second accessor for roadCoordinates; despite its name it returns a single RoadCoordinates
     * object, not a list.
     */
    public RoadCoordinates getRoadCoordinatesList() {
        return roadCoordinates;
    }

    public String getAppDisclaimerPayURL() {
        return appDisclaimerPayURL;
    }

    /**
     * Returns the value read from the rules_password key, or null if that key was absent.
     */
    public String getRules_password() {
        return rules_password;
    }

    //endregion

}
