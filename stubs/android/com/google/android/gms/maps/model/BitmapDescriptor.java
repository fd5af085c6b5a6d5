// Stand-in for the maps SDK's BitmapDescriptor: the real maps classes need the Google Play
// services app, which Robolectric lacks. Keeps the drawable id or bitmap it was made from, so a
// test can tell marker icons apart.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int miResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        miResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** The drawable id given to fromResource, or 0. */
    public int getResourceId() {
        return miResourceId;
    }

    /** The bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
