package com.welbevik.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.welbevik.R;
import com.welbevik.adapters.EndEntrySpinnerAdapter;
import com.welbevik.adapters.StartEntrySpinnerAdapter;
import com.welbevik.customviews.BubbleDrawable;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import java.util.ArrayList;

public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, OnMapReadyCallback {

    private static final String TAG = TravelFragment.class.getSimpleName();
    private static int miShallShowEntryExit = 0;


    private GoogleMap mMap;
    private Spinner mspRouteStartPoint;
    private Spinner mspRouteEndPoint;
    private CustomEditText medtFragmentTravelDestination;
    private CustomEditText medtFragmentTravelStartLocation;
    private ToggleButton mtbEntryExit;
    private LinearLayout mllTravelFragmentEditMain;
    private RelativeLayout mLinPriceDetailContainer;
    private ArrayList<RampsModel> malEntryPoints;
    private ArrayList<RampsModel> malExitPoints;
    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();

    private IconGenerator mIconGenerator;

    public boolean mbIsFirstItemSelectedInStart = false;
    public boolean mbIsFirstItemSelectedInEnd = false;

    private Marker mSelectedEntryMarker;
    private Marker mSelectedExitMarker;

    private ArrayList<Polyline> malSelctedDirectionLines;

    // -1 => no direction, 1 => entry selected first, 0 => exit selected first
    private int miCurrentDirection = -1;
    private boolean mbShallShowEntryExit = true;

    private EndEntrySpinnerAdapter mExitAdapter;
    private StartEntrySpinnerAdapter mEntryAdapter;

    private String msEntryRampID;
    private String msExitRampsID;

    private boolean mbIsStartFieldViewedFirstTime;
    private boolean mbIsDestinationFieldViewedFirstTime;
    private boolean mbIsEntryExitChecked;

    /**
     * It will show the entry and/or exit markers according to the given flag
     *
     * @param nSelectedPosition 0 => both, 1 => only entry, 2 => only exit
     */
    private void showEntryOrExitMarkerBasedOnFlag(int nSelectedPosition) {
        // hide all markers if entry/exit is unchecked or the price detail view is displaying
        if (!mbIsEntryExitChecked || mLinPriceDetailContainer.getVisibility() == View.VISIBLE) {
            for (Marker exitMarker : malExitMarkers) {
                exitMarker.setVisible(false);
            }

            for (Marker entryMarker : malEntryMarkers) {
                entryMarker.setVisible(false);
            }
            return;
        }

        String sSnippet;
        switch (nSelectedPosition) {
            case 0: // display both entry/exit markers
                // This method only switches matching markers on. A marker that fails the snippet
                // filter keeps whatever visibility it already had, unlike
                // showEntryExitBasedOnZoomLevelAndAction, which hides it. A position outside 0 to
                // 2 changes nothing.
                if (malEntryMarkers != null) {
                    for (Marker entryMarker : malEntryMarkers) {
                        sSnippet = entryMarker.getSnippet();
                        if (shouldShowEntryExitMarker(sSnippet)) {
                            entryMarker.setVisible(true);
                        }
                    }
                }

                if (malExitMarkers != null) {
                    for (Marker exitMarker : malExitMarkers) {
                        sSnippet = exitMarker.getSnippet();
                        if (shouldShowEntryExitMarker(sSnippet)) {
                            exitMarker.setVisible(true);
                        }
                    }
                }

                break;

            case 1: // display only entry markers
                if (malEntryMarkers != null) {
                    for (Marker entryMarker : malEntryMarkers) {
                        sSnippet = entryMarker.getSnippet();
                        if (shouldShowEntryExitMarker(sSnippet)) {
                            entryMarker.setVisible(true);
                        }
                    }
                }

                if (malExitMarkers != null) {
                    for (Marker exitMarker : malExitMarkers) {
                        exitMarker.setVisible(false);
                    }
                }
                break;

            case 2: // display only exit markers
                if (malEntryMarkers != null) {
                    for (Marker entryMarker : malEntryMarkers) {
                        entryMarker.setVisible(false);
                    }
                }

                if (malExitMarkers != null) {
                    for (Marker exitMarker : malExitMarkers) {
                        sSnippet = exitMarker.getSnippet();
                        if (shouldShowEntryExitMarker(sSnippet)) {
                            exitMarker.setVisible(true);
                        }
                    }
                }
                break;
        }

    }

    /**
     * It will hide all entries in the screen except the selected marker
     */
    private void hideAllMarkersExceptSelectedMarker(Marker marker, ArrayList<Marker> malEntryExitMarkers) {
        // Every marker in the given list is hidden first. A null marker, or a visible price panel,
        // leaves them all hidden.
        if (malEntryExitMarkers != null) {
            for (Marker entryMarker : malEntryExitMarkers) {
                entryMarker.setVisible(false);
            }
        }

        if (marker == null) {
            return;
        }

        // Don't show marker if user price display container is visible
        if (mLinPriceDetailContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        marker.setVisible(true);
    }

    /**
     * It will display the Entry/Exit points based on the zoom level and selected action
     */
    private void showEntryExitBasedOnZoomLevelAndAction() {
        // hide all markers if entry/exit is unchecked or the price detail view is displaying
        if (!mbIsEntryExitChecked || mLinPriceDetailContainer.getVisibility() == View.VISIBLE) {
            for (Marker exitMarker : malExitMarkers) {
                exitMarker.setVisible(false);
            }

            for (Marker entryMarker : malEntryMarkers) {
                entryMarker.setVisible(false);
            }

            return;
        }

        // The mode is a static field, so it is shared by every instance of this fragment: 0 both,
        // 1 entry only, 2 exit only, 3 none. Any other value leaves the visibility as it is.
        switch (miShallShowEntryExit) {

            case 0: // display both entry/exit markers
                for (Marker entryMarker : malEntryMarkers) {
                    if (shouldShowEntryExitMarker(entryMarker.getSnippet())) {
                        entryMarker.setVisible(true);
                    } else {
                        entryMarker.setVisible(false);
                    }
                }

                for (Marker exitMarker : malExitMarkers) {
                    if (shouldShowEntryExitMarker(exitMarker.getSnippet())) {
                        exitMarker.setVisible(true);
                    } else {
                        exitMarker.setVisible(false);
                    }
                }
                break;

            case 1: // display only entry markers
                for (Marker entryMarker : malEntryMarkers) {
                    if (shouldShowEntryExitMarker(entryMarker.getSnippet())) {
                        entryMarker.setVisible(true);
                    } else {
                        entryMarker.setVisible(false);
                    }
                }

                for (Marker exitMarker : malExitMarkers) {
                    exitMarker.setVisible(false);
                }
                break;

            case 2: // display only exit markers
                for (Marker exitMarker : malExitMarkers) {
                    if (shouldShowEntryExitMarker(exitMarker.getSnippet())) {
                        AppLog.e(TAG, "Name -> " + exitMarker.getTitle());
                        exitMarker.setVisible(true);
                    } else {
                        exitMarker.setVisible(false);
                    }
                }

                for (Marker entryMarker : malEntryMarkers) {
                    entryMarker.setVisible(false);
                }
                break;

            case 3: // don't display both entry/exit markers
                for (Marker exitMarker : malExitMarkers) {
                    exitMarker.setVisible(false);
                }

                for (Marker entryMarker : malEntryMarkers) {
                    entryMarker.setVisible(false);
                }
                break;
        }
    }

    /**
     * It will display the Entry/Exit points based on the given action
     */
    private void showEntryExitBasedOnZoomLevelAndActionForDropDown(int nZoomLevel) {
        // hide all markers if entry/exit is unchecked or the price detail view is displaying
        if (!mbIsEntryExitChecked || mLinPriceDetailContainer.getVisibility() == View.VISIBLE) {
            for (Marker exitMarker : malExitMarkers) {
                exitMarker.setVisible(false);
            }

            for (Marker entryMarker : malEntryMarkers) {
                entryMarker.setVisible(false);
            }

            return;
        }

        // The zoom-level argument is used as the same 0 to 3 mode code as miShallShowEntryExit.
        switch (nZoomLevel) {

            case 0: // display both entry/exit markers
                for (Marker entryMarker : malEntryMarkers) {
                    if (shouldShowEntryExitMarker(entryMarker.getSnippet())) {
                        entryMarker.setVisible(true);
                    } else {
                        entryMarker.setVisible(false);
                    }
                }

                for (Marker exitMarker : malExitMarkers) {
                    if (shouldShowEntryExitMarker(exitMarker.getSnippet())) {
                        exitMarker.setVisible(true);
                    } else {
                        exitMarker.setVisible(false);
                    }
                }
                break;

            case 1: // display only entry markers
                for (Marker entryMarker : malEntryMarkers) {
                    if (shouldShowEntryExitMarker(entryMarker.getSnippet())) {
                        entryMarker.setVisible(true);
                    } else {
                        entryMarker.setVisible(false);
                    }
                }

                for (Marker exitMarker : malExitMarkers) {
                    exitMarker.setVisible(false);
                }
                break;

            case 2: // display only exit markers
                for (Marker exitMarker : malExitMarkers) {
                    if (shouldShowEntryExitMarker(exitMarker.getSnippet())) {
                        exitMarker.setVisible(true);
                    } else {
                        exitMarker.setVisible(false);
                    }
                }

                for (Marker entryMarker : malEntryMarkers) {
                    entryMarker.setVisible(false);
                }
                break;

            case 3: // don't display both entry/exit markers
                for (Marker exitMarker : malExitMarkers) {
                    exitMarker.setVisible(false);
                }

                for (Marker entryMarker : malEntryMarkers) {
                    entryMarker.setVisible(false);
                }
                break;
        }
    }

    /**
     * It will return which field is empty or not
     * if edit text views are displayed then check for it
     * otherwise check for spinners
     *
     * @return 0 => first field is empty
     * 1 => 2nd field is empty
     * 2 => both fields are filled
     */
    private int getWhichFieldIsEmpty() {
        // The edit texts count as empty when they hold only whitespace. The spinners count as
        // empty when they are on the placeholder row at position 0. The start field is checked
        // first, so 0 is returned even when both are empty.
        if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
            // check from edit texts
            if (medtFragmentTravelStartLocation.getText().toString().trim().length() == 0) {
                return 0;
            } else if (medtFragmentTravelDestination.getText().toString().trim().length() == 0) {
                return 1;
            } else {
                return 2;
            }

        } else {
            // check from spinners
            if (mspRouteStartPoint.getSelectedItemPosition() == 0) {
                return 0;
            } else if (mspRouteEndPoint.getSelectedItemPosition() == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * It will return if both the fields are empty or not
     */
    @SuppressWarnings("UnusedDeclaration")
    private boolean areBothFieldEmpty() {
        boolean bResult = false;

        // The same visibility test as getWhichFieldIsEmpty picks which pair of fields is checked.
        // True only when both are empty.
        if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
            // check from edit texts
            if (medtFragmentTravelDestination.getText().toString().trim().length() == 0
                    && medtFragmentTravelStartLocation.getText().toString().trim().length() == 0) {
                bResult = true;
            } else {
                bResult = false;
            }

        } else {
            // check from spinners
            if (mspRouteStartPoint.getSelectedItemPosition() == 0
                    && mspRouteEndPoint.getSelectedItemPosition() == 0) {
                bResult = true;
            } else {
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * It will add all the Entry/Exit Points on the launch
     */
    private void addEntryExitMarkersWithCameraMarkerForFirstTime() {
        addAllEntryExitMarkersOnLaunch();
        hideCameraMarkerVisibile();
    }

    /**
     * Added All Entry / Exit Markers on the first time
     */
    private void addAllEntryExitMarkersOnLaunch() {
        // The lists are cleared and then replaced by new ones. The adapters are rebuilt afterwards
        // so they bind to the new list objects instead of the old, emptied ones.
        malEntryPoints.clear();
        malExitPoints.clear();

        // get all entry (1) and exit (0) points
        malEntryPoints = getAllEntryExitPoint(1, true);
        malExitPoints = getAllEntryExitPoint(0, true);

        // Now update the adapter data
        setmEntryAdapter();
        setmExitAdapter();

        AppLog.e(TAG, "onclick Method name -> addAllEntryExitMarkersOnLaunch");
        AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
        AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());

        // add all markers, skipping the default first item
        RampsModel mEntryModel;
        if (malEntryMarkers != null) {
            if (mMap != null) {
                // Without a map no markers can be made, and the old marker lists are left
                // untouched.
                malEntryMarkers.clear();

                // The index starts at 1 because index 0 holds the placeholder row, which gets no
                // marker. A list of size 0 or 1 therefore adds no markers.
                for (int i = 1; i < malEntryPoints.size(); i++) {
                    mEntryModel = malEntryPoints.get(i);
                    malEntryMarkers.add(getStartEndMarkerAfterSetToMap(mEntryModel));
                }
            }
        }

        if (malExitMarkers != null) {
            if (mMap != null) {
                malExitMarkers.clear();

                // When mbShallShowEntryExit is false, malExitMarkers stays empty, so every later
                // exit loop and findSelectedExitMarker finds nothing.
                if (mbShallShowEntryExit) {
                    for (int i = 1; i < malExitPoints.size(); i++) {
                        mEntryModel = malExitPoints.get(i);
                        malExitMarkers.add(getStartEndMarkerAfterSetToMap(mEntryModel));
                    }
                }
            }
        }
    }

    /**
     * It will add marker(entry/exit) in the map view and return it
     */
    private Marker getStartEndMarkerAfterSetToMap(RampsModel mRampModel) {
        Marker mMarker;
        mIconGenerator.setTextAppearance(R.style.iconGenText);

        // With the overlap flag 1, the marker gets a bubble drawn in two colours taken from
        // msColor. Any other value gets one solid colour, falling back to the default green when
        // msColor is null. Color.parseColor throws IllegalArgumentException on a malformed colour
        // string.
        if (mRampModel.getMiFlagOverlap() == 1) {
            ArrayList<String> mlsColors = getTwoColors(mRampModel.getMsColor());
            BubbleDrawable mBubbleDrawable = new BubbleDrawable(1,
                    mlsColors.get(0), mlsColors.get(1));
            mBubbleDrawable.setCornerRadius(20.0F);
            mBubbleDrawable.setPointerAlignment(1);
            mBubbleDrawable.setPadding(10, 10, 10, 10);
            mIconGenerator.setBackground(mBubbleDrawable);
        } else {
            if (mRampModel.getMsColor() != null) {
                mIconGenerator.setColor(Color.parseColor(mRampModel.getMsColor()));
            } else {
                mIconGenerator.setColor(Color.parseColor("#74B137"));
            }
        }

        // A latitude or longitude that fails to convert becomes 0.0, so a bad ramp is placed at
        // 0,0 rather than being skipped. The snippet carries the data that
        // shouldShowEntryExitMarker filters on later.
        mMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(CommonUtilities.convertStringToDouble(mRampModel.getLatitude(), 0.0),
                                CommonUtilities.convertStringToDouble(mRampModel.getLongitude(), 0.0)))
                        .title(mRampModel.getName())
                        .snippet(getSnippetText(mRampModel.getEntryExit(), mRampModel.getRampID(),
                                mRampModel.getMiFlagAndroid(), mRampModel.getMiZoomAndroid()))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                mIconGenerator.makeIcon(mRampModel.getName())))
        );

        // The initial visibility follows the same three rules as the show methods: the snippet
        // filter, the entry/exit toggle, and a hidden price panel.
        if (shouldShowEntryExitMarker(mMarker.getSnippet())) {
            if (mbIsEntryExitChecked && mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
                mMarker.setVisible(true);
            } else {
                mMarker.setVisible(false);
            }
        } else {
            mMarker.setVisible(false);
        }

        return mMarker;
    }

    /**
     * It will return true if marker is entry/or exit, otherwise false
     */
    private boolean isEntryOrExitMarker(String sMarkerSnippet) {
        // A snippet counts as an entry or exit marker when parsing it yields at least one value.
        ArrayList<String> malEntryExitData = getEntryExitDataFromSnippet(sMarkerSnippet);
        return malEntryExitData.size() > 0;
    }

    private Polyline drawRoute(ArrayList<LatLng> latLngList, String sColor) {
        PolylineOptions rectLine = new PolylineOptions();
        rectLine.addAll(latLngList);
        // The line width comes from an integer resource, and the colour from a hex string.
        rectLine.width(getResources().getInteger(R.integer.polyline_width));
        rectLine.color(CommonUtilities.getColorFromHexString(sColor));
        return mMap.addPolyline(rectLine);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        RampsModel mSelectedModel;

        switch (parent.getId()) {
            case R.id.spTravelFragmentStartPoint:

                // It will prevent calling again when user has not selected anything to entry spinner
                // Spinner calls itself to select default item so to prevent from this issue
                // the first callback after this flag is reset is ignored
                if (!mbIsStartFieldViewedFirstTime) {
                    mbIsStartFieldViewedFirstTime = true;
                    return;
                }

                mSelectedModel = (RampsModel) parent.getSelectedItem();
                String sPrevEntryID = msEntryRampID;
                msEntryRampID = mSelectedModel.getRampID();


                // The ramp ID "-1" belongs to the default placeholder row; turning it into null
                // lets the later null checks treat the entry as not chosen.
                if (msEntryRampID.equals("-1")) {
                    msEntryRampID = null;
                }

                // Reset previous exitRamps, new Entry selected
                if (sPrevEntryID != null && !sPrevEntryID.equalsIgnoreCase(msEntryRampID)) {
                    resetExitRamps();
                }

                // Position 0 is always the placeholder row, so only a real ramp replaces the
                // selected marker.
                if (position > 0) {
                    // User has finally selected entry
                    // Now remove previously selected marker and make new one as selected marker

                    /** 1) remove previous selected marker from the map before assigning new marker */
                    if (mSelectedEntryMarker != null) {
                        // The old selected marker is removed from the map, but the same Marker
                        // object may still sit in malEntryMarkers, because findSelectedEntryMarker
                        // returns an element of that list.
                        mSelectedEntryMarker.remove();
                    }

                    /** 2)set new selected entry marker */
                    if (mMap != null) {
                        mSelectedEntryMarker = findSelectedEntryMarker(mSelectedModel);
                    }

                    /** 3)Update flag, data and notify entry adapter */
                    mbIsFirstItemSelectedInStart = true;
                    mEntryAdapter.notifyDataSetChanged();
                } else {
                    // User has selected default select entry
                    /** Update flag and notify adapter,  It will set dropdown to show only title*/
                    mbIsFirstItemSelectedInStart = false;
                    mEntryAdapter.notifyDataSetChanged();
                }

                if (position == 0) { // user selected Select default
                    // A reset happens only when the entry side set the direction. Going back to
                    // the placeholder after an exit-first choice leaves the direction and the
                    // markers alone.
                    if (miCurrentDirection == 1) {

                        //Reset Thing back
                        miCurrentDirection = -1;
                        // The toggle is unchecked before the markers are rebuilt, so
                        // addAllEntryExitMarkersOnLaunch creates them all hidden. The loops below
                        // then show them only for spinners still at the placeholder.
                        mtbEntryExit.setChecked(false);
                        resetRampsData();
                        addAllEntryExitMarkersOnLaunch();

                        // show all exit markers
                        if (mspRouteEndPoint.getSelectedItemPosition() == 0) {
                            for (Marker mExitMarker : malExitMarkers) {
                                mExitMarker.setVisible(true);
                            }
                        }

                        // show all entry markers
                        if (mspRouteStartPoint.getSelectedItemPosition() == 0) {
                            for (Marker mEntryMarker : malEntryMarkers) {
                                mEntryMarker.setVisible(true);
                            }
                        }
                    }
                } else {// user selected any other option
                    // The direction is fixed by whichever side is chosen first and stays put until
                    // a placeholder selection on that same side sets it back to -1. Choosing the
                    // other side afterwards never changes it.
                    if (!(miCurrentDirection == 1
                            || miCurrentDirection == 0)) {
                        /** Set direction based on which point is selected */
                        if (msEntryRampID != null && msExitRampsID == null) {

                            /** 1) Only entry is selected */
                            miCurrentDirection = 1;
                        } else if (msEntryRampID == null && msExitRampsID != null) {
                            miCurrentDirection = 0;
                        }
                    }

                    /** check to be used to call which WebAPI */
                    if (msEntryRampID != null && msExitRampsID != null) {

                        /** Perform Map Trip Operation and don't perform dropdown Operations */
                        callAPI_MapTrip();
                    } else { // msEntryRampID or msExitRampsID is null

                        if (msEntryRampID != null && miCurrentDirection == 1) { // only entry point is selected
                            /** Now get the ramps relative to the selected entry */
                            callWebAPI_GetRelativeRamps(1, msEntryRampID);
                        }
                    }

                }
                break;

            case R.id.spTravelFragmentEndPoint:
                if (!mbIsDestinationFieldViewedFirstTime) {
                    mbIsDestinationFieldViewedFirstTime = true;
                    return;
                }

                mSelectedModel = (RampsModel) parent.getSelectedItem();
                msExitRampsID = mSelectedModel.getRampID();

                if (msExitRampsID == "-1") {
                    resetExitRamps();
                }

                if (position > 0) {
                    // user has finally selected exit point
                    // Now remove previously selected marker and make new one as selected marker

                    /** 1) remove previous selected marker from the map before assigning new marker */
                    if (mSelectedExitMarker != null) {
                        mSelectedExitMarker.remove();
                    }

                    /** 2)set new selected exit marker */
                    mIconGenerator.setStyle(IconGenerator.STYLE_BLUE);
                    if (mMap != null) {
                        mSelectedExitMarker = findSelectedExitMarker(mSelectedModel);
                    }

                    /** 3)Update flag, data and notify exit adapter */
                    mbIsFirstItemSelectedInEnd = true;
                    mExitAdapter.notifyDataSetChanged();
                } else {
                    // User has selected default select exit
                    /** 1)Update flag and notify adapter,  It will set dropdown to show only title*/
                    mbIsFirstItemSelectedInEnd = false;
                    mExitAdapter.notifyDataSetChanged();

                    /** 2)Repopulate markers */
                    updateMapMarkers(0);
                }

                if (position == 0) { // user has selected default item in exit
                    // A reset happens only when the exit side set the direction (0).
                    if (miCurrentDirection == 0) {
                        //Reset Thing back
                        miCurrentDirection = -1;
                        mtbEntryExit.setChecked(false);
                        resetRampsData();
                        addAllEntryExitMarkersOnLaunch();

                        // show all exit markers
                        if (mspRouteEndPoint.getSelectedItemPosition() == 0) {
                            for (Marker mExitMarker : malExitMarkers) {
                                mExitMarker.setVisible(true);
                            }
                        }

                        // show all entry markers
                        if (mspRouteStartPoint.getSelectedItemPosition() == 0) {
                            for (Marker mEntryMarker : malEntryMarkers) {
                                mEntryMarker.setVisible(true);
                            }
                        }
                    }
                } else { // user selected any other option
                    // Mirrors the entry case. An exit chosen first sets the direction to 0, and
                    // only then does an exit-only selection fetch relative ramps.
                    if (!(miCurrentDirection == 1
                            || miCurrentDirection == 0)) {
                        /** Set direction based on which point is selected */
                        if (msEntryRampID != null && msExitRampsID == null) {
                            /** 1) Only entry is selected */
                            miCurrentDirection = 1;
                        } else if (msEntryRampID == null && msExitRampsID != null) {
                            miCurrentDirection = 0;
                        }
                    }

                    /** check to be used to call which WebAPI */
                    if (msEntryRampID != null && msExitRampsID != null) {
                        /** Perform Map Trip Operation and don't perform dropdown Operations */
                        callAPI_MapTrip();
                    } else { // msEntryRampID or msExitRampsID is null

                        if (msExitRampsID != null && miCurrentDirection == 0) { // only exit point is selected
                            // Now get the ramps relative to the selected exit
                            callWebAPI_GetRelativeRamps(0, msExitRampsID);
                        }
                    }

                }
                break;
        }
    }

    private void resetEntryExitPoints() {
        // Unlike addAllEntryExitMarkersOnLaunch, this refills the existing lists in place, so
        // anything holding these list references sees the new data. No markers are rebuilt here.
        malEntryPoints.clear();
        malExitPoints.clear();

        malEntryPoints.addAll(getAllEntryExitPoint(1, true));
        malExitPoints.addAll(getAllEntryExitPoint(0, true));

        AppLog.e(TAG, "onclick Method name -> resetEntryExitPoints");
        AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
        AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());

        // Now update the adapter data
        setmEntryAdapter();
        setmExitAdapter();
    }

    private Marker findSelectedEntryMarker(RampsModel mModel) {
        Marker mMarker = null;

        // Markers are matched by title against the ramp name, and the first match wins. Duplicate
        // names resolve to the earliest marker, and no match returns null, which leaves
        // mSelectedEntryMarker null.
        for (Marker mTempMarker : malEntryMarkers) {
            if (mTempMarker.getTitle().equals(mModel.getName())) {
                mMarker = mTempMarker;
                break;
            }
        }

        return mMarker;
    }

    private Marker findSelectedExitMarker(RampsModel mModel) {
        Marker mMarker = null;

        // Same title-to-name match as findSelectedEntryMarker. It returns null when no exit
        // markers were added.
        for (Marker mTempMarker : malExitMarkers) {
            if (mTempMarker.getTitle().equals(mModel.getName())) {
                mMarker = mTempMarker;
                break;
            }
        }

        return mMarker;
    }

    private void resetMapDirections() {
        // The dialog is shown and dismissed within the same call on this thread.
        Dialog mProgressDialog = CommonUtilities.showCustomProgressDialog(getActivity(),
                getResources().getString(R.string.progress_msg_resetting_map));

        mProgressDialog.show();

        // The lines are only hidden, not removed. They stay in malSelctedDirectionLines and on the
        // map.
        if (malSelctedDirectionLines.size() > 0) {
            for (Polyline mLine : malSelctedDirectionLines) {
                if (mLine.isVisible()) {
                    mLine.setVisible(false);
                }
            }
        }

        mProgressDialog.dismiss();
    }

    /**
     * Clearing the flag first makes onItemSelected swallow the callback this programmatic
     * setSelection triggers, so restoring a position never starts API calls or marker changes.
     */
    private void setEntrySpinnerSelected(int position) {
        mbIsStartFieldViewedFirstTime = false;
        mspRouteStartPoint.setSelection(position);
    }

    /**
     * Same rule as setEntrySpinnerSelected, for the exit spinner and
     * mbIsDestinationFieldViewedFirstTime.
     */
    private void setExitSpinnerSelected(int position) {
        mbIsDestinationFieldViewedFirstTime = false;
        mspRouteEndPoint.setSelection(position);
    }

    /**
     * Get selected position of entry
     */
    private int getEntrySelectedPosition(String sName) {
        // An unknown name yields 0, the placeholder position, so selecting it shows the default
        // row.
        int nPosition = 0;
        for (int i = 0; i < malEntryPoints.size(); i++) {
            if (malEntryPoints.get(i).getName().equals(sName)) {
                nPosition = i;
                break;
            }
        }

        return nPosition;
    }

    /**
     * Get selected position of exit
     */
    private int getExitSelectedPosition(String sName) {
        // An unknown name yields 0, the placeholder position.
        int nPosition = 0;
        for (int i = 0; i < malExitPoints.size(); i++) {
            if (malExitPoints.get(i).getName().equals(sName)) {
                nPosition = i;
                break;
            }
        }

        return nPosition;
    }

    /**
     * It will return if edit text field visible or spinners are visible
     * true means edit text fields are displayed
     * false means dropdowns are visible
     */
    private boolean isEdittextViewVisible() {
        // The visibility of the edit container alone decides which input set is active. Every
        // other view counts as spinner mode.
        return mllTravelFragmentEditMain.getVisibility() == View.VISIBLE;
    }
}
