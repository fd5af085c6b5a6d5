package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.DirectionsListAdapter;
import com.welbevik.adapters.EndEntrySpinnerAdapter;
import com.welbevik.adapters.SavedTripListTravelAdapter;
import com.welbevik.adapters.StartEntrySpinnerAdapter;
import com.welbevik.apicontrollers.GetAdvisoriesAPIController;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.ui.IconGenerator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

    private static final String TAG = TravelFragment.class.getSimpleName();

    private final static int ERROR_DIALOG_REQUEST = 1;

    /**
     * Static and shared across instances.
     */
    private static Field sPopupField;

    /**
     * Static, so this value is shared by all instances and outlives a single fragment.
     */
    private static int miShallShowEntryExit = 0;

    private View mTravelView;

    private RelativeLayout mrlTravelFragmentHeader;
    private TextView mtvHeader;
    private ToggleButton mtbMap, mtbDirection;

    private FrameLayout mflTravelFrgSavedTripFragmentView;
    private Spinner mspRouteStartPoint, mspRouteEndPoint;
    private LinearLayout mllTravelFragmentOpenInMap, mllBottomDirectionMapView, mllMap, mllTravelFragmentEditMain, mllTravelFrg95Price, mllTravelFrg495Price, mllTravelFragmentDropDownContainer, mllTravelFragmentPriceTime;
    private RelativeLayout mllTravelFragmentSwitchView, mllTravelFragmentSwitchViewBottom, rlTravelFragmentPriceBound, mLinPriceDetailContainer;
    private TextView mtvTravelFragmentPriceNorthbound, mtvTravelFragmentPriceSouthbound;

    private ImageView mivTravelFragmetSwitchLeft, mivTravelFragmetSwitchRight;
    private ImageView mivTravelFragmetSwitchLeftBottom, mivTravelFragmetSwitchRightBottom;

    //Map
    private GoogleMap mMap;
    private WorkaroundMapFragment mapFragment;

    //Price Container
    private TextView mtvTravelFrg95Price, mtvTravelFrg495Price;

    //Frame
    private LinearLayout llTravelFrgSavedTripListFragmentView;

    private IconGenerator mIconGenerator;

    /**Error View*/
    private View mErroView;

    private RelativeLayout mrvTravelMainContainer;

    private ScrollView msvTravelView;

    // Home location
    private LatLng mCenterLatLong;

    //All Markers
    private Marker mSelectedEntryMarker, mSelectedExitMarker ,mBackupSelectedEntryMarker;
    private MapTripMainResponse mResponse;

    //Route Color
    private String msSelectedRouteColor;

    //Default zoom level
    private float mfDefaultZoomLevel = 11.0f;

    //Spinner Adapter
    private StartEntrySpinnerAdapter mEntryAdapter;
    private EndEntrySpinnerAdapter mExitAdapter;

    private ArrayList<RampsModel> malEntryPoints, malExitPoints;

    private String msEntryRampID, msExitRampsID;

    //Map Listview
    private ListView mlvMapDirectionsTripList;

    //Map Directions
    private DirectionsListAdapter mDirectionsListAdapter;

    private Dialog mdRouteDialog;

    //Start and destination fields
    private CustomEditText medtFragmentTravelStartLocation, medtFragmentTravelDestination;
    ImageView mivTravelFrgStartClear;
    ImageView mivTravelFrgDestinationClear;

    private int miFlagAdvisory;

    private boolean mbIsLoadedAlready = false;

    //Direction
    private LinearLayout mllTravelFrgMap, mllTravelFrgBottomMapDirections;

    //Direction related views
    private LinearLayout mllTravelFrgDirections;
    private TextView mtvTravelFragmentDirectionTime, mtvTravelFragmentDirectionDistance;

    //Direction
    private LinearLayout mllTravelFragmentMiddleView;

    //Price View
    private TextView mtvTravelFragmentNorthbound, mtvTravelFragmentSouthbound;
    private View mViewTravelFrgPrice49595Devider, mViewTravelFrgPrice49595MainSep;

    /**
     * Ramp ids kept for restoring the selection when the fragment resumes.
     */
    private String msBackupOnResumeExitRampId , msBackupOnResumeEntryRampId;
    /**************Backup ramp Id for field chnage****************/
    private String  msBackupEditTextEntryRampId ,msBackupDropDownEntryRampId , msBackupDropDownExitRampId , msBackupEditTextExitRampId;

    /**Saved Trip List Adapter*/
    private SavedTripListTravelAdapter mSavedTripListAdapter;

    private TextView mtvTravelFragmentSwitchView, mtvTravelFragmentSwitchViewBottom, mtvTravelFragmentSaveThisTrip;

    //Entry exit - camera
    private LinearLayout mllTravelEntryExitCamera;
    private ToggleButton mtbEntryExit, mtbCamera;

    private ListView mlvSavedTripList;

    private ImageButton mibtnTravelFragmentDropDown, mibtnTravelFragmentDropDownBottom;

    //GoogleApiClient
    private GoogleApiClient mGoogleApiClient;

    //Markers and points
    private ArrayList<Marker> malEntryMarkers = new ArrayList<>();
    private ArrayList<Marker> malExitMarkers = new ArrayList<>();
    private ArrayList<CameraModel> malCameraPoints = new ArrayList<>();
    ArrayList<Marker> malCameraMarkers = new ArrayList<>();
    ArrayList<Marker> malAdvisotyMarkers = new ArrayList<>();
    private ArrayList<AdvisoriesModel> malAdvisoryPoints;

    //Marker icons
    private BitmapDescriptor mBdSouthboundCamera = null;
    private BitmapDescriptor mBdNorththboundCamera = null;
    private BitmapDescriptor mBdSouthboundAdvisories = null;
    private BitmapDescriptor mBdNorthboundAdvisories = null;

    public boolean mbIsFirstItemSelectedInStart = false;
    public boolean mbIsFirstItemSelectedInEnd = false;
    /**
     * -1 means no direction has been chosen yet.
     */
    private int miCurrentDirection = -1;
    private boolean mbShouldshowCameraMarker = false;
    private boolean mbShallShowEntryExit = true;
    private List<SaveTripAPIRequestModel> malSavedTripList = new ArrayList<>();

    //Entry exit visibility types
    private final int SHOW_ENTRY = 1;
    private final int SHOW_EXIT = 2;
    private final int SHOW_ENTRY_EXIT = 0;
    private final int SHOW_NOTHING = 3;

    private boolean mbIsEntrySpinnerLoadedFirstTime = false;
    private boolean mbIsExitSpinnerLoadedFirstTime = false;
    private ArrayList<Polyline> malSelctedDirectionLines = new ArrayList<>();
    private boolean mbIsStartFieldViewedFirstTime = false;
    private boolean mbIsDestinationFieldViewedFirstTime = false;
    private boolean mbIsEntryExitChecked = true;
    private boolean mbIsCameraChecked = false;

    //Field types
    private final int START_FIELD = 0;
    private final int DESTINATION_FIELD = 1;
    private final int NONE_FIELD = 2;

    private boolean mbShallHideDropDownView = false;
    private boolean mbDropDownOpen = false;
    /**
     * These backup lists keep ramp choices from the drop-down and text-field paths apart so one
     * can be restored when the user switches input.
     */
    private ArrayList<RampsModel> malBackupDropDownExitPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupDropDownEntryPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupEdittextExitPoint = new ArrayList<>();
    private ArrayList<RampsModel> malBackupEdittextEntryPoint = new ArrayList<>();
    private boolean mbIsAppOpenFirstTime = false;
    private ArrayList<Marker> mDestinationMarkerList = new ArrayList<>();
    /**
     * -1 means no field has been chosen yet.
     */
    private int miIsStartClicked = -1;
    private boolean mbIsSearchPlaceOpen = false;

    public TravelFragment() {
        super("Travel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation of the fragment, marking the first display after creation.
        mbIsAppOpenFirstTime = true;

        mIconGenerator = new IconGenerator(getActivity());
        // Style 5 is passed to the map icon generator used for marker labels.
        mIconGenerator.setStyle(5);
        msSelectedRouteColor = AppSharedPreferences.getString(getActivity(), "selected_route_color");


        // The two numbers are the default center latitude and longitude handed to the preference
        // helper, used when nothing has been stored.
        Object[] result = AppSharedPreferences.getMapDefaultCenterAndZoomLevel(getActivity(),
                38.71432586571, -77.272800207138);
        // Both slots are required: index 0 is cast to LatLng and index 1 to int, so a null or
        // one-element result leaves mCenterLatLong null and the zoom at its field default.
        if (result != null && result.length > 1) {
            mCenterLatLong = (LatLng) result[0];
            // The zoom level is read back from an Object array and cast to int, so any fractional
            // part stored there is dropped before it becomes the float default zoom; the 11.0
            // initial value only survives when no stored result is returned.
            mfDefaultZoomLevel = (int) result[1];
        }

        AppLog.e(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so layout params from the container
        // are not applied; the fragment returns this view itself.
        mTravelView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_travel, null, false);

        CommonUtilities.hideKeyboard(mTravelView, getActivity());

        //Entry points are type 1, exit points type 0
        malEntryPoints = getAllEntryExitPoint(1, true);
        malExitPoints = getAllEntryExitPoint(0, true);

        mBdSouthboundCamera = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_cam_marker_orange);
        mBdNorththboundCamera = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_cam_marker_yellow);
        mBdNorthboundAdvisories = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_adv_marker_yellow);
        mBdSouthboundAdvisories = BitmapDescriptorFactory.fromResource(R.drawable.ic_new_adv_marker_orange);

        //Fetch camera and advisory points
        malCameraPoints = getAllCameraMarker();
        malAdvisoryPoints = getAllAdvisotyPoints();
        initViews();
        // The API client is built after initViews(), once the view fields it may use are set.
        buildGoogleApiClient();

        return mTravelView;
    }

    /**********************************************************************
     * Show the Error View
     ******************************************************************/

    private void setErrorViewEnabled(String title, String description) {
        // setVisibility View GONE and VISIBLE
        mErroView = (View) mTravelView.findViewById(R.id.fragment_travel_errorView);
        // The main container and the error view are swapped, never shown together; the try-again
        // handler reverses the swap.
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

    private void callWebApiGetAdvisories() {
        // The dialog is created from getActivity(), so this must run while the fragment is
        // attached.
        final Dialog pd = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_advisory));
        pd.show();
        GetAdvisoriesAPIController obj = new GetAdvisoriesAPIController(getActivity());
        obj.callWebAPI_Advisories(new GetAdvisoriesAPIController.GetAdvisoriesListener() {
            @Override
            public void onGetAdvisoreis(ArrayList<AdvisoriesModel> arrAdvisoriesModel, String message) {
                // The progress dialog is dismissed first on both paths so it never stays on screen
                // after the request ends.
                pd.dismiss();
                // The advisory list is always reloaded from the local database rather than taken
                // from the callback argument, so markers reflect whatever the controller wrote to
                // storage.
                malAdvisoryPoints = getAllAdvisotyPoints();
                // Markers can only be drawn once the map exists; if the callback arrives first,
                // the refreshed list stays in malAdvisoryPoints for later use.
                if (mMap != null) {
                    addAllAdvisoryMarkers();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                pd.dismiss();
                // On failure the database is still read, so advisories saved by an earlier
                // successful fetch keep showing on the map before the error dialog appears.
                malAdvisoryPoints = getAllAdvisotyPoints();
                if (mMap != null) {
                    addAllAdvisoryMarkers();
                }
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        errorMessage);
            }
        });
    }

    private ArrayList<AdvisoriesModel> getAllAdvisotyPoints() {
        return WelbeVik.getAppInstance().getDatabase().getAllAdvisoriesPoints();
    }
}
