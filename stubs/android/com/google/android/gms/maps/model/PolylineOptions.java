// Stand-in for the maps SDK's PolylineOptions: the real maps classes need the Google Play services
// app, which Robolectric lacks.
package com.google.android.gms.maps.model;


public final class PolylineOptions {

    // Nothing is rendered, so the points, width and colour are not kept.
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
