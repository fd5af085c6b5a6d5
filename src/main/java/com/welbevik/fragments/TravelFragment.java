/*
 * Drives the travel-planning map screen. onCreateView loads entry ramps (type 1), exit ramps (type
 * 0), camera points and advisory points from the local database and wires the views. onStart
 * connects a Google API client, whose onConnected callback requests the map, and onMapReady draws
 * markers and road lines and installs the camera-change and marker-click listeners. Route requests
 * go through callAPI_MapTrip, which reads either the two text fields or the two spinners depending
 * on which container is visible, then fills the directions list, price panel and route polylines.
 * Picking a first ramp, by spinner or by tapping its marker, fetches the ramps reachable from it
 * and rebuilds the opposite spinner and its markers. Marker visibility is recomputed from shared
 * state: the entry/exit and camera toggles, whether the price panel is showing, the static
 * miShallShowEntryExit mode, the camera zoom, and the flag and zoom level packed into each ramp
 * marker's snippet.
 */
package com.welbevik.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.MainActivity;
import com.welbevik.activities.VideoViewActivity;
import com.welbevik.adapters.DirectionsListAdapter;
import com.welbevik.adapters.EndEntrySpinnerAdapter;
import com.welbevik.adapters.SavedTripListTravelAdapter;
import com.welbevik.adapters.StartEntrySpinnerAdapter;
import com.welbevik.apicontrollers.GetAdvisoriesAPIController;
import com.welbevik.apicontrollers.GetRampAPIController;
import com.welbevik.apicontrollers.LoadAppApiController;
import com.welbevik.apicontrollers.MapTripApiController;
import com.welbevik.apicontrollers.RampPriceAPIController;
import com.welbevik.apicontrollers.SavedTripApiController;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.apimodels.MapTripLegItem;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.apimodels.MapTripRequest;
import com.welbevik.apimodels.MapTripStepsItem;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.customviews.BubbleDrawable;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.ui.IconGenerator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Travel screen with two ways of choosing a route: free-text start and destination fields, or
 * entry/exit ramp spinners. The two views share the map and keep separate backups of their ramp
 * lists, ramp IDs and selected marker.
 *
 * Map screen for planning a trip between two places or two ramps: it requests a route, lists its
 * steps, draws it on the map and shows entry and exit markers depending on which field is being
 * edited.
 *
 * Travel screen: handles the result of the place search, fills in the start or
 * destination field, and places a marker on the map.
 */
