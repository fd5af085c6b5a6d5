package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO class) for everything the user can pay: missed tolls and letters per plate.
 */
public class UserPayEverythingApiResponse extends CommonResponse {

    /**
     * The lists stay null when their keys are missing from the reply, so check for null before
     * iterating. An empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("public_key")
    private String msPublicKey;

    @Expose
    @SerializedName("user_missedatoll")
    private ArrayList<UserMissedATollModel> malMissedAToll;

    @Expose
    @SerializedName("user_gotaletter")
    private ArrayList<UserGotALetterMinModel> malUserGotALetter;

    public String getMsPublicKey() {
        return msPublicKey;
    }

    public ArrayList<UserMissedATollModel> getMalMissedAToll() {
        return malMissedAToll;
    }

    public ArrayList<UserGotALetterMinModel> getMalUserGotALetter() {
        return malUserGotALetter;
    }
}
