package com.welbevik.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.EndEntrySpinnerAdapter;
import com.welbevik.adapters.StartEntrySpinnerAdapter;
import com.welbevik.apicontrollers.RampPriceAPIController;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import java.util.ArrayList;
import java.util.Collections;

public class TravelFragment extends BaseFragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

    private StartEntrySpinnerAdapter mEntryAdapter;
    private EndEntrySpinnerAdapter mExitAdapter;

    private ToggleButton mtbEntryExit;
    private ToggleButton mtbCamera;
    private TextView mtvHeader;
    private TextView mtvTravelFragmentPriceNorthbound;
    private TextView mtvTravelFragmentPriceSouthbound;
    private TextView mtvTravelFragmentNorthbound;
    private TextView mtvTravelFragmentSouthbound;
    private RelativeLayout mLinPriceDetailContainer;
    private TextView mtvTravelFrg95Price;
    private LinearLayout mllTravelFrg95Price;
    private TextView mtvTravelFrg495Price;
    private LinearLayout mllTravelFrg495Price;
    private Spinner mspRouteStartPoint;
    private Spinner mspRouteEndPoint;
    private ArrayList<RampsModel> malEntryPoints;
    private ArrayList<RampsModel> malExitPoints;
    private GoogleApiClient mGoogleApiClient;
    // Map Related

    private Marker mSelectedEntryMarker;
    private Marker mSelectedExitMarker;
    private GoogleMap mMap;
    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();
    private ArrayList<CameraModel> malCameraPoints = new ArrayList<>();
    ArrayList<Marker> malCameraMarkers = new ArrayList<>();
    private View mViewTravelFrgPrice49595MainSep;
    private View mViewTravelFrgPrice49595Devider;
    private boolean mbShouldshowCameraMarker = false;
    private boolean mbShallShowEntryExit = true;
    private boolean mbIsEntryExitChecked;
    private boolean mbIsCameraChecked;

    private void setNorthboundSouthBound(boolean isFromEntryExit) {

        if (isFromEntryExit) {
            int mWidth = CommonUtilities.dpToPx(16, getActivity());
            String entryLableColor = AppSharedPreferences.getString(getActivity(), "key_entry_color");
            String exitLabelColor = AppSharedPreferences.getString(getActivity(), "key_exit_color");
            mtvTravelFragmentNorthbound.setText(R.string.travel_frg_entry_const);
            mtvTravelFragmentSouthbound.setText(R.string.travel_frg_exit_const);
            mtvTravelFragmentPriceSouthbound.setText(R.string.travel_frg_exit_const);
            mtvTravelFragmentPriceNorthbound.setText(R.string.travel_frg_entry_const);

            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.RECTANGLE);

            if (entryLableColor.equalsIgnoreCase("#ffffff")) {
                circle.setStroke(1, Color.parseColor("#acacac"));
            }
            circle.setColor(Color.parseColor(entryLableColor));
            circle.setSize(mWidth, mWidth);
            GradientDrawable circle1 = new GradientDrawable();
            circle1.setShape(GradientDrawable.RECTANGLE);

            if (exitLabelColor.equalsIgnoreCase("#ffffff")) {
                circle1.setStroke(1, Color.parseColor("#acacac"));
            }
            circle1.setColor(Color.parseColor(exitLabelColor));
            circle1.setSize(mWidth, mWidth);
            mtvTravelFragmentNorthbound.setCompoundDrawablesWithIntrinsicBounds(circle, null, null, null);
            mtvTravelFragmentPriceNorthbound.setCompoundDrawablesWithIntrinsicBounds(circle, null, null, null);
            mtvTravelFragmentSouthbound.setCompoundDrawablesWithIntrinsicBounds(circle1, null, null, null);
            mtvTravelFragmentPriceSouthbound.setCompoundDrawablesWithIntrinsicBounds(circle1, null, null, null);
        } else {
            Drawable northBoundIcon = getActivity().getResources().getDrawable(R.drawable.shape_northbound);
            northBoundIcon.setColorFilter(Color.parseColor("#FFF325"), PorterDuff.Mode.SRC_ATOP);

            mtvTravelFragmentNorthbound.setCompoundDrawablesWithIntrinsicBounds(northBoundIcon, null, null, null);
            mtvTravelFragmentPriceNorthbound.setCompoundDrawablesWithIntrinsicBounds(northBoundIcon, null, null, null);

            Drawable SouthBoundIcon = getActivity().getResources().getDrawable(R.drawable.shape_southbound);

            SouthBoundIcon.setColorFilter(Color.parseColor("#FE6137"), PorterDuff.Mode.SRC_ATOP);

            mtvTravelFragmentSouthbound.setCompoundDrawablesWithIntrinsicBounds(SouthBoundIcon, null, null, null);
            mtvTravelFragmentPriceSouthbound.setCompoundDrawablesWithIntrinsicBounds(SouthBoundIcon, null, null, null);

            mtvTravelFragmentNorthbound.setText(R.string.travel_frg_nb_const);
            mtvTravelFragmentSouthbound.setText(R.string.travel_frg_sb_const);
            mtvTravelFragmentPriceSouthbound.setText(R.string.travel_frg_sb_const);
            mtvTravelFragmentPriceNorthbound.setText(R.string.travel_frg_nb_const);
        }

    }

    private CompoundButton.OnCheckedChangeListener getCheckChangeListnerForCamera() {
        return (button, isOn) -> {
            CommonUtilities.hideKeyboard(button, getActivity());
            // Both toggle listeners are detached before mtbEntryExit.setChecked(false) below, so
            // that programmatic uncheck does not re-enter the entry/exit listener and fire a
            // second toggle event; they are reattached right after.
            mtbCamera.setOnCheckedChangeListener(null);
            mtbEntryExit.setOnCheckedChangeListener(null);

            // Track camera toggle
            Bundle bundle = new Bundle();
            bundle.putString("label", "Camera");
            WelbeVik.getAppInstance().trackEvent("map_toggle", bundle);

            mbIsEntryExitChecked = false;
            if (isOn) {
                mbIsCameraChecked = true;
                setCameraMarkerVisible();


            } else {
                mbIsCameraChecked = false;
                hideCameraMarkerVisibile();
            }
            // Camera and entry/exit views are mutually exclusive: turning the camera toggle on or
            // off always leaves entry/exit unchecked and its markers hidden.
            mtbEntryExit.setChecked(false);
            mtbCamera.setOnCheckedChangeListener(getCheckChangeListnerForCamera());
            mtbEntryExit.setOnCheckedChangeListener(getCheckChangeListnerForEntryExit());
            hideEntryExitMarkers();
            // Once entry/exit is off, the legend falls back to direction labels (northbound
            // yellow, southbound orange-red) instead of the entry/exit color squares.
            setNorthboundSouthBound(false);
        };
    }

    private void hideCameraMarkerVisibile() {
        mbShouldshowCameraMarker = false;

        if (malCameraMarkers != null && malCameraMarkers.size() > 0) {
            for (Marker marker : malCameraMarkers) marker.setVisible(false);
        }
    }

    private void setCameraMarkerVisible() {
        mbShouldshowCameraMarker = true;
        // Visibility is decided against the current zoom, so this has to run again whenever the
        // camera zoom changes for markers to appear or disappear at their thresholds.
        float zoom = mMap.getCameraPosition().zoom;
        if (malCameraMarkers != null && malCameraMarkers.size() > 0) {
            int count = 0;
            // malCameraMarkers and malCameraPoints are matched by index, so both lists must be
            // built in the same order and have the same length; a shorter malCameraPoints throws
            // IndexOutOfBoundsException here.
            for (Marker marker : malCameraMarkers) {
                // A camera marker is shown only if its point has getFlagAndroid() == 1 and the map
                // is zoomed in at least to its getZoomLevelAndroid(); at zoom 10 a point with
                // level 12 stays hidden.
                if (zoom >= malCameraPoints.get(count).getZoomLevelAndroid() &&
                        malCameraPoints.get(count).getFlagAndroid() == 1) {
                    marker.setVisible(true);
                } else {
                    marker.setVisible(false);
                }
                count++;
            }
        }
    }

    private void hideEntryExitMarkers() {

        // With nothing selected and no entry markers built yet, this adds the markers instead of
        // hiding them.
        if (mSelectedEntryMarker == null && mSelectedExitMarker == null) {
            if (malEntryMarkers != null && malEntryMarkers.size() == 0)
                addEntryExitMarkersWithCameraMarkerForFirstTime();
            else if (malExitMarkers != null) {
                for (Marker marker : malExitMarkers) marker.setVisible(false);
            } else if (malEntryMarkers != null) {
                for (Marker marker : malEntryMarkers) marker.setVisible(false);
            }
        } else if (mSelectedEntryMarker != null && mSelectedExitMarker == null) {

            // from entry marker
            mSelectedEntryMarker.setVisible(false);
            if (malExitMarkers != null) {
                for (Marker marker : malExitMarkers) marker.setVisible(false);
            }
        } else if (mSelectedEntryMarker == null && mSelectedExitMarker != null) {
            // from exit marker
            mSelectedExitMarker.setVisible(false);
            if (malExitMarkers != null) {
                for (Marker marker : malExitMarkers) marker.setVisible(false);
            }
        }

        // Whatever the branch above did, both marker lists end up hidden whenever both lists
        // exist, which here is always since they are initialized at declaration.
        if (malEntryMarkers != null && malExitMarkers != null) {
            for (Marker marker : malEntryMarkers) marker.setVisible(false);
            for (Marker marker : malExitMarkers) marker.setVisible(false);
        }
    }

    private void showEntryExitMarkers() {
        if (mSelectedEntryMarker == null && mSelectedExitMarker == null) {
            if (malEntryMarkers != null && malEntryMarkers.size() == 0)
                addEntryExitMarkersWithCameraMarkerForFirstTime();
            else {
                // While the price panel is showing, the route is fixed, so the entry/exit markers
                // are left as they are.
                if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
                    // When mbShallShowEntryExit is false only the entry markers are considered;
                    // exit markers keep their current visibility.
                    if (mbShallShowEntryExit) {
                        if (malEntryMarkers != null) {
                            for (Marker marker : malEntryMarkers)
                                if (shouldShowEntryExitMarker(marker.getSnippet()))
                                    marker.setVisible(true);
                                else marker.setVisible(false);
                        }
                        if (malExitMarkers != null) {
                            for (Marker marker : malExitMarkers)
                                if (shouldShowEntryExitMarker(marker.getSnippet()))
                                    marker.setVisible(true);
                                else marker.setVisible(false);
                        }
                    } else {
                        if (malEntryMarkers != null) {
                            for (Marker marker : malEntryMarkers)
                                if (shouldShowEntryExitMarker(marker.getSnippet()))
                                    marker.setVisible(true);
                                else marker.setVisible(false);
                        }
                    }

                }
            }
        } else if (mSelectedEntryMarker != null && mSelectedExitMarker == null) {
            // from entry marker

            if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
                mSelectedEntryMarker.setVisible(true);
                if (malExitMarkers != null) {
                    for (Marker marker : malExitMarkers)
                        if (shouldShowEntryExitMarker(marker.getSnippet()))
                            marker.setVisible(true);
                        else marker.setVisible(false);
                }
            }

        } else if (mSelectedEntryMarker == null && mSelectedExitMarker != null) {

            // from Exit marker
            if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
                mSelectedExitMarker.setVisible(true);
                if (malEntryMarkers != null) {
                    for (Marker marker : malEntryMarkers)
                        if (shouldShowEntryExitMarker(marker.getSnippet()))
                            marker.setVisible(true);
                        else marker.setVisible(false);

                }
            }

        }

    }

    /**
     * The snippet begins with the separator, so splitting it on HASH_SPLIT_CONSTANT gives an empty
     * first field, then start, end, start cost and end cost; anything reading the snippet back
     * must use this order.
     */
    private String getSnippetText(String startPoint, String endPoint, int startpointCost, int endpointCost) {
        return Constants.SnippetConstants.HASH_SPLIT_CONSTANT + startPoint + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + endPoint + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + startpointCost + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + endpointCost;
    }

    private void setmExitAdapter() {
        // Sorting happens in place on the list shared with the adapter, so any index held into
        // malExitPoints before this call no longer points to the same ramp.
        Collections.sort(malExitPoints);
        mExitAdapter = new EndEntrySpinnerAdapter(this, getActivity(), 0, malExitPoints);
        mspRouteEndPoint.setEnabled(true);
        mspRouteEndPoint.setClickable(true);
        mspRouteEndPoint.setAdapter(mExitAdapter);
    }

    private void setmEntryAdapter() {
        // Sorts malEntryPoints in place; the spinner positions follow the sorted order.
        Collections.sort(malEntryPoints);
        mEntryAdapter = new StartEntrySpinnerAdapter(this, getActivity(), 0, malEntryPoints);
        mspRouteStartPoint.setEnabled(true);
        mspRouteStartPoint.setClickable(true);
        mspRouteStartPoint.setAdapter(mEntryAdapter);
    }

    private void makePriceDetailViewEnabled(
            double dTripTime, double dTollaAmount495, double dTollaAmount95, boolean is_95_allGateClosed, boolean isOtherGateClosed) {
        showBluePriceView();
        mllTravelFrg95Price.setVisibility(View.VISIBLE);
        mViewTravelFrgPrice49595Devider.setVisibility(View.VISIBLE);
        mllTravelFrg495Price.setVisibility(View.VISIBLE);
        mViewTravelFrgPrice49595MainSep.setVisibility(View.VISIBLE);

        // The ids look crossed: the trip-time value goes into the view with id ..._rampPrice, and
        // mTvTollAmount holds the ..._tripTime view and is never written.
        CustomTextView mTvTripTime = mLinPriceDetailContainer.findViewById(R.id.fragment_travel_tv_rampPrice);
        CustomTextView mTvTollAmount = mLinPriceDetailContainer.findViewById(R.id.fragment_travel_tv_tripTime);


        // If either gate is closed, both toll rows and their separators are hidden after being
        // made visible just above; the price texts are still set below.
        if (is_95_allGateClosed || isOtherGateClosed) {
            mllTravelFrg95Price.setVisibility(View.GONE);
            mViewTravelFrgPrice49595Devider.setVisibility(View.GONE);
            mllTravelFrg495Price.setVisibility(View.GONE);
            mViewTravelFrgPrice49595Devider.setVisibility(View.GONE);
            mViewTravelFrgPrice49595MainSep.setVisibility(View.GONE);
        }
        mtvTravelFrg95Price.setText(CommonUtilities.doubleDigitDecimalFormat(dTollaAmount95));
        mtvTravelFrg495Price.setText(CommonUtilities.doubleDigitDecimalFormat(dTollaAmount495));
        mTvTripTime.setText(CommonUtilities.doubleDigitDecimalFormat(dTripTime));
    }

    private void callWebAPI_GetRampPrice(String sStartPoint, String sEndPoint) {
        mtvHeader.setText(getActivity().getResources().getString(R.string.your_route));
        final Dialog progressDialog = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_ramps_price));
        progressDialog.show();
        RampPriceAPIController rampPriceAPIController = new RampPriceAPIController(getActivity());
        rampPriceAPIController.getRampPrice(sStartPoint, sEndPoint,
                new RampPriceAPIController.GetRampPriceListener() {

                    @Override
                    public void onGetRampPrice(String sRampPrice, String s495Price, String s95stauscode, String s495stauscode,
                                               String sTripTime, String sTravelTime, int iTollCount, String sClosureType, String sExtraRampPrice) {
                        progressDialog.dismiss();
                        // Status codes and prices that are missing or not numeric read as 0 and
                        // 0.00, so a failed parse looks the same as an open road with no toll.
                        int is95Closed = CommonUtilities.convertStringToInteger(s95stauscode, 0);
                        int is495Closed = CommonUtilities.convertStringToInteger(s495stauscode, 0);
                        double dTollAmount = CommonUtilities.convertStringToDouble(sRampPrice, 0.00);
                        double dTollAmount495 = CommonUtilities.convertStringToDouble(s495Price, 0.00);

                        // The 95 toll row and its separators are shown only when the response
                        // reports at least one toll.
                        if (iTollCount > 0) {
                            mllTravelFrg95Price.setVisibility(View.VISIBLE);
                            mViewTravelFrgPrice49595Devider.setVisibility(View.VISIBLE);
                            mViewTravelFrgPrice49595MainSep.setVisibility(View.VISIBLE);
                        } else {
                            mllTravelFrg95Price.setVisibility(View.GONE);
                            mViewTravelFrgPrice49595Devider.setVisibility(View.GONE);
                            mViewTravelFrgPrice49595MainSep.setVisibility(View.GONE);
                        }


                        // To hide all marker
                        if (malEntryMarkers != null) {
                            for (Marker marker : malEntryMarkers)
                                if (marker != null) marker.setVisible(false);
                        }

                        if (malExitMarkers != null) {
                            for (Marker marker : malExitMarkers)
                                if (marker != null) marker.setVisible(false);
                        }
                        // Fitting the camera to both chosen ramps needs both selected markers; if
                        // either is null, getPosition throws, and the catch leaves the camera
                        // where it is. The 300 is padding in pixels around the bounds.
                        try {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(mSelectedEntryMarker.getPosition());
                            builder.include(mSelectedExitMarker.getPosition());
                            LatLngBounds bounds = builder.build();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                        } catch (Exception e) {

                        }
                        // A closure dialog appears only when there are no tolls and a 95 status
                        // code is present; a sClosureType other than C, S or N (either case) shows
                        // nothing, and a null sClosureType would throw in the switch.
                        if (iTollCount == 0 && s95stauscode != null && !s95stauscode.equalsIgnoreCase("")) {
                            switch (sClosureType) {
                                case "C":
                                case "c":
                                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getActivity().getString(R.string.alert_95_closed_c));
                                    break;
                                case "S":
                                case "s":
                                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getActivity().getString(R.string.alert_95_closed_s));
                                    break;
                                case "N":
                                case "n":
                                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getActivity().getString(R.string.alert_95_closed_n));
                                    break;
                            }
                        }
                        // These casts assume both spinners have a RampsModel selected when the
                        // response arrives.
                        String startPoint = ((RampsModel) mspRouteStartPoint.getSelectedItem()).getName();
                        String endPoint = ((RampsModel) mspRouteEndPoint.getSelectedItem()).getName();
                        // Track selected route
                        Bundle bundle = new Bundle();
                        bundle.putString("entry", startPoint);
                        bundle.putString("exit", endPoint);
                        WelbeVik.getAppInstance().trackEvent("route_selected", bundle);
                    }

                    @Override
                    public void onFailure(String sMessage) {
                        // The progress dialog is dismissed on both success and failure so it never
                        // stays on screen after a request ends.
                        progressDialog.dismiss();
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), sMessage);
                    }
                });
    }

    private void updateMapMarkers(int position) {

        hideBluePriceView();
        // Position 0 restores the chosen entry and the exit markers; any other position restores
        // the chosen exit and the entry markers. Neither happens while the price panel is visible,
        // even though the blue price view was just hidden.
        if (position == 0 && mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
            if (mSelectedEntryMarker != null && !mSelectedEntryMarker.isVisible())
                mSelectedEntryMarker.setVisible(true);

            if (malExitMarkers != null) {
                for (Marker marker : malExitMarkers) {
                    if (marker != null && !marker.isVisible()) marker.setVisible(true);
                }
            }
        } else if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
            if (mSelectedExitMarker != null && !mSelectedExitMarker.isVisible())
                mSelectedExitMarker.setVisible(true);

            if (malEntryMarkers != null)
                for (Marker marker : malEntryMarkers)
                    if (marker != null && !marker.isVisible()) marker.setVisible(true);

        }
    }


    protected synchronized void buildGoogleApiClient() {

        // Without Play Services the client is never built, so mGoogleApiClient stays null and
        // every caller must allow for that.
        if (checkServices()) {

            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // Places.initialize is guarded because the SDK is process-wide and needs to be set up
            // only once.
            if (!Places.isInitialized()) {
                Places.initialize(getActivity(), getString(R.string.google_api_key));
            }

            // Create a new Places client instance.
            Places.createClient(getActivity());
        }

    }

    private boolean checkServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());

        // Returns true only on SUCCESS; a recoverable error shows the Play Services dialog
        // (request code 1), while any other error shows a short toast. Both of those cases return
        // false.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                    getActivity(), 1);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "Cannot connnect to mapping Service",
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
