package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper of the pay everything plates. The request body is the bare plate list.
 */
public class UserPayEverythingApiRequest {

    /**
     * Gson leaves this key out while the list is null, so set a list, even an empty one, before
     * sending.
     */
    @SerializedName("user_pay_everything")
    private ArrayList<UserPayEverythingChildRequest> malUserPayEverything;

    /**
     * The list is stored as passed, not copied.
     */
    public void setMalUserPayEverything(ArrayList<UserPayEverythingChildRequest> malUserPayEverything) {
        this.malUserPayEverything = malUserPayEverything;
    }
}
