/*
 * Represents one alert setting that Gson reads from the keys id, name, value and active, plus
 * display flags and per-channel values that only code sets. Whether the setting is on is derived
 * from the active string rather than stored on its own, and an AddPriceAlertModel can be attached
 * for price alerts. The per-channel values from the server live in the nested AlertValue.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AlertModel class holds alert info
 */

public class AlertModel extends CustomAlertModel {



    @SerializedName("id")
    @Expose
    private String alertID;
    @SerializedName("name")
    @Expose
    private String msSettingName;

    @SerializedName("value")
    @Expose
    private AlertValue value;
    /**
     * Cached result only: isMbIsSettingChecked overwrites it on every read, so a value given to
     * setMbIsSettingChecked lasts only until the next read.
     */
    private boolean mbIsSettingChecked;

    @SerializedName("active")
    @Expose
    private String isActive="";

    private boolean isGenericAlert;
    private boolean mbShallShowLicensePlateButton=false;
    private boolean mbShallShowAlertPriceHeader=false;

    private  long mlAlertEmail;
    private long mlAlertPush;
    private long mlAlertSms;

    public AddPriceAlertModel mPriceAlertModel;
    public boolean isMbShallShowAlertPriceHeader() {
        return mbShallShowAlertPriceHeader;
    }

    public void setMbShallShowAlertPriceHeader(boolean mbShallShowAlertPriceHeader) {
        this.mbShallShowAlertPriceHeader = mbShallShowAlertPriceHeader;
    }



    public boolean isMbShallShowLicensePlateButton() {
        return mbShallShowLicensePlateButton;
    }

    public void setMbShallShowLicensePlateButton(boolean mbShallShowLicensePlateButton) {
        this.mbShallShowLicensePlateButton = mbShallShowLicensePlateButton;
    }

    public long getMlAlertEmail() {
        return mlAlertEmail;
    }

    public void setMlAlertEmail(long mlAlertEmail) {
        this.mlAlertEmail = mlAlertEmail;
    }

    public long getMlAlertPush() {
        return mlAlertPush;
    }

    public void setMlAlertPush(long mlAlertPush) {
        this.mlAlertPush = mlAlertPush;
    }

    public long getMlAlertSms() {
        return mlAlertSms;
    }

    public void setMlAlertSms(long mlAlertSms) {
        this.mlAlertSms = mlAlertSms;
    }

    /**
     * Writes the same field as setGenericAlert; either setter has the same effect.
     */
    public void setIsGenericAlert(boolean isGenericAlert) {
        this.isGenericAlert = isGenericAlert;
    }

    public AddPriceAlertModel getmPriceAlertModel() {
        return mPriceAlertModel;
    }
    public AlertModel()
    {

    }
    public void setmPriceAlertModel(AddPriceAlertModel mPriceAlertModel) {
        this.mPriceAlertModel = mPriceAlertModel;
    }
    public boolean isMbIsSettingChecked() {

        // Example: active "Y" gives true, while "N" or "" gives false; the compare is
        // case-sensitive, so "y" gives false, and a null set through setIsActive throws
        // NullPointerException here.
        return mbIsSettingChecked=getIsActive().equals("Y");
    }

    public void setMbIsSettingChecked(boolean mbIsSettingChecked) {
        this.mbIsSettingChecked = mbIsSettingChecked;
    }

    public String getMsSettingName() {
        return msSettingName;
    }

    public void setMsSettingName(String msSettingName) {
        this.msSettingName = msSettingName;
    }

    public boolean isGenericAlert() {
        return isGenericAlert;
    }

    public void setGenericAlert(boolean genericAlert) {
        isGenericAlert = genericAlert;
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

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
