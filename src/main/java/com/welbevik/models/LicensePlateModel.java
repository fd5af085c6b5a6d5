/*
 * Describes one license plate entry with its id, number, state, start and end dates and three flag
 * strings, mapped by Gson keys and Serializable so a list can travel in a LicensePlateBundleModel.
 * The same type fills the user_missedatoll list in MissedTollApiModel and is passed to the add and
 * edit license plate navigation calls.
 */
package com.welbevik.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * LicensePlateModel is used for licensePlate
 */

public class LicensePlateModel implements Serializable{
    @SerializedName("license_plate")
    private String    msLicensePlateNo;
    @SerializedName("id")
    private int miid;
    @SerializedName("license_state")
    private String state ;
    /**
     * The dates start as the placeholder texts "Add Start Date" and "End Date" rather than null,
     * and those texts are serialized unchanged if never replaced.
     */
    @SerializedName("date_start")
    private String date_start="Add Start Date";
    @SerializedName("date_end")
    private String       date_end="End Date";
    /**
     * Each of the three flag fields defaults to the string "1" when not set or when its key is
     * absent from the JSON.
     */
    @SerializedName("flag_time_max")

    private String flag_time_max="1";
    @SerializedName("signup")

    private String signup="1";
    @SerializedName("flag_auto")

    private String flagAuto="1";

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getFlag_time_max() {
        return flag_time_max;
    }

    public void setFlag_time_max(String flag_time_max) {
        this.flag_time_max = flag_time_max;
    }

    public String getSignup() {
        return signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsLicensePlateNo() {
        return msLicensePlateNo;
    }

    public void setMsLicensePlateNo(String msLicensePlateNo) {
        this.msLicensePlateNo = msLicensePlateNo;
    }


    public String getFlagAuto() {
        return flagAuto;
    }

    public void setFlagAuto(String flagAuto) {
        this.flagAuto = flagAuto;
    }

    public int getMiid() {
        return miid;
    }

    public void setMiid(int miid) {
        this.miid = miid;
    }

}
