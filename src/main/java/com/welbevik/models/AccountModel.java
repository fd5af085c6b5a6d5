/*
 * Holds a pair of account and trip numbers that Gson fills from the keys gotaletter_number_acct
 * and gotaletter_number_trip; MissedTollApiModel receives a list of these under user_gotaletter.
 * Both fields stay null when their key is absent.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AccountModel class holds account number and its trip Id
 */

public class AccountModel {
    @SerializedName("gotaletter_number_acct")
    @Expose
    private String msAccountNumber;
    @SerializedName("gotaletter_number_trip")
    @Expose
    private String msAccountTripNumber;

    public String getMsAccountNumber() {
        return msAccountNumber;
    }

    public void setMsAccountNumber(String msAccountNumber) {
        this.msAccountNumber = msAccountNumber;
    }

    public String getMsAccountTripNumber() {
        return msAccountTripNumber;
    }

    public void setMsAccountTripNumber(String msAccountTripNumber) {
        this.msAccountTripNumber = msAccountTripNumber;
    }
}
