/*
 * Request body sending an account number under gotaletter_number_acct and a trip number under
 * gotaletter_number_trip. The constructor sets both, and the setters can replace either before the
 * object is serialized.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model (POJO) class for GotALetter api request
 */
public class GotLetterAPIRequest {

    @SerializedName(value = "gotaletter_number_acct")
    private String accountNumber;
    @SerializedName(value = "gotaletter_number_trip")
    private String tripNumber;

    public GotLetterAPIRequest(String accountNumber, String tripNumber) {
        this.accountNumber = accountNumber;
        this.tripNumber = tripNumber;
    }

    //region Setter Getter

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    //endregion

}
