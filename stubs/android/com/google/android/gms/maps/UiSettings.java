// Stand-in for the maps SDK's UiSettings: the real maps classes need the Google Play services app,
// which Robolectric lacks.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mbMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mbMyLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mbMyLocationButtonEnabled;
    }
}
