package com.welbevik.apiutility;

import android.content.Context;

import com.welbevik.R;
import com.welbevik.WelbeVik;

/**
 * The API key sent with the authenticated calls, and the text shown for a failed request.
 */
public class HttpRequestHelper {

    private static final String API_KEY = "express-lanes-android";

    public static String getAPIKey() {
        return API_KEY;
    }

    /**
     * Turns an HTTP status other than 200, or a negative transport code from WebAPIHelper, into a
     * message for the user. A null context falls back to the application.
     */
    public static String getHttpErrorMeessageFromCode(int code, Context context) {
        // Only the string lookup needs a context, so the application context works here.
        if (context == null) {
            context = WelbeVik.getAppInstance();
        }
        int messageId;
        // Checked first, so a transport failure never reads as an HTTP status.
        if (code < 0) {
            messageId = R.string.alert_no_response_from_remote_server;
        } else if (code == 400) {
            messageId = R.string.alert_http_bad_request;
        } else if (code == 401 || code == 403) {
            messageId = R.string.alert_http_unauthorized;
        } else if (code == 404) {
            messageId = R.string.alert_http_not_found;
        } else if (code == 408) {
            messageId = R.string.alert_http_timeout;
        } else if (code >= 500) {
            messageId = R.string.alert_http_server_error;
        } else {
            messageId = R.string.alert_http_generic;
        }
        return context.getString(messageId);
    }
}
