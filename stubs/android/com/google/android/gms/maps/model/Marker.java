// Stand-in for the maps SDK's Marker: the real maps classes need the Google Play services app,
// which Robolectric lacks. Keeps what the app set on it so a test can read what was drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng mPosition;
    private String msTitle;
    private String msSnippet;
    private boolean mbVisible = true;
    private boolean mbRemoved;
    private boolean mbInfoWindowShown;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        msTitle = options.getTitle();
        msSnippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return msTitle;
    }

    public void setTitle(String title) {
        msTitle = title;
    }

    public String getSnippet() {
        return msSnippet;
    }

    public void setSnippet(String snippet) {
        msSnippet = snippet;
    }

    public boolean isVisible() {
        return mbVisible;
    }

    public void setVisible(boolean visible) {
        mbVisible = visible;
    }

    public void showInfoWindow() {
        mbInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mbInfoWindowShown;
    }

    /** Takes the marker off the map; GoogleMap.getMarkers no longer lists it. */
    public void remove() {
        mbRemoved = true;
    }

    public boolean isRemoved() {
        return mbRemoved;
    }
}
