package com.welbevik.apiutility;

/**
 * Receives the result of one WebAPIHelper call, on the main thread. Exactly one of the two methods
 * is called per request.
 */
public interface ApiResponseCallback {
    /**
     * The server answered: statusCode is the HTTP status, responseBody the text of the reply (may be
     * empty) and requestCode the code passed to the call.
     */
    void onResponse(int statusCode, String responseBody, int requestCode);

    /**
     * The request failed before any HTTP status existed (no connection, timeout, no address).
     * errorCode is negative, so it never matches a server or HTTP code.
     */
    void onErrorOccured(int requestCode, int errorCode);
}
