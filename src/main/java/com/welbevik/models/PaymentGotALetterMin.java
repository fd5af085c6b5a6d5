/*
 * Serializable Gson model naming a plate and state, the invoice ids to pay and a total, under the
 * keys license_plate, license_state, invoice_id, total and source. Unlike PaymentGotALetter the
 * total is a double, so it defaults to 0.0 rather than null.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * PaymentGotALetterMin holds data for api request of toll
 *
 */

public class PaymentGotALetterMin implements Serializable {
    @SerializedName("license_plate")
    @Expose
    private String msLicensePlate;
    @SerializedName("license_state")
    @Expose
    private String msLicenseState;
    @SerializedName("invoice_id")
    @Expose
    private ArrayList<String> malInvoiceId;
    @SerializedName("total")
    @Expose
    private double mdTotal;
    /**
     * Defaults to "app_android" and keeps that value unless setMsSource replaces it.
     */
    @SerializedName("source")
    @Expose
    private String msSource="app_android";

    public String getMsLicenseState() {
        return msLicenseState;
    }

    public void setMsLicenseState(String msLicenseState) {
        this.msLicenseState = msLicenseState;
    }

    public String getMsLicensePlate() {
        return msLicensePlate;
    }

    public void setMsLicensePlate(String msLicensePlate) {
        this.msLicensePlate = msLicensePlate;
    }

    public ArrayList<String> getMalInvoiceId() {
        return malInvoiceId;
    }

    public void setMalInvoiceId(ArrayList<String> malInvoiceId) {
        this.malInvoiceId = malInvoiceId;
    }

    public double getMdTotal() {
        return mdTotal;
    }

    public void setMdTotal(double mdTotal) {
        this.mdTotal = mdTotal;
    }

    public String getMsSource() {
        return msSource;
    }

    public void setMsSource(String msSource) {
        this.msSource = msSource;
    }
}
