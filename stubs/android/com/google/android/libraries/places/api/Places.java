// Stand-in for the Places SDK's Places: the real SDK needs the Google Play services app and the
// network, which Robolectric here lacks. Only remembers that it was initialised.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean sbInitialized;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return sbInitialized;
    }

    public static synchronized void initialize(Context context, String apiKey) {
        sbInitialized = true;
    }

    /**
     * This works before initialize; the Places SDK throws IllegalStateException until Places is
     * initialised.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
