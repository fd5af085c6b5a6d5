/*
 * Carries two lists of plate entries to send as JSON: additions under key lp and removals under
 * key lpr, each entry a LicensePlateChildItemRequest. Only setters exist, so the object is filled
 * and then serialized.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddRemoveLicePlatesRequest {

    @SerializedName("lp")
    private ArrayList<LicensePlateChildItemRequest> alNewLicensePlateList;
    @SerializedName("lpr")
    private ArrayList<LicensePlateChildItemRequest> alRemovedLicensePlates;

    //region SetterGetter

    public void setAlNewLicensePlateList(ArrayList<LicensePlateChildItemRequest> alNewLicensePlateList) {
        this.alNewLicensePlateList = alNewLicensePlateList;
    }

    public void setAlRemovedLicensePlates(ArrayList<LicensePlateChildItemRequest> alRemovedLicensePlates) {
        this.alRemovedLicensePlates = alRemovedLicensePlates;
    }

    //endregion
}
