// Stand-in for the maps SDK's OnMapReadyCallback: the real maps classes need the Google Play
// services app, which Robolectric lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
