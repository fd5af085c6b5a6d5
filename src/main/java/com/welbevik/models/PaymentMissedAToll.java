/*
 * Carries one missed-toll charge, made up of plate, plate state and amount, as a serializable
 * object mapped by Gson. The JSON keys come from @SerializedName, and the @Expose marks count only
 * when Gson is built to honour them. Store and source start with fixed values, so they are filled
 * even when a caller sets only plate, state and total.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMissedAToll implements Serializable {

    @Expose
    @SerializedName("license_plate")
    private String msLicensePlate;
    @Expose
    @SerializedName("license_state")
    private String msLicensePlateState;
    @Expose
    @SerializedName("total")
    private double mdTotal;
    /**
     * Starts as "n" and stays so unless the setter is called.
     */
    @Expose
    @SerializedName("store")
    private String msStore = "n";
    /**
     * Starts as "app_android" and stays so unless the setter is called.
     */
    @Expose
    @SerializedName("source")
    private String msSource = "app_android";

    public String getMsLicensePlate() {
        return msLicensePlate;
    }

    public void setMsLicensePlate(String msLicensePlate) {
        this.msLicensePlate = msLicensePlate;
    }

    public String getMsLicensePlateState() {
        return msLicensePlateState;
    }

    public void setMsLicensePlateState(String msLicensePlateState) {
        this.msLicensePlateState = msLicensePlateState;
    }

    public double getMdTotal() {
        return mdTotal;
    }

    public void setMdTotal(double mdTotal) {
        this.mdTotal = mdTotal;
    }

    public String getMsStore() {
        return msStore;
    }

    public void setMsStore(String msStore) {
        this.msStore = msStore;
    }

    public String getMsSource() {
        return msSource;
    }

    public void setMsSource(String msSource) {
        this.msSource = msSource;
    }
}
