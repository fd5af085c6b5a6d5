// Stand-in for play-services-base's Status: the real class comes with the SDK that needs the
// Google Play services app, which Robolectric lacks.
package com.google.android.gms.common.api;

public final class Status {

    private final int miStatusCode;
    private final String msStatusMessage;

    public Status(int statusCode, String statusMessage) {
        miStatusCode = statusCode;
        msStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return miStatusCode;
    }

    public String getStatusMessage() {
        return msStatusMessage;
    }
}
