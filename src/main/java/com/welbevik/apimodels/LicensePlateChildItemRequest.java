/*
 * A plate entry for the add and remove lists in AddRemoveLicePlatesRequest, written to JSON as id
 * and lp.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for store data of registered LicensePlate
 */
public class LicensePlateChildItemRequest {

    /**
     * An int, so an entry whose id is never set is still sent with id 0.
     */
    @Expose
    @SerializedName("id")
    private int miLicenseplateId;

    @Expose
    @SerializedName ("lp")
    private String msLicensePlate;

    public int getMiLicenseplateId() {
        return miLicenseplateId;
    }

    public void setMiLicenseplateId(int miLicenseplateId) {
        this.miLicenseplateId = miLicenseplateId;
    }

    public String getMsLicensePlate() {
        return msLicensePlate;
    }

    public void setMsLicensePlate(String msLicensePlate) {
        this.msLicensePlate = msLicensePlate;
    }
}
