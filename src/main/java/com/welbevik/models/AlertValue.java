/*
 * Holds the PUSH, SMS and EMAIL values of an alert as strings, nested under value in AlertModel.
 * Each starts as "0", and Gson keeps that default for any key missing from the JSON because the
 * class has an implicit no-argument constructor.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertValue {
    @SerializedName("PUSH")
    @Expose
    private String miPushActive="0";

    @SerializedName("SMS")
    @Expose
    private String miSmsActive="0";

    @SerializedName("EMAIL")
    @Expose
    private String miEmailActive="0";

    public String getMiPushActive() {
        return miPushActive;
    }

    public void setMiPushActive(String miPushActive) {
        this.miPushActive = miPushActive;
    }

    public String getMiSmsActive() {
        return miSmsActive;
    }

    public void setMiSmsActive(String miSmsActive) {
        this.miSmsActive = miSmsActive;
    }

    public String getMiEmailActive() {
        return miEmailActive;
    }

    public void setMiEmailActive(String miEmailActive) {
        this.miEmailActive = miEmailActive;
    }
}
