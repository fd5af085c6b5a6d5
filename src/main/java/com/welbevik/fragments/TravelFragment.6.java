package com.welbevik.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.DirectionsListAdapter;
import com.welbevik.apicontrollers.MapTripApiController;
import com.welbevik.apimodels.MapTripLegItem;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.apimodels.MapTripRequest;
import com.welbevik.apimodels.MapTripStepsItem;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Map screen for planning a trip between two places or two ramps: it requests a route, lists its
 * steps, draws it on the map and shows entry and exit markers depending on which field is being
 * edited.
 */
public class TravelFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener  , OnMapReadyCallback {

    private View mTravelView;
    private GoogleMap mMap;


    private LinearLayout mllTravelFragmentEditMain;

    private Spinner mspRouteStartPoint;
    private Spinner mspRouteEndPoint;

    private ArrayList<RampsModel> malEntryPoints;
    private ArrayList<RampsModel> malExitPoints;

    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();
    private Marker mSelectedEntryMarker;
    private Marker mSelectedExitMarker;


    private CustomEditText medtFragmentTravelStartLocation;
    private CustomEditText medtFragmentTravelDestination;

    ImageView mivTravelFrgStartClear;
    ImageView mivTravelFrgDestinationClear;

    private Dialog mdRouteDialog;

    private boolean mbShallShowEntryExit = true;
    /**
     * This is static, so its 0/1/2 state is shared by every instance of the fragment and survives
     * re-creation. 0 shows entry markers, 1 is set when the start field is touched while a
     * destination exists, and 2 is set when the destination is touched after an entry marker was
     * chosen.
     */
    private static int miShallShowEntryExit = 0;


    private TextView mtvTravelFragmentDirectionTime;
    private TextView mtvTravelFragmentDirectionDistance;

    private ArrayList<Polyline> malSelctedDirectionLines;
    private String msSelectedRouteColor;

    private ListView mlvMapDirectionsTripList;
    private MapTripMainResponse mResponse;

    private DirectionsListAdapter mDirectionsListAdapter;
    private boolean mbIsSearchPlaceOpen;


