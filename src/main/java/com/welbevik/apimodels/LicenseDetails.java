/*
 * Request item that is only ever written to, carrying a plate, its state, start and end dates, a
 * time flag and a signup value under the keys shown.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for parsing api license value
 */
public class LicenseDetails {

    @SerializedName("license_plate")
    private String licensePlate;
    @SerializedName("license_state")
    private String state;
    /**
     * The dates start as empty strings, so with Gson's default of omitting nulls they are still
     * sent when unset, while other unset fields are left out.
     */
    @SerializedName("date_start")
    private String dateStart = "";
    @SerializedName("date_end")
    private String dateEnd = "";
    @SerializedName("flag_time_max")
    private String maxFlag;
    @SerializedName("signup")
    private String signUp;

    //region Setter Getter

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setMaxFlag(String maxFlag) {
        this.maxFlag = maxFlag;
    }

    public void setSingUp(String signUp) {
        this.signUp = signUp;
    }

    //endregion

}
