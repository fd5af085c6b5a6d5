/*
 * Holds per-plate amounts that Gson reads from license_plate, license_state, fees, balance_due,
 * trip_count and tolls_due, all as strings. Fees, tolls due and trip count are stored as text but
 * returned as numbers through CommonUtilities, while balance due is returned as the raw string.
 * MissedTollsModel extends it and writes its invoice totals through these setters.
 */
package com.welbevik.models;

import com.welbevik.utility.CommonUtilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * LicensePlate class holds api response data for LicesnsePlate
 */

public class LicensePlate {

    @SerializedName("license_plate")
    @Expose
    private String plateNumber;
    @SerializedName("license_state")
    @Expose
    private String plateState;
    @SerializedName("fees")
    @Expose
    private String fees;
    @SerializedName("balance_due")
    @Expose
    private String balanceDue;
    @SerializedName("trip_count")
    @Expose
    private String tripCount;
    @SerializedName("tolls_due")
    @Expose
    private String tollsDue;

    private String msPlateSubPrice;
    private String msPlateSubDate;
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateState(String plateState) {
        this.plateState = plateState;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setBalanceDue(String balanceDue) {
        this.balanceDue = balanceDue;
    }

    public void setTollsDue(String tollsDue) {
        this.tollsDue = tollsDue;
    }

    public void setTripCount(String tripCount) {
        this.tripCount = tripCount;
    }
    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateState() {
        return plateState;
    }

    public double getFees() {
        // The stored string is converted on each call, with 0.0 passed as the default argument.
        return CommonUtilities.convertStringToDouble(fees,0.0);
    }

    public String getBalanceDue() {
        return balanceDue;
    }

    public double getTollsDue() {
        return CommonUtilities.convertStringToDouble(tollsDue,0.0);
    }

    public int getTripCount() {
        // Trip count is converted the same way into an int, with 0 passed as the default argument.
        return CommonUtilities.convertStringToInteger(tripCount,0);
    }

    public String getMsPlateSubPrice() {
        return msPlateSubPrice;
    }

    public void setMsPlateSubPrice(String msPlateSubPrice) {
        this.msPlateSubPrice = msPlateSubPrice;
    }

    public String getMsPlateSubDate() {
        return msPlateSubDate;
    }

    public void setMsPlateSubDate(String msPlateSubDate) {
        this.msPlateSubDate = msPlateSubDate;
    }
}
