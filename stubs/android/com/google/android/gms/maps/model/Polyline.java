// Stand-in for the maps SDK's Polyline: the real maps classes need the Google Play services app,
// which Robolectric lacks. Keeps its points, colour, width and state so a test can read what was
// drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> mPoints;
    private final float mfWidth;
    private final int miColor;
    private boolean mbVisible = true;
    private boolean mbRemoved;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mfWidth = options.getWidth();
        miColor = options.getColor();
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

    public boolean isVisible() {
        return mbVisible;
    }

    public void setVisible(boolean visible) {
        mbVisible = visible;
    }

    /** Takes the line off the map; GoogleMap.getPolylines no longer lists it. */
    public void remove() {
        mbRemoved = true;
    }

    public boolean isRemoved() {
        return mbRemoved;
    }
}
