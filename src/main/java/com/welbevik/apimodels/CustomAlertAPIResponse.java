package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO class) for the custom alert form settings, such as which days can be chosen.
 */
public class CustomAlertAPIResponse extends CommonResponse {

    @Expose
    @SerializedName("alerts")
    private ArrayList<AlertData> malAlertData;

    /**
     * This is null when the reply has no "alerts" key.
     */
    public ArrayList<AlertData> getMalAlertData() {
        return malAlertData;
    }

    /**
     * One setting as an id and a value, for example "days" and "1111111".
     */
    public static class AlertData {

        /**
         * The id names the setting. The value is kept as a string and read according to that id.
         */
        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("value")
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
