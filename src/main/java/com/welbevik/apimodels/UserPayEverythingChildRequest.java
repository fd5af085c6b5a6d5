package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * One plate in the pay everything request.
 */
public class UserPayEverythingChildRequest {

    /**
     * One entry per plate. Set plate and state together: with Gson's default settings an unset
     * field is left out of the body.
     */
    @SerializedName("license_plate")
    private String msLicensePlate;

    @SerializedName("license_state")
    private String msLicenseState;

    public void setMsLicensePlate(String msLicensePlate) {
        this.msLicensePlate = msLicensePlate;
    }

    public void setMsLicenseState(String msLicenseState) {
        this.msLicenseState = msLicenseState;
    }
}
