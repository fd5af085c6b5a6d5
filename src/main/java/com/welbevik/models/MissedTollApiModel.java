/*
 * Gson target for the missed-toll response: user_missedatoll becomes a list of LicensePlateModel
 * and user_gotaletter a list of AccountModel. Either list stays null, not empty, when its key is
 * missing, so callers must check before iterating.
 */
package com.welbevik.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Mssed Toll api model holds api response of missed tolls
 */

public class MissedTollApiModel {
    @SerializedName("user_missedatoll")
    private ArrayList<LicensePlateModel> malMissedTollList;
    @SerializedName("user_gotaletter")
    private ArrayList<AccountModel> malGotALetterList;




    public ArrayList<LicensePlateModel> getMalMissedTollList() {
        return malMissedTollList;
    }

    public void setMalMissedTollList(ArrayList<LicensePlateModel> malMissedTollList) {
        this.malMissedTollList = malMissedTollList;
    }

    public ArrayList<AccountModel> getMalGotALetterList() {
        return malGotALetterList;
    }

    public void setMalGotALetterList(ArrayList<AccountModel> malGotALetterList) {
        this.malGotALetterList = malGotALetterList;
    }
}
