package com.welbevik.fragments;

import android.app.Dialog;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.ToggleButton;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.SavedTripListTravelAdapter;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.utility.CommonUtilities;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TravelFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener,
		View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

	// UI Controls
	private View mTravelView;

	private RelativeLayout mrvTravelMainContainer;
	private CustomEditText medtFragmentTravelDestination;
	private CustomEditText medtFragmentTravelStartLocation;

	private LinearLayout mllTravelEntryExitCamera;
	private ToggleButton mtbEntryExit, mtbCamera, mtbMap, mtbDirection;
	private ScrollView msvTravelView;

	private LinearLayout mllTravelFrgMap;
	ImageView mivTravelFrgDestinationClear ;
	ImageView mivTravelFrgStartClear ;

	private LinearLayout mllTravelFrgDirections;

	private TextView mtvHeader;

	private Spinner mspRouteStartPoint, mspRouteEndPoint;

	private RelativeLayout mLinPriceDetailContainer;

	private Dialog mdRouteDialog;

	private TextView mtvTravelFrg495Price, mtvTravelFrg95Price, mtvTravelFragmentNorthbound, mtvTravelFragmentSouthbound, mtvTravelFragmentSaveThisTrip;
	private LinearLayout mllTravelFrg495Price, mllTravelFrg95Price, mllTravelFragmentEditMain, llTravelFrgSavedTripListFragmentView;
	private View mViewTravelFrgPrice49595Devider, mViewTravelFrgPrice49595MainSep;
	private RelativeLayout rlTravelFragmentPriceBound, mrlTravelFragmentHeader;

	private ImageButton mibtnTravelFragmentDropDown, mibtnTravelFragmentDropDownBottom;
	private RelativeLayout mllTravelFragmentSwitchView, mllTravelFragmentSwitchViewBottom;
	private TextView mtvTravelFragmentSwitchView, mtvTravelFragmentSwitchViewBottom;
	private LinearLayout mllTravelFragmentMiddleView, mllTravelFrgBottomMapDirections, mllTravelFragmentDropDownContainer;


	private TextView mtvTravelFragmentDirectionDistance, mtvTravelFragmentDirectionTime;
	private ImageView mivTravelFragmetSwitchLeft, mivTravelFragmetSwitchLeftBottom, mivTravelFragmetSwitchRight, mivTravelFragmetSwitchRightBottom;
	private ListView mlvMapDirectionsTripList, mlvSavedTripList;
	private FrameLayout mflTravelFrgSavedTripFragmentView;
	private LinearLayout mllTravelFragmentOpenInMap, mllTravelFragmentPriceTime;

	// Flag
	private boolean mbIsCameraChecked, mbIsEntryExitChecked, mbDropDownOpen;


	private TextView mtvTravelFragmentPriceNorthbound, mtvTravelFragmentPriceSouthbound;

	private List<SaveTripAPIRequestModel> malSavedTripList = new ArrayList<>();
	private SavedTripListTravelAdapter mSavedTripListAdapter;


	private void initViews() {
		mdRouteDialog = CommonUtilities.showCustomProgressDialog(getActivity(), getString(R.string.progress_msg_plotting_route));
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

		try {
			// Reads the dropdown popup through reflection. If getPopupField() returned null, the
			// get call throws NullPointerException, which none of the catch clauses handle. A
			// spinner in dialog mode holds a different popup type, and that surfaces as the
			// ClassCastException caught below.
			final ListPopupWindow popupWindow = (ListPopupWindow) getPopupField().get(mspRouteStartPoint);
			// Defers the resize to the view's message queue, so it runs after the spinner is
			// attached and laid out.
			mspRouteStartPoint.post(new Runnable() {
				@Override
				public void run() {
					final Rect bounds = new Rect();
					mspRouteStartPoint.getGlobalVisibleRect(bounds);
					// Caps the dropdown at 750 pixels so a long list scrolls inside the popup
					// instead of covering the screen. The bounds read on the line above do not
					// affect this height.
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

		try {
			// Same reflective height cap as for the start spinner, applied to the end spinner.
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
		// The saved-trip list sits inside the outer ScrollView, so each touch asks the parent not
		// to steal the gesture. Returning false lets the ListView still handle the event itself.
		mlvSavedTripList.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
		mlvSavedTripList.setOnItemClickListener(this);
		llTravelFragmentSavedTrips.setOnClickListener(this);
		mtvTravelFragmentSaveThisTrip.setOnClickListener(this);

		mflTravelFrgSavedTripFragmentView.setOnClickListener(this);
		// The adapter is given the same list instance as malSavedTripList, so changes to that list
		// show after the adapter is notified.
		mSavedTripListAdapter = new SavedTripListTravelAdapter(0, getActivity(), malSavedTripList);
		mlvSavedTripList.setAdapter(mSavedTripListAdapter);
		llTravelFragmentSavedTrips.setOnClickListener(this);
		mtvTravelFragmentSaveThisTrip.setOnClickListener(this);
		llTravelFragmentFieldContent.setOnClickListener(this);

		rlTravelFragmentSelectNorthSouth.setOnClickListener(this);

		ivTravelFrgCurrentLocationEndPoint.setOnClickListener(this);

		// This runs before the listener is attached, so checking Entry/Exit here fires no
		// analytics event or marker update.
		mtbEntryExit.setChecked(true);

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

		// Unlike the saved-trip list, this blocks parent interception only from ACTION_DOWN until
		// ACTION_UP. A gesture ending in ACTION_CANCEL leaves interception disallowed until the
		// next gesture.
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


		// Sets the initial direction state before the clear buttons below are looked up.
		setNorthboundSouthBound(true);

		mivTravelFrgDestinationClear = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgDestinationClear);
		mivTravelFrgStartClear = (ImageView) mTravelView.findViewById(R.id.ivTravelFrgStartClear);
		mivTravelFrgStartClear.setOnClickListener(this);
		mivTravelFrgDestinationClear.setOnClickListener(this);

		// Both watchers read the field's current text rather than the CharSequence argument.
		// Whitespace-only text counts as empty: it hides the clear button and runs the field's
		// touch/focus handler.
		medtFragmentTravelDestination.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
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
		medtFragmentTravelStartLocation.setOnClickListener(this);
		medtFragmentTravelDestination.setOnClickListener(this);
		// Simulates a tap on the switch view to run its click handling during setup. It has to
		// come after all listeners and views above are bound.
		mllTravelFragmentSwitchView.performClick();
		// These visibility settings come after performClick(), so they override whatever that
		// click handler set for these views.
		mllTravelFragmentEditMain.setVisibility(View.GONE);
		mllTravelFragmentDropDownContainer.setVisibility(View.VISIBLE);
		mibtnTravelFragmentDropDown.setVisibility(View.GONE);
		mibtnTravelFragmentDropDownBottom.setVisibility(View.GONE);

    }



	private static Field sPopupField;
	// Reflectively exposes Spinner's private popup so its height can be set
	private static Field getPopupField() {
		// Caches the Field in a static, so the reflective lookup runs only once per process after
		// it first succeeds.
		if (sPopupField == null) {
			try {
				Field f;
				// Looks up the Spinner's private "mPopup" field by name. If a platform build
				// renames it, sPopupField stays null and every call to getPopupField() retries the
				// lookup.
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

	private CompoundButton.OnCheckedChangeListener getMapCheckChangeListner() {
		// The handler always forces Map on and Direction off, whatever the isChecked value, so the
		// pair behaves like radio buttons and a checked tab can't be unchecked by tapping it.
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            // Listeners are detached before calling setChecked and re-attached after, so the
            // programmatic changes don't re-enter these handlers. Each re-attach builds a new
            // lambda.
            mtbMap.setOnCheckedChangeListener(null);
            WelbeVik appInstance = WelbeVik.getAppInstance();
            appInstance.trackEvent("map_tab", null);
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
            // The bottom switch view is shown again only when the dropdown is open. The Direction
            // handler always hides it.
            if (mbDropDownOpen) {
                mllTravelFragmentSwitchViewBottom.setVisibility(View.VISIBLE);
            }
        };
	}


	private CompoundButton.OnCheckedChangeListener getDirectionCheckChangeListner() {
		// Mirror of the Map handler. It forces Direction on and Map off with listeners detached,
		// and logs the same "map_tab" event.
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            WelbeVik appInstance = WelbeVik.getAppInstance();
            appInstance.trackEvent("map_tab", null);
            mtbDirection.setOnCheckedChangeListener(null);
            mtbMap.setOnCheckedChangeListener(null);
            // buttonView is mtbDirection here, the only button this listener is attached to.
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
	 * A route request runs only when the destination field is non-blank after trimming. For a
	 * start-location update, nothing is checked about the start text itself.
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
	 * Returns the first reverse-geocoded address, one line per address line, each ending in a
	 * newline. It returns "" when the geocoder throws.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			// Geocoder.getFromLocation does blocking network I/O, so calling this on the main
			// thread stalls the UI.
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			if (addresses != null) {
				// An empty, non-null result makes get(0) throw IndexOutOfBoundsException. The
				// catch below absorbs it and the method returns "".
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex() is inclusive and is -1 when there are no lines, so the
				// loop then appends nothing.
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

	private CompoundButton.OnCheckedChangeListener getCheckChangeListnerForEntryExit() {
		// Entry/Exit and Camera are mutually exclusive marker layers. Any change here turns Camera
		// off and clears its markers, with both listeners detached so setChecked(false) doesn't
		// fire the Camera handler.
		return (buttonView, isChecked) -> {
            CommonUtilities.hideKeyboard(buttonView, getActivity());
            mtbCamera.setOnCheckedChangeListener(null);
            mtbEntryExit.setOnCheckedChangeListener(null);
            Bundle bundle = new Bundle();
            bundle.putString("label", "EE");
            WelbeVik appInstance = WelbeVik.getAppInstance();
            appInstance.trackEvent("map_toggle", bundle);
            mbIsCameraChecked = false;
            // isChecked decides whether the entry/exit markers are shown or hidden, and
            // mbIsEntryExitChecked mirrors that state.
            if (isChecked) {
                showEntryExitMarkers();
                mbIsEntryExitChecked = true;
            } else {
                hideEntryExitMarkers();
                mbIsEntryExitChecked = false;
            }

            mtbCamera.setChecked(false);
            mtbEntryExit.setOnCheckedChangeListener(getCheckChangeListnerForEntryExit());
            mtbCamera.setOnCheckedChangeListener(getCheckChangeListnerForCamera());

            hideCameraMarkerVisibile();
            // Every Entry/Exit toggle resets the direction selection to the value set during
            // setup.
            setNorthboundSouthBound(true);
        };
	}




}
