// Stand-in for the maps SDK's Polyline: the real maps classes need the Google Play services app,
// which Robolectric lacks. Keeps its state so a test can read what was drawn.
package com.google.android.gms.maps.model;

public final class Polyline {

    private boolean mbVisible = true;
    private boolean mbRemoved;

    public Polyline() {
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
