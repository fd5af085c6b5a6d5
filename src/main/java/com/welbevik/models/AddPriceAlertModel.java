/*
 * Mutable holder for one price alert: a name, entry and exit points, a direction, an hour and
 * minute value, a start and end time, email and SMS notify values and a days string. It has no
 * Gson annotations, so it is filled through its setters, and AlertModel carries one of these in
 * mPriceAlertModel.
 */
package com.welbevik.models;

/**
 * AddPriceAlertModel holds entry exit ad alert info
 */

public class AddPriceAlertModel {
    /**
     * Numeric fields start at 0 and string fields at null until a setter runs, so readers must
     * handle both when an alert is only partly filled.
     */
    private int miAlertPriceId;
    private String msPriceAlertName;
    private String msEntry;
    private String msExit;
    private String msDirection;
    private int miHours;
    private int miMinutes;
    private long mdStartTime;
    private long mdEndTime;
    /**
     * Email and SMS choices are held as ints rather than booleans, and this class does not check
     * which values are stored.
     */
    private int miEmailNotify;
    private int miSMSNotify;
    /**
     * Days are held as one string, not as a list of DaysModel entries; this class does no
     * splitting or joining of it.
     */
    private String msDays;

    public int getMiAlertPriceId() {
        return miAlertPriceId;
    }

    public void setMiAlertPriceId(int miAlertPriceId) {
        this.miAlertPriceId = miAlertPriceId;
    }

    public String getMsPriceAlertName() {
        return msPriceAlertName;
    }

    public void setMsPriceAlertName(String msPriceAlertName) {
        this.msPriceAlertName = msPriceAlertName;
    }

    public String getMsEntry() {
        return msEntry;
    }

    public void setMsEntry(String msEntry) {
        this.msEntry = msEntry;
    }

    public String getMsExit() {
        return msExit;
    }

    public void setMsExit(String msExit) {
        this.msExit = msExit;
    }

    public String getMsDirection() {
        return msDirection;
    }

    public void setMsDirection(String msDirection) {
        this.msDirection = msDirection;
    }

    public int getMiHours() {
        return miHours;
    }

    public void setMiHours(int miHours) {
        this.miHours = miHours;
    }

    public int getMiMinutes() {
        return miMinutes;
    }

    public void setMiMinutes(int miMinutes) {
        this.miMinutes = miMinutes;
    }

    public long getMdStartTime() {
        return mdStartTime;
    }

    public void setMdStartTime(long mdStartTime) {
        this.mdStartTime = mdStartTime;
    }

    public long getMdEndTime() {
        return mdEndTime;
    }

    public void setMdEndTime(long mdEndTime) {
        this.mdEndTime = mdEndTime;
    }

    public int getMiEmailNotify() {
        return miEmailNotify;
    }

    public void setMiEmailNotify(int miEmailNotify) {
        this.miEmailNotify = miEmailNotify;
    }

    public int getMiSMSNotify() {
        return miSMSNotify;
    }

    public void setMiSMSNotify(int miSMSNotify) {
        this.miSMSNotify = miSMSNotify;
    }

    public String getMsDays() {
        return msDays;
    }

    public void setMsDays(String msDays) {
        this.msDays = msDays;
    }
}