public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

    private static final String TAG = TravelFragment.class.getSimpleName();

    /**
     * Request code handed to the Play services error dialog that checkServices shows when the
     * service problem is user-recoverable.
     */
    private final static int ERROR_DIALOG_REQUEST = 1;

    /**
     * Reflective handle to the Spinner's private popup field. getPopupField looks it up once and
     * caches it here, and the cache is shared by every instance because the field is static.
     */
    private static Field sPopupField;

    /**
     * Both switch handlers reset it to 0.
     * This is static, so its 0/1/2 state is shared by every instance of the fragment and survives
     * re-creation. 0 shows entry markers, 1 is set when the start field is touched while a
     * destination exists, and 2 is set when the destination is touched after an entry marker was
     * chosen.
     */
    private static int miShallShowEntryExit = 0;

    // UI Controls
    private View mTravelView;

    /**
     * Header bar. callGetSavedTripApi uses its measured height as the top margin of the saved-trip
     * list overlay.
     */
    private RelativeLayout mrlTravelFragmentHeader;
    /**
     * Title text. It switches to the get-started string when the price panel hides or ramps are
     * reset, and to the your-route string when a route or ramp price is shown.
     */
    private TextView mtvHeader;
    /**
     * Map and directions tabs. Each tab's listener checks its own button and unchecks the other,
     * with both listeners detached while doing so, so one tab ends up checked after either
     * handler.
     */
    private ToggleButton mtbMap, mtbDirection;

    /**
     * Overlay holding the saved-trip list. It is shown when a fetch returns trips, and hidden when
     * it is tapped or a trip is chosen from it.
     */
    private FrameLayout mflTravelFrgSavedTripFragmentView;
    /**
     * Entry and exit spinners of the drop-down input mode. Their adapters are rebuilt from
     * malEntryPoints and malExitPoints by setmEntryAdapter and setmExitAdapter.
     */
    private Spinner mspRouteStartPoint, mspRouteEndPoint;
    /**
     * The visibility of mllTravelFragmentEditMain is what callAPI_MapTrip, getWhichFieldIsEmpty,
     * areBothFieldEmpty and isEdittextViewVisible test to tell text-field mode from drop-down
     * mode.
     */
    private LinearLayout mllTravelFragmentOpenInMap, mllBottomDirectionMapView, mllMap, mllTravelFragmentEditMain, mllTravelFrg95Price, mllTravelFrg495Price, mllTravelFragmentDropDownContainer, mllTravelFragmentPriceTime;
    /**
     * mLinPriceDetailContainer is the price panel. While it is visible, the ramp-marker visibility
     * methods keep entry and exit markers hidden, so its visibility also acts as the "route is on
     * screen" state.
     */
    private RelativeLayout mllTravelFragmentSwitchView, mllTravelFragmentSwitchViewBottom, rlTravelFragmentPriceBound, mLinPriceDetailContainer;
    /**
     * Legend labels inside the price panel, restyled together with the map legend by
     * setNorthboundSouthBound.
     */
    private TextView mtvTravelFragmentPriceNorthbound, mtvTravelFragmentPriceSouthbound;

    /**
     * Arrow icons of the top switch row. setTopDropDownTextAndVisibility shows one of them and
     * hides the other.
     */
    private ImageView mivTravelFragmetSwitchLeft, mivTravelFragmetSwitchRight;
    /**
     * Arrow icons of the bottom switch row, handled by setBottomDropDownTextAndVisibility in the
     * same way.
     */
    private ImageView mivTravelFragmetSwitchLeftBottom, mivTravelFragmetSwitchRightBottom;

    //Map
    private GoogleMap mMap;
    private WorkaroundMapFragment mapFragment;

    //Price Container
    private TextView mtvTravelFrg95Price, mtvTravelFrg495Price;

    //Frame
    private LinearLayout llTravelFrgSavedTripListFragmentView;

    /**
     * Shared generator for the ramp name labels used as marker icons.
     * getStartEndMarkerAfterSetToMap sets its text appearance and background or color before
     * making each icon.
     */
    private IconGenerator mIconGenerator;

    /**Error View*/
    private View mErroView;

    /**
     * Main content container. setErrorViewEnabled hides it while the error view is shown, and the
     * try-again callback shows it again.
     */
    private RelativeLayout mrvTravelMainContainer;

    /**
     * Outer scroll view. Map touches call requestDisallowInterceptTouchEvent on it so dragging the
     * map pans the map instead of scrolling the page.
     */
    private ScrollView msvTravelView;

    // Home location
    private LatLng mCenterLatLong;

    //All Markers
    // Map Related
    private Marker mSelectedEntryMarker, mSelectedExitMarker ,mBackupSelectedEntryMarker;
    /**
     * Latest map-trip response. The open-in-map button reads its first and last legs, and
     * drawRouteBasedOnRouteVisibility walks its legs and steps.
     */
    private MapTripMainResponse mResponse;

    //Route Color
    private String msSelectedRouteColor;

    //Default zoom level
    private float mfDefaultZoomLevel = 11.0f;

    //Spinner Adapter
    private StartEntrySpinnerAdapter mEntryAdapter;
    /**
     * The two spinner adapters are recreated rather than updated whenever a ramp list is sorted
     * and reinstalled. onItemSelected calls notifyDataSetChanged on them after changing the
     * first-item flags.
     */
    private EndEntrySpinnerAdapter mExitAdapter;

    /**
     * Backing lists of the two spinners. Index 0 is the placeholder row, so the marker-building
     * loops start at index 1. addAllEntryExitMarkersOnLaunch replaces these references with new
     * lists, while the other paths clear and refill the existing ones.
     */
    private ArrayList<RampsModel> malEntryPoints, malExitPoints;

    /**
     * Ramp IDs of the current entry and exit choice, where null means none is chosen. Spinner
     * selections and marker taps set them. When both are non-null a trip is requested; when only
     * the first-chosen side is set, the relative ramps are fetched instead.
     */
    private String msEntryRampID, msExitRampsID;

    //Map Listview
    private ListView mlvMapDirectionsTripList;

    //Map Directions
    private DirectionsListAdapter mDirectionsListAdapter;

    /**
     * Progress dialog created once in initViews. showRoutePlottedDialog shows and dismisses it
     * around route drawing.
     */
    private Dialog mdRouteDialog;

    //Start and destination fields
    private CustomEditText medtFragmentTravelStartLocation, medtFragmentTravelDestination;
    /**
     * Clear buttons beside the two text fields. The text watchers show a button while its field
     * has non-blank text and hide it when the field becomes blank.
     */
    ImageView mivTravelFrgStartClear;
    ImageView mivTravelFrgDestinationClear;

    /**
     * Advisory flag read from preferences in onMapReady. onMapReady adds advisory markers, and the
     * camera listener refreshes their visibility, only when this value equals 1.
     */
    private int miFlagAdvisory;

    /**
     * Set during the first onMapReady, so the one-time map setup (markers, road lines and
     * listeners) is skipped if the callback fires again.
     */
    private boolean mbIsLoadedAlready = false;

    //Direction
    private LinearLayout mllTravelFrgMap, mllTravelFrgBottomMapDirections;

    //Direction related views
    private LinearLayout mllTravelFrgDirections;
    /**
     * Duration and distance of the last trip response, shown on the directions tab. The distance
     * is wrapped as " (distance)".
     */
    private TextView mtvTravelFragmentDirectionTime, mtvTravelFragmentDirectionDistance;

    //Direction
    private LinearLayout mllTravelFragmentMiddleView;

    //Price View
    private TextView mtvTravelFragmentNorthbound, mtvTravelFragmentSouthbound;
    /**
     * Divider views around the two price rows. makePriceDetailViewEnabled and the ramp-price
     * callback show or hide them together with the rows.
     */
    private View mViewTravelFrgPrice49595Devider, mViewTravelFrgPrice49595MainSep;

    /**
     * Ramp IDs saved by onResume before the ramp reload. callInfraRampsApi restores them after the
     * reload succeeds.
     */
    private String msBackupOnResumeExitRampId , msBackupOnResumeEntryRampId;
    /**************Backup ramp Id for field chnage****************/
    private String  msBackupEditTextEntryRampId ,msBackupDropDownEntryRampId , msBackupDropDownExitRampId , msBackupEditTextExitRampId;

    /**Saved Trip List Adapter*/
    private SavedTripListTravelAdapter mSavedTripListAdapter;

    /**
     * Labels of the top and bottom switch rows and the save-trip link. The switch handlers show
     * the link in text-field mode and hide it in drop-down mode.
     */
    private TextView mtvTravelFragmentSwitchView, mtvTravelFragmentSwitchViewBottom, mtvTravelFragmentSaveThisTrip;

    //Entry exit - camera
    private LinearLayout mllTravelEntryExitCamera;
    /**
     * Entry/exit and camera toggles. They behave as a pair: each handler unchecks the other toggle
     * while that toggle's listener is detached.
     */
    private ToggleButton mtbEntryExit, mtbCamera;

    /**
     * Saved-trip list. Its touch listener stops the parent from intercepting touches, so the list
     * can scroll inside the page.
     */
    private ListView mlvSavedTripList;

    /**
     * Arrow buttons that open and close the top and bottom switch rows. Both share the
     * mbDropDownOpen state.
     */
    private ImageButton mibtnTravelFragmentDropDown, mibtnTravelFragmentDropDownBottom;

    //GoogleApiClient
    private GoogleApiClient mGoogleApiClient;

    //Markers and points
    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    /**
     * Markers currently on the map for the entry and exit ramp lists, built in list order with the
     * placeholder skipped. Several reset paths remove these markers from the map and rebuild them.
     */
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();
    /**
     * Camera points and camera markers are paired by index. setCameraMarkerVisible and
     * setVisibilityForCameraMarker treat malCameraMarkers.get(i) as the marker of
     * malCameraPoints.get(i), so the two lists must stay the same length and order.
     */
    private ArrayList<CameraModel> malCameraPoints = new ArrayList<>();
    ArrayList<Marker> malCameraMarkers = new ArrayList<>();
    /**
     * Advisory markers are paired with malAdvisoryPoints by index in
     * setVisibilityForAdvisoryMarker, in the order addAllAdvisoryMarkers created them.
     */
    ArrayList<Marker> malAdvisotyMarkers = new ArrayList<>();
    private ArrayList<AdvisoriesModel> malAdvisoryPoints;

    //Marker icons
    private BitmapDescriptor mBdSouthboundCamera = null;
    /**
     * Marker icons are created in onCreateView. Camera and advisory points whose direction is "S"
     * get the southbound icon, and any other direction gets the northbound one.
     */
    private BitmapDescriptor mBdNorththboundCamera = null;
    private BitmapDescriptor mBdSouthboundAdvisories = null;
    private BitmapDescriptor mBdNorthboundAdvisories = null;

    /**
     * Set when the spinner shows a real ramp rather than the placeholder. The spinner adapters are
     * constructed with this fragment, and are notified after these flags change.
     */
    public boolean mbIsFirstItemSelectedInStart = false;
    public boolean mbIsFirstItemSelectedInEnd = false;
    /**
     * -1 means no direction has been chosen yet.
     */
    // -1 => no direction, 1 => entry selected first, 0 => exit selected first
    private int miCurrentDirection = -1;
    /**
     * Whether camera markers should follow the zoom. The camera toggle sets it,
     * hideCameraMarkerVisibile clears it, and the camera-change listener reads it.
     */
    private boolean mbShouldshowCameraMarker = false;
    /**
     * Gates exit-marker creation in the marker-building methods and selects the both-lists branch
     * of showEntryExitMarkers. It keeps its initial true value in this class.
     */
    private boolean mbShallShowEntryExit = true;
    /**
     * List shared with the saved-trip adapter. callGetSavedTripApi clears and refills this same
     * object, so notifyDataSetChanged is enough for the adapter to see the change.
     */
    private List<SaveTripAPIRequestModel> malSavedTripList = new ArrayList<>();

    //Entry exit visibility types
    private final int SHOW_ENTRY = 1;
    private final int SHOW_EXIT = 2;
    private final int SHOW_ENTRY_EXIT = 0;
    private final int SHOW_NOTHING = 3;

    private boolean mbIsEntrySpinnerLoadedFirstTime = false;
    private boolean mbIsExitSpinnerLoadedFirstTime = false;
    /**
     * Polylines of the drawn trip route. resetMapDirections hides them before a new route is
     * drawn; it does not remove them from the map or from this list.
     */
    private ArrayList<Polyline> malSelctedDirectionLines = new ArrayList<>();
    /**
     * Skip-next flags for spinner callbacks. While a flag is false, the next onItemSelected for
     * that spinner only sets the flag to true and returns. Code clears the flag just before a
     * programmatic setSelection whose callback it wants ignored.
     */
    private boolean mbIsStartFieldViewedFirstTime = false;
    private boolean mbIsDestinationFieldViewedFirstTime = false;
    // Flag
    private boolean mbIsEntryExitChecked = true;
    /**
     * Copy of the camera toggle state. The entry/exit handler clears it, and the camera handler
     * sets it to match the toggle.
     */
    private boolean mbIsCameraChecked = false;

    //Field types
    private final int START_FIELD = 0;
    private final int DESTINATION_FIELD = 1;
    private final int NONE_FIELD = 2;

    /**
     * True while drop-down mode is showing. A switch tap saves the current mode's data, moves to
     * the other mode, and inverts the flag at the end. initViews starts with false and performs
     * one switch click, which shows the drop-downs and leaves the flag true.
     */
    private boolean mbShallHideDropDownView = false;
    /**
     * Whether a switch row is expanded. The arrow buttons toggle it; the switch handlers and the
     * price-view methods reset it; the map-tab handler reads it.
     */
    private boolean mbDropDownOpen = false;
    /**
     * These backup lists keep ramp choices from the drop-down and text-field paths apart so one
     * can be restored when the user switches input.
     * The four backup lists are filled with clear() then addAll(), so they are separate lists from
     * malEntryPoints and malExitPoints. They still hold the same RampsModel objects.
     */
    private ArrayList<RampsModel> malBackupDropDownExitPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupDropDownEntryPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupEdittextExitPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupEdittextEntryPoint = new ArrayList<>();
    /**
     * Set in onCreate so the first onResume after creation skips the ramp reload. Later resumes do
     * reload, unless the place search was just open.
     */
    private boolean mbIsAppOpenFirstTime = false;
    /**
     * Destination pins for the trip. addDefaultMarker removes the old pins and leaves exactly one
     * entry in this list.
     */
    private ArrayList<Marker> mDestinationMarkerList = new ArrayList<>();
    /**
     * -1 means no field has been chosen yet.
     * Read after the search screen returns, to decide which field gets the chosen place. It must
     * be set before openSearchPlaceActivity is called.
     */
    // 1->start field, 0->destination field
    private int miIsStartClicked = -1;
    /**
     * Set before opening the place search, so the onResume that follows its return skips the ramp
     * reload. onResume clears it at the end of each call.
     */
    private boolean mbIsSearchPlaceOpen = false;

    /**
     * Request code for the place search. The search is started on the host activity, so this
     * fragment's onActivityResult receives the result only if the activity forwards it.
     */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 109;

    public TravelFragment() {
        super("Travel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first resume, so onResume does not reload ramps right after the fragment is
        // created.
        mbIsAppOpenFirstTime = true;

        // IconGenerator comes from the maps utility library. It turns ramp names into bitmap
        // labels that are used as ramp marker icons.
        mIconGenerator = new IconGenerator(getActivity());
        mIconGenerator.setStyle(5);
        // Color used for every step polyline of a trip route drawn by
        // drawRouteBasedOnRouteVisibility.
        msSelectedRouteColor = AppSharedPreferences.getString(getActivity(), "selected_route_color");


        // Reads the saved map center and zoom, passing fallback coordinates. result[0] is used as
        // the LatLng and result[1] as the zoom.
        Object[] result = AppSharedPreferences.getMapDefaultCenterAndZoomLevel(getActivity(),
                38.71432586571, -77.272800207138);
        // When the helper returns null or fewer than two values, the zoom stays 11 and
        // mCenterLatLong stays unset.
        if (result != null && result.length > 1) {
            mCenterLatLong = (LatLng) result[0];
            // result[1] is unboxed through an int cast, so it must be an Integer; a stored 12
            // becomes 12.0f. Any fractional part is lost.
            mfDefaultZoomLevel = (int) result[1];
        }

        AppLog.e(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and attachToRoot false, so the fragment returns the new root
        // view itself. The root's layout parameters are not resolved against a container.
        mTravelView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_travel, null, false);

        CommonUtilities.hideKeyboard(mTravelView, getActivity());

        //Entry points are type 1, exit points type 0
        malEntryPoints = getAllEntryExitPoint(1, true);
        // Every load of ramp lists in this class asks for the placeholder row at index 0, which
        // the spinners show as their "Select" row.
        malExitPoints = getAllEntryExitPoint(0, true);

        // Marker icons are built before the map is requested, because onMapReady uses them when it
        // adds camera markers and advisory markers.
        mBdSouthboundCamera = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_cam_marker_orange);
        mBdNorththboundCamera = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_cam_marker_yellow);
        mBdNorthboundAdvisories = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_adv_marker_yellow);
        mBdSouthboundAdvisories = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_adv_marker_orange);

        //Fetch camera and advisory points
        malCameraPoints = getAllCameraMarker();
        malAdvisoryPoints = getAllAdvisotyPoints();
        // initViews needs malEntryPoints and malExitPoints to be filled first. Its simulated
        // switch click clears and reloads both lists through resetMarkersToDefault.
        initViews();
        // The API client is built only if checkServices passes. onStart connects it, and
        // onConnected then requests the map.
        buildGoogleApiClient();

        return mTravelView;
    }

    /**********************************************************************
     * Show the Error View
     ******************************************************************/

    private void setErrorViewEnabled(String title, String description) {
        // setVisibility View GONE and VISIBLE
        mErroView = (View) mTravelView.findViewById(R.id.fragment_travel_errorView);
        // Swaps the main container for the error view. The try-again callback swaps them back but
        // does not repeat any request.
        mrvTravelMainContainer.setVisibility(View.GONE);
        mErroView.setVisibility(View.VISIBLE);

        CommonErrorView commonErrorView = new CommonErrorView(mErroView);
        commonErrorView.bindErrorViewData(title, description, false, new ErrorPageEventListner() {
            @Override
            public void onTryAgainButtonClicked() {
                mrvTravelMainContainer.setVisibility(View.VISIBLE);
                mErroView.setVisibility(View.GONE);
            }

            @Override
            public void onForgotPasswordClicked() {

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches advisories through the API controller. Both the success and the failure callbacks
     * then reread the points from the local database and add advisory markers if the map already
     * exists.
     */
    private void callWebApiGetAdvisories() {
        final Dialog pd = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_advisory));
        pd.show();
        GetAdvisoriesAPIController obj = new GetAdvisoriesAPIController(getActivity());
        obj.callWebAPI_Advisories(new GetAdvisoriesAPIController.GetAdvisoriesListener() {
            @Override
            public void onGetAdvisoreis(ArrayList<AdvisoriesModel> arrAdvisoriesModel, String message) {
                pd.dismiss();
                // The list passed to the callback is not used here; the points are read again from
                // the database.
                malAdvisoryPoints = getAllAdvisotyPoints();
                if (mMap != null) {
                    addAllAdvisoryMarkers();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                pd.dismiss();
                malAdvisoryPoints = getAllAdvisotyPoints();
                if (mMap != null) {
                    addAllAdvisoryMarkers();
                }
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        errorMessage);
            }
        });
    }

    /**
     * Reads advisory points from the application's local database, the same source that
     * onCreateView uses.
     */
    private ArrayList<AdvisoriesModel> getAllAdvisotyPoints() {
        return WelbeVik.getAppInstance().getDatabase().getAllAdvisoriesPoints();
    }

	/**
	 * Finds the views and sets their listeners, then simulates a switch click so the screen opens
	 * in drop-down mode with ramp spinners and default ramp markers. The click comes after every
	 * view it touches has been looked up.
	 */
	private void initViews() {
		// Created once and reused for every route plot by showRoutePlottedDialog.
		mdRouteDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_plotting_route));
		mrvTravelMainContainer = (RelativeLayout) mTravelView.findViewById(R.id.mrvTravelMainContainer);
		mtvHeader = (TextView) mTravelView.findViewById(R.id.tvTravelHeader);
		mspRouteStartPoint = (Spinner) mTravelView.findViewById(R.id.spTravelFragmentStartPoint);
		mspRouteEndPoint = (Spinner) mTravelView.findViewById(R.id.spTravelFragmentEndPoint);
		msvTravelView = (ScrollView) mTravelView.findViewById(R.id.msvTravelWholeView);
		mLinPriceDetailContainer = (RelativeLayout) mTravelView.findViewById(R.id.fragment_travel_lin_pricedetailContainer);
		TextView tvSelectDifferentRoute = (TextView) mTravelView.findViewById(R.id.fragment_travel_tv_selectDifferentRoute);
		ImageView ivUserProfile = (ImageView) mTravelView.findViewById(R.id.ivUserProfile);

		mspRouteStartPoint.setEnabled(true);
		mspRouteEndPoint.setEnabled(true);

		mspRouteStartPoint.setOnItemSelectedListener(this);
		mspRouteEndPoint.setOnItemSelectedListener(this);

		tvSelectDifferentRoute.setOnClickListener(this);
		ivUserProfile.setOnClickListener(this);

		// Sets the start spinner's drop-down popup height to 750 pixels by reading the Spinner's
		// private popup through reflection. setHeight is posted, so it runs after the spinner has
		// been laid out. The caught error types are ignored, which leaves the default popup
		// height.
		try {
			final ListPopupWindow popupWindow = (ListPopupWindow) getPopupField().get(mspRouteStartPoint);
			mspRouteStartPoint.post(new Runnable() {
				@Override
				public void run() {
					final Rect bounds = new Rect();
					mspRouteStartPoint.getGlobalVisibleRect(bounds);
					popupWindow.setHeight(750);
				}

			});
		} catch (NoClassDefFoundError e) {
			// silently fail...
		} catch (ClassCastException e) {
			// silently fail...
		} catch (IllegalAccessException e) {
			// silently fail...
		}

		// Sets the same popup height on the exit spinner.
		try {
			final ListPopupWindow popupWindow = (ListPopupWindow) getPopupField().get(mspRouteEndPoint);
			mspRouteEndPoint.post(new Runnable() {
				@Override
				public void run() {
					final Rect bounds = new Rect();
					mspRouteEndPoint.getGlobalVisibleRect(bounds);
					popupWindow.setHeight(750);
				}

			});
		} catch (NoClassDefFoundError e) {
			// silently fail...
		} catch (ClassCastException e) {
			// silently fail...
		} catch (IllegalAccessException e) {
			// silently fail...
		}


		medtFragmentTravelStartLocation = (CustomEditText) mTravelView.findViewById(R.id.edtFragmentTravelStartLocation);
		medtFragmentTravelDestination = (CustomEditText) mTravelView.findViewById(R.id.edtFragmentTravelDestination);

		mtbEntryExit = (ToggleButton) mTravelView.findViewById(R.id.tbTravelFrgEntryExit);
		mtbCamera = (ToggleButton) mTravelView.findViewById(R.id.tbTravelFrgCamera);
		mtbDirection = (ToggleButton) mTravelView.findViewById(R.id.tbTravelFrgDirection);
		mtbMap = (ToggleButton) mTravelView.findViewById(R.id.tbTravelFrgMap);

		mllTravelFrgMap = (LinearLayout) mTravelView.findViewById(R.id.llTravelFrgMap);
		mllTravelFrgDirections = (LinearLayout) mTravelView.findViewById(R.id.llTravelFrgDirections);

		mllTravelFrgBottomMapDirections = (LinearLayout) mTravelView.findViewById(R.id.llTravelFrgBottomMapDirections);

		ImageView ivTravelFrgCurrentLocationEndPoint = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgDestinationCurrentLocation);
		ImageView ivTravelFrgCurrentLocationStartPoint = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgStartLocationCurrentLocation);

		mllTravelEntryExitCamera = (LinearLayout) mTravelView.findViewById(R.id.llTravelEntryExitCamera);

		mtvTravelFrg495Price = (TextView) mTravelView.findViewById(R.id.fragment_travel_tv_495_rampPrice);
		mtvTravelFrg95Price = (TextView) mTravelView.findViewById(R.id.fragment_travel_tv_95_rampPrice);

		mllTravelFrg495Price = (LinearLayout) mTravelView.findViewById(R.id.fragment_travel_lin_price495Container);
		mllTravelFrg95Price = (LinearLayout) mTravelView.findViewById(R.id.fragment_travel_lin_price95Container);
		mViewTravelFrgPrice49595Devider = (View) mTravelView.findViewById(R.id.fragment_travel_lin_price_divider);
		mViewTravelFrgPrice49595MainSep = (View) mTravelView.findViewById(R.id.fragment_travel_lin_price495Container_divider);

		mtvTravelFragmentNorthbound = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentNorthbound);
		mtvTravelFragmentSouthbound = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentSouthbound);

		rlTravelFragmentPriceBound = (RelativeLayout) mTravelView.findViewById(R.id.rlTravelFragmentPriceBound);

		mtvTravelFragmentSaveThisTrip = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentSaveThisTrip);
		mllTravelFragmentEditMain = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentEditMain);
		RelativeLayout rlTravelFragmentSelectNorthSouth = (RelativeLayout) mTravelView.findViewById(R.id.rlTravelFragmentSelectNorthSouth);
		LinearLayout llTravelFragmentSavedTrips = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentSavedTrips);
		LinearLayout llTravelFragmentFieldContent = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentFieldContent);

		llTravelFrgSavedTripListFragmentView = (LinearLayout) mTravelView.findViewById(R.id.llTravelFrgSavedTripListFragmentView);
		mrlTravelFragmentHeader = (RelativeLayout) mTravelView.findViewById(R.id.rlTravelFragmentHeader);

		mlvSavedTripList = (ListView) mTravelView.findViewById(R.id.lvSavedTripList);
		mflTravelFrgSavedTripFragmentView = (FrameLayout) mTravelView.findViewById(R.id.flTravelFrgSavedTripFragmentView);


		mtvTravelFragmentPriceNorthbound = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentPriceNorthbound);
		mtvTravelFragmentPriceSouthbound = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentPriceSouthbound);

		mllTravelFragmentDropDownContainer = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentDropDownContainer);
		// Lets the saved-trip list scroll inside the page. Returning false keeps the list's normal
		// touch handling.
		mlvSavedTripList.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
		mlvSavedTripList.setOnItemClickListener(this);
		llTravelFragmentSavedTrips.setOnClickListener(this);
		mtvTravelFragmentSaveThisTrip.setOnClickListener(this);

		mflTravelFrgSavedTripFragmentView.setOnClickListener(this);
		mSavedTripListAdapter = new SavedTripListTravelAdapter(0, getActivity(), malSavedTripList);
		mlvSavedTripList.setAdapter(mSavedTripListAdapter);
		llTravelFragmentSavedTrips.setOnClickListener(this);
		mtvTravelFragmentSaveThisTrip.setOnClickListener(this);
		llTravelFragmentFieldContent.setOnClickListener(this);

		rlTravelFragmentSelectNorthSouth.setOnClickListener(this);

		ivTravelFrgCurrentLocationEndPoint.setOnClickListener(this);

		// The toggle is checked before its listener is attached, so this initial state does not
		// run the entry/exit handler.
		mtbEntryExit.setChecked(true);

		// Each toggle handler detaches both toggle listeners while it changes the other button,
		// then attaches fresh ones. This way the handler's own setChecked calls do not trigger the
		// other handler.
		mtbEntryExit.setOnCheckedChangeListener(getCheckChangeListnerForEntryExit());
		mtbCamera.setOnCheckedChangeListener(getCheckChangeListnerForCamera());
		mtbMap.setOnCheckedChangeListener(getMapCheckChangeListner());
		mtbDirection.setOnCheckedChangeListener(getDirectionCheckChangeListner());


		ivTravelFrgCurrentLocationEndPoint.setOnClickListener(this);
		ivTravelFrgCurrentLocationStartPoint.setOnClickListener(this);


		mtvTravelFragmentDirectionTime = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentDirectionTime);
		mtvTravelFragmentDirectionDistance = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentDirectionDistance);
		mlvMapDirectionsTripList = (ListView) mTravelView.findViewById(R.id.lvMapDirectionsTripList);
		mllTravelFragmentOpenInMap = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentOpenInMap);
		mllTravelFragmentPriceTime = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentPriceTime);

		TextView tvFragmentTravelQuestion = (TextView) mTravelView.findViewById(R.id.tvFragmentTravelQuestion);
		tvFragmentTravelQuestion.setOnClickListener(this);

		// Blocks parent interception from finger down to finger up so the directions list scrolls
		// inside the scroll view. It then passes the event to the list and reports it as consumed.
		mlvMapDirectionsTripList.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Handle ListView touch events.
            v.onTouchEvent(event);
            return true;
        });

		medtFragmentTravelStartLocation.setOnEditorActionListener(this);
		medtFragmentTravelDestination.setOnEditorActionListener(this);

		// The open-in-map button, the price/time row and the bottom directions start hidden. The
		// tab handlers and showBluePriceView reveal them once a route exists.
		mllTravelFragmentOpenInMap.setVisibility(View.GONE);
		mllTravelFragmentPriceTime.setVisibility(View.GONE);
		mllTravelFrgBottomMapDirections.setVisibility(View.GONE);


		mllTravelFragmentMiddleView = (LinearLayout) mTravelView.findViewById(R.id.llTravelFragmentMiddleView);
		mlvSavedTripList.setOnItemClickListener(this);
		mllTravelFragmentOpenInMap.setOnClickListener(this);

		mllTravelFragmentSwitchView = (RelativeLayout) mTravelView.findViewById(R.id.llTravelFragmentSwitchView);
		mibtnTravelFragmentDropDown = (ImageButton) mTravelView.findViewById(R.id.ibtnTravelFragmentDropDown);
		mtvTravelFragmentSwitchView = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentSwitchView);


		mllTravelFragmentSwitchViewBottom = (RelativeLayout) mTravelView.findViewById(R.id.llTravelFragmentSwitchViewBottom);
		mibtnTravelFragmentDropDownBottom = (ImageButton) mTravelView.findViewById(R.id.ibtnTravelFragmentDropDownBottom);
		mtvTravelFragmentSwitchViewBottom = (TextView) mTravelView.findViewById(R.id.tvTravelFragmentSwitchViewBottom);

		mibtnTravelFragmentDropDown.setOnClickListener(this);
		mllTravelFragmentSwitchView.setOnClickListener(this);

		mibtnTravelFragmentDropDownBottom.setOnClickListener(this);
		mllTravelFragmentSwitchViewBottom.setOnClickListener(this);

		mivTravelFragmetSwitchLeft = (ImageView) mTravelView.findViewById(R.id.ivTravelFragmetSwitchLeft);
		mivTravelFragmetSwitchLeftBottom = (ImageView) mTravelView.findViewById(R.id.ivTravelFragmetSwitchLeftBottom);
		mivTravelFragmetSwitchRight = (ImageView) mTravelView.findViewById(R.id.ivTravelFragmetSwitchRight);
		mivTravelFragmetSwitchRightBottom = (ImageView) mTravelView.findViewById(R.id.ivTravelFragmetSwitchRightBottom);


		// The legend starts with entry/exit swatches, matching the entry/exit toggle that was
		// checked above.
		setNorthboundSouthBound(true);

		mivTravelFrgDestinationClear = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgDestinationClear);
		mivTravelFrgStartClear = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgStartClear);
		mivTravelFrgStartClear.setOnClickListener(this);
		mivTravelFrgDestinationClear.setOnClickListener(this);

		// When the destination text becomes blank, its clear button is hidden and the destination
		// focus logic runs again. That logic drops the selected exit marker and recomputes ramp
		// marker visibility.
		medtFragmentTravelDestination.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Tests the field's full trimmed text rather than the changed range, so a field
				// holding only spaces counts as blank.
				if (medtFragmentTravelDestination.getText().toString().trim().length()==0) {
					showHideDestinationClearBtn(false);
					onDestinationTouchFocusListner();

				} else {
					showHideDestinationClearBtn(true);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
		});
		// Start-field watcher. Blank text hides the clear button and reruns
		// onStartLocationFieldTOuchFocus, which drops the selected entry marker.
		medtFragmentTravelStartLocation.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (medtFragmentTravelStartLocation.getText().toString().trim().length()==0) {
					showHideStartClearBtn(false);
					onStartLocationFieldTOuchFocus();
				} else {
					showHideStartClearBtn(true);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
		});
		ImageView ivTravelFragmentPriceInfo = (ImageView) mTravelView.findViewById(R.id.ivTravelFragmentPriceInfo);
		ivTravelFragmentPriceInfo.setOnClickListener(this);
		// A tap on either text field goes to onClick, which opens the place search instead of
		// typing directly.
		medtFragmentTravelStartLocation.setOnClickListener(this);
		medtFragmentTravelDestination.setOnClickListener(this);
		// The first switch click runs while mbShallHideDropDownView is false. It backs up the
		// text-field data, resets ramp markers, shows drop-down mode, and leaves the flag true.
		mllTravelFragmentSwitchView.performClick();
		// Repeats the drop-down layout the click just set up, and also hides both drop-down arrow
		// buttons.
		mllTravelFragmentEditMain.setVisibility(View.GONE);
		mllTravelFragmentDropDownContainer.setVisibility(View.VISIBLE);
		mibtnTravelFragmentDropDown.setVisibility(View.GONE);
		mibtnTravelFragmentDropDownBottom.setVisibility(View.GONE);

    }

	// Reflectively exposes Spinner's private popup so its height can be set
	private static Field getPopupField() {
		// Looks up the Spinner's private popup field once and caches it. If the lookup throws one
		// of the caught errors, the cache stays null and the next call tries again.
		if (sPopupField == null) {
			try {
				Field f;
				f = Spinner.class.getDeclaredField("mPopup");
				f.setAccessible(true);
				sPopupField = f;
			} catch (NoClassDefFoundError e) {
				// silently fail...
			} catch (ClassCastException e) {
				// silently fail...
			} catch (NoSuchFieldException e) {
				// silently fail...
			}
		}
		return sPopupField;
	}

	/**
	 * Returns the map-tab listener. It selects the map tab whatever the new checked state is, so
	 * tapping the already-checked map tab leaves it checked. It then shows the map, toggles,
	 * legend and trip rows and hides the directions list.
	 */
	private CompoundButton.OnCheckedChangeListener getMapCheckChangeListner() {
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            mtbMap.setOnCheckedChangeListener(null);
            WelbeVik.getAppInstance().trackEvent("map_tab", null);
            mtbDirection.setOnCheckedChangeListener(null);
            mtbMap.setChecked(true);
            mtbMap.setOnCheckedChangeListener(getMapCheckChangeListner());
            mtbDirection.setChecked(false);
            mtbDirection.setOnCheckedChangeListener(getDirectionCheckChangeListner());


            mllTravelEntryExitCamera.setVisibility(View.VISIBLE);
            mllTravelFrgMap.setVisibility(View.VISIBLE);
            mllTravelFrgDirections.setVisibility(View.GONE);

            rlTravelFragmentPriceBound.setVisibility(View.VISIBLE);
            mtvTravelFragmentPriceSouthbound.setVisibility(View.VISIBLE);
            mtvTravelFragmentPriceNorthbound.setVisibility(View.VISIBLE);
            mllTravelFragmentOpenInMap.setVisibility(View.VISIBLE);
            mllTravelFragmentPriceTime.setVisibility(View.VISIBLE);
            // The bottom switch row comes back only if the switch menu was left open. The
            // directions tab hides it.
            if (mbDropDownOpen) {
                mllTravelFragmentSwitchViewBottom.setVisibility(View.VISIBLE);
            }
        };
	}

	/**
	 * Directions-tab counterpart of the map-tab listener. It keeps directions checked, hides the
	 * map, toggles and legend, and shows the step list together with the open-in-map button and
	 * the price/time row.
	 */
	private CompoundButton.OnCheckedChangeListener getDirectionCheckChangeListner() {
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            WelbeVik.getAppInstance().trackEvent("map_tab", null);
            mtbDirection.setOnCheckedChangeListener(null);
            mtbMap.setOnCheckedChangeListener(null);
            buttonView.setChecked(true);
            mtbDirection.setOnCheckedChangeListener(getDirectionCheckChangeListner());
            mtbMap.setChecked(false);
            mtbMap.setOnCheckedChangeListener(getMapCheckChangeListner());


            mllTravelEntryExitCamera.setVisibility(View.GONE);
            mllTravelFrgMap.setVisibility(View.GONE);
            mllTravelFrgDirections.setVisibility(View.VISIBLE);

            rlTravelFragmentPriceBound.setVisibility(View.GONE);
            mllTravelFragmentSwitchViewBottom.setVisibility(View.GONE);
            mtvTravelFragmentPriceSouthbound.setVisibility(View.GONE);
            mtvTravelFragmentPriceNorthbound.setVisibility(View.GONE);
            mllTravelFragmentOpenInMap.setVisibility(View.VISIBLE);
            mllTravelFragmentPriceTime.setVisibility(View.VISIBLE);
        };
	}

	/**
	 * Public setter for either text field. In both branches the request condition reads the
	 * destination text. After setting the destination, a trip is requested whenever that text is
	 * non-blank; callAPI_MapTrip sends nothing while the start is blank.
	 */
	public void setTextToFields(String pTextToSetInFields, boolean pIsStartingLoc) {
		if (pIsStartingLoc) {
			medtFragmentTravelStartLocation.setText(pTextToSetInFields);
			if (medtFragmentTravelDestination.getText().toString().trim().length()>0) {
				callAPI_MapTrip();
			}
		} else {
			medtFragmentTravelDestination.setText(pTextToSetInFields);
			if (medtFragmentTravelDestination.getText().toString().trim().length()>0) {
				callAPI_MapTrip();
			}
		}

	}

	/**
	 * Reverse-geocodes a coordinate with the platform Geocoder and joins every address line of the
	 * first result, each followed by a newline. Errors, including an empty result list, are caught
	 * and give an empty string.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex is inclusive, hence <=. With address lines at indexes 0
				// and 1, the result is "line0\nline1\n".
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strAdd;
	}

	/**
	 * Returns the entry/exit toggle listener. It shows or hides ramp markers to match the new
	 * state, records the state, unchecks the camera toggle, hides camera markers, and switches the
	 * legend to entry/exit swatches.
	 */
	private CompoundButton.OnCheckedChangeListener getCheckChangeListnerForEntryExit() {
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            mtbCamera.setOnCheckedChangeListener(null);
            mtbEntryExit.setOnCheckedChangeListener(null);
            Bundle bundle = new Bundle();
            bundle.putString("label", "EE");
            WelbeVik.getAppInstance().trackEvent("map_toggle", bundle);
            mbIsCameraChecked = false;
            if (isChecked) {
                showEntryExitMarkers();
                mbIsEntryExitChecked = true;
            } else {
                hideEntryExitMarkers();
                mbIsEntryExitChecked = false;
            }

            // The camera toggle is unchecked while its listener is detached, so the camera handler
            // does not run. Camera markers are hidden directly a few lines below instead.
            mtbCamera.setChecked(false);
            mtbEntryExit.setOnCheckedChangeListener(getCheckChangeListnerForEntryExit());
            mtbCamera.setOnCheckedChangeListener(getCheckChangeListnerForCamera());

            hideCameraMarkerVisibile();
            setNorthboundSouthBound(true);
        };
	}

    /**
     * Restyles the map legend and the price-panel labels. With true, the entry and exit labels get
     * 16dp swatches in the entry and exit colors from preferences. With false, the labels switch
     * to direction text with tinted northbound and southbound shape icons.
     */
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

            // A swatch whose color is #ffffff gets a 1px #acacac outline; other colors get no
            // outline.
            if (entryLableColor.equalsIgnoreCase("#ffffff")) {
                circle.setStroke(1, Color.parseColor("#acacac"));
            }
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the
            // stored color preferences must be valid color strings. A null preference would
            // already fail at equalsIgnoreCase above.
            circle.setColor(Color.parseColor(entryLableColor));
            circle.setSize(mWidth, mWidth);
            GradientDrawable circle1 = new GradientDrawable();
            circle1.setShape(GradientDrawable.RECTANGLE);

            if (exitLabelColor.equalsIgnoreCase("#ffffff")) {
                circle1.setStroke(1, Color.parseColor("#acacac"));
            }
            circle1.setColor(Color.parseColor(exitLabelColor));
            circle1.setSize(mWidth, mWidth);
            // The same two drawable objects are attached to two labels each: the map legend and
            // the price panel.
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

    /**
     * Returns the camera toggle listener. Turning it on shows the camera markers allowed at the
     * current zoom; turning it off hides them. In both cases it unchecks entry/exit with that
     * listener detached, hides ramp markers, and switches the legend to direction icons.
     */
    private CompoundButton.OnCheckedChangeListener getCheckChangeListnerForCamera() {
        return (button, isOn) -> {
            CommonUtilities.hideKeyboard(button, getActivity());
            mtbCamera.setOnCheckedChangeListener(null);
            mtbEntryExit.setOnCheckedChangeListener(null);

            // Track camera toggle
            Bundle bundle = new Bundle();
            bundle.putString("label", "Camera");
            WelbeVik.getAppInstance().trackEvent("map_toggle", bundle);

            mbIsEntryExitChecked = false;
            if (isOn) {
                mbIsCameraChecked = true;
                // setCameraMarkerVisible reads the camera zoom from mMap, so this path needs the
                // map to be ready.
                setCameraMarkerVisible();


            } else {
                mbIsCameraChecked = false;
                hideCameraMarkerVisibile();
            }
            mtbEntryExit.setChecked(false);
            mtbCamera.setOnCheckedChangeListener(getCheckChangeListnerForCamera());
            mtbEntryExit.setOnCheckedChangeListener(getCheckChangeListnerForEntryExit());
            hideEntryExitMarkers();
            setNorthboundSouthBound(false);
        };
    }

    /**
     * Clears the follow-zoom flag so the camera-change listener stops re-showing camera markers,
     * then hides every camera marker.
     */
    private void hideCameraMarkerVisibile() {
        mbShouldshowCameraMarker = false;

        if (malCameraMarkers != null && malCameraMarkers.size() > 0) {
            for (Marker marker : malCameraMarkers) marker.setVisible(false);
        }
    }

    /**
     * Shows camera marker i only when the zoom is at least point i's Android zoom level and its
     * Android flag is 1. At zoom 12, a point with level 13 stays hidden, and a point with level 10
     * and flag 1 is shown.
     */
    private void setCameraMarkerVisible() {
        mbShouldshowCameraMarker = true;
        float zoom = mMap.getCameraPosition().zoom;
        if (malCameraMarkers != null && malCameraMarkers.size() > 0) {
            int count = 0;
            for (Marker marker : malCameraMarkers) {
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

    /**
     * Hides ramp markers. With nothing selected and no entry markers built yet, it first builds
     * the launch markers. Because both marker lists are created with the fragment, the closing
     * loop always runs and hides every marker in them, including any that were just built.
     */
    private void hideEntryExitMarkers() {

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

        if (malEntryMarkers != null && malExitMarkers != null) {
            for (Marker marker : malEntryMarkers) marker.setVisible(false);
            for (Marker marker : malExitMarkers) marker.setVisible(false);
        }
    }

    /**
     * Shows ramp markers that pass their snippet flag and zoom rule, but only while the price
     * panel is hidden. With no selection, it builds markers on first use or refreshes the lists.
     * With only an entry selected, it shows that marker plus the exits; with only an exit
     * selected, that marker plus the entries. When both are selected, nothing changes.
     */
    private void showEntryExitMarkers() {
        if (mSelectedEntryMarker == null && mSelectedExitMarker == null) {
            if (malEntryMarkers != null && malEntryMarkers.size() == 0)
                addEntryExitMarkersWithCameraMarkerForFirstTime();
            else {
                if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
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
     * first field, then entry/exit type, ramp id, Android flag and zoom level; anything reading the
     * snippet back must use this order.
     */
    private String getSnippetText(String sEntryExit, String sRampID, int iFlagAndroid, int iZoomAndroid) {
        return Constants.SnippetConstants.HASH_SPLIT_CONSTANT + sEntryExit + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + sRampID + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + iFlagAndroid + Constants.SnippetConstants.HASH_SPLIT_CONSTANT + iZoomAndroid;
    }

    /**
     * Sorts the exit list in place by RampsModel's natural order and installs a new adapter. The
     * rest of the class treats position 0 as the placeholder, so the placeholder must sort first.
     */
    private void setmExitAdapter() {
        Collections.sort(malExitPoints);
        mExitAdapter = new EndEntrySpinnerAdapter(this, getActivity(), 0, malExitPoints);
        mspRouteEndPoint.setEnabled(true);
        mspRouteEndPoint.setClickable(true);
        mspRouteEndPoint.setAdapter(mExitAdapter);
    }

    /**
     * Entry-side counterpart of setmExitAdapter. Callers that need to keep the current selection
     * read the position before this call and restore it with setSelection afterwards.
     */
    private void setmEntryAdapter() {
        Collections.sort(malEntryPoints);
        mEntryAdapter = new StartEntrySpinnerAdapter(this, getActivity(), 0, malEntryPoints);
        mspRouteStartPoint.setEnabled(true);
        mspRouteStartPoint.setClickable(true);
        mspRouteStartPoint.setAdapter(mEntryAdapter);
    }

    /**
     * Shows the price panel and fills the two toll amounts and the combined figure using
     * doubleDigitDecimalFormat. If either closed flag is set, both price rows and their dividers
     * are hidden, but the texts are still updated.
     */
    private void makePriceDetailViewEnabled(
            double dTripTime, double dTollaAmount495, double dTollaAmount95, boolean is_95_allGateClosed, boolean isOtherGateClosed) {
        showBluePriceView();
        mllTravelFrg95Price.setVisibility(View.VISIBLE);
        mViewTravelFrgPrice49595Devider.setVisibility(View.VISIBLE);
        mllTravelFrg495Price.setVisibility(View.VISIBLE);
        mViewTravelFrgPrice49595MainSep.setVisibility(View.VISIBLE);

        // callAPI_MapTrip passes the sum of the two prices as dTripTime. For example, 3.50 and
        // 6.25 give 9.75, which is written into this view.
        CustomTextView mTvTripTime = mLinPriceDetailContainer.findViewById(R.id.fragment_travel_tv_rampPrice);
        CustomTextView mTvTollAmount = mLinPriceDetailContainer.findViewById(R.id.fragment_travel_tv_tripTime);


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

    /**
     * Requests the toll for a ramp pair. On success, it shows the 95 price row only when the toll
     * count is positive, hides ramp markers, fits the camera to the selected entry and exit
     * markers, shows a closure alert in one case, and logs the chosen route.
     */
    private void callWebAPI_GetRampPrice(String sStartPoint, String sEndPoint) {
        mtvHeader.setText(getActivity().getResources().getString(R.string.your_route));
        final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_ramps_price));
        progressDialog.show();
        RampPriceAPIController rampPriceAPIController = new RampPriceAPIController(getActivity());
        rampPriceAPIController.getRampPrice(sStartPoint, sEndPoint,
                new RampPriceAPIController.GetRampPriceListener() {

                    @Override
                    public void onGetRampPrice(String sRampPrice, String s495Price, String s95stauscode, String s495stauscode,
                                               String sTripTime, String sTravelTime, int iTollCount, String sClosureType, String sExtraRampPrice) {
                        progressDialog.dismiss();
                        int is95Closed = CommonUtilities.convertStringToInteger(s95stauscode, 0);
                        int is495Closed = CommonUtilities.convertStringToInteger(s495stauscode, 0);
                        double dTollAmount = CommonUtilities.convertStringToDouble(sRampPrice, 0.00);
                        double dTollAmount495 = CommonUtilities.convertStringToDouble(s495Price, 0.00);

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
                        // Fits the camera to the two selected markers with 300 px padding. If
                        // either marker is null the call throws, and the empty catch leaves the
                        // camera where it was.
                        try {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(mSelectedEntryMarker.getPosition());
                            builder.include(mSelectedExitMarker.getPosition());
                            LatLngBounds bounds = builder.build();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                        } catch (Exception e) {

                        }
                        // A closure alert is shown only when no toll applies and the 95 status
                        // code is non-empty. The closure letter is matched in either case, and a
                        // letter not listed here shows no alert.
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
                        // Casts the spinner selections to RampsModel, so this assumes drop-down
                        // adapters whose items are RampsModel rows.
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
                        progressDialog.dismiss();
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), sMessage);
                    }
                });
    }

    /**
     * Hides the price panel. Then, if the panel is not visible, it re-shows markers. For position
     * 0 it shows the selected entry marker and all exit markers; for other positions, the selected
     * exit marker and all entry markers. The zoom rule is not applied here.
     */
    private void updateMapMarkers(int position) {

        hideBluePriceView();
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

    /**
     * Builds a location-services client with this fragment as its connection listener, and
     * initializes the Places SDK with the app key if it is not initialized yet. Both steps are
     * skipped if Play services is unavailable.
     */
    protected synchronized void buildGoogleApiClient() {

        if (checkServices()) {

            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            if (!Places.isInitialized()) {
                Places.initialize(getActivity(), getString(R.string.google_api_key));
            }

            // Create a new Places client instance.
            Places.createClient(getActivity());
        }

    }

    /**
     * Returns true only when Play services reports SUCCESS. Otherwise it shows the platform's
     * recovery dialog for a user-recoverable error, or a short toast, and returns false. onStart,
     * onStop and onMapReady call it too, so a missing service can show its dialog more than once.
     */
    private boolean checkServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                    getActivity(), ERROR_DIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "Cannot connnect to mapping Service",
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Looks up the map fragment in the activity's fragment manager, hooks its touch callbacks, and
     * requests the map asynchronously. mMap is set later in onMapReady, so the first call returns
     * false. The cast requires the R.id.map fragment to be a WorkaroundMapFragment.
     */
    private boolean initMap() {
        if (mMap == null) {
            WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    // Keeps the outer scroll view from taking over map drags.
                    msvTravelView.requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onDoubleTap() {
                    // A double tap zooms in one level from the current zoom; for example, 11
                    // becomes 12.
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
                }
            });
            mapFragment.getMapAsync(this);
        }
        return (mMap != null);
    }

   @Override
    public void onConnected(Bundle connectionHint) {
        // The map is requested only after the location client connects, so if the connection fails
        // the map is never requested.
        initMap();
    }

    /**
     * Draws five fixed road outlines read from the database, each in its own color preference.
     * Each road has its own try block, so a failing read or draw for one road does not stop the
     * others.
     */
    private void addPolyLineBetweenRampPoints() {
        DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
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
        String sZoomAndroid;
        String sFlagAndroid;
        String sRampID;
        String sEntryExit;
        // Parses the snippet from its end: each field follows the last HASH_SPLIT_CONSTANT, and
        // the +2 skips a two-character separator. The zoom level comes off first, then the Android
        // flag, the ramp id and the entry/exit type, and the string is cut back each time. The
        // result order is entry/exit type, ramp id, Android flag, zoom level. Fewer than four
        // separators makes lastIndexOf return -1 and substring throw.
        sZoomAndroid = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        sFlagAndroid = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        sRampID = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        snippetMsg = snippetMsg.substring(0, snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT));
        sEntryExit = snippetMsg.substring(snippetMsg.lastIndexOf(Constants.SnippetConstants.HASH_SPLIT_CONSTANT)+2, snippetMsg.length());
        // For a snippet built as separator + "1" + separator + "R7" + separator + "1" + separator
        // + "12", the returned list is ["1", "R7", "1", "12"].
        stringArrayList.add(sEntryExit);
        stringArrayList.add(sRampID);
        stringArrayList.add(sFlagAndroid);
        stringArrayList.add(sZoomAndroid);
        return stringArrayList;
    }

    /**
     * Adds one marker per advisory. The message lines are joined with newlines and used as the
     * initial title, and, prefixed with "Advisory=", as the snippet; the advisory name then
     * replaces the title. The click listener and the info-window adapter look for the "Advisory"
     * prefix and display the text after "=".
     */
    private void addAllAdvisoryMarkers() {
        if (malAdvisoryPoints != null) {
            for (AdvisoriesModel advisoryModel : malAdvisoryPoints) {
                StringBuilder builder = new StringBuilder();
                if (advisoryModel.getMessage() != null && advisoryModel.getMessage().size() > 0) {
                    // The first line is kept as-is and later lines are trimmed. For example, [" A
                    // ", " B "] becomes " A \nB".
                    for (int i = 0; i < advisoryModel.getMessage().size(); i++) {
                        if (i > 0) {
                            builder.append("\n");
                            builder.append(advisoryModel.getMessage().get(i).trim());
                        } else {
                            builder.append(advisoryModel.getMessage().get(i));
                        }
                    }
                }
                Marker advisoryMarker = null;
                // Coordinates are stored as strings; Double.parseDouble throws on a null or
                // malformed value.
                final LatLng newLatLng = new LatLng(Double.parseDouble(advisoryModel.getLatitude()), Double.parseDouble(advisoryModel.getLongitude()));
                if (advisoryModel.getDirection().equals("S")) {
                    advisoryMarker = addMarker(newLatLng, builder.toString(), mBdSouthboundAdvisories);
                } else {
                    advisoryMarker = addMarker(newLatLng, builder.toString(), mBdNorthboundAdvisories);
                }
                advisoryMarker.setSnippet("Advisory=" + builder);
                advisoryMarker.setTitle(advisoryModel.getName());
                // Visible only when the current zoom is at least the advisory's Android zoom
                // level and its Android flag is 1, as on every refresh.
                if (mMap.getCameraPosition().zoom >= advisoryModel.getZoomLevelAndroid() && advisoryModel.getFlagAndroid() == 1) {
                    advisoryMarker.setVisible(true);
                } else {
                    advisoryMarker.setVisible(false);
                }
                // Markers are appended in point order, so setVisibilityForAdvisoryMarker can pair
                // marker j with advisory j.
                malAdvisotyMarkers.add(advisoryMarker);
            }
        }
    }

    /**
     * Re-applies the advisory zoom/flag rule by index. It assumes marker j was created for
     * advisory point j.
     */
    private void setVisibilityForAdvisoryMarker() {
        if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0) {
            int j = 0;
            for (AdvisoriesModel advisoryModel : malAdvisoryPoints) {
                // As in the initial pass in addAllAdvisoryMarkers, visibility needs the zoom level
                // and getFlagAndroid() == 1.
                if (advisoryModel.getZoomLevelAndroid() <= mMap.getCameraPosition().zoom && advisoryModel.getFlagAndroid() == 1) {
                    malAdvisotyMarkers.get(j).setVisible(true);
                } else {
                    malAdvisotyMarkers.get(j).setVisible(false);
                }
                j++;
            }
        }
    }

    /**
     * Adds one marker per camera point, with its name as title and no snippet. Having no snippet
     * is what sends taps on these markers to the camera branch of the click listener.
     */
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
                // Initial visibility uses the same rule as later refreshes: zoom at least the
                // point's Android zoom level, and Android flag 1.
                if (mMap.getCameraPosition().zoom >= cameraModel.getZoomLevelAndroid() && cameraModel.getFlagAndroid() == 1) {
                    cameraMarker.setVisible(true);
                } else {
                    cameraMarker.setVisible(false);
                }
                malCameraMarkers.add(cameraMarker);
            }
        }
    }

    /**
     * Re-applies the camera zoom rule by index. The camera-change listener calls it while camera
     * markers are enabled.
     */
    private void setVisibilityForCameraMarker() {
        int j = 0;
        for (CameraModel cameraModel : malCameraPoints) {
            if (mMap.getCameraPosition().zoom >= cameraModel.getZoomLevelAndroid() && cameraModel.getFlagAndroid() == 1) {
                malCameraMarkers.get(j).setVisible(true);
            } else {
                malCameraMarkers.get(j).setVisible(false);
            }
            j++;
        }
    }

    /**
     * Starts the video screen with the camera's stream URL under "video_url", and records a
     * camera_viewed event with the camera name.
     */
    private void openCameraVideoActivity(String msVideoURL, String cameraName) {
        Intent i;
        i = new Intent(getActivity(), VideoViewActivity.class);
        i.putExtra("video_url", msVideoURL);
        getActivity().startActivity(i);

        Bundle bundle = new Bundle();
        bundle.putString("camera", cameraName);
        WelbeVik.getAppInstance().trackEvent("camera_viewed", bundle);
    }

    /**
     * Adds a plain marker with a title and an icon. Callers set the snippet, title and visibility
     * afterwards as needed.
     */
    private Marker addMarker(LatLng latLng, String title, BitmapDescriptor pin) {
        return mMap.addMarker(new MarkerOptions().position(latLng).title(title).icon(pin));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the location client each time the fragment starts. onConnected then requests
        // the map.
        if (checkServices()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only if the client is connected, matching the connect call in onStart.
        if (checkServices()) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Animates to the given target and zoom over 500 ms. It does nothing before the map is ready;
     * callers pass the stored default center.
     */
    private void moveToCurrentLocation(LatLng currentLocation, float fZoomLevel) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(CameraPosition.builder().target(currentLocation).zoom(fZoomLevel).build()), 500, null);
        }
    }

    /**
     * Returns the drop-down flow to its starting state. It reloads the full entry and exit lists
     * with the placeholders selected, removes their markers, hides the price panel, and moves the
     * camera back to the default center. Ramp markers are not re-added here.
     */
    private void resetRampsData() {
        Log.d("EXPRESSLANES", "resetting ramp data");
        mtvHeader.setText(getString(R.string.get_started));
        resetEntryRamps();
        resetExitRamps();
        hideBluePriceView();
        moveToCurrentLocation(mCenterLatLong, mfDefaultZoomLevel);
    }

    /**
     * Refills the existing entry list with the full data, rebuilds its adapter and selects the
     * placeholder. It then removes the selected entry marker and every entry marker from the map
     * and empties the marker list.
     */
    private void resetEntryRamps() {

        malEntryPoints.clear();
        malEntryPoints.addAll(getAllEntryExitPoint(1,true));
        setmEntryAdapter();
        // Selects the placeholder only when another row is selected, so an unchanged position does
        // not produce a selection callback.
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

    /**
     * Exit-side counterpart of resetEntryRamps, which also clears msExitRampsID.
     */
    private void resetExitRamps() {

        malExitPoints.clear();
        malExitPoints.addAll(getAllEntryExitPoint(0,true));
        setmExitAdapter();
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

    /**
     * Fetches the ramps reachable from a chosen entry (iDirection 1) or exit (0), with the
     * opposite spinner disabled during the call. On success, the opposite list becomes a
     * placeholder plus the result, its adapter is rebuilt, and its markers are replaced. On
     * failure, the opposite spinner is re-enabled and the chosen side's spinner goes back to its
     * placeholder.
     */
    private void callWebAPI_GetRelativeRamps(final int iDirection, String sRampID) {
        mtvHeader.setText(getActivity().getResources().getString(R.string.get_started));
        hideBluePriceView();
        String msg;
        // iDirection 1 means an entry was chosen, so exit ramps are fetched and the exit spinner
        // is locked.
        if (iDirection == 1) {
            this.mspRouteEndPoint.setEnabled(false);
            msg = getString(R.string.progress_msg_fetch_exit_ramps);
        } else {
            this.mspRouteStartPoint.setEnabled(false);
            msg = getString(R.string.progress_msg_fetch_entry_ramps);
        }

        final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), msg);
        progressDialog.show();
        GetRampAPIController getRampAPIController = new GetRampAPIController(getActivity());
        getRampAPIController.callWebAPI_RelativeRamps(iDirection, sRampID, new GetRampAPIController.GetRampsListener() {
            @Override
            public void onGetRamps(ArrayList<RampsModel> rampsModels, String success) {
                progressDialog.dismiss();
                if (iDirection == 1) {
                    // Hides every entry marker. The chosen entry marker comes from that list, so
                    // it is hidden too.
                    hideAllMarkersExceptSelectedMarker(null, malEntryMarkers);
                    mspRouteEndPoint.setEnabled(true);
                    malExitPoints.clear();
                    // Position 0 of the spinner list is always a placeholder. This is why
                    // selection 0 elsewhere means nothing is chosen.
                    // It has no ramp id: picking it clears the chosen exit but keeps this list,
                    // where the "-1" row of the full list would reset the exits to all of them.
                    RampsModel rampsModel = new RampsModel();
                    rampsModel.setName("Select exit");
                    malExitPoints.add(rampsModel);
                    malExitPoints.addAll(rampsModels);
                    setmExitAdapter();
                    // Old exit markers are removed from the map before new ones are built. When
                    // the map exists, marker i then matches rampsModels i.
                    if (malExitMarkers != null) {
                        for (Marker exitMarker : malExitMarkers) {
                            if (exitMarker != null) {
                                exitMarker.remove();
                            }
                        }
                        malExitMarkers.clear();
                    }
                    for (int i = 0; i < rampsModels.size(); i++) {
                        RampsModel rampsModel1 = rampsModels.get(i);
                        if (malExitMarkers != null && mMap != null) {
                            malExitMarkers.add(getStartEndMarkerAfterSetToMap(rampsModel1));
                        }
                    }
                } else {
                    // Mirror of the exit branch for entries. Here the placeholder carries ramp ID
                    // "-1", which onItemSelected turns into a null entry ID.
                    hideAllMarkersExceptSelectedMarker(null, malExitMarkers);
                    malEntryPoints.clear();
                    mspRouteStartPoint.setEnabled(true);
                    RampsModel rampsModel = new RampsModel();
                    rampsModel.setName("Select entry");
                    rampsModel.setRampID("-1");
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
                    for (int i = 0; i < rampsModels.size(); i++) {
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
                if (iDirection == 1) {
                    mspRouteEndPoint.setEnabled(true);
                    // Resets the start spinner only if it moved, so no selection callback fires
                    // for an unchanged position.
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

    /**
     * Runs only while the price panel is visible. It animates the panel out and the bottom
     * directions in, restores the legend, map tab and toggles, and hides the trip-only rows. It
     * also recenters the camera, hides route lines, closes the switch menu and removes destination
     * pins.
     */
    private void hideBluePriceView() {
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
            // The map tab is checked while its listener is detached, so the map-tab handler's own
            // visibility changes do not run here.
            mtbMap.setOnCheckedChangeListener(null);
            mtbMap.setChecked(true);
            mtbMap.setOnCheckedChangeListener(getMapCheckChangeListner());
            mllTravelFragmentOpenInMap.setVisibility(View.GONE);
            mllTravelFragmentPriceTime.setVisibility(View.GONE);
            // Directions is unchecked the same way, without running its handler.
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

    /**
     * Removes destination pins from the map. The list keeps the removed markers until
     * addDefaultMarker clears it.
     */
    private void resetDestinationMarkers() {
        if(mDestinationMarkerList != null && mDestinationMarkerList.size() > 0){
            for(Marker marker : mDestinationMarkerList){
                marker.remove();
            }
        }
    }

    /**
     * Runs only while the panel is hidden. It switches the header, and sets the static marker mode
     * to 3 so showEntryExitBasedOnZoomLevelAndAction keeps ramp markers hidden. It then animates
     * the panel in and the bottom directions out, hides the legend and switch row, and shows the
     * trip rows.
     */
    private void showBluePriceView() {
        if (mLinPriceDetailContainer.getVisibility() != View.VISIBLE) {
            mtvHeader.setText(getActivity().getResources().getString(R.string.your_route));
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

    /**
     * Every caller passes true, and the rest of the class treats index 0 of the result as the
     * placeholder row.
     */
    private ArrayList<RampsModel> getAllEntryExitPoint(int iType, boolean bAddDefaultItemAtBeginning) {
        return WelbeVik.getAppInstance().getDatabase().getAllRampsEntryExitPoints(iType,bAddDefaultItemAtBeginning);
    }

    private ArrayList<CameraModel> getAllCameraMarker() {
        return WelbeVik.getAppInstance().getDatabase().getAllCameraLocations();
    }

	@Override
	public void onClick(View mView) {

		// Hides the keyboard on any click before dispatching on the view ID.
		CommonUtilities.hideKeyboard(mView, getActivity());

		switch (mView.getId()) {

		case R.id.edtFragmentTravelStartLocation:
			// opening search screen to search place
			miIsStartClicked = 1;// start field

			openSearchPlaceActivity(medtFragmentTravelStartLocation.getText().toString().trim());

			break;

		case R.id.edtFragmentTravelDestination:
			// opening search screen to search place
			miIsStartClicked = 0;// destination field
			openSearchPlaceActivity(medtFragmentTravelDestination.getText().toString().trim());

			break;
		// Clearing the start field drops the selected entry marker and recomputes marker
		// visibility through onStartLocationFieldTOuchFocus.
		case R.id.ivTravelFrgStartClear:
			medtFragmentTravelStartLocation.setText("");
			onStartLocationFieldTOuchFocus();
			break;

		// Clearing the destination drops the selected exit marker and recomputes marker visibility
		// through onDestinationTouchFocusListner.
		case R.id.ivTravelFrgDestinationClear:
			medtFragmentTravelDestination.setText("");
			onDestinationTouchFocusListner();
			break;

		// Fills the start field with the activity's last resolved address. If none exists, it asks
		// the activity to request location settings; the second argument is true here and false in
		// the destination case.
		case R.id.ivTravelFrgStartLocationCurrentLocation:

			// Without an internet connection no trip can be requested, so it shows an alert and
			// returns early.
			if (!CommonUtilities.isInternetConnectionAvailable(getActivity())) {
				CommonUtilities.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity()
						.getResources().getString(R.string.alert_no_internet_connection));
				return;
			}

			// The cast requires the host activity to be MainActivity.
			if (((MainActivity) getActivity()).msAddress != null) {

				medtFragmentTravelStartLocation.setText(((MainActivity) getActivity()).msAddress);
				if (medtFragmentTravelDestination.getText().toString().trim().length() > 0) {
					callAPI_MapTrip();
				}
			}

			// no current address yet, request location settings
			else {

				((MainActivity) getActivity()).settingsrequest(true, true);

			}
			break;

		case R.id.ivTravelFrgDestinationCurrentLocation:

			if (!CommonUtilities.isInternetConnectionAvailable(getActivity())) {
				CommonUtilities.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity()
						.getResources().getString(R.string.alert_no_internet_connection));
				return;
			}

			if (((MainActivity) getActivity()).msAddress != null) {
				medtFragmentTravelDestination.setText(((MainActivity) getActivity()).msAddress);

				if (medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {
					callAPI_MapTrip();
				}
			}

			// no current address yet, request location settings
			else {
				((MainActivity) getActivity()).settingsrequest(true, false);
			}
			break;

		// Opens or closes the top switch row with an expand animation and flips the arrow icon.
		// mbDropDownOpen is shared with the bottom arrow.
		case R.id.ibtnTravelFragmentDropDown:

			if (mbDropDownOpen) {
				mbDropDownOpen = false;
				mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_blue_down_arrow));
				Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchView, false);
				mllTravelFragmentSwitchView.startAnimation(aEnterAnim);

			} else {
				mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_blue_up_icon));
				mbDropDownOpen = true;
				Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchView, true);
				mllTravelFragmentSwitchView.startAnimation(aEnterAnim);
			}

			break;
		// Bottom-row counterpart of the top arrow, using the same mbDropDownOpen flag.
		case R.id.ibtnTravelFragmentDropDownBottom:

			if (mbDropDownOpen) {
				mbDropDownOpen = false;
				mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources().getDrawable(
						R.drawable.ic_blue_down_arrow));

				Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchViewBottom, false);
				mllTravelFragmentSwitchViewBottom.startAnimation(aEnterAnim);

			} else {

				mbDropDownOpen = true;
				mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources().getDrawable(
						R.drawable.ic_blue_up_icon));
				Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchViewBottom, true);
				mllTravelFragmentSwitchViewBottom.startAnimation(aEnterAnim);
			}
			break;

		// Switches input mode. It saves the current mode's ramp IDs and lists into that mode's
		// backups, rebuilds the full launch markers and hides the price panel. It then restores
		// the other mode's backup if that mode had a complete route, or clears that mode
		// otherwise.
		case R.id.llTravelFragmentSwitchView:
			// Clearing both skip flags means the next selection callback of each spinner is
			// ignored, which absorbs the callbacks caused by the adapter rebuilds below.
			mbIsStartFieldViewedFirstTime = false;
			mbIsDestinationFieldViewedFirstTime = false;
			miShallShowEntryExit = 0;
			mllTravelFrgMap.setVisibility(View.VISIBLE);
			mllTravelFrgDirections.setVisibility(View.GONE);

			// When the flag is true, the drop-down state is saved. Otherwise the text-field state
			// is saved, including the selected entry marker.
			if (mbShallHideDropDownView) {
				// back up dropdown view data
				msBackupDropDownEntryRampId = msEntryRampID;
				msBackupDropDownExitRampId = msExitRampsID;
				malBackupDropDownEntryPoint.clear();
				malBackupDropDownExitPoint.clear();
				malBackupDropDownEntryPoint.addAll(malEntryPoints);
				malBackupDropDownExitPoint.addAll(malExitPoints);

				AppLog.e(TAG, "onclick *** Top *** ");
				AppLog.e(TAG, "onclick  mbShallHideDropDownView -> true");
				AppLog.e(TAG, "onclick  malBackupDropDownEntryPoint -> " + malBackupDropDownEntryPoint.size());
				AppLog.e(TAG, "onclick  malBackupDropDownExitPoint -> " + malBackupDropDownExitPoint.size());
				AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
				AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());
				AppLog.e(TAG, "onclick *** Top *** ");

			} else {

				// back up edit text view data
				msBackupEditTextEntryRampId = msEntryRampID;
				msBackupEditTextExitRampId = msExitRampsID;
				// Only the entry marker is backed up; on return to text mode, the exit marker
				// reference is left as it is.
				mBackupSelectedEntryMarker = mSelectedEntryMarker;

				malBackupEdittextEntryPoint.clear();
				malBackupEdittextExitPoint.clear();
				malBackupEdittextEntryPoint.addAll(malEntryPoints);
				malBackupEdittextExitPoint.addAll(malExitPoints);

				AppLog.e(TAG, "onclick *** Top *** ");
				AppLog.e(TAG, "onclick  mbShallHideDropDownView -> false");
				AppLog.e(TAG, "onclick  malBackupEdittextEntryPoint -> " + malBackupEdittextEntryPoint.size());
				AppLog.e(TAG, "onclick  malBackupEdittextExitPoint -> " + malBackupEdittextExitPoint.size());
				AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
				AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());
				AppLog.e(TAG, "onclick *** Top *** ");
			}

			// resetMarkersToDefault replaces malEntryPoints and malExitPoints with new full lists,
			// so the backups above must be taken first.
			resetMarkersToDefault();
			hideBluePriceView();

			// Moving to text fields: show the fields and the save-trip link, and hide the
			// drop-downs.
			if (mbShallHideDropDownView) {

				// switch to default flow with edit text
				mllTravelFragmentEditMain.setVisibility(View.VISIBLE);
				mtvTravelFragmentSaveThisTrip.setVisibility(View.VISIBLE);
				mllTravelFragmentDropDownContainer.setVisibility(View.GONE);

				if (medtFragmentTravelDestination.getText().toString().trim().length() > 0
						&& medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {

					// add all markers
					if (mbShallHideDropDownView) {
						malEntryPoints.clear();
						malExitPoints.clear();

						// The text-mode lists, IDs and entry marker come back from their backups,
						// markers are built for those lists, and the trip is requested again.
						malEntryPoints.addAll(malBackupEdittextEntryPoint);
						malExitPoints.addAll(malBackupEdittextExitPoint);
						AppLog.e(TAG, "onclick Method name -> " + "onclick");
						AppLog.e(TAG, "onclick 2638 malEntryPoints -> " + malEntryPoints.size());
						AppLog.e(TAG, "onclick 2639 malExitPoints -> " + malExitPoints.size());

						msEntryRampID = msBackupEditTextEntryRampId;
						msExitRampsID = msBackupEditTextExitRampId;

						mSelectedEntryMarker = mBackupSelectedEntryMarker;

						addAllEntryExitMarkers();

						// call API
						callAPI_MapTrip();
					}
				} else if (medtFragmentTravelDestination.getText().toString().trim().length() == 0
						|| medtFragmentTravelStartLocation.getText().toString().trim().length() == 0) {

					msEntryRampID = null;
					msExitRampsID = null;
					mSelectedEntryMarker = null;
					mSelectedExitMarker = null;

					// clear edittext
					medtFragmentTravelDestination.setText("");
					medtFragmentTravelStartLocation.setText("");
				}
			} else {
				// switch to dropdown flow
				mllTravelFragmentEditMain.setVisibility(View.GONE);
				mtvTravelFragmentSaveThisTrip.setVisibility(View.GONE);
				mllTravelFragmentDropDownContainer.setVisibility(View.VISIBLE);

				// The drop-down backup is restored only when both spinners hold a real ramp. The
				// positions are read before the adapters are rebuilt and set again afterwards.
				if (mspRouteEndPoint.getSelectedItemPosition() > 0 && mspRouteStartPoint.getSelectedItemPosition() > 0) {

					malEntryPoints.clear();
					malExitPoints.clear();

					malEntryPoints.addAll(malBackupDropDownEntryPoint);
					malExitPoints.addAll(malBackupDropDownExitPoint);
					AppLog.e(TAG, "onclick Method name -> " + "onclick");
					AppLog.e(TAG, "onclick 2695 malEntryPoints -> " + malEntryPoints.size());
					AppLog.e(TAG, "onclick 2696 malExitPoints -> " + malExitPoints.size());

					msEntryRampID = msBackupDropDownEntryRampId;
					msExitRampsID = msBackupDropDownExitRampId;
					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;

					int iEntry = mspRouteStartPoint.getSelectedItemPosition();
					int iExit = mspRouteEndPoint.getSelectedItemPosition();
					setmEntryAdapter();
					setmExitAdapter();
					mspRouteStartPoint.setSelection(iEntry);
					mspRouteEndPoint.setSelection(iExit);

					// The flag has not been inverted yet and is false in this branch, so the trip
					// is requested.
					if (!mbShallHideDropDownView) {
						callAPI_MapTrip();
					}
				} else if (mspRouteEndPoint.getSelectedItemPosition() == 0 || mspRouteStartPoint.getSelectedItemPosition() == 0) {

					msEntryRampID = null;
					msExitRampsID = null;
					mSelectedEntryMarker = null;
					mSelectedExitMarker = null;
					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;

					malEntryPoints.clear();
					malExitPoints.clear();

					malEntryPoints.addAll(getAllEntryExitPoint(1, true));
					malExitPoints.addAll(getAllEntryExitPoint(0, true));
					AppLog.e(TAG, "onclick Method name -> " + "onclick");
					AppLog.e(TAG, "onclick 2731 malEntryPoints -> " + malEntryPoints.size());
					AppLog.e(TAG, "onclick 2732 malExitPoints -> " + malExitPoints.size());

					setmEntryAdapter();
					setmExitAdapter();

					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;
					mspRouteStartPoint.setSelection(0);
					mspRouteEndPoint.setSelection(0);
				}
			}

			mbDropDownOpen = false;
			Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchView, false);
			mllTravelFragmentSwitchView.startAnimation(aEnterAnim);
			mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_blue_down_arrow));
			mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_blue_down_arrow));

			if (mbShallHideDropDownView) {
				setBottomDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
				setTopDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
			} else {
				setBottomDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
				setTopDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
			}
			// The mode flag flips last, after every branch above has read its old value.
			mbShallHideDropDownView = !mbShallHideDropDownView;

			break;
		// Same mode switch as the top row, triggered from the bottom row. The difference is which
		// row's collapse animation plays at the end.
		case R.id.llTravelFragmentSwitchViewBottom:
			mbIsStartFieldViewedFirstTime = false;
			mbIsDestinationFieldViewedFirstTime = false;
			miShallShowEntryExit = 0;
			mllTravelFrgMap.setVisibility(View.VISIBLE);
			mllTravelFrgDirections.setVisibility(View.GONE);

			if (mbShallHideDropDownView) {
				// back up dropdown view data
				msBackupDropDownEntryRampId = msEntryRampID;
				msBackupDropDownExitRampId = msExitRampsID;
				malBackupDropDownEntryPoint.clear();
				malBackupDropDownExitPoint.clear();
				malBackupDropDownEntryPoint.addAll(malEntryPoints);
				malBackupDropDownExitPoint.addAll(malExitPoints);

				AppLog.e(TAG, "onclick *** Bottom *** ");
				AppLog.e(TAG, "onclick  mbShallHideDropDownView -> true");
				AppLog.e(TAG, "onclick  msBackupDropDownEntryRampId -> " + malBackupDropDownEntryPoint.size());
				AppLog.e(TAG, "onclick  msBackupDropDownExitRampId -> " + malBackupDropDownExitPoint.size());
				AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
				AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());
				AppLog.e(TAG, "onclick *** Bottom *** ");

			} else {

				// back up edit text view data
				msBackupEditTextEntryRampId = msEntryRampID;
				msBackupEditTextExitRampId = msExitRampsID;
				mBackupSelectedEntryMarker = mSelectedEntryMarker;

				malBackupEdittextEntryPoint.clear();
				malBackupEdittextExitPoint.clear();
				malBackupEdittextEntryPoint.addAll(malEntryPoints);
				malBackupEdittextExitPoint.addAll(malExitPoints);

				AppLog.e(TAG, "onclick *** Bottom *** ");
				AppLog.e(TAG, "onclick  mbShallHideDropDownView -> false");
				AppLog.e(TAG, "onclick  msBackupEditTextEntryRampId -> " + malBackupEdittextEntryPoint.size());
				AppLog.e(TAG, "onclick  msBackupEditTextExitRampId -> " + malBackupEdittextExitPoint.size());
				AppLog.e(TAG, "onclick  malEntryPoints -> " + malEntryPoints.size());
				AppLog.e(TAG, "onclick  malExitPoints -> " + malExitPoints.size());
				AppLog.e(TAG, "onclick *** Bottom *** ");
			}

			resetMarkersToDefault();
			hideBluePriceView();

			if (mbShallHideDropDownView) {

				// switch to default flow with edit text
				mllTravelFragmentEditMain.setVisibility(View.VISIBLE);
				mtvTravelFragmentSaveThisTrip.setVisibility(View.VISIBLE);
				mllTravelFragmentDropDownContainer.setVisibility(View.GONE);

				if (medtFragmentTravelDestination.getText().toString().trim().length() > 0
						&& medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {

					// add all markers
					if (mbShallHideDropDownView) {
						malEntryPoints.clear();
						malExitPoints.clear();

						malEntryPoints.addAll(malBackupEdittextEntryPoint);
						malExitPoints.addAll(malBackupEdittextExitPoint);
						AppLog.e(TAG, "onclick Method name -> " + "onclick");
						AppLog.e(TAG, "onclick 2435 malEntryPoints -> " + malEntryPoints.size());
						AppLog.e(TAG, "onclick 2436 malExitPoints -> " + malExitPoints.size());

						msEntryRampID = msBackupEditTextEntryRampId;
						msExitRampsID = msBackupEditTextExitRampId;

						mSelectedEntryMarker = mBackupSelectedEntryMarker;

						addAllEntryExitMarkers();

						// call API
						callAPI_MapTrip();
					}
				} else if (medtFragmentTravelDestination.getText().toString().trim().length() == 0
						|| medtFragmentTravelStartLocation.getText().toString().trim().length() == 0) {

					msEntryRampID = null;
					msExitRampsID = null;
					mSelectedEntryMarker = null;
					mSelectedExitMarker = null;

					// clear edittext
					medtFragmentTravelDestination.setText("");
					medtFragmentTravelStartLocation.setText("");
				}
			} else {
				// switch to dropdown flow
				mllTravelFragmentEditMain.setVisibility(View.GONE);
				mtvTravelFragmentSaveThisTrip.setVisibility(View.GONE);
				mllTravelFragmentDropDownContainer.setVisibility(View.VISIBLE);

				if (mspRouteEndPoint.getSelectedItemPosition() > 0 && mspRouteStartPoint.getSelectedItemPosition() > 0) {

					malEntryPoints.clear();
					malExitPoints.clear();

					malEntryPoints.addAll(malBackupDropDownEntryPoint);
					malExitPoints.addAll(malBackupDropDownExitPoint);
					AppLog.e(TAG, "onclick Method name -> " + "onclick");
					AppLog.e(TAG, "onclick 2491 malEntryPoints -> " + malEntryPoints.size());
					AppLog.e(TAG, "onclick 2492 malExitPoints -> " + malExitPoints.size());

					msEntryRampID = msBackupDropDownEntryRampId;
					msExitRampsID = msBackupDropDownExitRampId;
					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;

					int iEntry = mspRouteStartPoint.getSelectedItemPosition();
					int iExit = mspRouteEndPoint.getSelectedItemPosition();
					setmEntryAdapter();
					setmExitAdapter();
					mspRouteStartPoint.setSelection(iEntry);
					mspRouteEndPoint.setSelection(iExit);

					if (!mbShallHideDropDownView) {
						callAPI_MapTrip();
					}
				} else if (mspRouteEndPoint.getSelectedItemPosition() == 0 || mspRouteStartPoint.getSelectedItemPosition() == 0) {

					msEntryRampID = null;
					msExitRampsID = null;
					mSelectedEntryMarker = null;
					mSelectedExitMarker = null;
					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;

					malEntryPoints.clear();
					malExitPoints.clear();

					malEntryPoints.addAll(getAllEntryExitPoint(1, true));
					malExitPoints.addAll(getAllEntryExitPoint(0, true));
					AppLog.e(TAG, "onclick Method name -> " + "onclick");
					AppLog.e(TAG, "onclick 2528 malEntryPoints -> " + malEntryPoints.size());
					AppLog.e(TAG, "onclick 2529 malExitPoints -> " + malExitPoints.size());

					setmEntryAdapter();
					setmExitAdapter();

					mbIsStartFieldViewedFirstTime = false;
					mbIsDestinationFieldViewedFirstTime = false;
					mspRouteStartPoint.setSelection(0);
					mspRouteEndPoint.setSelection(0);
				}
			}

			mbDropDownOpen = false;
			Animation aEnterAnimBottom = CommonUtilities.expandAnimate(mllTravelFragmentSwitchViewBottom, false);
			mllTravelFragmentSwitchViewBottom.startAnimation(aEnterAnimBottom);
			mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources().getDrawable(
					R.drawable.ic_blue_down_arrow));
			mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_blue_down_arrow));
			if (mbShallHideDropDownView) {
				setBottomDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
				setTopDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
			} else {
				setBottomDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
				setTopDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
			}
			mbShallHideDropDownView = !mbShallHideDropDownView;

			break;
		// Saved trips require a signed-in user token; without one, the activity opens login for
		// the saved-trip list.
		case R.id.llTravelFragmentSavedTrips:
			if (WelbeVik.getAppInstance().getUserToken() != null) {
				callGetSavedTripApi();
			} else {
				((MainActivity) getActivity()).openLoginFragmentToSavedTripList();
			}
			break;
		case R.id.ivUserProfile:
			((MainActivity) getActivity()).scrollToPayTabAndOpenMenu();
			break;
		// Both text fields must be non-blank before a trip can be saved. Each missing case has its
		// own alert and returns early.
		case R.id.tvTravelFragmentSaveThisTrip:
			String sSaveThisTripOriginAddress = medtFragmentTravelStartLocation.getText().toString().trim();
			String sSaveThisTripDesAddress = medtFragmentTravelDestination.getText().toString().trim();

			if (sSaveThisTripOriginAddress.length() == 0 && sSaveThisTripDesAddress.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_start_location_destination));
				return;
			} else if (sSaveThisTripOriginAddress.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_start_location));
				return;
			} else if (sSaveThisTripDesAddress.length() == 0) {
				CommonUtilities
						.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_destination_location));
				return;
			}

			// Signed-in users get the save form inside this screen; others are sent to login
			// first.
			if (WelbeVik.getAppInstance().getUserToken() != null) {
				openSaveTripsFragment();
			} else {
				((MainActivity) getActivity()).openLoginFragmentToSaveTrips();
			}
			break;
		case R.id.llTravelFragmentOpenInMap:
			// Nothing happens until a trip response with legs exists. The helper's list is read as
			// four values in order: start lat, start lng, end lat, end lng.
			if (mResponse != null) {
				ArrayList<String> aLatLng = getStartEndLatlongFromDirection(mResponse);
				if (!aLatLng.isEmpty()) {
					openRouteInMap(aLatLng.get(0), aLatLng.get(1), aLatLng.get(2), aLatLng.get(3));
				}
			}

			break;
		// Tapping the saved-trip overlay itself closes it.
		case R.id.flTravelFrgSavedTripFragmentView:
			mflTravelFrgSavedTripFragmentView.setVisibility(View.GONE);
			break;
		// Shows the travel-time disclaimer with a single OK button whose handler does nothing
		// beyond closing the dialog.
		case R.id.ivTravelFragmentPriceInfo:
			CommonUtilities.showUserInteractiveAlertDialogWithSingleButton(getActivity(), getActivity().getResources().getString(
					R.string.travel_time_duration_disclaimer), getActivity().getResources().getString(R.string.ok),
					(dialog, which) -> {
					});
			break;

		// Resets the drop-down route to the full ramp lists and logs route_cleared.
		case R.id.fragment_travel_tv_selectDifferentRoute:
			resetRampsData();
			WelbeVik.getAppInstance().trackEvent("route_cleared", null);
			break;

		default:
			break;
		}
	}

    /**
     * Opens the full-screen Places autocomplete, limited to US results and asking for name and
     * address. The flag set first makes the onResume after the search skip the ramp reload. Errors
     * from building or launching the intent are shown as an alert.
     */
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
            getActivity().startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (Exception e) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), e.getMessage());
        }
    }

    /**
     * Builds a marker for each ramp after the placeholder in the current lists and tracks the
     * markers in malEntryMarkers and malExitMarkers. It does nothing before the map is ready.
     */
    private void addAllEntryExitMarkers() {

        if (mMap == null)
            return;

        if ( malEntryMarkers != null) {
            malEntryMarkers.clear();
            for (int i = 1; i < malEntryPoints.size(); i++) {
                RampsModel objRampModel = malEntryPoints.get(i);


                Marker marker = getStartEndMarkerAfterSetToMap(objRampModel) ;

                malEntryMarkers.add(marker);
            }
        }

        if (malExitMarkers != null) {
            malExitMarkers.clear();

            if (mbShallShowEntryExit) {
                for (int i = 1; i < malExitPoints.size(); i++) {
                    RampsModel objRampModel = malExitPoints.get(i);


                   Marker marker = getStartEndMarkerAfterSetToMap(objRampModel);


                    malExitMarkers.add(marker);

                }

            }
        }
    }

    /**
     * Changes visibility only when it differs; when showing, INVISIBLE is treated like GONE.
     */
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

    /**
     * Builds a maps URL with saddr and daddr as "lat,lng" pairs; for example, 1.5, 2.5 to 3.5, 4.5
     * gives saddr=1.5,2.5&daddr=3.5,4.5. It tries the Google Maps app first, then any app that
     * handles ACTION_VIEW, and finally shows a toast if neither exists.
     */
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
                Intent anyMapsAppIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(anyMapsAppIntent);

            } catch (ActivityNotFoundException e1) {
                Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns [start lat, start lng, end lat, end lng] as strings, or an empty list when there are
     * no legs. The start comes from the first leg and the end from the last, so for legs A→B and
     * B→C the result holds A's start and C's end.
     */
    private ArrayList<String> getStartEndLatlongFromDirection(MapTripMainResponse objDirectionApiResponse) {

        ArrayList<String> alsResponse = new ArrayList<>();
        if (objDirectionApiResponse.getMalMaptripLegs().size() > 0) {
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

    /**
     * Opens the save form using the fragment manager returned by getFragmentManager.
     */
    public void openSaveTripsFragment() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        openSaveTripFragment(fragmentManager);
    }

    /**
     * Shows the save-trip container and adds a SaveTripsFragment to it in an animated transaction.
     * The arguments are the typed start and destination plus "is_open_from_travel" set to true.
     */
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

            fragmentTransaction = fragmentManager.beginTransaction();

            CommonUtilities.animateLeftToRight(fragmentTransaction);


            fragmentTransaction.add(R.id.mflTravelFrgSaveTripFragmentView, mSaveTripsFragment, "openSaveThisTripFragment");
            // Adding to the back stack lets the Back key pop the save-trip fragment. Its container
            // is hidden again by hideFrameLayout, which MainActivity calls after the form's pop.
            fragmentTransaction.addToBackStack("openSaveThisTripFragment");
            fragmentTransaction.commit();
        }

    }

    /**
     * Public entry point that runs the same saved-trip fetch as the saved-trips button.
     */
    public void openSavedTripList() {
        callGetSavedTripApi();

    }

    /**
     * Requests both location permissions with request code 2001 when neither is granted; otherwise
     * it enables the map's my-location layer if the map exists. The request goes through the
     * activity, so its result goes to the activity, not to this method.
     */
    public void setMyLocationEnabledForMap() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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
     * Same marker build as addAllEntryExitMarkers, followed by hiding camera markers and clearing
     * their follow-zoom flag.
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
     * Splits a "first,second" color string into two colors. A null value or one without a comma
     * falls back to a fixed pair. For example, "#AA0000,#0000AA" gives ["#AA0000", "#0000AA"];
     * parts after the second comma are ignored.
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

    /**
     * Sends a trip request built from the visible input mode. On success it fills the directions
     * tab, price panel, route polylines and destination pin. Text mode sends the typed names with
     * null ramp IDs; drop-down mode sends the selected ramps' names and IDs. The request goes out
     * only when both names are non-blank; otherwise the progress dialog just closes.
     */
    private void callAPI_MapTrip() {

        final Dialog barProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_ramps_price));
        barProgressDialog.show();
        String sStartName = null, sEndName = null, sStartRampId = null, sEndRampId = null;
        if (mllTravelFragmentEditMain.getVisibility() == View.VISIBLE) {
            sStartName = medtFragmentTravelStartLocation.getText().toString().trim();
            sEndName = medtFragmentTravelDestination.getText().toString().trim();
        } else {

            // Indexes the list with the spinner position, so malEntryPoints must be in the same
            // order as the spinner's adapter.
            RampsModel objRampModelStart = malEntryPoints.get(mspRouteStartPoint.getSelectedItemPosition());
            sStartRampId = null;
            // Placeholder rows are recognised by names starting with "Select", which also matches
            // the rows built in callWebAPI_GetRelativeRamps. A placeholder counts as a blank name.
            if (!objRampModelStart.getName().startsWith("Select")) {
                sStartName = objRampModelStart.getName();
                sStartRampId = objRampModelStart.getRampID();
            } else {
                sStartName = "";
            }
            RampsModel objRampModelEnd = malExitPoints.get(mspRouteEndPoint.getSelectedItemPosition());
            sEndRampId = null;
            if (!objRampModelEnd.getName().startsWith("Select")) {
                sEndName = objRampModelEnd.getName();
                sEndRampId = objRampModelEnd.getRampID();
            } else {
                sEndName = "";
            }
        }


        if (sStartName != null && !sStartName.isEmpty() && sEndName != null && !sEndName.isEmpty()) {
            MapTripRequest objDirectionRequest = new MapTripRequest();
            objDirectionRequest.setMsStart(sStartName);
            objDirectionRequest.setMsEnd(sEndName);
            objDirectionRequest.setMsStartId(sStartRampId);
            objDirectionRequest.setMsEndId(sEndRampId);

            MapTripApiController objDirectionApiController = new MapTripApiController(getActivity());
            objDirectionApiController.callWebAPI_MapTrip(objDirectionRequest, new MapTripApiController.MapTripLister() {

                @Override
                public void onMapTripReceived(boolean bStatus, String sMsg, MapTripMainResponse objDirectionApiResponse, String mapMessage) {

                    // The response is stored before anything else, so the open-in-map button and
                    // the route drawing use this response.
                    mResponse = objDirectionApiResponse;

                    barProgressDialog.dismiss();

                    boolean is95HotIn = false;
                    boolean is495HotIn = false;
                    // A blank price string sets its closed flag, and makePriceDetailViewEnabled
                    // then hides both price rows. The same blank value parses to 0 below.
                    if (objDirectionApiResponse.getMdPrice95().trim().length() == 0) {
                        is95HotIn = true;
                    } else {
                        is95HotIn = false;
                    }

                    if (objDirectionApiResponse.getMdPrice495().trim().length() == 0) {
                        is495HotIn = true;
                    } else {
                        is495HotIn = false;
                    }

                    double mdPrice95 = CommonUtilities.convertStringToDouble(objDirectionApiResponse.getMdPrice95(), 0);
                    double mdPrice495 = CommonUtilities.convertStringToDouble(objDirectionApiResponse.getMdPrice495(), 0);


                    mtvTravelFragmentDirectionTime.setText(objDirectionApiResponse.getMdDuration());
                    mtvTravelFragmentDirectionDistance.setText(" (" + objDirectionApiResponse.getmDistance() + ")");
                    // Argument order is (sum, 495 price, 95 price, 95 flag, 495 flag). With 95 at
                    // 4.00 and 495 at 2.50, the panel's combined figure is 6.50.
                    makePriceDetailViewEnabled(mdPrice95 + mdPrice495, mdPrice495, mdPrice95, is95HotIn, is495HotIn);

                    // Ramp markers are hidden while the route is shown.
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


                    // The directions list is a start header, then every step of every leg in
                    // order, then an end header. The headers use the typed text or the selected
                    // ramp names.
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
                    // Fits the camera to the response's bounds with 300 px padding, skipped when
                    // the four coordinates sum to 0. Errors such as a missing bounds object are
                    // ignored.
                    try {
                        double swlat = objDirectionApiResponse.getMapTripBound().getMdSwLat();
                        double swlong = objDirectionApiResponse.getMapTripBound().getMdSwLong();
                        double nelat = objDirectionApiResponse.getMapTripBound().getMdNeLat();
                        double nelong = objDirectionApiResponse.getMapTripBound().getMdNeLong();

                        if (!(swlat + swlong + nelat + nelong == 0)) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(new LatLng(swlat, swlong));
                            builder.include(new LatLng(nelat, nelong));
                            LatLngBounds bounds = builder.build();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                        }

                    } catch (Exception e) {

                    }

                    // Old route lines are hidden before the new steps are drawn.
                    resetMapDirections();
                    drawRouteBasedOnRouteVisibility(is95HotIn, is495HotIn);
                    ArrayList<String> alsLatLong = getStartEndLatlongFromDirection(mResponse);
                    // This reads indexes 2 and 3 from getStartEndLatlongFromDirection, so a
                    // response with no legs gets no destination pin.
                    if (!alsLatLong.isEmpty()) {
                        // The destination pin goes at the last leg's end; coordinates that fail to
                        // parse fall back to 0.
                        LatLng destionationLatLng = new LatLng(CommonUtilities.convertStringToDouble(alsLatLong.get(2), 0), CommonUtilities.convertStringToDouble(alsLatLong.get(3), 0));
                        addDefaultMarker(destionationLatLng);
                    }
                    // A non-blank map message from the response is shown after the route has been
                    // drawn.
                    if (mapMessage.trim().length() > 0) {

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
            // Nothing was sent, so the dialog opened above is closed here.
            barProgressDialog.dismiss();
        }
    }

    /**
     * Draws every step polyline of every leg of mResponse in the selected-route color and records
     * each one for later hiding. The route dialog is shown before the loop and dismissed after it.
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
     * Keeps the polyline so resetMapDirections can hide it later.
     */
    private void drawSelectedRoute(ArrayList<LatLng> alLatLng, String msSelectedRouteColor) {

        Polyline poly = drawRoute(alLatLng, msSelectedRouteColor);
        malSelctedDirectionLines.add(poly);

    }

    /**
     * Shows or dismisses the shared route dialog created in initViews.
     */
    public void showRoutePlottedDialog(boolean bShow) {

        if (bShow) {
            mdRouteDialog.show();
        } else {
            mdRouteDialog.dismiss();
        }


    }

    /**
     * On the keyboard's Next action in either text field, requests a trip and consumes the action
     * if the other field has text. Otherwise it returns false, so the default Next handling runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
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
        // The selected entry marker is dropped first, so the visibility calls below treat the
        // entry as unchosen.
        mSelectedEntryMarker = null;
        hideBluePriceView();

        // If both fields are blank, the full launch markers are rebuilt in mode 0. If only the
        // destination is blank, mode 0 shows entries and exits. If the destination is filled, mode
        // 1 shows entries only, for picking a new start.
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
     * Removes every tracked ramp marker from the map and rebuilds the full launch set. This also
     * reloads both ramp lists and rebuilds their adapters.
     */
    private void resetMarkersToDefault() {
        removeAllOldMarkers();

        addAllEntryExitMarkersOnLaunch();
    }

    /**
     * Removes markers from the map but leaves them in the lists; the rebuild methods clear the
     * lists before refilling them.
     */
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

    /**
     * Touch listener that runs the start-field focus logic on finger down. It returns false so the
     * field still handles the touch.
     */
    private View.OnTouchListener getStartLocationTouchListner() {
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

    /**
     * Destination counterpart of the start touch listener.
     */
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

    /**
     * Drops the selected exit marker and hides the price panel. If both fields are blank, the
     * launch markers are rebuilt. With no entry marker chosen, both marker sets are shown. With an
     * entry chosen, only exits are shown and the mode becomes 2.
     */
    private void onDestinationTouchFocusListner() {
        mSelectedExitMarker = null;

        hideBluePriceView();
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
     * True when the snippet's Android flag (index 2) is 1 and its zoom level (index 3) is at or
     * below the current camera zoom. With flag 1 and level 12, the marker shows at zoom 12.5 and
     * hides at 11. Integer.parseInt throws on a non-numeric field.
     */
    private boolean shouldShowEntryExitMarker(String snippet) {
        ArrayList<String> alsEntryExitData =getEntryExitDataFromSnippet(snippet);
        return (Integer.parseInt(alsEntryExitData.get(2)) == 1) && (Integer.parseInt(alsEntryExitData.get(3)) <= mMap.getCameraPosition().zoom);

    }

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
        // The showing cases only turn markers on; a marker that fails the zoom rule keeps its
        // current visibility. The hiding side of cases 1 and 2 hides its whole list.
        switch (nSelectedPosition) {
            case 0: // display both entry/exit markers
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
        // Hides every marker in the given list, then shows the given marker unless it is null or
        // the price panel is visible. The calls in this class pass null, so they only hide.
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

        // Driven by the static mode, and called by the camera-change listener and
        // callInfraRampsApi. Each case sets both the visible and the hidden state, so zooming out
        // hides markers that no longer qualify. Mode 3 is set by showBluePriceView.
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
    private void showEntryExitBasedOnZoomLevelAndActionForDropDown(int nSelectedPosition) {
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

        // Same rules as the static-mode method, but the mode comes from the argument.
        switch (nSelectedPosition) {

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
        // The start is checked before the destination, so with both blank the result is 0.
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

        // In drop-down mode, "empty" means the placeholder at position 0 is selected in both
        // spinners.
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
        // Besides building ramp markers, it hides camera markers and clears their follow-zoom
        // flag.
        addAllEntryExitMarkersOnLaunch();
        hideCameraMarkerVisibile();
    }

    /**
     * Added All Entry / Exit Markers on the first time
     */
    private void addAllEntryExitMarkersOnLaunch() {
        // The old list objects are cleared and then replaced with new ones. The adapters are
        // recreated below so they point at the new lists.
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
        // Markers are rebuilt only when the map exists; otherwise the marker lists keep what they
        // held.
        if (malEntryMarkers != null) {
            if (mMap != null) {
                malEntryMarkers.clear();

                for (int i = 1; i < malEntryPoints.size(); i++) {
                    mEntryModel = malEntryPoints.get(i);
                    malEntryMarkers.add(getStartEndMarkerAfterSetToMap(mEntryModel));
                }
            }
        }

        if (malExitMarkers != null) {
            if (mMap != null) {
                malExitMarkers.clear();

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
        // For the icon, a ramp with overlap flag 1 gets a two-color bubble from its "a,b" color
        // string; others get a single color, or a fixed default when none is stored. The position
        // comes from string coordinates parsed with a 0.0 fallback. The title is the ramp name,
        // and the snippet packs entry/exit type, ramp ID, Android flag and zoom level.
        Marker mMarker;
        mIconGenerator.setTextAppearance(R.style.iconGenText);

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

        mMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(CommonUtilities.convertStringToDouble(mRampModel.getLatitude(), 0.0),
                                CommonUtilities.convertStringToDouble(mRampModel.getLongitude(), 0.0)))
                        .title(mRampModel.getName())
                        .snippet(getSnippetText(mRampModel.getEntryExit(), mRampModel.getRampID(),
                                mRampModel.getMiFlagAndroid(), mRampModel.getMiZoomAndroid()))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                mIconGenerator.makeIcon(mRampModel.getName())))
        );

        // At creation the marker is visible only if the snippet rule passes, the entry/exit toggle
        // is on and the price panel is hidden.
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
        // The parser yields four fields for a ramp snippet, so a ramp marker gives true. The click
        // listener calls this only for non-advisory snippets.
        ArrayList<String> malEntryExitData = getEntryExitDataFromSnippet(sMarkerSnippet);
        return malEntryExitData.size() > 0;
    }

    /**
     * Adds a polyline through the points, using the width from resources and the given hex color.
     * The returned Polyline is what later code hides.
     */
    private Polyline drawRoute(ArrayList<LatLng> latLngList, String sColor) {
        PolylineOptions rectLine = new PolylineOptions();
        rectLine.addAll(latLngList);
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

                // The selected row is a RampsModel. A placeholder carrying "-1" gives a null entry
                // ID.
                mSelectedModel = (RampsModel) parent.getSelectedItem();
                String sPrevEntryID = msEntryRampID;
                msEntryRampID = mSelectedModel.getRampID();


                if (msEntryRampID.equals("-1")) {
                    msEntryRampID = null;
                }

                // Reset previous exitRamps, new Entry selected
                if (sPrevEntryID != null && !sPrevEntryID.equalsIgnoreCase(msEntryRampID)) {
                    resetExitRamps();
                }

                if (position > 0) {
                    // User has finally selected entry
                    // Now remove previously selected marker and make new one as selected marker

                    /** 1) hide previous selected marker before assigning new marker */
                    if (mSelectedEntryMarker != null) {
                        // The old selected marker is hidden, not removed: it is the ramp's own
                        // marker in malEntryMarkers, which findSelectedEntryMarker returns.
                        mSelectedEntryMarker.setVisible(false);
                    }

                    /** 2)set new selected entry marker */
                    if (mMap != null) {
                        // The marker is looked up by ramp name, so the first marker with the same
                        // title is used.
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

                // Choosing the placeholder resets the whole drop-down flow only if the entry was
                // the first side chosen (direction 1).
                if (position == 0) { // user selected Select default
                    if (miCurrentDirection == 1) {

                        //Reset Thing back
                        miCurrentDirection = -1;
                        // If the toggle was on, unchecking it runs its listener, which hides ramp
                        // markers and records the toggle as off. The loops below then force the
                        // rebuilt markers visible without the zoom rule.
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
                    // The direction is set by the first side chosen and kept until a placeholder
                    // reset puts it back to -1.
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
                // Exit spinner: same first-callback skip as the entry spinner.
                if (!mbIsDestinationFieldViewedFirstTime) {
                    mbIsDestinationFieldViewedFirstTime = true;
                    return;
                }

                mSelectedModel = (RampsModel) parent.getSelectedItem();
                msExitRampsID = mSelectedModel.getRampID();

                // An exit row carrying "-1" resets the exit list to the full set.
                if ("-1".equals(msExitRampsID)) {
                    resetExitRamps();
                }

                if (position > 0) {
                    // user has finally selected exit point
                    // Now remove previously selected marker and make new one as selected marker

                    /** 1) hide previous selected marker before assigning new marker */
                    if (mSelectedExitMarker != null) {
                        mSelectedExitMarker.setVisible(false);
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

                // Choosing the exit placeholder resets the flow only if the exit was the first
                // side chosen (direction 0); then it behaves like the entry reset above.
                if (position == 0) { // user has selected default item in exit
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

                        // Only the exit is known and was chosen first, so the entries that lead to
                        // it are fetched.
                        if (msExitRampsID != null && miCurrentDirection == 0) { // only exit point is selected
                            // Now get the ramps relative to the selected exit
                            callWebAPI_GetRelativeRamps(0, msExitRampsID);
                        }
                    }

                }
                break;
        }
    }

    /**
     * Refills both lists in place with full data and rebuilds the adapters, without touching
     * markers.
     */
    private void resetEntryExitPoints() {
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

    /**
     * Returns the first entry marker whose title equals the ramp name, or null if none matches.
     * Duplicate names resolve to the earliest marker.
     */
    private Marker findSelectedEntryMarker(RampsModel mModel) {
        Marker mMarker = null;

        for (Marker mTempMarker : malEntryMarkers) {
            if (mTempMarker.getTitle().equals(mModel.getName())) {
                mMarker = mTempMarker;
                break;
            }
        }

        return mMarker;
    }

    /**
     * Exit-side counterpart: returns the first exit marker whose title equals the ramp name, or
     * null.
     */
    private Marker findSelectedExitMarker(RampsModel mModel) {
        Marker mMarker = null;

        for (Marker mTempMarker : malExitMarkers) {
            if (mTempMarker.getTitle().equals(mModel.getName())) {
                mMarker = mTempMarker;
                break;
            }
        }

        return mMarker;
    }

    private void resetMapDirections() {
        Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),
                getResources().getString(R.string.progress_msg_resetting_map));

        mProgressDialog.show();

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
     * Clears the skip flag before selecting, so the selection callback this triggers is ignored.
     * Marker taps use it and make their own API calls.
     */
    private void setEntrySpinnerSelected(int position) {
        mbIsStartFieldViewedFirstTime = false;
        mspRouteStartPoint.setSelection(position);
    }

    /**
     * Exit counterpart of setEntrySpinnerSelected.
     */
    private void setExitSpinnerSelected(int position) {
        mbIsDestinationFieldViewedFirstTime = false;
        mspRouteEndPoint.setSelection(position);
    }

    /**
     * Get selected position of entry
     */
    private int getEntrySelectedPosition(String sName) {
        // Linear search by name. It returns 0, the placeholder position, when no row matches.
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
        // True in text-field mode, false in drop-down mode.
        return mllTravelFragmentEditMain.getVisibility() == View.VISIBLE;
    }

    /**
     * Fetches saved trips. On a non-empty result it shows the overlay, refills the shared list in
     * place, and scrolls to the last row; an empty result gets an alert. The layout code after the
     * call does not depend on the response. It makes the list container as tall as the middle view
     * plus 10 px and places it 2 px below the header.
     */
    public void callGetSavedTripApi(){
        final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_saved_trips));
        mProgressDialog.show();
        new SavedTripApiController(getActivity()).callWebAPI_GetSavedTrip(new SavedTripApiController.SavedTripListner() {
            @Override
            public void onSavedTripReceiveSuccess(boolean isSuccess, ArrayList<SaveTripAPIRequestModel> saveArrayTripList, String message) {
                mProgressDialog.dismiss();
                if (saveArrayTripList.size() > 0) {
                    mflTravelFrgSavedTripFragmentView.setVisibility(View.VISIBLE);
                    malSavedTripList.clear();
                    malSavedTripList.addAll(saveArrayTripList);
                    mSavedTripListAdapter.notifyDataSetChanged();

                    if (mSavedTripListAdapter.getCount()>0){
                        // Selecting count - 1 scrolls to the last trip; with 5 trips that is row
                        // 4.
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


        mSavedTripListAdapter.notifyDataSetChanged();
        llTravelFrgSavedTripListFragmentView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llTravelFrgSavedTripListFragmentView.getLayoutParams();
        params.height = mllTravelFragmentMiddleView.getMeasuredHeight()+10;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, mrlTravelFragmentHeader.getMeasuredHeight()+2, 0, 0);
        llTravelFrgSavedTripListFragmentView.setLayoutParams(params);

    }

    // Saved trip list
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills both text fields from the tapped trip and requests it. callAPI_MapTrip reads the
        // spinners in drop-down mode, so the fields are used only when text mode is visible.
        mflTravelFrgSavedTripFragmentView.setVisibility(View.GONE);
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
        // The map is stored before the Play services check, so later code sees it even if the
        // check fails.
        TravelFragment.this.mMap = mMap;

            if (checkServices()) {
            TravelFragment.this.mMap.getUiSettings().setMyLocationButtonEnabled(false);

            TravelFragment.this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.gmap_style_json));

            // One-time setup. The map is cleared, then cameras, advisories (when flagged), ramp
            // markers and road outlines are added, and the listeners are installed.
            if (!mbIsLoadedAlready) {
                android.location.LocationManager locationManager = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

                moveToCurrentLocation(TravelFragment.this.mCenterLatLong, TravelFragment.this.mfDefaultZoomLevel);
                mbIsLoadedAlready = true;

                TravelFragment.this.mMap.clear();

                addAllCameraMarkers();

                miFlagAdvisory = AppSharedPreferences.getInteger(getActivity(), "flag_advisory", 0);

                if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0 && miFlagAdvisory == 1) {
                    addAllAdvisoryMarkers();
                }

                // Ramp markers are built after camera markers. This call also hides camera
                // markers, so cameras start hidden until the camera toggle is turned on.
                addEntryExitMarkersWithCameraMarkerForFirstTime();

                addPolyLineBetweenRampPoints();

                // On each camera move, re-applies the zoom rules to cameras (when the camera
                // toggle enabled them), to ramp markers (when entry/exit is checked) and to
                // advisories (when flagged).
                TravelFragment.this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    private float currentZoom = -1;

                    @Override
                    public void onCameraChange(CameraPosition pos) {
                        if (mbShouldshowCameraMarker) {
                            setVisibilityForCameraMarker();
                        }

                        if (mtbEntryExit.isChecked()) {
                            showEntryExitBasedOnZoomLevelAndAction();
                        }

                        if (malAdvisoryPoints != null && malAdvisoryPoints.size() > 0 && miFlagAdvisory == 1) {
                            setVisibilityForAdvisoryMarker();
                        }

                        new Handler().postDelayed(() -> {

                        }, 1000);

                    }
                });

                // Dispatches on the snippet. "Advisory" snippets show their info window and log
                // their text; other non-null snippets are ramp markers. Markers without a snippet
                // are matched by title against cameras to open a video, with the info window as
                // fallback. Returning true stops the map's default camera move and info window.
                mMap.setOnMarkerClickListener(clickedMarker -> {
                    if (clickedMarker.getSnippet() != null) {
                        if (clickedMarker.getSnippet().contains("Advisory")) {
                            boolean cameraMarkerFound = false;
                            // An advisory whose title matches a camera name is treated as a camera
                            // here and shows nothing.
                            for (int iCount = 0; iCount < malCameraPoints.size(); iCount++) {
                                CameraModel cameraModel = malCameraPoints.get(iCount);
                                if (clickedMarker.getTitle() != null && clickedMarker.getTitle().equals(cameraModel.getName())) {
                                    cameraMarkerFound = true;
                                }
                            }
                            if (!cameraMarkerFound){
                                clickedMarker.showInfoWindow();
                                // The text after "=" is the joined advisory message. It is logged
                                // with newlines turned into spaces, for example "Name / line1
                                // line2".
                                String[] strArray = clickedMarker.getSnippet().split("=");
                                if (strArray.length > 1){
                                    Bundle params = new Bundle();
                                    String label = clickedMarker.getTitle().concat(" / ");
                                    label =label.concat(strArray[1].replace("\n", " "));
                                    params.putString("label", label);
                                    WelbeVik.getAppInstance().trackEvent("advisory_viewed", params);
                                }
                            }
                        } else if (isEntryOrExitMarker(clickedMarker.getSnippet())) {
                            Bundle params = new Bundle();
                            params.putString("title", clickedMarker.getTitle());
                            WelbeVik.getAppInstance().trackEvent("ee", params);
                            // Snippet field 0 is the ramp type (1 entry, 0 exit); field 1 is the
                            // ramp ID, stored into the matching ID field.
                            int ientryExit = Integer.parseInt(getEntryExitDataFromSnippet(clickedMarker.getSnippet()).get(0));

                            if (ientryExit == 1) {
                                msEntryRampID = getEntryExitDataFromSnippet(clickedMarker.getSnippet()).get(1);
                            } else if (ientryExit == 0) {
                                msExitRampsID = getEntryExitDataFromSnippet(clickedMarker.getSnippet()).get(1);
                            }

                            // An exit tapped with nothing chosen becomes the selected exit with
                            // direction 0. The entries leading to it are fetched, and mode 1 makes
                            // the zoom listener show entries only.
                            if (ientryExit == 0) {  // this is exit marker
                                if (areBothFieldEmpty()) {
                                    mSelectedExitMarker = clickedMarker;
                                    if (isEdittextViewVisible()) {
                                        medtFragmentTravelDestination.setText(clickedMarker.getTitle());
                                    } else {
                                        setExitSpinnerSelected(getExitSelectedPosition(clickedMarker.getTitle()));
                                    }
                                    // set direction.
                                    miCurrentDirection = 0;
                                    callWebAPI_GetRelativeRamps(0, msExitRampsID);
                                    hideAllMarkersExceptSelectedMarker(null, malExitMarkers);
                                    miShallShowEntryExit = 1;
                                } else {
                                    // Something is already chosen, so the tapped marker fills
                                    // whichever side is empty (start first) whatever its type, and
                                    // a trip is requested. If both sides are filled, nothing is
                                    // set but the trip is still requested.
                                    switch (getWhichFieldIsEmpty()) {
                                        case 0:
                                            mSelectedEntryMarker = clickedMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelStartLocation.setText(clickedMarker.getTitle());
                                            } else {
                                                setEntrySpinnerSelected(getEntrySelectedPosition(clickedMarker.getTitle()));
                                            }
                                            break;

                                        case 1:
                                            mSelectedExitMarker = clickedMarker;

                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelDestination.setText(clickedMarker.getTitle());
                                            } else {
                                                setExitSpinnerSelected(getExitSelectedPosition(clickedMarker.getTitle()));
                                            }
                                            break;

                                    }
                                    callAPI_MapTrip();
                                }
                            } else if (ientryExit == 1) {
                                // Mirror of the exit case for an entry tapped with nothing chosen:
                                // direction 1, exits fetched, and mode 2 so only exits show.
                                if (areBothFieldEmpty()) {
                                    mSelectedEntryMarker = clickedMarker;
                                    if (isEdittextViewVisible()) {
                                        medtFragmentTravelStartLocation.setText(clickedMarker.getTitle());
                                    } else {
                                        setEntrySpinnerSelected(getEntrySelectedPosition(clickedMarker.getTitle()));
                                    }
                                    // set direction.
                                    miCurrentDirection = 1;
                                    callWebAPI_GetRelativeRamps(1, msEntryRampID);
                                    hideAllMarkersExceptSelectedMarker(null, malEntryMarkers);
                                    miShallShowEntryExit = 2;
                                } else {
                                    switch (getWhichFieldIsEmpty()) {
                                        case 0:
                                            mSelectedEntryMarker = clickedMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelStartLocation.setText(clickedMarker.getTitle());
                                            } else {
                                                setEntrySpinnerSelected(getEntrySelectedPosition(clickedMarker.getTitle()));
                                            }
                                            break;

                                        case 1:
                                            mSelectedExitMarker = clickedMarker;
                                            if (isEdittextViewVisible()) {
                                                medtFragmentTravelDestination.setText(clickedMarker.getTitle());
                                            } else {
                                                setExitSpinnerSelected(getExitSelectedPosition(clickedMarker.getTitle()));
                                            }
                                            break;

                                    }
                                    callAPI_MapTrip();
                                }
                            }
                        }
                    } else {
                        boolean cameraMarkerFound = false;
                        for (int iCount = 0; iCount < malCameraPoints.size(); iCount++) {
                            CameraModel cameraModel = malCameraPoints.get(iCount);
                            // A title matching a camera name opens that camera's video.
                            if (clickedMarker.getTitle() != null && clickedMarker.getTitle().equals(cameraModel.getName())) {
                                openCameraVideoActivity(cameraModel.getVideoLink(), cameraModel.getName());
                                cameraMarkerFound = true;
                            }
                        }

                        if (!cameraMarkerFound) {
                            if (clickedMarker.getSnippet() != null) {
                                clickedMarker.showInfoWindow();
                                String[] strArray = clickedMarker.getSnippet().split("=");
                                if (strArray.length > 1){
                                    Bundle params = new Bundle();
                                    String label = clickedMarker.getTitle().concat(" / ");
                                    label =label.concat(strArray[1].replace("\n", " "));
                                    params.putString("label", label);
                                    WelbeVik.getAppInstance().trackEvent("advisory_viewed", params);
                                }
                            }
                        }
                    }
                    return true;
                });

                // Keeps the default frame (getInfoWindow returns null) and supplies custom
                // contents only for advisory markers: the message after "=" in a 220dp-wide view.
                // Other markers get the default contents.
                TravelFragment.this.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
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
            // Runs on every onMapReady call to request location permission or enable the
            // my-location layer.
            setMyLocationEnabledForMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e(TAG, "onResume");

        // Skips the reload on the first resume after creation and on return from the place search.
        // Otherwise it saves the ramp IDs and reloads ramp data through the load-app API.
        if (!mbIsAppOpenFirstTime) {
            if (!mbIsSearchPlaceOpen) {
                msBackupOnResumeEntryRampId = msEntryRampID;
                msBackupOnResumeExitRampId = msExitRampsID;
                callInfraRampsApi();
            }
        } else {
            mbIsAppOpenFirstTime =false;
        }
        mbIsSearchPlaceOpen = false;

    }

    /**
     * After the load-app call succeeds, refreshes the colors and overlap flags of the ramps
     * already listed and rebuilds their markers. It then reapplies visibility, restores the saved
     * ramp IDs, and rebuilds both adapters while keeping the spinner positions.
     */
    private void callInfraRampsApi() {
        final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_reloading_entry_exit));
        mProgressDialog.show();
        LoadAppApiController loadAppApiController = new LoadAppApiController(getActivity());
        loadAppApiController.callWebAPI(new LoadAppApiController.OnAppLoadListener() {
            @Override
            public void onDataLoadedSuccessFully(ArrayList<RampsModel> rampsArray, ArrayList<AdvisoriesModel> advisoryArray, ArrayList<CameraModel> cameraArray, AppVersionModel appVersionModel, String messageTosShow) {

                // Updating the existing RampsModel objects keeps the current lists, which may be
                // filtered, instead of reverting to the full lists.
                updateAllEntryExitMarkersWhenGetBack();

                removeAllOldMarkers();

                if (malEntryMarkers != null && mMap != null) {
                    // load all the markers to get modified mark.
                    malEntryMarkers.clear();
                    for (int iCount = 1; iCount < malEntryPoints.size(); iCount++) {
                        malEntryMarkers.add(getStartEndMarkerAfterSetToMap(malEntryPoints.get(iCount)));
                    }
                }

                if (malExitMarkers != null && mMap != null) {
                    malExitMarkers.clear();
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

                msEntryRampID = msBackupOnResumeEntryRampId;
                msExitRampsID = msBackupOnResumeExitRampId;

                // Clearing the skip flags means the next selection callback of each spinner is
                // ignored, which covers the adapter rebuild and the setSelection calls below.
                mbIsStartFieldViewedFirstTime = false;
                mbIsDestinationFieldViewedFirstTime = false;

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
     * For each ramp in the current lists, copies the overlap flag and color from the database row
     * with the same ramp ID. Rows with no ID or no match are kept unchanged. For example, an entry
     * "R2" in a filtered list picks up the new color stored for "R2" and keeps its position.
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

        malEntryPoints.clear();
        malEntryPoints.addAll(updatedentryList);

        malExitPoints.clear();
        malExitPoints.addAll(updatedexitList);
    }

    /**
     * With isLeftVisible true, the left arrow is shown and the right one hidden, and the reverse
     * with false; the label text is set in both cases.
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

    /**
     * Bottom-row counterpart of setTopDropDownTextAndVisibility.
     */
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

	private void addDefaultMarker(LatLng defaultLatLng) {
		// Markers already on the map are removed, and dropped from the list, before the new one is
		// added, so only the latest position is shown.
		if (mDestinationMarkerList.size() > 0) {
			for (Marker item : mDestinationMarkerList) {
				item.remove();
			}
			mDestinationMarkerList.clear();
		}
		// Uses the default marker icon with no title or snippet, so a tap on it reaches the
		// camera-lookup branch of the click listener and shows nothing.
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
				// If the formatted address contains the place name, the whole address is used;
				// otherwise the name alone, or "" when the name is null.
				String inputText = (formattedAddress != null && name != null && formattedAddress.contains(name)) ? formattedAddress : (name == null) ? "" : name;

				// miIsStartClicked selects the field. Its starting value of -1 matches no case, so
				// the place is dropped.
				switch (miIsStartClicked) {
					case 0:
						medtFragmentTravelDestination.setText(inputText);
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

	/**
	 * Hides the save-trip container that openSaveTripFragment showed.
	 */
	public void hideFrameLayout() { mTravelView.findViewById(R.id.mflTravelFrgSaveTripFragmentView).setVisibility(View.GONE); }

	@Override
	public void onConnectionSuspended(int i) {}

	/**
	 * A failed connection is ignored, so onConnected does not run and the map is not requested.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {}
}
