// Stand-in for play-services-base's Status: the real class comes with the SDK that needs the
// Google Play services app, which Robolectric lacks.
package com.google.android.gms.common.api;

public final class Status {

    private final String msStatusMessage;

    public Status(String statusMessage) {
        msStatusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return msStatusMessage;
    }
}
