// Stand-in for the maps SDK's LatLngBounds: the real maps classes need the Google Play services
// app, which Robolectric lacks. The box around the points given to its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {

        private double mdSouth = Double.POSITIVE_INFINITY;
        private double mdNorth = Double.NEGATIVE_INFINITY;
        private double mdWest = Double.POSITIVE_INFINITY;
        private double mdEast = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            mdSouth = Math.min(mdSouth, point.latitude);
            mdNorth = Math.max(mdNorth, point.latitude);
            mdWest = Math.min(mdWest, point.longitude);
            mdEast = Math.max(mdEast, point.longitude);
            return this;
        }

        /**
         * With no point included this gives infinite corners; the maps SDK's build throws
         * IllegalStateException.
         */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mdSouth, mdWest), new LatLng(mdNorth, mdEast));
        }
    }
}
