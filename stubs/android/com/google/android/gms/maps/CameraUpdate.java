// Stand-in for the maps SDK's CameraUpdate: the real maps classes need the Google Play services
// app, which Robolectric lacks. Turns the map's current camera position into the new one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {

    private final UnaryOperator<CameraPosition> mMove;

    CameraUpdate(UnaryOperator<CameraPosition> move) {
        mMove = move;
    }

    CameraPosition apply(CameraPosition current) {
        return mMove.apply(current);
    }
}
