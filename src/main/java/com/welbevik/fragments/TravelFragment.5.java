package com.welbevik.fragments;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.MainActivity;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;

/**
 * Travel screen with two ways of choosing a route: free-text start and destination fields, or
 * entry/exit ramp spinners. The two views share the map and keep separate backups of their ramp
 * lists, ramp IDs and selected marker.
 */
public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

	private boolean mbIsStartFieldViewedFirstTime;
	private RelativeLayout mllTravelFragmentSwitchView;
	private RelativeLayout mllTravelFragmentSwitchViewBottom;

	private Marker mSelectedExitMarker;
	private Marker mSelectedEntryMarker;
	private Marker mBackupSelectedEntryMarker;
	private String msBackupEditTextEntryRampId;
	/**
	 * Static, so its value is shared by every instance of this fragment. Both switch handlers
	 * reset it to 0.
	 */
	private static int miShallShowEntryExit = 0;
	private ArrayList<RampsModel> malEntryPoints;
	private ArrayList<RampsModel> malExitPoints;
	private LinearLayout mllTravelFragmentDropDownContainer;
	private LinearLayout mllTravelFragmentEditMain;
	private ImageButton mibtnTravelFragmentDropDown;
	private ImageButton mibtnTravelFragmentDropDownBottom;
	private boolean mbDropDownOpen;
	private boolean mbShallHideDropDownView;
	private Spinner mspRouteStartPoint;
	private Spinner mspRouteEndPoint;
	private boolean mbIsDestinationFieldViewedFirstTime;
	/**
	 * Read after the search screen returns, to decide which field gets the chosen place. It must
	 * be set before openSearchPlaceActivity is called.
	 */
	private int miIsStartClicked;// 1->start field, 0->destination field
	private String msEntryRampID;
	private String msExitRampsID;
	private LinearLayout mllTravelFrgMap;
	private LinearLayout mllTravelFrgDirections;
	/**
	 * The four backup lists are filled with clear() then addAll(), so they are separate lists from
	 * malEntryPoints and malExitPoints. They still hold the same RampsModel objects.
	 */
	private ArrayList<RampsModel> malBackupDropDownExitPoint;
	private ArrayList<RampsModel> malBackupDropDownEntryPoint;
	private String msBackupDropDownEntryRampId;
	private String msBackupDropDownExitRampId;
	private ArrayList<RampsModel> malBackupEdittextExitPoint;
	private ArrayList<RampsModel> malBackupEdittextEntryPoint;
	private String msBackupEditTextExitRampId;
	private TextView mtvTravelFragmentSaveThisTrip;
	private FrameLayout mflTravelFrgSavedTripFragmentView;
	private CustomEditText medtFragmentTravelStartLocation;
	private CustomEditText medtFragmentTravelDestination;
	private MapTripMainResponse mResponse;

	private static final String TAG = TravelFragment.class.getSimpleName();

	@Override
	public void onClick(View mView) {

		// Runs before the switch, so the keyboard is hidden for every click, including ids that
		// hit the default case.
		CommonUtilities.hideKeyboard(mView, getActivity());

		switch (mView.getId()) {

		case R.id.edtFragmentTravelStartLocation:
			// opening search screen to search place
			miIsStartClicked = 1;// start field

			// Trimmed text is passed so the search screen starts from the current entry without
			// surrounding spaces.
			openSearchPlaceActivity(medtFragmentTravelStartLocation.getText().toString().trim());

			break;

		case R.id.edtFragmentTravelDestination:
			// opening search screen to search place
			miIsStartClicked = 0;// destination field
			openSearchPlaceActivity(medtFragmentTravelDestination.getText().toString().trim());

			break;
		case R.id.ivTravelFrgStartClear:
			medtFragmentTravelStartLocation.setText("");
			// Clearing the text does not clear the ramp state. The focus handler is called to
			// update the screen for the now-empty field.
			onStartLocationFieldTOuchFocus();
			break;

		case R.id.ivTravelFrgDestinationClear:
			medtFragmentTravelDestination.setText("");
			onDestinationTouchFocusListner();
			break;

		case R.id.ivTravelFrgStartLocationCurrentLocation:

			// Both current-location buttons stop here when offline, without touching either field.
			if (!CommonUtilities.isInternetConnectionAvailable(getActivity())) {
				CommonUtilities.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity()
						.getResources().getString(R.string.alert_no_internet_connection));
				return;
			}

			// msAddress is the activity's last resolved address. A trip is requested only when the
			// other field is also non-empty after trimming.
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

		case R.id.ibtnTravelFragmentDropDown:

			// The top and bottom arrows share the single mbDropDownOpen flag. Toggling one panel
			// flips the state the other button relies on.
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

		// Switching views. mbShallHideDropDownView is true while the dropdown flow is showing.
		// Every branch below reads it before it is flipped at the end of this case. Moving the
		// toggle earlier would back up and restore the wrong view.
		case R.id.llTravelFragmentSwitchView:
			mbIsStartFieldViewedFirstTime = false;
			mbIsDestinationFieldViewedFirstTime = false;
			miShallShowEntryExit = 0;
			mllTravelFrgMap.setVisibility(View.VISIBLE);
			mllTravelFrgDirections.setVisibility(View.GONE);

			// Saves the state of the view being left, so it can be restored when the user switches
			// back. The edit-text side also keeps the selected entry marker. The dropdown side
			// does not.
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

			// Markers and the price view are cleared after the backup is taken, so the copied
			// lists still hold the old view's points.
			resetMarkersToDefault();
			hideBluePriceView();

			if (mbShallHideDropDownView) {

				// switch to default flow with edit text
				mllTravelFragmentEditMain.setVisibility(View.VISIBLE);
				mtvTravelFragmentSaveThisTrip.setVisibility(View.VISIBLE);
				mllTravelFragmentDropDownContainer.setVisibility(View.GONE);

				// Going back to the text fields: the backed-up points, IDs and marker are restored
				// only when both fields still hold text. Otherwise the IDs and markers are nulled
				// and both fields are emptied, so a half-filled trip is never kept.
				if (medtFragmentTravelDestination.getText().toString().trim().length() > 0
						&& medtFragmentTravelStartLocation.getText().toString().trim().length() > 0) {

					// add all markers
					if (mbShallHideDropDownView) {
						malEntryPoints.clear();
						malExitPoints.clear();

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

				// Spinner position 0 means nothing is chosen. Previous dropdown data is restored
				// only when both spinners are past 0.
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

					// Positions are read before the adapters are rebuilt, because setting a new
					// adapter can reset the selection. They are reapplied right afterwards.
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

					// Without a full dropdown selection, both lists are reloaded with every ramp.
					// The first argument is 1 for entry points and 0 for exit points, and both
					// spinners go back to position 0.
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

			// Whichever view is chosen, the panel is collapsed and both arrow buttons show the
			// down icon, keeping mbDropDownOpen consistent.
			mbDropDownOpen = false;
			Animation aEnterAnim = CommonUtilities.expandAnimate(mllTravelFragmentSwitchView, false);
			mllTravelFragmentSwitchView.startAnimation(aEnterAnim);
			mibtnTravelFragmentDropDownBottom.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_blue_down_arrow));
			mibtnTravelFragmentDropDown.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.ic_blue_down_arrow));

			// The switch label shows the view being entered, so it is chosen from the flag before
			// the toggle.
			if (mbShallHideDropDownView) {
				setBottomDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
				setTopDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
			} else {
				setBottomDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
				setTopDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
			}
			mbShallHideDropDownView = !mbShallHideDropDownView;

			break;
		// Same flow as the top switch, but it collapses the bottom panel instead. Changes to one
		// case need to be mirrored in the other.
		case R.id.llTravelFragmentSwitchViewBottom:
			mbIsStartFieldViewedFirstTime = false;
			mbIsDestinationFieldViewedFirstTime = false;
			miShallShowEntryExit = 0;
			mllTravelFrgMap.setVisibility(View.VISIBLE);
			mllTravelFrgDirections.setVisibility(View.GONE);

			// The flag meaning is the same as in the top case: true means the dropdown view is
			// being left.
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

			// Going back to the text fields needs both fields to be non-empty to restore the
			// backup. Otherwise the trip state is cleared.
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

				// Previous dropdown data is restored only when both spinners are past the
				// placeholder at position 0.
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

					// Selections are captured before setmEntryAdapter and setmExitAdapter run, so
					// the rebuilt spinners show the same ramps.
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

					// Fallback when a spinner has no selection: every entry ramp (1) and exit ramp
					// (0) is reloaded and the selections are reset to 0.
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
			// The label is set before the toggle below, so it matches the view now showing.
			if (mbShallHideDropDownView) {
				setBottomDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
				setTopDropDownTextAndVisibility(true, getActivity().getResources().getString(R.string.travel_switch_on));
			} else {
				setBottomDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
				setTopDropDownTextAndVisibility(false, getActivity().getResources().getString(R.string.travel_switch_off));
			}
			mbShallHideDropDownView = !mbShallHideDropDownView;

			break;
		case R.id.llTravelFragmentSavedTrips:
			// A null user token means not logged in. The login screen is opened instead of the
			// saved-trip list.
			if (WelbeVik.getAppInstance().getUserToken() != null) {
				callGetSavedTripApi();
			} else {
				((MainActivity) getActivity()).openLoginFragmentToSavedTripList();
			}
			break;
		case R.id.ivUserProfile:
			((MainActivity) getActivity()).scrollToPayTabAndOpenMenu();
			break;
		case R.id.tvTravelFragmentSaveThisTrip:
			String sSaveThisTripOriginAddress = medtFragmentTravelStartLocation.getText().toString().trim();
			String sSaveThisTripDesAddress = medtFragmentTravelDestination.getText().toString().trim();

			// The case where both fields are empty is checked first, so the user gets one combined
			// message rather than the start-only one.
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

			// Saving also needs a login. Without a token, login opens with the save-trips target.
			if (WelbeVik.getAppInstance().getUserToken() != null) {
				openSaveTripsFragment();
			} else {
				((MainActivity) getActivity()).openLoginFragmentToSaveTrips();
			}
			break;
		case R.id.llTravelFragmentOpenInMap:
			// Nothing happens until a trip response exists. The helper's list is read as four
			// values in order: start lat, start lng, end lat, end lng.
			if (mResponse != null) {
				ArrayList<String> aLatLng = getStartEndLatlongFromDirection(mResponse);
				openRouteInMap(aLatLng.get(0), aLatLng.get(1), aLatLng.get(2), aLatLng.get(3));
			}

			break;
		case R.id.flTravelFrgSavedTripFragmentView:
			mflTravelFrgSavedTripFragmentView.setVisibility(View.GONE);
			break;
		case R.id.ivTravelFragmentPriceInfo:
			// An information-only dialog. The single button's handler does nothing, so tapping it
			// just dismisses the dialog.
			CommonUtilities.showUserInteractiveAlertDialogWithSingleButton(getActivity(), getActivity().getResources().getString(
					R.string.travel_time_duration_disclaimer), getActivity().getResources().getString(R.string.ok),
					(dialog, which) -> {
					});
			break;

		case R.id.fragment_travel_tv_selectDifferentRoute:
			// Clears the chosen ramps and logs a "route_cleared" event with no parameters.
			resetRampsData();
			WelbeVik.getAppInstance().trackEvent("route_cleared", null);
			break;

		default:
			break;
		}
	}
}
