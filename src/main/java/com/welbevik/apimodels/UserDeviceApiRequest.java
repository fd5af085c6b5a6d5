/*
 * Device registration payload, carrying the device id, the device token and a source string under
 * snake_case keys.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * User Post payload for device id and device token
 */
public class UserDeviceApiRequest {

    @SerializedName("device_id")
    private String msDeviceId;

    @SerializedName("device_token")
    private String msDeviceToken;

    /**
     * Preset to "app_android", but unlike the other models it can be changed through
     * setMsAppSource.
     */
    @SerializedName("source")
    private String msAppSource = "app_android";

    public String getMsDeviceId() {
        return msDeviceId;
    }

    public void setMsDeviceId(String msDeviceId) {
        this.msDeviceId = msDeviceId;
    }

    public String getMsDeviceToken() {
        return msDeviceToken;
    }

    public void setMsDeviceToken(String msDeviceToken) {
        this.msDeviceToken = msDeviceToken;
    }

    public String getMsAppSource() {
        return msAppSource;
    }

    public void setMsAppSource(String msAppSource) {
        this.msAppSource = msAppSource;
    }
}
