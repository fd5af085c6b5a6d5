// Stand-in for the maps SDK's UiSettings: the real maps classes need the Google Play services app,
// which Robolectric lacks.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /** Nothing is rendered, so the button setting changes nothing here. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
