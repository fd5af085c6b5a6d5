/*
 * Login request body: user and password, plus device id, device token and source. Every field has
 * a setter and none has a getter, so Gson reads the values through reflection when building the
 * JSON.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the request body which is send for users login
 */
public class UserLoginAPIRequest {

    /**
     * The key is "user", while the Java field is named email.
     */
    @SerializedName("user")
    private String email;

    @SerializedName("user_password")
    private String password;

    /**
     * Device id and token both start as "124" and are sent with that value unless their setters
     * are called first.
     */
    @SerializedName("device_id")
    private String msDeviceId = "124";

    @SerializedName("device_token")
    private String msDeviceToken = "124";

    /**
     * Preset to "app_android" and replaceable through setMsSource.
     */
    @SerializedName("source")
    private String msSource = "app_android";

    public void setEmail(String email) {
        this.email = email;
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

    public void setMsSource(String msSource) {
        this.msSource = msSource;
    }
}
