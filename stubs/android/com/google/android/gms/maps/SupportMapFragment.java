// Stand-in for the maps SDK's SupportMapFragment: the real one renders through the Google Play
// services app, which Robolectric lacks. Its view is an empty FrameLayout, and it hands out one
// GoogleMap stand-in per fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** As on a device, the callback runs later on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Any thread may call this here; the maps SDK requires the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
