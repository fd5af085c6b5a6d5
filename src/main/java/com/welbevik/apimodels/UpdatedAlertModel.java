/*
 * Alert update model. Gson writes "source", "id" and "value"; two more members, a price alert
 * model and a checked flag, have no annotations.
 */
package com.welbevik.apimodels;

import com.welbevik.models.AddPriceAlertModel;
import com.welbevik.models.AlertValue;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class of updated alert
 */
public class UpdatedAlertModel {

    /**
     * Preset to "app_android" and it has no setter, so every instance sends this value.
     */
    @SerializedName("source")
    @Expose
    private String msSource = "app_android";

    @SerializedName("id")
    @Expose
    private String alertID;

    public AddPriceAlertModel mPriceAlertModel;
    @SerializedName("value")
    @Expose
    private AlertValue value;
    /**
     * Defaults to false and has a setter but no getter.
     */
    private boolean mbIsSettingChecked;

    public AddPriceAlertModel getmPriceAlertModel() {
        return mPriceAlertModel;
    }

    public void setmPriceAlertModel(AddPriceAlertModel mPriceAlertModel) {
        this.mPriceAlertModel = mPriceAlertModel;
    }

    public void setMbIsSettingChecked(boolean mbIsSettingChecked) {
        this.mbIsSettingChecked = mbIsSettingChecked;
    }

    public String getAlertID() {
        return alertID;
    }

    public void setAlertID(String alertID) {
        this.alertID = alertID;
    }

    public AlertValue getValue() {
        return value;
    }

    public void setValue(AlertValue value) {
        this.value = value;
    }

}