    private void openSearchPlaceActivity(String source) {
        mbIsSearchPlaceOpen = true;

// Set the fields to specify which types of place data to
// return after the user has made a selection.
        try {
            FragmentActivity context = getActivity();
            List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS);

// Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields)
                    .setCountry("US")
                    .build(context);
            getActivity().startActivityForResult(intent, 109);
        } catch (Exception e) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), e.getMessage());
        }
    }


    private void addAllEntryExitMarkers() {

        if (mMap == null)
            return;

        if ( malEntryMarkers != null) {
            malEntryMarkers.clear();
            // The loop starts at index 1 because index 0 of the ramp lists is skipped; the code
            // treats that slot as the spinner's "Select" placeholder, which has no map position.
            for (int i = 1; i < malEntryPoints.size(); i++) {
                RampsModel objRampModel = malEntryPoints.get(i);


                Marker marker = getStartEndMarkerAfterSetToMap(objRampModel) ;

                malEntryMarkers.add(marker);
            }
        }

        if (malExitMarkers != null) {
            malExitMarkers.clear();

            // Exit markers are only added while mbShallShowEntryExit is set; otherwise the exit
            // list stays empty after the clear.
            if (mbShallShowEntryExit) {
                for (int i = 1; i < malExitPoints.size(); i++) {
                    RampsModel objRampModel = malExitPoints.get(i);


                   Marker marker = getStartEndMarkerAfterSetToMap(objRampModel);


                    malExitMarkers.add(marker);

                }

            }
        }
    }

    private void showHideStartClearBtn(boolean bShow) {
        if (bShow) {

            if (mivTravelFrgStartClear.getVisibility() == View.GONE || mivTravelFrgStartClear.getVisibility() == View.INVISIBLE) {
                mivTravelFrgStartClear.setVisibility(View.VISIBLE);
            }

        } else {
            if (mivTravelFrgStartClear.getVisibility() == View.VISIBLE) {
                mivTravelFrgStartClear.setVisibility(View.GONE);

            }
        }
    }

    private void showHideDestinationClearBtn(boolean bShow) {
        if (bShow) {
            if (mivTravelFrgDestinationClear.getVisibility() == View.GONE || mivTravelFrgDestinationClear.getVisibility() == View.INVISIBLE) {
                mivTravelFrgDestinationClear.setVisibility(View.VISIBLE);
            }
        } else {
            if (mivTravelFrgDestinationClear.getVisibility() == View.VISIBLE) {
                mivTravelFrgDestinationClear.setVisibility(View.GONE);

            }
        }
    }


    private void openRouteInMap(String sStartLat, String sStartLong, String sEndLat, String sEndLong) {


        String uri = "http://maps.google.com/maps?saddr=" + sStartLat + "," + sStartLong + "&daddr=" + sEndLat + "," + sEndLong;

        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        WelbeVik.getAppInstance().trackEvent("navigation", bundle);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent1);

            } catch (ActivityNotFoundException e1) {
                Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns start lat, start long, end lat and end long, in that order. The start comes from the
     * first leg and the end from the last leg. If there are no legs the list is empty, so callers
     * that read index 2 or 3 need at least one leg.
     */
    private ArrayList<String> getStartEndLatlongFromDirection(MapTripMainResponse objDirectionApiResponse) {

        ArrayList<String> alsResponse = new ArrayList<>();
        if (objDirectionApiResponse.getMalMaptripLegs().size() > 0) {
            // Concatenating with "" turns the coordinate into its string form, for example 38.9
            // becomes "38.9". The values go back through convertStringToDouble later, and that
            // call falls back to 0 if parsing fails.
            String sStartLat = "" + objDirectionApiResponse.getMalMaptripLegs().get(0).getMdStartLat();
            String sStartLong = "" + objDirectionApiResponse.getMalMaptripLegs().get(0).getMdStartLong();
            String sEndLat = "" + objDirectionApiResponse.getMalMaptripLegs().get(objDirectionApiResponse.getMalMaptripLegs().size() - 1).getMdEndLat();
            String sEndLong = "" + objDirectionApiResponse.getMalMaptripLegs().get(objDirectionApiResponse.getMalMaptripLegs().size() - 1).getMdEndLong();
            alsResponse.add(sStartLat);
            alsResponse.add(sStartLong);
            alsResponse.add(sEndLat);
            alsResponse.add(sEndLong);
        }
        return alsResponse;
    }


    public void openSaveTripsFragment() {

        // This transaction is never used; openSaveTripFragment begins its own.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        openSaveTripFragment(fragmentManager);
    }

    public void openSaveTripFragment(FragmentManager fragmentManager) {


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (fragmentTransaction != null) {
            mTravelView.findViewById(R.id.mflTravelFrgSaveTripFragmentView).setVisibility(View.VISIBLE);
            Fragment mSaveTripsFragment = new SaveTripsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_open_from_travel", true);
            bundle.putString("entered_start", medtFragmentTravelStartLocation.getText().toString().trim());
            bundle.putString("entered_destination", medtFragmentTravelDestination.getText().toString().trim());

            mSaveTripsFragment.setArguments(bundle);

            // A fresh transaction is started here, so the one created for the null check is never
            // committed.
            fragmentTransaction = fragmentManager.beginTransaction();

            CommonUtilities.animateLeftToRight(fragmentTransaction);


            fragmentTransaction.add(R.id.mflTravelFrgSaveTripFragmentView, mSaveTripsFragment, "openSaveThisTripFragment");
            // Adding to the back stack lets the Back key pop the save-trip fragment. Its container
            // stays VISIBLE after the pop because nothing here hides it again.
            fragmentTransaction.addToBackStack("openSaveThisTripFragment");
            fragmentTransaction.commit();
        }

    }


    public void openSavedTripList() {
        callGetSavedTripApi();

    }

    public void setMyLocationEnabledForMap() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request code 2001 must match the code checked in the permission result handler.
            // The map's my-location layer is turned on only on this branch, once either permission
            // is already granted.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2001);
        } else {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * This does the same work as addAllEntryExitMarkers, then hides the camera markers.
     */
    private void addEntryExitMarkersForFirstTime() {

        if (mMap == null)
            return;

        if (malEntryMarkers != null) {
            malEntryMarkers.clear();
            for (int i = 1; i < malEntryPoints.size(); i++) {
                RampsModel objRampModel = malEntryPoints.get(i);

                Marker marker = getStartEndMarkerAfterSetToMap(objRampModel);
                malEntryMarkers.add(marker);
            }
        }

        if (malExitMarkers != null) {
            malExitMarkers.clear();
            if (mbShallShowEntryExit) {
                for (int i = 1; i < malExitPoints.size(); i++) {
                    RampsModel objRampModel = malExitPoints.get(i);
                    Marker marker=getStartEndMarkerAfterSetToMap(objRampModel);

                    malExitMarkers.add(marker);

                }
            }
        }

        hideCameraMarkerVisibile();
    }


    /**
     * Takes a "colorA,colorB" string and returns its first two parts. For example,
     * "#FF0000,#00FF00" gives [#FF0000, #00FF00]. With null or no comma it returns the two
     * built-in defaults. Any parts after the second are ignored.
     */
    private ArrayList<String> getTwoColors(String msRampColor) {
        ArrayList<String> alsColor = new ArrayList<>();
        if (msRampColor != null && msRampColor.contains(",")) {
            String sColor = msRampColor.split(",")[0];
            String sColor1 = msRampColor.split(",")[1];
            alsColor.add(sColor);
            alsColor.add(sColor1);
        } else {
            alsColor.add("#74B137");
            alsColor.add("#2761A1");
        }

        return alsColor;
    }

    private void callAPI_MapTrip() {

        // The progress dialog is shown before the inputs are checked, so every path below must
        // dismiss it. That includes the else branch where a name is empty.
        final Dialog barProgressDialog = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_ramps_price));
        barProgressDialog.show();
        String sStartName = null, sEndName = null, sStartRampId = null, sEndUsId = null;
        // The edit panel being visible decides the input mode. When it is visible, the typed place
        // names are sent. Otherwise the selected ramps are sent by name and ramp ID.
        if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
            sStartName = medtFragmentTravelStartLocation.getText().toString().trim();
            sEndName = medtFragmentTravelDestination.getText().toString().trim();
        } else {

            RampsModel objRampModelStart = malEntryPoints.get(mspRouteStartPoint.getSelectedItemPosition());
            sStartRampId = null;
            // A spinner item whose name starts with "Select" counts as no choice. The name becomes
            // empty, and the check below then skips the request.
            if (!objRampModelStart.getName().startsWith("Select")) {
                sStartName = objRampModelStart.getName();
                sStartRampId = objRampModelStart.getRampID();
            } else {
                sStartName = "";
            }
            RampsModel objRampModelEnd = malExitPoints.get(mspRouteEndPoint.getSelectedItemPosition());
            sEndUsId = null;
            if (!objRampModelEnd.getName().startsWith("Select")) {
                sEndName = objRampModelEnd.getName();
                sEndUsId = objRampModelEnd.getRampID();
            } else {
                sEndName = "";
            }
        }


        // The request is only sent when both the start and end names are non-empty.
        if (sStartName != null && !sStartName.isEmpty() && sEndName != null && !sEndName.isEmpty()) {
            MapTripRequest objDirectionRequest = new MapTripRequest();
            objDirectionRequest.setMsStart(sStartName);
            objDirectionRequest.setMsEnd(sEndName);
            objDirectionRequest.setMsStartId(sStartRampId);
            objDirectionRequest.setMsEndId(sEndUsId);

            MapTripApiController objDirectionApiController = new MapTripApiController(getActivity());
            objDirectionApiController.callWebAPI_MapTrip(objDirectionRequest, new MapTripApiController.MapTripLister() {

                @Override
                public void onMapTripReceived(boolean bStatus, String sMsg, MapTripMainResponse objDirectionApiResponse, String mapMessage) {

                    mResponse = objDirectionApiResponse;

                    barProgressDialog.dismiss();

                    boolean is95HotIn = false;
                    boolean is495HotIn = false;
                    // An empty price string sets the matching "HotIn" flag. After that the price
                    // converts to 0 through the default of convertStringToDouble.
                    if (objDirectionApiResponse.getMdPrice95().toString().trim().length() == 0) {
                        is95HotIn = true;
                    } else {
                        is95HotIn = false;
                    }

                    if (objDirectionApiResponse.getMdPrice495().toString().trim().length() == 0) {
                        is495HotIn = true;
                    } else {
                        is495HotIn = false;
                    }

                    double mdPrice95 = CommonUtilities.convertStringToDouble("" + objDirectionApiResponse.getMdPrice95(), 0);
                    double mdPrice495 = CommonUtilities.convertStringToDouble("" + objDirectionApiResponse.getMdPrice495(), 0);


                    mtvTravelFragmentDirectionTime.setText(objDirectionApiResponse.getMdDuration());
                    mtvTravelFragmentDirectionDistance.setText(" (" + objDirectionApiResponse.getmDistance() + ")");
                    // The first argument is the total of both lanes. For example, 2.50 + 4.75 =
                    // 7.25.
                    makePriceDetailViewEnabled(mdPrice95 + mdPrice495, mdPrice495, mdPrice95, is95HotIn, is495HotIn);

                    if (malEntryMarkers != null) {
                        for (Marker marker : malEntryMarkers) {
                            if (marker != null)
                                marker.setVisible(false);
                        }
                    }

                    if (malExitMarkers != null) {
                        for (Marker marker : malExitMarkers) {
                            if (marker != null)
                                marker.setVisible(false);
                        }
                    }


                    // The list adapter gets one header row for the start, then every step of every
                    // leg in order, then a header row for the end.
                    ArrayList<MapTripStepsItem> alsDirectionSteps = new ArrayList<>();
                    MapTripStepsItem objDirectionStepsStart = new MapTripStepsItem();
                    if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
                        objDirectionStepsStart.setMsInstructions(medtFragmentTravelStartLocation.getText().toString().trim());
                    } else {
                        objDirectionStepsStart.setMsInstructions(malEntryPoints.get(mspRouteStartPoint.getSelectedItemPosition()).getName());
                    }
                    objDirectionStepsStart.setMbIsParent(true);
                    objDirectionStepsStart.setMbIsStart(true);

                    alsDirectionSteps.add(objDirectionStepsStart);

                    for (MapTripLegItem objDirectionLegItem : objDirectionApiResponse.getMalMaptripLegs()) {
                        alsDirectionSteps.addAll(objDirectionLegItem.getMalSteps());
                    }

                    MapTripStepsItem objDirectionStepsEnd = new MapTripStepsItem();
                    if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
                        objDirectionStepsEnd.setMsInstructions(medtFragmentTravelDestination.getText().toString().trim());
                    } else {
                        objDirectionStepsEnd.setMsInstructions(malExitPoints.get(mspRouteEndPoint.getSelectedItemPosition()).getName());
                    }
                    objDirectionStepsEnd.setMbIsParent(true);
                    objDirectionStepsEnd.setMbIsStart(false);

                    alsDirectionSteps.add(objDirectionStepsEnd);


                    mDirectionsListAdapter =
                            new DirectionsListAdapter(0,TravelFragment.this,getActivity() ,alsDirectionSteps);

                    mlvMapDirectionsTripList.setAdapter(mDirectionsListAdapter);
                    try {
                        double swlat = objDirectionApiResponse.getMapTripBound().getMdSwLat();
                        double swlong = objDirectionApiResponse.getMapTripBound().getMdSwLong();
                        double nelat = objDirectionApiResponse.getMapTripBound().getMdNeLat();
                        double nelong = objDirectionApiResponse.getMapTripBound().getMdNeLong();

                        // A sum of exactly zero is treated as "no bounds returned", and the camera
                        // stays where it is. The 300 below is the padding in pixels around the
                        // bounds.
                        if (!(swlat + swlong + nelat + nelong == 0)) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(new LatLng(swlat, swlong));
                            builder.include(new LatLng(nelat, nelong));
                            LatLngBounds bounds = builder.build();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                        }

                    } catch (Exception e) {

                    }

                    // Old route lines are cleared before drawing, so repeated requests do not
                    // stack polylines.
                    resetMapDirections();
                    drawRouteBasedOnRouteVisibility(is95HotIn, is495HotIn);
                    ArrayList<String> alsLatLong = getStartEndLatlongFromDirection(mResponse);
                    // This reads indexes 2 and 3 from getStartEndLatlongFromDirection, so a
                    // response with no legs throws here.
                    LatLng destionationLatLng = new LatLng(CommonUtilities.convertStringToDouble(alsLatLong.get(2), 0), CommonUtilities.convertStringToDouble(alsLatLong.get(3), 0));
                    addDefaultMarker(destionationLatLng);
                    if (mapMessage.toString().trim().length() > 0) {

                        CommonUtilities.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.uh_oh), mapMessage);
                    }


                }


                @Override
                public void onFailure(String sMessage) {
                    barProgressDialog.dismiss();
                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), sMessage);
                }
            });
        }else{
            barProgressDialog.dismiss();
        }
    }

    /**
     * Every step polyline of every leg is drawn in msSelectedRouteColor. The is95Hot and is495Hot
     * flags are not used in this method. The route dialog is shown while drawing and dismissed
     * after.
     */
    private void drawRouteBasedOnRouteVisibility( boolean is95Hot,  boolean is495Hot) {

        showRoutePlottedDialog(true);

        for (int i = 0; i < mResponse.getMalMaptripLegs().size(); i++) {

            MapTripLegItem objDirectionLegResponse = mResponse.getMalMaptripLegs().get(i);


            for (int j = 0; j < objDirectionLegResponse.getMalSteps().size(); j++) {

                MapTripStepsItem objDirectionStepsItem = objDirectionLegResponse.getMalSteps().get(j);
                ArrayList<LatLng> alLatLng = objDirectionStepsItem.getLatLongFromPolyline();
                drawSelectedRoute(alLatLng, msSelectedRouteColor);

            }

        }
        showRoutePlottedDialog(false);

    }


    /**
     * Each polyline is kept in malSelctedDirectionLines so it can be removed later. That list must
     * be initialised before any route is drawn.
     */
    private void drawSelectedRoute(ArrayList<LatLng> alLatLng, String msSelectedRouteColor) {

        Polyline poly = drawRoute(alLatLng, msSelectedRouteColor);
        malSelctedDirectionLines.add(poly);

    }

    public void showRoutePlottedDialog(boolean bShow) {

        if (bShow) {
            mdRouteDialog.show();
        } else {
            mdRouteDialog.dismiss();
        }


    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Pressing Next in either field requests a route only when the other field already has
        // text. Returning true consumes the action, and false lets the default focus move happen.
        if (i == EditorInfo.IME_ACTION_NEXT) {

            switch (textView.getId()) {
                case R.id.edtFragmentTravelStartLocation:

                    if (medtFragmentTravelDestination.getText().toString().trim().length() > 0) {

                        callAPI_MapTrip();
                        return true;

                    }


                    break;

                case R.id.edtFragmentTravelDestination:

                    if (medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {

                        callAPI_MapTrip();
                        return true;

                    }

                    break;
            }


        }

        return false;
    }

    /**
     * Hides the price view on map when start edittext touched
     */
    private void onStartLocationFieldTOuchFocus() {
        mSelectedEntryMarker = null;
        hideBluePriceView();

        // Which markers show depends on the other field. If both fields are empty, all markers are
        // restored. If only the destination is empty, mode 0 is used, otherwise mode 1.
        if (areBothFieldEmpty()) {
            miShallShowEntryExit = 0;
            resetMarkersToDefault();
        } else if (medtFragmentTravelDestination.getText().toString().trim().length() == 0) {
            miShallShowEntryExit = 0;
            showEntryOrExitMarkerBasedOnFlag(miShallShowEntryExit);
        } else {
            miShallShowEntryExit = 1;
            showEntryOrExitMarkerBasedOnFlag(miShallShowEntryExit);
        }
    }

    /**
     * Markers are removed from the map before the launch set is added again, so no duplicates are
     * left.
     */
    private void resetMarkersToDefault() {
        removeAllOldMarkers();

        addAllEntryExitMarkersOnLaunch();
    }

    private void removeAllOldMarkers() {
        if (malEntryMarkers != null) {

            for (Marker marker : malEntryMarkers) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }

        if (malExitMarkers != null) {
            for (Marker marker : malExitMarkers) {
                if (marker != null) {
                    marker.remove();
                }
            }

        }
    }

    private View.OnTouchListener getStartLocationTouchListner() {
        // The listener only reacts to ACTION_DOWN. It returns false so the EditText still gets the
        // touch and can take focus and show the keyboard.
        View.OnTouchListener onTouchListener = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    onStartLocationFieldTOuchFocus();


                }

                break;
            }
            return false;
        };
        return onTouchListener;
    }

    private View.OnTouchListener getDestinationTouchListner() {

        View.OnTouchListener onTouchListener = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    onDestinationTouchFocusListner();

                }

                break;
            }
            return false;
        };


        return onTouchListener;
    }

    private void onDestinationTouchFocusListner() {
        mSelectedExitMarker = null;

        hideBluePriceView();
        // If an entry marker is already chosen, the destination uses mode 2. If not, it falls back
        // to mode 0.
        if (areBothFieldEmpty()) {
            resetMarkersToDefault();
            miShallShowEntryExit = 0;
        } else if (mSelectedEntryMarker == null) {
            showEntryOrExitMarkerBasedOnFlag(0);

            miShallShowEntryExit = 0;
        } else {
            showEntryOrExitMarkerBasedOnFlag(2);
            miShallShowEntryExit = 2;
        }
    }

    /**
     * The snippet's third field is a 1/0 visibility flag and its fourth is the minimum zoom. A
     * marker shows only when its flag is 1 and the current zoom is at least that value. If either
     * field is not an integer, Integer.parseInt throws.
     */
    private boolean shouldShowEntryExitMarker(String snippet) {
        ArrayList<String> alsLatLong =getEntryExitDataFromSnippet(snippet);
        return (Integer.parseInt(alsLatLong.get(2)) == 1) && (Integer.parseInt(alsLatLong.get(3)) <= mMap.getCameraPosition().zoom);

    }
}
