// Stand-in for the maps SDK's MarkerOptions: the real maps classes need the Google Play services
// app, which Robolectric lacks.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String msTitle;
    private String msSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        msTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        msSnippet = snippet;
        return this;
    }

    /** Nothing is rendered, so the icon is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return msTitle;
    }

    public String getSnippet() {
        return msSnippet;
    }
}
