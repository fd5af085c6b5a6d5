/*
 * A registered plate as returned by the server: id and lp both arrive as strings.
 * LicensePlateChildItemRequest uses the same keys but holds id as an int.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for store data of registered LicensePlate
 */
public class LicensePlateApiResponseModel {

    @Expose
    @SerializedName("id")
    private String msid;

    @Expose
    @SerializedName ("lp")
    private String mslp;

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getMslp() {
        return mslp;
    }

    public void setMslp(String mslp) {
        this.mslp = mslp;
    }
}
