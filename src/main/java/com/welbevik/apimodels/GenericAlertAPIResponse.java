package com.welbevik.apimodels;

import com.welbevik.models.AlertModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO class) for alerts API response
 */
public class GenericAlertAPIResponse extends CommonResponse {

    /**
     * Null when the response has no "alerts" key; callers must check before iterating.
     */
    @Expose
    @SerializedName("alerts")
    ArrayList<AlertModel> userGenricAlertList;

    //region Getter-Setter
    public ArrayList<AlertModel> getUserGenricAlertList() {
        return userGenricAlertList;
    }
    //endregion
}
