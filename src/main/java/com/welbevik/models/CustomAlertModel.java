package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Custom (price) alert: route, time, days and channels. It is the PUT body of a custom alert and
 * the base of AlertModel, which reads the same keys from the alert list.
 */
public class CustomAlertModel {

    /**
     * Not exposed: AlertModel maps "id" itself, and the reply parser reads exposed fields only.
     */
    @SerializedName("id")
    private int customAlertID;

    @Expose
    @SerializedName("from")
    private String entryPoint;

    @Expose
    @SerializedName("to")
    private String exitPoint;

    /**
     * Hour and minute are numeric strings, for example "7" and "30".
     */
    @Expose
    @SerializedName("hour")
    private String hours;

    @Expose
    @SerializedName("min")
    private String minutes;

    /**
     * Seven "0"/"1" characters, Sunday first.
     */
    @Expose
    @SerializedName("days")
    private String day;

    /**
     * Like id, this is not exposed, so a Gson that handles exposed fields only leaves it false.
     */
    @SerializedName("notify_email")
    private boolean notifyEmail;

    @SerializedName("notify_sms")
    private boolean notifySMS;

    @Expose
    @SerializedName("alert")
    private AlertValue mAlert;

    /**
     * Gson, and callers that fill the alert through the setters, build it empty.
     */
    public CustomAlertModel() {

    }

    public int getCustomAlertID() {
        return customAlertID;
    }

    public void setCustomAlertID(int customAlertID) {
        this.customAlertID = customAlertID;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public String getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(String exitPoint) {
        this.exitPoint = exitPoint;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(boolean notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public boolean isNotifySMS() {
        return notifySMS;
    }

    public void setNotifySMS(boolean notifySMS) {
        this.notifySMS = notifySMS;
    }

    public AlertValue getmAlert() {
        return mAlert;
    }

    public void setmAlert(AlertValue mAlert) {
        this.mAlert = mAlert;
    }
}
