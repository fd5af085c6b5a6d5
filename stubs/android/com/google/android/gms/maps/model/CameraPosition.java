// Stand-in for the maps SDK's CameraPosition: the real maps classes need the Google Play services
// app, which Robolectric lacks. Keeps the target and zoom the app reads and sets.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * A null target is kept here; the maps SDK's CameraPosition throws on a null target.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private LatLng mTarget;
        private float mfZoom;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mfZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mfZoom);
        }
    }
}
