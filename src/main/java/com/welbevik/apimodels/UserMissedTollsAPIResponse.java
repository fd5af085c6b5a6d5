package com.welbevik.apimodels;

import com.welbevik.models.MissedTollsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO class) for the missed tolls and got a letter reply.
 */
public class UserMissedTollsAPIResponse extends CommonResponse {

    /**
     * This is the server's public key as sent, and it is null when the reply lacks it.
     */
    @Expose
    @SerializedName("public_key")
    private String publiKey;

    /**
     * Missed tolls per plate; the letter rows are appended to this list by the caller.
     */
    @Expose
    @SerializedName("user_missedatoll")
    private ArrayList<MissedTollsModel> licensePlatesList;

    /**
     * This holds one container per account and trip number found for the letter.
     */
    @Expose
    @SerializedName("user_gotaletter")
    private ArrayList<AccountNumberContainer> accountContainerList;

    public String getPubliKey() {
        return publiKey;
    }

    public ArrayList<MissedTollsModel> getLicensePlatesList() {
        return licensePlatesList;
    }

    /**
     * This is null when the reply has no "user_gotaletter" key.
     */
    public ArrayList<AccountNumberContainer> getAccountContainerList() {
        return accountContainerList;
    }

    /**
     * Invoices found for one account and trip number.
     */
    public static class AccountNumberContainer {

        /**
         * This is null when the reply has no invoices for this account and trip.
         */
        @Expose
        @SerializedName("invoices")
        private ArrayList<InvoiceModel> alInvoiceList;

        @Expose
        @SerializedName("gotaletter_number_acct")
        private String accountNumnber;

        @Expose
        @SerializedName("gotaletter_number_trip")
        private String tripNumber;

        public ArrayList<InvoiceModel> getAlInvoiceList() {
            return alInvoiceList;
        }

        public String getAccountNumnber() {
            return accountNumnber;
        }

        public String getTripNumber() {
            return tripNumber;
        }
    }
}
