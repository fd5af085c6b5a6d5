// Stand-in for the Places SDK's AutocompleteActivityMode: the real SDK needs the Google Play
// services app and the network, which Robolectric here lacks.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    /**
     * Only FULLSCREEN; the Places SDK also has OVERLAY.
     */
    FULLSCREEN
}
