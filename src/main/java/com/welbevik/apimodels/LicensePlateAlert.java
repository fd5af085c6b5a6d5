/*
 * Holds three alert channel values read from the upper-case JSON keys PUSH, SMS and EMAIL, each
 * kept as a string with a getter and setter.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicensePlateAlert {

    /**
     * Gson matches keys by exact case, so a lower-case push key would not fill this field.
     */
    @Expose
    @SerializedName ("PUSH")
    private String msPush;

    @Expose
    @SerializedName ("SMS")
    private String msSms;

    @Expose
    @SerializedName ("EMAIL")
    private String msEmail;

    public String getMsPush() {
        return msPush;
    }

    public void setMsPush(String msPush) {
        this.msPush = msPush;
    }

    public String getMsSms() {
        return msSms;
    }

    public void setMsSms(String msSms) {
        this.msSms = msSms;
    }

    public String getMsEmail() {
        return msEmail;
    }

    public void setMsEmail(String msEmail) {
        this.msEmail = msEmail;
    }
}
