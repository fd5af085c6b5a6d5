// Stand-in for the maps SDK's PolylineOptions: the real maps classes need the Google Play services
// app, which Robolectric lacks.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    private float mfWidth = 10;
    private int miColor = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        mfWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        miColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mfWidth;
    }

    public int getColor() {
        return miColor;
    }
}
