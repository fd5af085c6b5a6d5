/*
 * Compact Gson record for a received toll letter, holding fees, license state and plate, invoice
 * number and total, web discount, trip count, a past marker and a due date. Numeric amounts are
 * doubles, while the discount, trip count, past marker and due date stay strings. isPastRecord
 * turns the string marker into a boolean.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Got a letter minimized model.
 */
public class UserGotALetterMinModel {

    /**
     * The primitive doubles default to 0.0 when their keys are absent, so a missing value can't be
     * told apart from a real zero.
     */
    @SerializedName("fees")
    @Expose
    private double mdFees;

    @SerializedName("license_state")
    @Expose
    private String msLicenseState;

    @SerializedName("license_plate")
    @Expose
    private String msLicensePlate;

    /**
     * The invoice number is held as a double, so a very long invoice number can lose digits and
     * may print in exponent form.
     */
    @SerializedName("invoice_number")
    @Expose
    private double mdInvoiceNumber;

    @SerializedName("invoice_total")
    @Expose
    private double mdInvoiceTotal;

    /**
     * The discount and trip count stay strings and need parsing before any arithmetic.
     */
    @SerializedName("web_discount")
    @Expose
    private String msWebDiscount;

    @SerializedName("trip_count")
    @Expose
    private String msTripCount;

    /**
     * Raw marker read by isPastRecord.
     */
    @SerializedName("past")
    @Expose
    private String msPast;

    /**
     * The due date stays an unparsed string.
     */
    @SerializedName("due_date")
    @Expose
    private String msDueDate;

    public double getMdFees() {
        return mdFees;
    }

    public void setMdFees(double mdFees) {
        this.mdFees = mdFees;
    }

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

    public double getMdInvoiceNumber() {
        return mdInvoiceNumber;
    }

    public void setMdInvoiceNumber(double mdInvoiceNumber) {
        this.mdInvoiceNumber = mdInvoiceNumber;
    }

    public double getMdInvoiceTotal() {
        return mdInvoiceTotal;
    }

    public void setMdInvoiceTotal(double mdInvoiceTotal) {
        this.mdInvoiceTotal = mdInvoiceTotal;
    }

    public String getMsWebDiscount() {
        return msWebDiscount;
    }

    public void setMsWebDiscount(String msWebDiscount) {
        this.msWebDiscount = msWebDiscount;
    }

    public String getMsTripCount() {
        return msTripCount;
    }

    public void setMsTripCount(String msTripCount) {
        this.msTripCount = msTripCount;
    }

    public String getMsPast() {
        return msPast;
    }

    public void setMsPast(String msPast) {
        this.msPast = msPast;
    }

    //True when the record is marked as past ("1").
    public boolean isPastRecord() {
        // Only "1" counts as past; any other value, such as "0", "" or none, returns false.
        if ("1".equalsIgnoreCase(msPast)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the date string exactly as received.
     */
    public String getMsDueDate() {
        return msDueDate;
    }

    public void setMsDueDate(String msDueDate) {
        this.msDueDate = msDueDate;
    }
}
