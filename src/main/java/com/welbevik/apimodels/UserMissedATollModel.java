/*
 * Holds one plate's missed-toll figures exactly as Gson maps them from the reply. There are
 * getters and no setters, so values arrive only through deserialization.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Missed tolls of one plate. Amounts come as strings.
 */
public class UserMissedATollModel {

    @SerializedName("license_plate")
    @Expose
    private String msLicensePlate;

    @SerializedName("license_state")
    @Expose
    private String msLicenseState;

    /**
     * The amount strings must be parsed before any arithmetic.
     */
    @SerializedName("balance_due")
    @Expose
    private String msBalanceDue;

    @SerializedName("tolls_due")
    @Expose
    private String msTollsDue;

    @SerializedName("fees")
    @Expose
    private String msFees;

    /**
     * The count also comes as a string and needs parsing before it can be used as a number.
     */
    @SerializedName("trip_count")
    @Expose
    private String msTripCount;

    public String getMsLicensePlate() {
        return msLicensePlate;
    }

    public String getMsLicenseState() {
        return msLicenseState;
    }

    public String getMsBalanceDue() {
        return msBalanceDue;
    }

    public String getMsTollsDue() {
        return msTollsDue;
    }

    public String getMsFees() {
        return msFees;
    }

    public String getMsTripCount() {
        return msTripCount;
    }
}
