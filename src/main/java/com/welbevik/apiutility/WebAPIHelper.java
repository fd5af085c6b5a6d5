package com.welbevik.apiutility;

import android.os.Handler;
import android.os.Looper;

import com.welbevik.R;
import com.welbevik.WelbeVik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request to the backend on a background thread and reports back on the main thread.
 * The URL is R.string.base_url followed by the endpoint, which may already hold a query string.
 * Method types: 1 POST, 2 GET, 3 PUT, 4 DELETE.
 */
public class WebAPIHelper {

    /**
     * Passed to onErrorOccured when no HTTP status was received.
     */
    public static final int ERROR_CONNECTION_FAILED = -1;

    /**
     * Milliseconds: 30 s to connect and 30 s between reads for normal calls. The app-load call
     * waits 60 s.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    // The app-load reply carries every ramp, advisory, camera and road point.
    private static final int LOAD_APP_READ_TIMEOUT = 60000;

    /**
     * Sends no "api_key" and no "user_token" headers.
     */
    public static void callWebAPI(String endpoint, ApiResponseCallback callback, int methodType,
                                  int requestCode, String jsonBody) {
        callWebAPI(endpoint, callback, methodType, requestCode, jsonBody, null, null);
    }

    /**
     * apiKey and userToken go as the headers "api_key" and "user_token" when not null.
     */
    public static void callWebAPI(String endpoint, ApiResponseCallback callback, int methodType,
                                  int requestCode, String jsonBody, String apiKey, String userToken) {
        startRequest(endpoint, callback, methodType, requestCode, jsonBody, apiKey, userToken, READ_TIMEOUT);
    }

    /**
     * The app-load call: no key, no token, and a longer read timeout.
     */
    public static void callWebAPI_LoadAppData(String endpoint, ApiResponseCallback callback,
                                              int methodType, int requestCode) {
        startRequest(endpoint, callback, methodType, requestCode, null, null, null, LOAD_APP_READ_TIMEOUT);
    }

    /**
     * The same operation as the seven-argument callWebAPI.
     */
    public void callWebService(String endpoint, ApiResponseCallback callback, int methodType,
                               int requestCode, String jsonBody, String apiKey, String userToken) {
        // Keeps no state of its own and passes everything to the static call.
        callWebAPI(endpoint, callback, methodType, requestCode, jsonBody, apiKey, userToken);
    }

    private static void startRequest(final String endpoint, final ApiResponseCallback callback,
                                     final int methodType, final int requestCode, final String jsonBody,
                                     final String apiKey, final String userToken, final int readTimeout) {
        // Read on the calling thread, before the worker starts. The application instance must
        // already exist.
        final String baseUrl = WelbeVik.getAppInstance().getString(R.string.base_url);
        // Bound to the main looper, so both callbacks run on the main thread whatever thread made
        // the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // A new thread for each request. Nothing limits how many run at once, and results arrive
        // in the order they finish, not the order of the calls.
        new Thread(() -> {
            int status;
            String body;
            try {
                // Without this check, base_url + null would build a URL ending in "null". Throwing
                // here sends the case to onErrorOccured instead.
                if (endpoint == null) {
                    throw new IOException("No endpoint");
                }
                // The endpoint is appended as is. It must already be a valid, encoded path and
                // query.
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + endpoint).openConnection();
                try {
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod(getHttpMethod(methodType));
                    connection.setRequestProperty("Accept", "application/json");
                    if (apiKey != null) {
                        connection.setRequestProperty("api_key", apiKey);
                    }
                    if (userToken != null) {
                        connection.setRequestProperty("user_token", userToken);
                    }
                    // POST and PUT always carry a body; a null one is sent empty.
                    if (methodType == 1 || methodType == 3 || jsonBody != null) {
                        // The fixed length below counts bytes, not characters. For example, "é" is
                        // one char but two UTF-8 bytes.
                        byte[] bytes = (jsonBody == null ? "" : jsonBody).getBytes(StandardCharsets.UTF_8);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        connection.setDoOutput(true);
                        // Sends a Content-Length header and streams without buffering. Writing a
                        // different number of bytes than this fails the request.
                        connection.setFixedLengthStreamingMode(bytes.length);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(bytes);
                        }
                    }
                    // Statuses such as 404 or 500 are not treated as failures here. They reach
                    // onResponse together with the server's error body.
                    status = connection.getResponseCode();
                    // getInputStream throws for 4xx and 5xx, so those are read from the error
                    // stream instead. The error stream may be null, which gives an empty body.
                    body = readBody(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
                } finally {
                    // Runs even when writing or reading throws, so the connection is always
                    // released.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Every failure becomes ERROR_CONNECTION_FAILED, including timeouts, a malformed
                // URL and the null endpoint. The cause is only printed.
                e.printStackTrace();
                mainHandler.post(() -> callback.onErrorOccured(requestCode, ERROR_CONNECTION_FAILED));
                // Returning here makes sure onResponse is never posted after onErrorOccured.
                return;
            }
            final int finalStatus = status;
            final String finalBody = body;
            mainHandler.post(() -> callback.onResponse(finalStatus, finalBody, requestCode));
        }).start();
    }

    private static String getHttpMethod(int methodType) {
        switch (methodType) {
            case 1:
                return "POST";
            case 3:
                return "PUT";
            case 4:
                return "DELETE";
            default:
                // Type 2, and any unknown value, falls back to GET.
                return "GET";
        }
    }

    private static String readBody(InputStream in) throws IOException {
        // A null stream, which getErrorStream can return, reads as empty text.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded only after all the bytes are collected, so a multi-byte character split
            // between two reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
