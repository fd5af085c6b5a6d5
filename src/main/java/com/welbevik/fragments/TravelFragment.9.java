package com.welbevik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.welbevik.customviews.CustomEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import java.util.ArrayList;

/**
 * Travel screen: handles the result of the place search, fills in the start or
 * destination field, and places a marker on the map.
 */
public class TravelFragment extends BaseFragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		AdapterView.OnItemSelectedListener,
		View.OnClickListener,
		TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener, OnMapReadyCallback {
	private static final String TAG = TravelFragment.class.getSimpleName();
	/**
	 * Must match the request code used when the autocomplete screen is launched, or its result is
	 * ignored here.
	 */
	private static final int REQUEST_CODE_AUTOCOMPLETE = 109;

	private GoogleMap mMap;
	private ArrayList<Marker> mDestinationMarkerList;
	private CustomEditText medtFragmentTravelStartLocation;
	private CustomEditText medtFragmentTravelDestination;
	private int miIsStartClicked = 0;

	private void addDefaultMarker(LatLng defaultLatLng) {
		// Markers already on the map are removed before the new one is added, so only the latest
		// position is shown.
		if (mDestinationMarkerList.size() > 0) {
			for (Marker item : mDestinationMarkerList) {
				item.remove();
			}
		}
		mDestinationMarkerList.add(mMap.addMarker(new MarkerOptions().position(defaultLatLng)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
			if (resultCode == Activity.RESULT_OK) {
				Place place = Autocomplete.getPlaceFromIntent(data);
				Log.i(TAG, "Place found: " + place.getName());

				String name = place.getName();
				String formattedAddress = place.getAddress();
				// Prefer the full address when it already contains the place name, so the name is
				// not lost; otherwise fall back to the name, or an empty string when the name is
				// null.
				String inputText = (formattedAddress != null && name != null && formattedAddress.contains(name)) ? formattedAddress : (name == null) ? "" : name;

				// 0 means the destination field was tapped and 1 the start field; any other value
				// leaves both fields unchanged.
				switch (miIsStartClicked) {
					case 0:
						medtFragmentTravelDestination.setText(inputText);
						// A trip is requested only once both fields hold non-blank text, whichever
						// was filled last.
						if (medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {
							callAPI_MapTrip();
						}
						break;
					case 1:
						medtFragmentTravelStartLocation.setText(inputText);
						if (medtFragmentTravelDestination.getText().toString().trim().length() > 0) {
							callAPI_MapTrip();
						}
						break;
				}
			} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
				Status status = Autocomplete.getStatusFromIntent(data);
				Log.e(TAG, "Error: Status = " + status.getStatusMessage());
			}
		}
	}

	public void hideFrameLayout() {}

	@Override
	public void onConnectionSuspended(int i) {}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {}
}
