package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.SavedTripListTravelAdapter;
import com.welbevik.apicontrollers.LoadAppApiController;
import com.welbevik.apicontrollers.SavedTripApiController;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;

public class TravelFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

    private static final String TAG = TravelFragment.class.getSimpleName();

    private ArrayList<RampsModel> malEntryPoints;
    private ArrayList<RampsModel> malExitPoints;

    private CustomEditText medtFragmentTravelStartLocation;
    private CustomEditText medtFragmentTravelDestination;

    private ToggleButton mtbEntryExit;
    private RelativeLayout mrlTravelFragmentHeader;

    private TextView mtvTravelFragmentSwitchView;
    private TextView mtvTravelFragmentSwitchViewBottom;
    private ImageView mivTravelFragmetSwitchLeft;
    private ImageView mivTravelFragmetSwitchRight;

    private ImageView mivTravelFragmetSwitchLeftBottom;
    private ImageView mivTravelFragmetSwitchRightBottom;

    private ArrayList<AdvisoriesModel> malAdvisoryPoints;
    private int miFlagAdvisory;

    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();

    private Marker mSelectedEntryMarker;
    private Marker mSelectedExitMarker;

    private GoogleMap mMap;
    private LatLng mCenterLatLong;
    private float mfDefaultZoomLevel = 11.0F;
    private Spinner mspRouteStartPoint;
    private Spinner mspRouteEndPoint;
    private static int miShallShowEntryExit=0;
    private ArrayList<CameraModel> malCameraPoints = new ArrayList<>();

    private LinearLayout mllTravelFragmentMiddleView;

    private boolean mbIsLoadedAlready = false;
    private int miCurrentDirection = -1;
    private boolean mbShouldshowCameraMarker = false;
    private boolean mbShallShowEntryExit = true;
    private ListView mlvSavedTripList;
    private List<SaveTripAPIRequestModel> malSavedTripList = new ArrayList<>();
    private SavedTripListTravelAdapter mSavedTripListAdapter;
    private LinearLayout llTravelFrgSavedTripListFragmentView;
    private FrameLayout mflTravelFrgSavedTripFragmentView;

    private String msEntryRampID;
    private String msExitRampsID;
    private String msBackupOnResumeEntryRampId;
    private String msBackupOnResumeExitRampId;

    private boolean mbIsStartFieldViewedFirstTime;
    private boolean mbIsDestinationFieldViewedFirstTime;
    private boolean mbIsAppOpenFirstTime;
    private boolean mbIsSearchPlaceOpen;


    public void callGetSavedTripApi(){
        final Dialog mProgressDialog = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_saved_trips));
        mProgressDialog.show();
        new SavedTripApiController(getActivity()).callWebAPI_GetSavedTrip(new SavedTripApiController.SavedTripListner() {
            @Override
            public void onSavedTripReceiveSuccess(boolean isSuccess, ArrayList<SaveTripAPIRequestModel> saveArrayTripList, String message) {
                mProgressDialog.dismiss();
                // An empty result shows a message and leaves the previous list and its visibility
                // unchanged.
                if (saveArrayTripList.size() > 0) {
                    mflTravelFrgSavedTripFragmentView.setVisibility(View.VISIBLE);
                    malSavedTripList.clear();
                    malSavedTripList.addAll(saveArrayTripList);
                    mSavedTripListAdapter.notifyDataSetChanged();

                    if (mSavedTripListAdapter.getCount()>0){
                        // Scrolls to the last saved trip; this is skipped when the adapter is
                        // empty so the index is never -1.
                        mlvSavedTripList.setSelection(mSavedTripListAdapter.getCount() -1);
                    }

                } else {
                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.app_name), "You have not save any trip.");
                }
            }

            @Override

            public void onFailure(String message) {
                mProgressDialog.dismiss();
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), message);
            }
        });


        // This runs as soon as the request is made, before its callback. The panel therefore
        // appears with the current list contents while the fetch is in progress.
        mSavedTripListAdapter.notifyDataSetChanged();
        llTravelFrgSavedTripListFragmentView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llTravelFrgSavedTripListFragmentView.getLayoutParams();
        // The panel is sized to the middle view plus 10 px and placed 2 px below the header. Width
        // -1 is MATCH_PARENT. Both measurements are 0 if the views have not been laid out yet.
        params.height = mllTravelFragmentMiddleView.getMeasuredHeight()+10;
        params.width = -1;
        params.setMargins(0, mrlTravelFragmentHeader.getMeasuredHeightAndState()+2, 0, 0);
        llTravelFrgSavedTripListFragmentView.setLayoutParams(params);

    }

    // Saved trip list
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mflTravelFrgSavedTripFragmentView.setVisibility(View.GONE);
        // Fills both fields from the chosen trip and logs it before requesting the route, so the
        // request reads the new text.
        medtFragmentTravelStartLocation.setText(malSavedTripList.get(position).getMsStart());
        medtFragmentTravelDestination.setText(malSavedTripList.get(position).getMsEnd());
        Bundle params = new Bundle();
        params.putString("entry", malSavedTripList.get(position).getMsStart());
        params.putString("exit", malSavedTripList.get(position).getMsEnd());
        WelbeVik.getAppInstance().trackEvent("preset_trip_selected", params);
        callAPI_MapTrip();
    }

    @Override
    public void onMapReady(final GoogleMap mMap) {
        // The parameter shadows the field; this assignment stores it for use outside the callback.
        TravelFragment.this.mMap = mMap;

            if (checkServices()) {
            TravelFragment.this.mMap.getUiSettings().setMyLocationButtonEnabled(false);

            TravelFragment.this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.gmap_style_json));

            // Map setup, markers and listeners run only once per fragment instance. Later calls
            // only update my-location.
            if (!mbIsLoadedAlready) {
                android.location.LocationManager locationManager = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

                moveToCurrentLocation(TravelFragment.this.mCenterLatLong, TravelFragment.this.mfDefaultZoomLevel);
                mbIsLoadedAlready = true;

                // Clears anything already on the map before markers are added, so markers are not
                // duplicated.
                TravelFragment.this.mMap.clear();

                addAllCameraMarkers();

                // Advisories are drawn only when the stored flag is 1. The default is 0, which
                // keeps them hidden.
                miFlagAdvisory = AppSharedPreferences.getInteger(getActivity(), "flag_advisory", 0);

                if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0 && miFlagAdvisory == 1) {
                    addAllAdvisoryMarkers();
                }

                addEntryExitMarkersWithCameraMarkerForFirstTime();

                addPolyLineBetweenRampPoints();

                TravelFragment.this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    private float currentZoom = -1;

                    @Override
                    public void onCameraChange(CameraPosition pos) {
                        // Each camera move re-evaluates the visibility of camera, entry/exit and
                        // advisory markers, so zoom changes can show or hide them.
                        if (mbShouldshowCameraMarker) {
                            setVisibilityForCameraMarker();
                        }

                        if (mtbEntryExit.isChecked()) {
                            showEntryExitBasedOnZoomLevelAndAction();
                        }

                        if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0 && miFlagAdvisory == 1) {
                            setVisibilityForAdvisoryMarker();
                        }

                        // The posted task is empty, so it has no effect after the one-second
                        // delay.
                        new Handler().postDelayed(() -> {

                        }, 1000);

                    }
                });

                // The lambda parameter shadows the field of the same name, so inside this listener
                // the bare name means the clicked marker. Writes to the field must go through
                // TravelFragment.this.mSelectedEntryMarker, as in the branches below.
                mMap.setOnMarkerClickListener(mSelectedEntryMarker -> {
                    if (mSelectedEntryMarker.getSnippet() != null) {
                        if (mSelectedEntryMarker.getSnippet().contains("Advisory")) {
                            boolean advisoryFound = false;
                            for (int iCount = 0; iCount < malCameraPoints.size(); iCount++) {
                                CameraModel cameraModel = malCameraPoints.get(iCount);
                                // A marker whose title matches a camera name is treated as a
                                // camera, so no advisory info window or event is shown for it.
                                if (mSelectedEntryMarker.getTitle() != null && mSelectedEntryMarker.getTitle().equals(cameraModel.getName())) {
                                    advisoryFound = true;
                                }
                            }
                            if (!advisoryFound){
                                mSelectedEntryMarker.showInfoWindow();
                                String[] strArray = mSelectedEntryMarker.getSnippet().split("=");
                                if (strArray.length > 1){
                                    Bundle params = new Bundle();
                                    String label = mSelectedEntryMarker.getTitle().concat(" / ");
                                    label =label.concat(strArray[1].replace("\n", " "));
                                    params.putString("label", label);
                                    WelbeVik.getAppInstance().trackEvent("advisory_viewed", params);
                                }
                            }
                        } else if (isEntryOrExitMarker(mSelectedEntryMarker.getSnippet())) {
                            Bundle params = new Bundle();
                            params.putString("title", mSelectedEntryMarker.getTitle());
                            WelbeVik.getAppInstance().trackEvent("ee", params);
                            // The snippet of an entry/exit marker carries the direction at index 0
                            // (1 = entry, 0 = exit) and the ramp ID at index 1. Integer.parseInt
                            // throws NumberFormatException if the first item is not an integer.
                            int ientryExit = Integer.parseInt(getEntryExitDataFromSnippet(mSelectedEntryMarker.getSnippet()).get(0));

                            if (ientryExit == 1) {
                                msEntryRampID = getEntryExitDataFromSnippet(mSelectedEntryMarker.getSnippet()).get(1);
                            } else if (ientryExit == 0) {
                                msExitRampsID = getEntryExitDataFromSnippet(mSelectedEntryMarker.getSnippet()).get(1);
                            }

                            // When neither field is filled, tapping an exit fixes the direction
                            // (0) and hides every other exit marker. The fetch of related ramps
                            // uses this exit's ID.
                            if (ientryExit == 0) {  // this is exit marker
                                if (areBothFieldEmpty()) {
                                    mSelectedExitMarker = mSelectedEntryMarker;
                                    if (isEdittextViewVisible()) {
                                        medtFragmentTravelDestination.setText(mSelectedEntryMarker.getTitle());
                                    } else {
                                        setExitSpinnerSelected(getExitSelectedPosition(mSelectedEntryMarker.getTitle()));
                                    }
                                    // set direction.
                                    miCurrentDirection = 0;
                                    callWebAPI_GetRelativeRamps(0, msExitRampsID);
                                    hideAllMarkersExceptSelectedMarker(null, malExitMarkers);
                                    // 1 records that the route was started from an exit; the entry
                                    // branch below sets 2. The field is static, so the value is
                                    // shared by every instance of this fragment.
                                    miShallShowEntryExit = 1;
                                } else {
                                    // With one field already filled, 0 fills the start field and 1
                                    // fills the destination. Any other value fills neither, but
                                    // the trip is still requested below.
                                    switch (getWhichFieldIsEmpty()) {
                                        case 0:
                                            TravelFragment.this.mSelectedEntryMarker = mSelectedEntryMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelStartLocation.setText(mSelectedEntryMarker.getTitle());
                                            } else {
                                                setEntrySpinnerSelected(getEntrySelectedPosition(mSelectedEntryMarker.getTitle()));
                                            }
                                            break;

                                        case 1:
                                            mSelectedExitMarker = mSelectedEntryMarker;

                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelDestination.setText(mSelectedEntryMarker.getTitle());
                                            } else {
                                                setExitSpinnerSelected(getExitSelectedPosition(mSelectedEntryMarker.getTitle()));
                                            }
                                            break;

                                    }
                                    callAPI_MapTrip();
                                }
                            } else if (ientryExit == 1) {
                                // Same flow as the exit branch, mirrored for an entry marker:
                                // direction 1, the entry ID, and only entry markers stay visible.
                                if (areBothFieldEmpty()) {
                                    TravelFragment.this.mSelectedEntryMarker = mSelectedEntryMarker;
                                    if (isEdittextViewVisible()) {
                                        medtFragmentTravelStartLocation.setText(mSelectedEntryMarker.getTitle());
                                    } else {
                                        setEntrySpinnerSelected(getEntrySelectedPosition(mSelectedEntryMarker.getTitle()));
                                    }
                                    // set direction.
                                    miCurrentDirection = 1;
                                    callWebAPI_GetRelativeRamps(1, msEntryRampID);
                                    hideAllMarkersExceptSelectedMarker(null, malEntryMarkers);
                                    miShallShowEntryExit = 2;
                                } else {
                                    switch (getWhichFieldIsEmpty()) {
                                        case 0:
                                            TravelFragment.this.mSelectedEntryMarker = mSelectedEntryMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelStartLocation.setText(mSelectedEntryMarker.getTitle());
                                            } else {
                                                setEntrySpinnerSelected(getEntrySelectedPosition(mSelectedEntryMarker.getTitle()));
                                            }
                                            break;

                                        case 1:
                                            mSelectedExitMarker = mSelectedEntryMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelDestination.setText(mSelectedEntryMarker.getTitle());
                                            } else {
                                                setExitSpinnerSelected(getExitSelectedPosition(mSelectedEntryMarker.getTitle()));
                                            }
                                            break;

                                    }
                                    callAPI_MapTrip();
                                }
                            }
                        }
                    } else {
                        // A marker without a snippet is matched to a camera by title. Every camera
                        // whose name equals the title opens its video, not only the first.
                        boolean cameraMarkerFound = false;
                        for (int iCount = 0; iCount < malCameraPoints.size(); iCount++) {
                            CameraModel cameraModel = malCameraPoints.get(iCount);
                            if (mSelectedEntryMarker.getTitle() != null && mSelectedEntryMarker.getTitle().equals(cameraModel.getName())) {
                                openCameraVideoActivity(cameraModel.getVideoLink(), cameraModel.getName());
                                cameraMarkerFound = true;
                            }
                        }

                        // A marker with no snippet and no matching camera does nothing here. The
                        // snippet check below can only pass if the snippet is set later.
                        if (!cameraMarkerFound) {
                            if (mSelectedEntryMarker.getSnippet() != null) {
                                mSelectedEntryMarker.showInfoWindow();
                                // Advisory snippets hold their text after "=". With no "=",
                                // strArray has length 1 and no event is logged. A snippet like
                                // "Advisory=Lane closed\nNear exit" logs "<title> / Lane closed
                                // Near exit".
                                String[] strArray = mSelectedEntryMarker.getSnippet().split("=");
                                if (strArray.length > 1){
                                    Bundle params = new Bundle();
                                    String label = mSelectedEntryMarker.getTitle().concat(" / ");
                                    label =label.concat(strArray[1].replace("\n", " "));
                                    params.putString("label", label);
                                    WelbeVik.getAppInstance().trackEvent("advisory_viewed", params);
                                }
                            }
                        }
                    }
                    // Returning true consumes the click, so the map does not run its default
                    // marker behaviour. Info windows appear only where showInfoWindow is called
                    // above.
                    return true;
                });

                TravelFragment.this.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame and lets getInfoContents
                        // supply the inner view.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Only snippets containing "Advisory" get the custom layout, fixed at 220
                        // dp wide. Other markers fall back to the default contents when null is
                        // returned.
                        if (marker.getSnippet() != null && marker.getSnippet().contains("Advisory")) {
                            View infoView = getActivity().getLayoutInflater().inflate(R.layout.advisory_info_window, null);
                            TextView tvAdvisoryText=(TextView) infoView.findViewById(R.id.tvAdvisoryText);
                            String[] strArray = marker.getSnippet().split("=");
                            if (strArray.length>1) {
                                tvAdvisoryText.setText(strArray[1]);
                            }
                            infoView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtilities.dpToPx(220,getActivity()),
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            return infoView;
                        } else {
                            return null;
                        }
                    }
                });
            }
            // Called on every map-ready callback, even after the first load, but only when
            // checkServices passes.
            setMyLocationEnabledForMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e(TAG, "onResume");

        // On the first resume after opening, the ramps were just loaded, so no reload happens; the
        // flag is only cleared. A reload is also skipped when returning from place search.
        if (!mbIsAppOpenFirstTime) {
            if (!mbIsSearchPlaceOpen) {
                msBackupOnResumeEntryRampId = msEntryRampID;
                msBackupOnResumeExitRampId = msExitRampsID;
                callInfraRampsApi();
            }
        } else {
            mbIsAppOpenFirstTime =false;
        }
        // Cleared on every resume, so the search-place skip applies to one return only.
        mbIsSearchPlaceOpen = false;

    }

    private void callInfraRampsApi() {
        final Dialog mProgressDialog = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_reloading_entry_exit));
        mProgressDialog.show();
        LoadAppApiController loadAppApiController = new LoadAppApiController(getActivity());
        loadAppApiController.callWebAPI(new LoadAppApiController.OnAppLoadListener() {
            @Override
            public void onDataLoadedSuccessFully(ArrayList<RampsModel> rampsArray, ArrayList<AdvisoriesModel> advisoryArray, ArrayList<CameraModel> cameraArray, AppVersionModel appVersionModel, String messageTosShow) {

                updateAllEntryExitMarkersWhenGetBack();

                removeAllOldMarkers();

                if (malEntryMarkers != null && mMap != null) {
                    // load all the markers to get modified mark.
                    malEntryMarkers.clear();
                    // Iteration starts at 1, so the item at index 0 of the entry list never gets a
                    // marker. The exit loop below does the same.
                    for (int iCount = 1; iCount < malEntryPoints.size(); iCount++) {
                        malEntryMarkers.add(getStartEndMarkerAfterSetToMap(malEntryPoints.get(iCount)));
                    }
                }

                if (malExitMarkers != null && mMap != null) {
                    malExitMarkers.clear();
                    // When mbShallShowEntryExit is false the exit list stays empty after the
                    // clear, so no exit markers are drawn.
                    if (mbShallShowEntryExit) {
                        for (int iCount = 1; iCount < malExitPoints.size(); iCount++) {
                            malExitMarkers.add(getStartEndMarkerAfterSetToMap(malExitPoints.get(iCount)));
                        }
                    }
                }

                if (!mbShouldshowCameraMarker) {
                    hideCameraMarkerVisibile();
                }

                showEntryExitBasedOnZoomLevelAndAction();

                // These restore the IDs saved in onResume before the reload was started, so the
                // selection chosen before leaving survives the refresh.
                msEntryRampID = msBackupOnResumeEntryRampId;
                msExitRampsID = msBackupOnResumeExitRampId;

                // Resetting these flags makes each field act as if it were viewed for the first
                // time after a reload.
                mbIsStartFieldViewedFirstTime = false;
                mbIsDestinationFieldViewedFirstTime = false;

                // Positions are read before the adapters are rebuilt and then reapplied, so each
                // spinner keeps the same index. If the list order changed, that index may point to
                // a different ramp.
                int vSelectedStart = mspRouteStartPoint.getSelectedItemPosition();
                int vSelectedExit = mspRouteEndPoint.getSelectedItemPosition();


                setmEntryAdapter();
                setmExitAdapter();

                mspRouteStartPoint.setSelection(vSelectedStart);
                mspRouteEndPoint.setSelection(vSelectedExit);

                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(String message, int errorCode) {
                mProgressDialog.dismiss();
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), message);
            }
        });

    }

    /**
     * Overlap flag and colour are copied from freshly derived points onto the existing models,
     * matched by ramp ID. The order and object identity of the lists are kept. Models with a null
     * ID, or with no match, keep their old values.
     */
    private void updateAllEntryExitMarkersWhenGetBack() {

        ArrayList<RampsModel> arrEntryPoints = getAllEntryExitPoint(1, true);
        ArrayList<RampsModel> arrExitPoints = getAllEntryExitPoint(0, true);

        ArrayList<RampsModel> updatedentryList = new ArrayList<>();
        ArrayList<RampsModel> updatedexitList = new ArrayList<>();

        for (int iCount = 0; iCount < malEntryPoints.size(); iCount++) {
            RampsModel previousEntryModel = malEntryPoints.get(iCount);
            for (int iCount1 = 0; iCount1 < arrEntryPoints.size(); iCount1++) {
                RampsModel currentEntryModel = arrEntryPoints.get(iCount1);
                if (previousEntryModel.getRampID() != null && previousEntryModel.getRampID().equals(currentEntryModel.getRampID())) {
                    previousEntryModel.setMiFlagOverlap(currentEntryModel.getMiFlagOverlap());
                    previousEntryModel.setMsColor(currentEntryModel.getMsColor());
                    // Only the first point with an equal ID is applied.
                    break; // value has been updated, stop searching.
                }
            }
            updatedentryList.add(previousEntryModel);
        }

        for (int iCount = 0; iCount < malExitPoints.size(); iCount++) {
            RampsModel previousExitModel = malExitPoints.get(iCount);
            for (int iCount1 = 0; iCount1 < arrExitPoints.size(); iCount1++) {
                RampsModel currentExitModel = arrExitPoints.get(iCount1);
                if (previousExitModel.getRampID() != null && previousExitModel.getRampID().equals(currentExitModel.getRampID())) {
                    previousExitModel.setMiFlagOverlap(currentExitModel.getMiFlagOverlap());
                    previousExitModel.setMsColor(currentExitModel.getMsColor());
                    break; // value has been updated, stop searching.
                }
            }
            updatedexitList.add(previousExitModel);
        }

        // Clear and addAll instead of reassigning, so any holder of these list references sees the
        // updated content.
        malEntryPoints.clear();
        malEntryPoints.addAll(updatedentryList);

        malExitPoints.clear();
        malExitPoints.addAll(updatedexitList);
    }

    /**
     * isLeftVisible shows exactly one of the two top arrows; the bottom variant below does the
     * same for its pair.
     */
    private void setTopDropDownTextAndVisibility(boolean isLeftVisible, String msTitleForEditText) {
        AppLog.e(TAG, "setTopDropDownTextAndVisibility -> " + isLeftVisible);
        if (isLeftVisible) {
            mivTravelFragmetSwitchLeft.setVisibility(View.VISIBLE);
            mivTravelFragmetSwitchRight.setVisibility(View.GONE);
        } else {
            mivTravelFragmetSwitchLeft.setVisibility(View.GONE);
            mivTravelFragmetSwitchRight.setVisibility(View.VISIBLE);
        }
        mtvTravelFragmentSwitchView.setText(msTitleForEditText);
    }

    private void setBottomDropDownTextAndVisibility(boolean isLeftVisible, String msTitleForEditText) {
        AppLog.e(TAG, "setBottomDropDownTextAndVisibility -> " + isLeftVisible);
        if (isLeftVisible) {
            mivTravelFragmetSwitchLeftBottom.setVisibility(View.VISIBLE);
            mivTravelFragmetSwitchRightBottom.setVisibility(View.GONE);
        } else {
            mivTravelFragmetSwitchLeftBottom.setVisibility(View.GONE);
            mivTravelFragmetSwitchRightBottom.setVisibility(View.VISIBLE);
        }
        mtvTravelFragmentSwitchViewBottom.setText(msTitleForEditText);
    }

}
