package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Latest app version from the server, as its own reply and inside the app load reply.
 */
public class AppVersionModel extends CommonResponse {

    /**
     * This is compared as an exact string with the installed versionName.
     */
    @Expose
    @SerializedName("version")
    private String version;

    /**
     * Numeric string: "1" asks the app to tell the user about the new version.
     */
    @Expose
    @SerializedName("is_alert")
    private String isAlert;

    public String getVersion() {
        return version;
    }

    public String getIsAlert() {
        return isAlert;
    }
}
