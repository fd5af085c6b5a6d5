package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.VideoViewActivity;
import com.welbevik.apicontrollers.GetRampAPIController;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.Constants;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;

public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {
    private float mfDefaultZoomLevel = 11;
    private LatLng mCenterLatLong;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    private ArrayList<RampsModel> malEntryPoints, malExitPoints;
    private String msExitRampsID;
    private Spinner mspRouteStartPoint, mspRouteEndPoint;
    private Marker mSelectedEntryMarker, mSelectedExitMarker;
    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();
    private static int miShallShowEntryExit = 0;
    private TextView mtvHeader;
    private TextView mtvTravelFragmentSouthbound, mtvTravelFragmentNorthbound;
    private LinearLayout mllTravelFrgDirections, mllTravelFrgMap, mllTravelEntryExitCamera,
            mllTravelFragmentOpenInMap, mllTravelFragmentPriceTime,mllTravelFrgBottomMapDirections;
    private RelativeLayout rlTravelFragmentPriceBound,mllTravelFragmentSwitchView, mllTravelFragmentSwitchViewBottom;
    private TextView mtvTravelFragmentPriceSouthbound, mtvTravelFragmentPriceNorthbound;
    private ImageButton mibtnTravelFragmentDropDown, mibtnTravelFragmentDropDownBottom;
    private RelativeLayout mLinPriceDetailContainer;
    private ArrayList<CameraModel> malCameraPoints = new ArrayList<>();
    private ArrayList<AdvisoriesModel> malAdvisoryPoints;
    ArrayList<Marker> malCameraMarkers = new ArrayList<>();
    ArrayList<Marker> malAdvisotyMarkers = new ArrayList<>();
    private ToggleButton mtbDirection, mtbMap;
    private BitmapDescriptor mBdSouthboundCamera = null, mBdNorththboundCamera = null, mBdSouthboundAdvisories = null, mBdNorthboundAdvisories = null;
    private boolean mbDropDownOpen;
    private ArrayList<Marker> mDestinationMarkerList;
    private ScrollView msvTravelView;


    /**
     * getMapAsync is called only while mMap is null, and mMap is set later in onMapReady. So this
     * returns false on the first call and may ask more than once until the map arrives.
     */
    private boolean initMap() {
        if (mMap == null) {
            WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    // Stops the outer ScrollView from taking touches, so map drags pan the map and
                    // not the page.
                    msvTravelView.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onDoubleTap() {
                    // Double tap zooms in by one level from the current camera zoom.
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
                }
            });
            mapFragment.getMapAsync(this);
        }
        return (mMap != null);
    }
   @Override
    public void onConnected(Bundle connectionHint) {
        initMap();
    }




    private void addPolyLineBetweenRampPoints() {
        DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
        // Each road is drawn in its own try block, so a failure on one road doesn't stop the
        // others. A null coordinate list is skipped.
        try {
            ArrayList<LatLng> latLngs = databaseHelper.getRoad95Coordinates();
            if(latLngs != null) {
                drawRoute(latLngs, AppSharedPreferences.getString(getActivity(), "95_route_color"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            ArrayList<LatLng> latLngs = databaseHelper.getRoad495NorthCoordinates();
            if(latLngs != null) {
                drawRoute(latLngs, AppSharedPreferences.getString(getActivity(), "495_north_route_color"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            ArrayList<LatLng> latLngs = databaseHelper.getRoad495SouthCoordinates();
            if(latLngs != null) {
                drawRoute(latLngs, AppSharedPreferences.getString(getActivity(), "495_south_route_color"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            ArrayList<LatLng> latLngs = databaseHelper.getRoad395NorthCoordinates();
            if(latLngs != null) {
                drawRoute(latLngs, AppSharedPreferences.getString(getActivity(), "395_north_route_color"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            ArrayList<LatLng> latLngs = databaseHelper.getRoad395SouthCoordinates();
            if(latLngs != null) {
                drawRoute(latLngs, AppSharedPreferences.getString(getActivity(), "395_south_route_color"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private ArrayList<String> getEntryExitDataFromSnippet(String snippetMsg) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        String exitRampA;
        String exitIdA;
        String entryRampA;
        String entryIdA;
        // Parses the snippet from its end: each field follows the last HASH_SPLIT_CONSTANT, and
        // the +2 skips a two-character separator. Exit ramp name comes off first, then exit id,
        // entry ramp and entry id, and the string is cut back each time. The result order is entry
        // id, entry ramp, exit id, exit ramp. Fewer than four separators makes lastIndexOf return
        // -1 and substring throw.
        exitRampA = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        exitIdA = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        entryRampA = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        entryIdA = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        stringArrayList.add(entryIdA);
        stringArrayList.add(entryRampA);
        stringArrayList.add(exitIdA);
        stringArrayList.add(exitRampA);
        return stringArrayList;
    }

    private void addAllAdvisoryMarkers() {
        if (malAdvisoryPoints != null) {
            for (AdvisoriesModel advisoryModel : malAdvisoryPoints) {
                AdvisoriesModel advisoryModeltemp = advisoryModel;
                StringBuilder builder = new StringBuilder();
                if (advisoryModeltemp.getMessage() != null && advisoryModeltemp.getMessage().size() > 0) {
                    // Lines after the first are trimmed and go on new lines. The first line is
                    // kept as it is.
                    for (int i = 0; i < advisoryModeltemp.getMessage().size(); i++) {
                        if (i > 0) {
                            builder.append("\n");
                            builder.append(advisoryModeltemp.getMessage().get(i).trim());
                        } else {
                            builder.append(advisoryModeltemp.getMessage().get(i));
                        }
                    }
                }
                Marker advisoryMarker = null;
                // Latitude and longitude come as strings. A bad or null value throws here and
                // stops the rest of the loop.
                final LatLng newLatLng = new LatLng(Double.parseDouble(advisoryModel.getLatitude()), Double.parseDouble(advisoryModel.getLongitude()));
                // Any direction other than "S" gets the northbound icon. A null direction throws
                // here.
                if (advisoryModel.getDirection().equals("S")) {
                    advisoryMarker = addMarker(newLatLng, builder.toString(), mBdSouthboundAdvisories);
                } else {
                    advisoryMarker = addMarker(newLatLng, builder.toString(), mBdNorthboundAdvisories);
                }
                // The snippet carries an "Advisory=" prefix, so it can be told apart from other
                // marker snippets.
                advisoryMarker.setSnippet("Advisory=" + builder);
                advisoryMarker.setTitle(advisoryModel.getName());
                // Visible only when the current zoom is at least the advisory's Android zoom
                // level. The flag is not checked here.
                if (mMap.getCameraPosition().zoom >= advisoryModel.getZoomLevelAndroid()) {
                    advisoryMarker.setVisible(true);
                } else {
                    advisoryMarker.setVisible(false);
                }
                malAdvisotyMarkers.add(advisoryMarker);
            }
        }
    }

    private void setVisibilityForAdvisoryMarker() {
        if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0) {
            // j walks malAdvisotyMarkers in step with malAdvisoryPoints, so both lists must keep
            // the same order and length. addAllAdvisoryMarkers keeps that by adding one marker per
            // point; clearing or reloading one list without the other breaks the index.
            int j = 0;
            for (AdvisoriesModel advisoryModel : malAdvisoryPoints) {
                // Unlike the initial pass in addAllAdvisoryMarkers, visibility here also needs
                // getFlagAndroid() == 1. A marker can therefore show when first added and hide on
                // the first refresh.
                if (advisoryModel.getZoomLevelAndroid() <= mMap.getCameraPosition().zoom && advisoryModel.getFlagAndroid() == 1) {
                    malAdvisotyMarkers.get(j).setVisible(true);
                } else {
                    malAdvisotyMarkers.get(j).setVisible(false);
                }
                j++;
            }
        }
    }

    private void addAllCameraMarkers() {
        if (malCameraPoints != null) {
            for (CameraModel cameraModel : malCameraPoints) {
                Marker cameraMarker = null;
                final LatLng newLatLng = new LatLng(Double.parseDouble(cameraModel.getLatitude()), Double.parseDouble(cameraModel.getLongitude()));
                if (cameraModel.getDirection().equals("S")) {
                    cameraMarker = addMarker(newLatLng, cameraModel.getName(), mBdSouthboundCamera);
                } else {
                    cameraMarker = addMarker(newLatLng, cameraModel.getName(), mBdNorththboundCamera);
                }
                cameraMarker.setTitle(cameraModel.getName());
                if (mMap.getCameraPosition().zoom >= cameraModel.getZoomLevelAndroid()) {
                    cameraMarker.setVisible(true);
                } else {
                    cameraMarker.setVisible(false);
                }
                malCameraMarkers.add(cameraMarker);
            }
        }
    }

    private void setVisibilityForCameraMarker() {
        // Index j pairs each camera point with the marker at the same position in
        // malCameraMarkers, so the two lists must be built together. Unlike the advisory version,
        // this throws if malCameraPoints is null.
        int j = 0;
        for (CameraModel cameraModel : malCameraPoints) {
            // Shown only when the current zoom is at least the camera's Android zoom threshold and
            // its Android flag is 1.
            if (mMap.getCameraPosition().zoom >= cameraModel.getZoomLevelAndroid() && cameraModel.getFlagAndroid() == 1) {
                malCameraMarkers.get(j).setVisible(true);
            } else {
                malCameraMarkers.get(j).setVisible(false);
            }
            j++;
        }
    }

    private void openCameraVideoActivity(String msVideoURL, String cameraName) {
        Intent i;
        i = new Intent(getActivity(), VideoViewActivity.class);
        // The video URL is passed under the key "video_url". The event is tracked after the
        // activity starts.
        i.putExtra("video_url", msVideoURL);
        getActivity().startActivity(i);

        Bundle bundle = new Bundle();
        bundle.putString("camera", cameraName);
        WelbeVik.getAppInstance().trackEvent("camera_viewed", bundle);
    }

    private Marker addMarker(LatLng latLng, String title, BitmapDescriptor pin) {
        return mMap.addMarker(new MarkerOptions().position(latLng).title(title).icon(pin));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when services check out. The map starts loading from onConnected.
        if (checkServices()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same check as in onStart, and disconnect happens only if still connected.
        if (checkServices()) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    private void moveToCurrentLocation(LatLng currentLocation, float fZoomLevel) {
        if (mMap != null) {
            // Moves the camera in 500 ms with no completion callback. Does nothing before the map
            // is ready.
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(CameraPosition.builder().target(currentLocation).zoom(fZoomLevel).build()), 500, null);
        }
    }

    private void resetRampsData() {
        Log.d("EXPRESSLANES", "resetting ramp data");
        mtvHeader.setText(getString(R.string.get_started));
        resetEntryRamps();
        resetExitRamps();
        hideBluePriceView();
        moveToCurrentLocation(mCenterLatLong, mfDefaultZoomLevel);
    }

    private void resetEntryRamps() {

        // The list is refilled in place, so the spinner adapter keeps pointing at the same list
        // object.
        malEntryPoints.clear();
        malEntryPoints.addAll(getAllEntryExitPoint(1,true));
        setmEntryAdapter();
        // Sets the selection only when it isn't already 0, so the selection listener doesn't fire
        // again for no change.
        if (mspRouteStartPoint.getSelectedItemPosition() != 0) {
            this.mspRouteStartPoint.setSelection(0, true);
        }

        if (mSelectedEntryMarker != null) {
            mSelectedEntryMarker.remove();
        }
        if (malEntryMarkers != null) {
            for (Marker entryMarker : malEntryMarkers) {
                if (entryMarker != null) {
                    entryMarker.remove();
                }
            }
            malEntryMarkers.clear();
        }
    }

    private void resetExitRamps() {

        malExitPoints.clear();
        malExitPoints.addAll(getAllEntryExitPoint(0,true));
        setmExitAdapter();
        // Clearing the stored exit id means no exit is chosen after the reset.
        msExitRampsID = null;
        if (mspRouteEndPoint.getSelectedItemPosition() != 0) {
            mspRouteEndPoint.setSelection(0, true);
        }


        if (mSelectedExitMarker != null) {
            mSelectedExitMarker.remove();
        }
        if (malExitMarkers != null) {
            for (Marker exitMarker : malExitMarkers) {
                if (exitMarker != null) {
                    exitMarker.remove();
                }
            }
            malExitMarkers.clear();
        }
    }


    private void callWebAPI_GetRelativeRamps(final int iDirection, String sRampID) {
        mtvHeader.setText(getActivity().getResources().getString(R.string.get_started));
        hideBluePriceView();
        String msg;
        if (iDirection == 1) {
            // The other spinner stays disabled until the request succeeds or fails, so the user
            // can't choose a ramp from a list that is still loading.
            this.mspRouteEndPoint.setEnabled(false);
            msg = getString(R.string.progress_msg_fetch_exit_ramps);
        } else {
            this.mspRouteStartPoint.setEnabled(false);
            msg = getString(R.string.progress_msg_fetch_entry_ramps);
        }

        final Dialog progressDialog = CommonUtilities.showCustomProgressDialog(getActivity(), msg);
        progressDialog.show();
        GetRampAPIController getRampAPIController = new GetRampAPIController(getActivity());
        getRampAPIController.callWebAPI_RelativeRamps(iDirection, sRampID, new GetRampAPIController.GetRampsListener() {
            @Override
            public void onGetRamps(ArrayList<RampsModel> rampsModels, String success) {
                progressDialog.dismiss();
                if (iDirection == 1) {
                    // Direction 1 means an entry was chosen and the matching exits are being
                    // loaded. Entry markers are hidden apart from the one chosen, and the old exit
                    // markers are removed before new ones are drawn.
                    hideAllMarkersExceptSelectedMarker(null, malEntryMarkers);
                    mspRouteEndPoint.setEnabled(true);
                    malExitPoints.clear();
                    // Position 0 of the spinner list is always a placeholder. This is why
                    // selection 0 elsewhere means nothing is chosen.
                    RampsModel rampsModel = new RampsModel();
                    rampsModel.setName("Select exit");
                    malExitPoints.add(rampsModel);
                    malExitPoints.addAll(rampsModels);
                    setmExitAdapter();
                    if (malExitMarkers != null) {
                        for (Marker exitMarker : malExitMarkers) {
                            if (exitMarker != null) {
                                exitMarker.remove();
                            }
                        }
                        malExitMarkers.clear();
                    }
                    // The loop starts at 1, so the first returned ramp gets no map marker,
                    // although the spinner list still gets every ramp after its placeholder.
                    for (int i = 1; i < rampsModels.size(); i++) {
                        RampsModel rampsModel1 = rampsModels.get(i);
                        if (malExitMarkers != null && mMap != null) {
                            malExitMarkers.add(getStartEndMarkerAfterSetToMap(rampsModel1));
                        }
                    }
                } else {
                    hideAllMarkersExceptSelectedMarker(null, malExitMarkers);
                    malEntryPoints.clear();
                    mspRouteStartPoint.setEnabled(true);
                    RampsModel rampsModel = new RampsModel();
                    rampsModel.setName("Select entry");
                    malEntryPoints.add(rampsModel);
                    malEntryPoints.addAll(rampsModels);
                    setmEntryAdapter();
                    if (malEntryMarkers != null) {
                        for (Marker entryMarker : malEntryMarkers) {
                            if (entryMarker != null) {
                                entryMarker.remove();
                            }
                        }
                        malEntryMarkers.clear();
                    }
                    for (int i = 1; i < rampsModels.size(); i++) {
                        RampsModel rampsModel1 = rampsModels.get(i);
                        if (malEntryMarkers != null && mMap != null) {
                            malEntryMarkers.add(getStartEndMarkerAfterSetToMap(rampsModel1));
                        }
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), error);
                // On failure the other spinner is enabled again and the start spinner goes back to
                // its placeholder. Selection 0 is set with animation, which can fire the selection
                // listener again.
                if (iDirection == 1) {
                    mspRouteEndPoint.setEnabled(true);
                    if (mspRouteStartPoint.getSelectedItemPosition() != 0) {
                        mspRouteStartPoint.setSelection(0, true);
                    }
                } else {
                    mspRouteStartPoint.setEnabled(true);
                    if (mspRouteEndPoint.getSelectedItemPosition() != 0) {
                        mspRouteEndPoint.setSelection(0, true);
                    }
                }
            }
        });
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();


    }

    private void hideBluePriceView() {
        // Runs only when the price panel is showing, so repeat calls do nothing and
        // "route_cleared" is tracked once per clear.
        if (mLinPriceDetailContainer.getVisibility() == View.VISIBLE) {
            WelbeVik.getAppInstance().trackEvent("route_cleared", null);
            mtvHeader.setText(getActivity().getResources().getString(R.string.get_started));
            Animation animateHidePriceView = CommonUtilities.expandAnimate(mLinPriceDetailContainer, false);
            mLinPriceDetailContainer.startAnimation(animateHidePriceView);
            
            Animation animateShowDirections = CommonUtilities.collapseAnimate(mllTravelFrgBottomMapDirections, true);
            mllTravelFrgBottomMapDirections.startAnimation(animateShowDirections);
            
            mtvTravelFragmentNorthbound.setVisibility(View.VISIBLE);
            mtvTravelFragmentSouthbound.setVisibility(View.VISIBLE);
            mibtnTravelFragmentDropDown.setVisibility(View.GONE);
            mllTravelFrgMap.setVisibility(View.VISIBLE);
            mllTravelEntryExitCamera.setVisibility(View.VISIBLE);
            rlTravelFragmentPriceBound.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked and set back afterwards, so this reset in
            // code doesn't run the toggle's handler.
            mtbMap.setOnCheckedChangeListener(null);
            mtbMap.setChecked(true);
            mtbMap.setOnCheckedChangeListener(getMapCheckChangeListner());
            mllTravelFragmentOpenInMap.setVisibility(View.GONE);
            mllTravelFragmentPriceTime.setVisibility(View.GONE);
            mtbDirection.setOnCheckedChangeListener(null);
            mtbDirection.setChecked(false);
            mtbDirection.setOnCheckedChangeListener(getDirectionCheckChangeListner());
            moveToCurrentLocation(mCenterLatLong, mfDefaultZoomLevel);
            mllTravelFrgDirections.setVisibility(View.GONE);
            resetMapDirections();

            mllTravelFragmentSwitchViewBottom.setVisibility(View.GONE);
            mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_blue_down_arrow));
            mbDropDownOpen = false;

            resetDestinationMarkers();
        }
    }

    private void resetDestinationMarkers() {
        if(mDestinationMarkerList != null && mDestinationMarkerList.size() > 0){
            for(Marker marker : mDestinationMarkerList){
                // Markers are removed from the map but the list keeps them, so calling this again
                // calls remove on the same markers.
                marker.remove();
            }
        }
    }

    private void showBluePriceView() {
        // Runs only when the panel is hidden, so the expand animation never replays on a panel
        // that is already open.
        if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
            mtvHeader.setText(getActivity().getResources().getString(R.string.your_route));
            // A shared static flag, so every instance of this fragment sees the value 3 set here.
            miShallShowEntryExit = 3;
            Animation animateShowPriceView = CommonUtilities.expandAnimate(mLinPriceDetailContainer, true);
            mLinPriceDetailContainer.startAnimation(animateShowPriceView);
            
            Animation animateHideDirections = CommonUtilities.collapseAnimate(mllTravelFrgBottomMapDirections, false);
            mllTravelFrgBottomMapDirections.startAnimation(animateHideDirections);

            mtvTravelFragmentNorthbound.setVisibility(View.GONE);
            mtvTravelFragmentSouthbound.setVisibility(View.GONE);
            mibtnTravelFragmentDropDown.setVisibility(View.GONE);
            mllTravelFragmentSwitchView.setVisibility(View.GONE);
            mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_blue_down_arrow));
            mbDropDownOpen = false;

            mtvTravelFragmentPriceSouthbound.setVisibility(View.VISIBLE);
            mtvTravelFragmentPriceNorthbound.setVisibility(View.VISIBLE);
            mllTravelFragmentOpenInMap.setVisibility(View.VISIBLE);
            mllTravelFragmentPriceTime.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<RampsModel> getAllEntryExitPoint(int iType, boolean bAllRecords) {
        return WelbeVik.getAppInstance().getDatabase().getAllRampsEntryExitPoints(iType,bAllRecords);
    }

    private ArrayList<CameraModel> getAllCameraMarker() {
        return WelbeVik.getAppInstance().getDatabase().getAllCameraLocations();
    }
}
