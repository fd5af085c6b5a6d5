/*
 * Profile fields are mapped by @SerializedName to the server's keys; setters fill a request body
 * and getters read a reply. An expose-only Gson (WelbeVik.getGsonForExpose) reads and writes only
 * the @Expose fields. password, device_id and device_token have no @Expose, so only a Gson that
 * ignores the annotation (WelbeVik.getGson) writes them.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * User profile: the body of register and update requests, and the profile part of the
 * user settings reply. Null fields are left out of the body.
 */
public class RegistrationModel {

    @Expose
    @SerializedName("name_first")
    private String firstName;

    @Expose
    @SerializedName("name_last")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("street1")
    private String street1;

    @Expose
    @SerializedName("street2")
    private String street2;

    /**
     * Kept as text, so a zip such as "02134" keeps its leading zero.
     */
    @Expose
    @SerializedName("zip")
    private String zipCode;

    @Expose
    @SerializedName("state")
    private String state;

    /**
     * The mobile number, used for SMS alerts.
     */
    @Expose
    @SerializedName("sms")
    private String mobileNo;

    /**
     * Sent on registration only; never read back.
     */
    @SerializedName("password")
    private String password;

    @SerializedName("device_id")
    private String msDeviceId;

    @SerializedName("device_token")
    private String msDeviceToken;

    /**
     * The user's plates, each as state + number; null when the reply has none.
     */
    @Expose
    @SerializedName("lp")
    private ArrayList<LicensePlateApiResponseModel> alNewLicensePlateList;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * City, streets and state have setters only, so they can be sent but are not read back through
     * this class.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMsDeviceId(String msDeviceId) {
        this.msDeviceId = msDeviceId;
    }

    public void setMsDeviceToken(String msDeviceToken) {
        this.msDeviceToken = msDeviceToken;
    }

    /**
     * Returns the model's own list, so changes to it change this model as well.
     */
    public ArrayList<LicensePlateApiResponseModel> getAlNewLicensePlateList() {
        return alNewLicensePlateList;
    }
}
