// Stand-in for the maps SDK's BitmapDescriptor: the real maps classes need the Google Play
// services app, which Robolectric lacks. Nothing is rendered, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
