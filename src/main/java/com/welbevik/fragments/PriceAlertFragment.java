/*
 * Builds the form for creating or editing a price alert on a route: an entry ramp, an exit ramp,
 * weekdays, a time and email, SMS and push toggles. onCreate reads an alert id from the arguments,
 * and a positive id puts the form in edit mode, where the stored alert is read from the local
 * database and the ramp names are shown as text rows until tapped. onActivityCreated fetches UI
 * settings from the server, or skips the fetch when offline, and then calls updateUI, which sets
 * weekend visibility and fills the form. Picking a ramp on one side asks the server for the
 * matching ramps on the other side and rebuilds that spinner. Saving validates the form, sends it
 * to the server, stores the returned alert in the database and closes the fragment.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.EndEntrySpinnerAdapter;
import com.welbevik.adapters.StartEntrySpinnerAdapter;
import com.welbevik.apicontrollers.CustomAlertsAPIController;
import com.welbevik.apicontrollers.GetRampAPIController;
import com.welbevik.apimodels.CustomAlertAPIResponse;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.customviews.CustomTimepickerDialog;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.AlertModel;
import com.welbevik.models.AlertValue;
import com.welbevik.models.CustomAlertModel;
import com.welbevik.models.DaysModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.SwitchButton;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own listener for clicks, checkbox changes and spinner selections, so each
 * handler below switches on the id of the view that fired it.
 */
public class PriceAlertFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	private final String TAG = PriceAlertFragment.class.getSimpleName();
	/**
	 * Names of the checked weekdays, kept in step by onCheckedChanged; the save handler only tests
	 * that it is not empty, because the stored day pattern is rebuilt from the checkboxes in
	 * prepareCustomAlertDaetails.
	 */
	private ArrayList<String> malWeekDays;
	private CheckBox mcbSunday, mcbMonday, mcbTuesday, mcbWednesday,
			mcbThursday, mcbFriday, mcbSaturday;
	private Spinner mSpnrHours, mSpntMinutes, mSpnrEntry, mSpnrExit;
	private CustomTimepickerDialog mStartTimepicker, mEndTimepicker;
	/**
	 * Public flag that setDataToAllViews sets to true once a stored alert has been applied to the
	 * form.
	 */
	public boolean mbIsSpinnerSelected = false;
	private FragmentChangeListner mfrgChangeListner;
	private TextView mtvEndTime, mtvStartTime, mtvSaveButton;
	/**
	 * Last time picked in either dialog; initView also passes these to both dialogs as their
	 * starting time, and at that point they still hold their default of 0.
	 */
	private int hour, minute;
	private SwitchButton mTglNotifyEmail, mTglNotifySMS, mTglNotifyPush;
	/**
	 * An id of 0 means a new alert and a positive id means the stored alert is edited; an hour or
	 * minute of -1 means no time has been chosen, and the save handler refuses to submit while
	 * either is -1.
	 */
	private int miCustomAlertID = 0, miHours = -1, miMinutes = -1;
	private LinearLayout mllPriceAlertSaturday, mllPriceAlertSunday;
	private StartEntrySpinnerAdapter mspEntryAdapter;
	private EndEntrySpinnerAdapter mspExitAdapter;
	/**
	 * Backing lists for the ramp spinners; the same list objects are passed to every adapter built
	 * for them and are cleared and refilled on reset and after a relative-ramp lookup.
	 */
	private ArrayList<RampsModel> mAllEntryPoints, mAllExitPoints;
	/**
	 * Ramp ids of the current entry and exit selections; null means nothing has been picked yet or
	 * the side was reset.
	 */
	private String msEntryRampID, msExitRampsID;
	/**
	 * Which side drives the relative-ramp lookup: -1 until a pick decides it, 1 when the entry
	 * choice filters the exits, 0 when the exit choice filters the entries; resets do not set it
	 * back to -1.
	 */
	private int miCurrentDirection = -1;
	/**
	 * True when the form opens on a stored alert; while true, ramp picks do not start lookups in
	 * the first branch of each case, and the first exit selection event clears it.
	 */
	private boolean isInEditMode = false;
	/**
	 * Stays true for the fragment's whole life when a stored alert is edited, and decides whether
	 * ramp names are read from the text rows instead of the spinners.
	 */
	private boolean isOpenToEdit = false;
	private RelativeLayout mrlPriceAlertFrgEntry, mrlPriceAlertFrgExit;
	private TextView mtvRouteExitName, mtvRouteEntryName;
	/**
	 * Positions of the stored entry and exit names in their lists; -1 means the stored name was
	 * not found, which keeps the reset container visible.
	 */
	private int miExitSelectionPosition = 0;
	private int miEntrySelectionPosition = 0;
	/**
	 * Public flags that are true when a real ramp rather than the position 0 prompt is selected,
	 * set just before the matching adapter is notified of a change.
	 */
	public boolean mbIsFirstItemSelectedInStart;
	public boolean mbIsFirstItemSelectedInEnd;
	/**
	 * Cached reflective handle on the spinner's popup, shared by all instances; it stays null
	 * while the lookup keeps failing.
	 */
	private static Field sPopupField;
	private LinearLayout mllResetContainer;


	public PriceAlertFragment() {
		super("PriceAlert");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or non-positive price_alert_id means a new alert; a positive id turns on both
		// edit flags here, before initView reads them in onCreateView.
		Bundle args = getArguments();
		if (args != null) {
			miCustomAlertID = args.getInt("price_alert_id");
			if (miCustomAlertID <= 0) {
				miCustomAlertID = 0;
			} else {
				isInEditMode = true;
				isOpenToEdit = true;
			}
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentChangeListner, otherwise this cast throws
		// ClassCastException.
		mfrgChangeListner = (FragmentChangeListner) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_price_alert, container,
				false);
		CommonUtilities.hideKeyboard(view, getActivity());
		// initView binds the spinners, so it must run before any adapter is set on them below.
		initView(view);
		malWeekDays = getAllDays();

		// Direction 1 loads the entry ramps and direction 0 the exit ramps, each with the leading
		// default row requested by true.
		mAllEntryPoints = getAllEntryExitPoint(1,
				true);
		mAllExitPoints = getAllEntryExitPoint(0, true);

		// Ordering comes from RampsModel's own comparison; position 0 is treated everywhere as the
		// prompt, so that ordering has to keep the default row first.
		Collections.sort(mAllEntryPoints);
		Collections.sort(mAllExitPoints);

		mspEntryAdapter = new StartEntrySpinnerAdapter(this,
				this.getActivity(),
				R.layout.adapter_route_spinner_travel_fragment, mAllEntryPoints);
		mspExitAdapter = new EndEntrySpinnerAdapter(this,
				this.getActivity(),
				R.layout.adapter_route_spinner_travel_fragment, mAllExitPoints);

		// Each time list has a caption at position 0, so the hour list holds 25 items and the
		// minute list 61.
		ArrayList<String> allHours = getHours();
		ArrayList<String> allMins = getMins();

		TimeAdapter hourAdapter = new TimeAdapter(getActivity(),
				R.layout.adapter_route_spinner_travel_fragment, allHours);
		TimeAdapter minsAdapter = new TimeAdapter(
				getActivity(),
				R.layout.adapter_route_spinner_travel_fragment, allMins);

		mSpnrEntry.setAdapter(mspEntryAdapter);
		mSpnrExit.setAdapter(mspExitAdapter);
		mSpnrHours.setAdapter(hourAdapter);
		mSpntMinutes.setAdapter(minsAdapter);


		try {
			// Reads the spinner's internal popup to cap the drop down height at 750 pixels; if the
			// field lookup failed, getPopupField returns null and the height is left as it is.
			final ListPopupWindow popupst = (ListPopupWindow) getPopupField().get(mSpnrEntry);
			// Posted so the height is set after the spinner has been attached and laid out, on the
			// UI thread.
			mSpnrEntry.post(() -> {
				final Rect outRect = new Rect();
				mSpnrEntry.getGlobalVisibleRect(outRect);
				popupst.setHeight(750);
			});

		} catch (NoClassDefFoundError | ClassCastException | IllegalAccessException | NullPointerException e) {
		}

		try {
			// Same 750 pixel cap for the exit spinner's drop down, with the same silent fallback
			// when the reflective read fails.
			final ListPopupWindow popupsd = (ListPopupWindow) getPopupField().get(mSpnrExit);
			mSpnrExit.post(() -> {
				final Rect outRect = new Rect();
				mSpnrExit.getGlobalVisibleRect(outRect);
				popupsd.setHeight(750);
			});

		} catch (NoClassDefFoundError | ClassCastException | IllegalAccessException | NullPointerException e) {
		}

		return view;
	}

	/**
	 * Reads the spinner's private popup field through reflection and caches it; a failed lookup
	 * leaves the cache null, so the lookup is tried again on the next call and callers catch the
	 * resulting NullPointerException.
	 */
	private static Field getPopupField() {
		if (sPopupField == null) {
			// The spinner's popup is not exposed by the API, so it is read via reflection.
			try {
				final Field popup = Spinner.class.getDeclaredField("mPopup");
				popup.setAccessible(true);
				sPopupField = popup;
			} catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException e) {

			}
		}
		return sPopupField;
	}

	/**
	 * Runs after the server reply, after a failed request or straight away when offline, so the
	 * form is filled in all three cases.
	 */
	private void updateUI(ArrayList<CustomAlertAPIResponse.AlertData> mlAlertList) {
		if (mlAlertList != null) {
			// Only the first item with id "days" is used to decide weekend visibility; a null list
			// skips this and leaves the weekend views as laid out.
			for (CustomAlertAPIResponse.AlertData objAlertData : mlAlertList) {
				if (objAlertData.getId().equals("days")) {
					updatedWeekDaysVisibility(objAlertData.getValue());
					break;
				}
			}
		}
		if (miCustomAlertID > 0) {
			mtvSaveButton.setText(getString(R.string.update));
			// In edit mode the stored alert is read from the local database by id; any exception
			// while reading or applying it is only printed, which can leave the form partly
			// filled.
			DatabaseHelper mDatabaseHelper = WelbeVik.getAppInstance().getDatabase();
			try {
				setDataToAllViews(mDatabaseHelper.getCustomAlert(miCustomAlertID));// Set the default data
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mtvSaveButton.setText(getString(R.string.submit));
			// For a new alert the ramp listeners are attached only here, once the form is ready;
			// in edit mode setDataToAllViews attaches them.
			mSpnrEntry.setOnItemSelectedListener(PriceAlertFragment.this);
			mSpnrExit.setOnItemSelectedListener(PriceAlertFragment.this);
		}
	}

	/**
	 * The value holds one digit per day, Sunday first; only exactly "1111111" shows the Saturday
	 * and Sunday views, and any other value such as "0111110" hides them.
	 */
	private void updatedWeekDaysVisibility(String days) {
		if (days.equals("1111111")) {
			mcbSaturday.setVisibility(View.VISIBLE);
			mcbSunday.setVisibility(View.VISIBLE);
			mllPriceAlertSaturday.setVisibility(View.VISIBLE);
			mllPriceAlertSunday.setVisibility(View.VISIBLE);
		} else {
			mllPriceAlertSaturday.setVisibility(View.GONE);
			mllPriceAlertSunday.setVisibility(View.GONE);
			mcbSaturday.setVisibility(View.GONE);
			mcbSunday.setVisibility(View.GONE);
		}
	}

	private void callWebAPI_GetCustomAlertUIDetails() {
		// Shows a progress dialog until either callback runs; both callbacks dismiss it and call
		// updateUI, the failure path with null so the default layout is used.
		final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(
				getActivity(),
				getString(R.string.progress_msg_please_wait));
		progressDialog.show();
		CustomAlertsAPIController mAlertsAPIController = new CustomAlertsAPIController(
				getActivity());
		mAlertsAPIController.callWebAPI_CustomAlertList(new CustomAlertsAPIController.GetCustomALertListener() {

			@Override
			public void getAllCustomAlertDataForUI(
					ArrayList<CustomAlertAPIResponse.AlertData> mlAlertList, String message) {
				progressDialog.dismiss();
				updateUI(mlAlertList);
			}

			@Override
			public void getUserCustomAlertSettings(
					ArrayList<AlertModel> mlModelList, String message) {

			}

			@Override
			public void onFailure(String message) {
				progressDialog.dismiss();
				// Show the default UI.
				updateUI(null);
			}
		});

	}

	/**
	 * Sets the data to all views based on response.
	 *
	 * @param response
	 *            the new data to all views
	 */
	private void setDataToAllViews(AlertModel response) {

		// The ramp spinners' listeners are removed first so that the setSelection calls below do
		// not start relative-ramp lookups or resets.
		if (!isOpenToEdit) {
			miEntrySelectionPosition = getPositionFromArrayList(
					mAllEntryPoints, response.getEntryPoint());
			miExitSelectionPosition = getPositionFromArrayList(mAllExitPoints,
					response.getExitPoint());

			mSpnrEntry.setOnItemSelectedListener(null);
			mSpnrExit.setOnItemSelectedListener(null);

			// A found name selects its row; a missing name (-1) falls back to the prompt at
			// position 0.
			if (miEntrySelectionPosition >= 0) {
				mSpnrEntry.setBackgroundResource(R.drawable.dropdown_normal_bg);
				mSpnrEntry.setSelection(miEntrySelectionPosition);
			} else if (miEntrySelectionPosition == -1) {
				mSpnrEntry.setSelection(0);
			}

			if (miExitSelectionPosition >= 0) {
				mSpnrExit.setBackgroundResource(R.drawable.dropdown_normal_bg);
				mSpnrExit.setSelection(miExitSelectionPosition);
			} else if (miExitSelectionPosition == -1) {
				mSpnrExit.setBackgroundResource(R.drawable.dropdown_normal_bg);
				mSpnrExit.setSelection(0);
			}
		} else {
			// When opened for editing, both spinners go to the prompt and the stored names go into
			// the text rows, which prepareCustomAlertDaetails reads for as long as the spinners
			// stay hidden.
			mSpnrEntry.setBackgroundResource(R.drawable.dropdown_normal_bg);
			mSpnrEntry.setSelection(0);
			mSpnrExit.setSelection(0);

			mtvRouteEntryName.setText(response.getEntryPoint());
			mtvRouteExitName.setText(response.getExitPoint());

		}

		mSpnrEntry.setBackgroundResource(R.drawable.dropdown_normal_bg);
		mSpnrExit.setBackgroundResource(R.drawable.dropdown_normal_bg);

		// A day string such as "0100100" checks Monday and Thursday and unchecks the rest.
		setCheckBoxSelected(response.getDay());// Daywise

		// Position 0 of each spinner is the "Hours"/"Minutes" caption, so a stored hour of 7
		// selects position 8, the item "7".
		mSpnrHours.setSelection(CommonUtilities.convertStringToInteger(
				response.getHours(), 0) + 1);
		mSpntMinutes.setSelection(CommonUtilities.convertStringToInteger(
				response.getMinutes(), 0) + 1);
		mTglNotifyEmail.setChecked(response.isNotifyEmail());
		mTglNotifySMS.setChecked(response.isNotifySMS());

		// Push is stored as a number; only 1 turns the toggle on and any other value turns it off.
		if (response.getMlAlertPush() == 1) {
			mTglNotifyPush.setChecked(true);
		} else {
			mTglNotifyPush.setChecked(false);
		}

		// The stored hour and minute become the values sent on save, with 0 passed as the default
		// for text that does not convert.
		miHours = CommonUtilities.convertStringToInteger(response.getHours(), 0);
		miMinutes = CommonUtilities.convertStringToInteger(
				response.getMinutes(), 0);

		mStartTimepicker.updateTime(miHours, miMinutes / 15);
		mbIsSpinnerSelected = true;
		mtvStartTime.setTextColor(getResources().getColor(
				R.color.travel_route_drop_down_color));
		// The label shows the stored time in 12-hour form, so 14 and 5 show "2:05 PM".
		mtvStartTime.setText(updateTime(miHours, miMinutes));
		mtvEndTime.setTextColor(getResources().getColor(
				R.color.travel_route_drop_down_color));
		mtvStartTime.setTextColor(getResources().getColor(
				R.color.travel_route_drop_down_color));
		mSpnrEntry.setOnItemSelectedListener(PriceAlertFragment.this);
		mSpnrExit.setOnItemSelectedListener(PriceAlertFragment.this);

		// For edit Mode
		if (isOpenToEdit) {
			mrlPriceAlertFrgEntry.setVisibility(View.VISIBLE);
			mrlPriceAlertFrgExit.setVisibility(View.VISIBLE);
			mSpnrEntry.setVisibility(View.GONE);
			mSpnrExit.setVisibility(View.GONE);

			mrlPriceAlertFrgEntry.setOnClickListener(this);
			mrlPriceAlertFrgExit.setOnClickListener(this);
		}

		// A stored ramp name missing from the current list shows the reset container so a
		// different route can be chosen.
		if ((miExitSelectionPosition == -1) || (miEntrySelectionPosition == -1)) {
			mllResetContainer.setVisibility(View.VISIBLE);
		}

		mSpnrEntry.setOnItemSelectedListener(this);
		mSpnrExit.setOnItemSelectedListener(this);

	}

	private void setCheckBoxSelected(String response) {
		// Null or blank values leave the checkboxes as they are.
		if (response != null && response.trim().length() > 0) {
			String[] daysStr = response.split("");
			// Index 0 is read as Sunday through index 6 as Saturday, the same order
			// prepareCustomAlertDaetails writes; fewer than seven items leave the checkboxes
			// untouched and extra items are ignored. Each change of state fires onCheckedChanged,
			// so malWeekDays follows.
			if (daysStr.length > 6) {
				mcbSunday.setChecked(daysStr[0].equals("1") ? true : false);
				mcbMonday.setChecked(daysStr[1].equals("1") ? true : false);
				mcbTuesday.setChecked(daysStr[2].equals("1") ? true : false);
				mcbWednesday.setChecked(daysStr[3].equals("1") ? true : false);
				mcbThursday.setChecked(daysStr[4].equals("1") ? true : false);
				mcbFriday.setChecked(daysStr[5].equals("1") ? true : false);
				mcbSaturday.setChecked(daysStr[6].equals("1") ? true : false);

			}
		}

	}

	/**
	 * Gets the position from array list.
	 *
	 * @param objects
	 *            the objects
	 * @param name
	 *            the name
	 * @return the position from array list
	 */
	private int getPositionFromArrayList(ArrayList<RampsModel> objects,
			String name) {
		// Linear scan with an exact, case-sensitive name match; with duplicate names the last
		// matching index wins, and -1 is returned when nothing matches.
		int pos = -1;
		for (int i = 0; i < objects.size(); i++) {
			if (name.equals(objects.get(i).getName())) {
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Gets the all week days.
	 *
	 * @return the all week days
	 */
	@SuppressWarnings("unused")
	private ArrayList<DaysModel> getAllWeekDays() {
		// Wraps each name from getAllDays in an unchecked DaysModel; with getAllDays returning an
		// empty list, the result is empty.
		ArrayList<DaysModel> lstDays = new ArrayList<DaysModel>();
		for (String objDays : getAllDays()) {
			DaysModel objDaysModel = new DaysModel();
			objDaysModel.setMsDaysName(objDays);
			objDaysModel.setMbIsDayChecked(false);
			lstDays.add(objDaysModel);
		}
		return lstDays;
	}

	/**
	 * Gets the all days.
	 *
	 * @return the all days
	 */
	private ArrayList<String> getAllDays() {
		// Returns a new empty list on each call, so malWeekDays starts empty and is filled only by
		// checkbox changes.
		return new ArrayList<String>();
	}

	private TimePickerDialog.OnTimeSetListener starttimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			// The picked time is kept in the shared hour and minute fields and shown on the start
			// label in 12-hour form.
			hour = hourOfDay;
			minute = minuteOfHour;
			String timeset = updateTime(hour, minute);
			mtvStartTime.setTextColor(getResources().getColor(
					R.color.travel_route_drop_down_color));
			mtvStartTime.setText(timeset);// For UI Alone
			// The label text is parsed back with this pattern, so a pick of 15:07 becomes "3:07
			// PM" and parses back to hour 15, minute 7.
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US); // Eg 11:55 AM
			Date date = new Date();
			try {
				date = formatter.parse(timeset);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// From API 23 the picked values are used directly; below that the hour and minute
				// come from the parsed label, and a ParseException leaves miHours and miMinutes at
				// their previous values.
				if (Build.VERSION.SDK_INT >= 23) {
					miHours = hour;
					miMinutes = minute;
				} else {
					miHours = calendar.get(Calendar.HOUR_OF_DAY);
					miMinutes = calendar.get(Calendar.MINUTE);
				}
				date.getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	};
	private TimePickerDialog.OnTimeSetListener EndtimePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			// Shares the hour and minute fields with the start listener and shows the picked end
			// time on its own label.
			hour = hourOfDay;
			minute = minuteOfHour;
			String endTimeset = updateTime(hour, minute);
			mtvEndTime.setText(endTimeset);// For UI Alone
			mtvEndTime.setTextColor(getResources().getColor(
					R.color.travel_route_drop_down_color));
			SimpleDateFormat formatter = new SimpleDateFormat("h:m a", Locale.US); // Eg 12:32 PM
			Date date = new Date();
			try {
				date = formatter.parse(endTimeset);
				date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Update time.
	 *
	 * @param hours
	 *            the hours
	 * @param mins
	 *            the mins
	 * @return the string
	 */
	private String updateTime(int hours, int mins) {
		// Converts a 24-hour time to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1
		// PM and 9 stays 9 AM.
		String timeSet = "AM";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
		} else if (hours == 12)

		{
			timeSet = "PM";
		} else {

			timeSet = "AM";
		}

		String minutes = "";
		// Only minutes are zero-padded, so hour 0 and minute 5 give "12:05 AM" while hours stay
		// unpadded.
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':').append(minutes)
				.append(" ").append(timeSet).toString();
		return aTime;
	}

	/**
	 * Inits the view.
	 *
	 * @param view
	 *            the view
	 */
	public void initView(View view) {
		// Binds every view and wires the listeners; it reads isInEditMode and isOpenToEdit, so
		// onCreate must have run first.
		mSpnrEntry = (Spinner) view.findViewById(R.id.sp_entry);
		mSpnrExit = (Spinner) view.findViewById(R.id.sp_exit);
		mllResetContainer = (LinearLayout) view.findViewById(R.id.fragment_price_alert_lin_resetContainer);
		CustomTextView mSelectDifferentRouteText = (CustomTextView) view.findViewById(R.id.fragment_price_alert_tv_selectDifferentRoute);
		mSpnrHours = (Spinner) view.findViewById(R.id.sp_hours_start);
		mSpntMinutes = (Spinner) view.findViewById(R.id.sp_mins_end);
		mcbSunday = (CheckBox) view.findViewById(R.id.cbPriceALertSunday);
		mcbMonday = (CheckBox) view.findViewById(R.id.cbPriceALertMonday);
		mcbTuesday = (CheckBox) view.findViewById(R.id.cbPriceALertTuesday);
		mcbWednesday = (CheckBox) view
				.findViewById(R.id.cbPriceALertWednesday);
		mcbThursday = (CheckBox) view.findViewById(R.id.cbPriceALertThursday);
		mcbFriday = (CheckBox) view.findViewById(R.id.cbPriceALertFriday);
		mcbSaturday = (CheckBox) view.findViewById(R.id.cbPriceALertSaturday);
		mtvSaveButton = (TextView) view.findViewById(R.id.txt_button_text);
		mllPriceAlertSaturday = (LinearLayout) view
				.findViewById(R.id.llPriceAlertSaturday);
		mllPriceAlertSunday = (LinearLayout) view
				.findViewById(R.id.llPriceAlertSunday);

		TextView mtvFragmentPriceAlert = (TextView) view
				.findViewById(R.id.tvFragmentPriceAlert);
		// The title changes only when the fragment was opened on a stored alert.
		if (isInEditMode) {
			mtvFragmentPriceAlert.setText(getActivity().getResources()
					.getString(R.string.edit_a_price_alert));
		}

		// Every weekday checkbox reports to onCheckedChanged, which keeps malWeekDays in step with
		// the ticked boxes.
		mcbMonday.setOnCheckedChangeListener(this);
		mcbTuesday.setOnCheckedChangeListener(this);
		mcbWednesday.setOnCheckedChangeListener(this);
		mcbThursday.setOnCheckedChangeListener(this);
		mcbFriday.setOnCheckedChangeListener(this);
		mcbSaturday.setOnCheckedChangeListener(this);
		mcbSunday.setOnCheckedChangeListener(this);
		LinearLayout mllTimeStart = (LinearLayout) view
				.findViewById(R.id.llPriceAlertFrgTimeframeStart);
		LinearLayout mllStop = (LinearLayout) view
				.findViewById(R.id.llPriceAlertFrgTimeframeStop);
		LinearLayout mllSave = (LinearLayout) view
				.findViewById(R.id.llPriceAlertSave);
		ImageView mivCloseButton = (ImageView) view
				.findViewById(R.id.ivCommonCancel);
		mTglNotifyEmail = (SwitchButton) view
				.findViewById(R.id.fragment_price_alert_sw_notifyEmail);
		mTglNotifySMS = (SwitchButton) view
				.findViewById(R.id.fragment_price_alert_sw_notifySMS);
		mTglNotifyPush = (SwitchButton) view
				.findViewById(R.id.fragment_price_alert_sw_notifyPush);
		mtvStartTime = (TextView) view.findViewById(R.id.tvPriceAlertTimeStart);
		mtvEndTime = (TextView) view.findViewById(R.id.tvPriceAlertTimeStop);
		mllTimeStart.setOnClickListener(this);
		mllStop.setOnClickListener(this);
		mllSave.setOnClickListener(this);
		mivCloseButton.setOnClickListener(this);
		mSelectDifferentRouteText.setOnClickListener(this);

		// Init the start and end time picker
		mStartTimepicker = new CustomTimepickerDialog(getActivity(),
				starttimePickerListener, hour, minute, false);
		mEndTimepicker = new CustomTimepickerDialog(getActivity(),
				EndtimePickerListener, hour, minute, false);

		mrlPriceAlertFrgEntry = (RelativeLayout) view
				.findViewById(R.id.rlPriceAlertFrgEntry);
		mrlPriceAlertFrgExit = (RelativeLayout) view
				.findViewById(R.id.rlPriceAlertFrgExit);

		mtvRouteExitName = (TextView) view.findViewById(R.id.tvRouteExitName);
		mtvRouteEntryName = (TextView) view.findViewById(R.id.tvRouteEntryName);

		// In edit mode the ramp spinners start hidden and the text rows holding the stored names
		// are shown in their place.
		if (isOpenToEdit) {
			mSpnrEntry.setVisibility(View.GONE);
			mSpnrExit.setVisibility(View.GONE);

			mrlPriceAlertFrgEntry.setVisibility(View.VISIBLE);
			mrlPriceAlertFrgExit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the network check differs between the two paths; both end in updateUI, directly or
		// through the request callbacks.
		if (CommonUtilities.isInternetConnectionAvailable(getActivity())) {
			callWebAPI_GetCustomAlertUIDetails();
		} else {
			updateUI(null);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPriceAlertFrgTimeframeStart:
			mStartTimepicker.show();
			break;
		case R.id.llPriceAlertFrgTimeframeStop:
			mEndTimepicker.show();
			break;
		case R.id.ivCommonCancel:
			// Closing the form asks the host activity to remove the last two fragments.
			mfrgChangeListner.removeLastTwoFragment();
			break;
		case R.id.llPriceAlertSave:
			// In edit mode a hidden spinner means the stored name from its text row is used, so
			// only a visible spinner left at the prompt counts as missing.
			if (isOpenToEdit) {
				if (mSpnrEntry.getVisibility() == View.VISIBLE
						&& mSpnrEntry.getSelectedItemPosition() == 0) {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_entry_not_selected));
				} else if ((mSpnrExit.getVisibility() != View.VISIBLE || mSpnrExit
						.getSelectedItemPosition() != 0)) {
					// Submits when at least one weekday and a time are set; otherwise the chain
					// reports the first missing piece in the order entry, exit, weekdays, time.
					if (malWeekDays.size() > 0 && miHours > -1
							&& miMinutes > -1) {
						callWebAPI_updatePriceAlert();
					} else if (mSpnrEntry.getVisibility() == View.VISIBLE
							&& mSpnrEntry.getSelectedItemPosition() < 1) {
						CommonUtilities
								.showErrorDialog(getActivity(),
										getString(R.string.uh_oh),
										getString(R.string.alert_entry_not_selected));
					} else if (mSpnrExit.getVisibility() == View.VISIBLE
							&& mSpnrExit.getSelectedItemPosition() < 1) {
						CommonUtilities
								.showErrorDialog(getActivity(),
										getString(R.string.uh_oh),
										getString(R.string.alert_exit_not_selected));
					} else if (malWeekDays.size() == 0) {
						CommonUtilities
								.showErrorDialog(
										getActivity(),
										getString(R.string.uh_oh),
										getString(R.string.alert_no_weekdays_selected));
					} else if (miHours == -1 || miMinutes == -1) {
						CommonUtilities.showErrorDialog(getActivity(),
								getString(R.string.uh_oh),
								getString(R.string.alert_empty_time));
					}
				} else {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_exit_not_selected));
				}
			} else {
				// A new alert needs both ramps past the prompt, at least one weekday and a time;
				// otherwise the first failing check, in the order entry, exit, weekdays, time,
				// shows its error dialog.
				if (mSpnrEntry.getSelectedItemPosition() > 0
						&& mSpnrExit.getSelectedItemPosition() > 0
						&& malWeekDays.size() > 0 && miHours > -1
						&& miMinutes > -1) {
					callWebAPI_updatePriceAlert();
				} else if (mSpnrEntry.getSelectedItemPosition() < 1) {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_entry_not_selected));
				} else if (mSpnrExit.getSelectedItemPosition() < 1) {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_exit_not_selected));
				} else if (malWeekDays.size() == 0) {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_no_weekdays_selected));
				} else if (miHours == -1 || miMinutes == -1) {
					CommonUtilities.showErrorDialog(getActivity(),
							getString(R.string.uh_oh),
							getString(R.string.alert_empty_time));
				}
			}

			break;
		case R.id.rlPriceAlertFrgEntry:
			// For edit mode
			mrlPriceAlertFrgEntry.setVisibility(View.GONE);
			mSpnrEntry.setVisibility(View.VISIBLE);
			mSpnrEntry.performClick();
			break;
		case R.id.rlPriceAlertFrgExit:
			// For edit mode
			mrlPriceAlertFrgExit.setVisibility(View.GONE);
			mSpnrExit.setVisibility(View.VISIBLE);
			mSpnrExit.performClick();
			break;
		case R.id.fragment_price_alert_tv_selectDifferentRoute:
			// Clearing the -1 markers before the reset stops onItemSelected from showing the reset
			// container again once both spinners return to the prompt.
			miExitSelectionPosition = 0;
			miEntrySelectionPosition = 0;
			resetRampsData();
			break;
		default:
			break;
		}

	}

	/**
	 * Call web api_update custom alert.
	 */
	private void callWebAPI_updatePriceAlert() {
		// The model is built from the form before the request; on success the server's id is put
		// on it and it is saved locally, and on failure an error dialog is shown and the form
		// stays open.
		final CustomAlertModel objCustomAlertModel = prepareCustomAlertDaetails();
		final Dialog progressDialog = CommonUtilities
				.createCustomProgressDialog(getActivity(),
						getString(R.string.progress_msg_update_alert));
		progressDialog.show();

		CustomAlertsAPIController objAAPIController = new CustomAlertsAPIController(
				getActivity());
		objAAPIController
				.callWebAPI_updateCustomAlertUser(objCustomAlertModel,
						new CustomAlertsAPIController.UpdateCustomAlertListener() {

							@Override
							public void onUpdateCustomAlertSettings(
									String msMessage, int miCustomAlertID,
									String mAlertID) {
								progressDialog.dismiss();
								// The callback parameter miCustomAlertID shadows the field here:
								// the model gets the server's id, while the field keeps the id the
								// fragment opened with, which is what
								// trackEventForAddingCustomAlert checks.
								trackEventForAddingCustomAlert(objCustomAlertModel);
								objCustomAlertModel
										.setCustomAlertID(miCustomAlertID);
								savePriceAlertToDatabase(objCustomAlertModel);
							}

							@Override
							public void onFailure(String message) {
								progressDialog.dismiss();
								CommonUtilities
										.showErrorDialog(
												getActivity(),
												getString(R.string.uh_oh),
												message);
							}
						});

	}

	private void trackEventForAddingCustomAlert(CustomAlertModel model) {
		// Tracks only new alerts, recognised by a field id of 0; the label reads like "Entry /
		// Exit / 2:05 PM / days / Email / Push", with days left out when empty and each channel
		// added only when its flag is "1".
		if (miCustomAlertID == 0 && model != null) {
			StringBuilder sb = new StringBuilder();
			String days = CommonUtilities.createDays(model.getDay());
			AppLog.e("Label", "Label days " + days);
			sb.append(model.getEntryPoint());
			sb.append(" / ");
			sb.append(model.getExitPoint());
			sb.append(" / ");
			// The time in the label is the start label's text rather than the stored hour and
			// minute.
			sb.append(mtvStartTime.getText().toString());
			if (days != null && days.length() > 0) {
				sb.append(" / ");
				sb.append(days);
			}
			if (model.getmAlert().getMiEmailActive().equalsIgnoreCase("1")) {
				sb.append(" / ");
				sb.append("Email");
			}
			if (model.getmAlert().getMiSmsActive().equalsIgnoreCase("1")) {
				sb.append(" / ");
				sb.append("SMS");
			}
			if (model.getmAlert().getMiPushActive().equalsIgnoreCase("1")) {
				sb.append(" / ");
				sb.append("Push");
			}
			AppLog.e(getClass().getSimpleName(),
					" trackEventForAddingCustomAlert() :  Tracking Label :"
							+ sb);
			Bundle bundle = new Bundle();
			bundle.putString("setting", sb.toString());
			WelbeVik.getAppInstance().trackEvent(
					"custom_alert_enabled", bundle);
		}
	}

	/**
	 * Prepare custom alert daetails.
	 *
	 * @return the custom alert model
	 */
	private CustomAlertModel prepareCustomAlertDaetails() {
		CustomAlertModel objCustomAlertModel = new CustomAlertModel();

		objCustomAlertModel.setCustomAlertID(miCustomAlertID);
		// Ramp names come from the text rows while a stored alert's spinner stays hidden, and from
		// the selected RampsModel otherwise.
		if (isOpenToEdit && mSpnrEntry.getVisibility() != View.VISIBLE) {
			objCustomAlertModel.setEntryPoint(mtvRouteEntryName.getText()
					.toString().trim());
		} else {
			objCustomAlertModel.setEntryPoint(((RampsModel) mSpnrEntry
					.getSelectedItem()).getName());
		}

		if (isOpenToEdit && mSpnrExit.getVisibility() != View.VISIBLE) {
			objCustomAlertModel.setExitPoint(mtvRouteExitName.getText()
					.toString().trim());
		} else {
			objCustomAlertModel.setExitPoint(((RampsModel) mSpnrExit
					.getSelectedItem()).getName());
		}

		// One digit per day, Sunday first, so ticking only Sunday and Saturday gives "1000001";
		// setCheckBoxSelected reads the same order back.
		objCustomAlertModel.setDay("".concat(
				mcbSunday.isChecked() ? "1" : "0").concat(
				mcbMonday.isChecked() ? "1" : "0")
				.concat(mcbTuesday.isChecked() ? "1" : "0")
				.concat(mcbWednesday.isChecked() ? "1" : "0")
				.concat(mcbThursday.isChecked() ? "1" : "0")
				.concat(mcbFriday.isChecked() ? "1" : "0")
				.concat(mcbSaturday.isChecked() ? "1" : "0"));

		// Hours and minutes are sent as decimal text, for example "14" and "5"; the save handler
		// only calls this when neither is -1.
		objCustomAlertModel.setHours("" + miHours);
		objCustomAlertModel.setMinutes("" + miMinutes);
		AlertValue mAlertValue = new AlertValue();
		// Each channel flag is sent as "1" when its toggle is on and "0" when it is off.
		if (mTglNotifyEmail.isChecked()) {
			mAlertValue.setMiEmailActive("1");
		} else {
			mAlertValue.setMiEmailActive("0");
		}
		if (mTglNotifySMS.isChecked()) {
			mAlertValue.setMiSmsActive("1");
		} else {
			mAlertValue.setMiSmsActive("0");
		}
		if (mTglNotifyPush.isChecked()) {
			mAlertValue.setMiPushActive("1");
		} else {
			mAlertValue.setMiPushActive("0");
		}

		objCustomAlertModel.setmAlert(mAlertValue);

		return objCustomAlertModel;
	}

	/**
	 * Save price alert to database.
	 *
	 * @param model
	 *            the model
	 */
	private void savePriceAlertToDatabase(CustomAlertModel model) {
		DatabaseHelper mDatabaseHelper = WelbeVik.getAppInstance().getDatabase();
		// Inserts the alert or updates the one with the same id, then asks the host activity to
		// pop this fragment.
		mDatabaseHelper.insertOrUpdateCustomAlert(model);
		mfrgChangeListner.removeLastFragment();

	}

	/**
	 * Shows the confirmation dialog for name and info.
	 */
	@SuppressWarnings("unused")
	private void showConfirmationDialog() {
		// The first button only pops this fragment; the second pops two fragments and then opens
		// the name and info screen.
		CommonUtilities
				.showUserInteractiveStackTwoButtonDialog(
						null,
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.alert_push_email_sms_id_notify),

						getActivity().getResources().getString(R.string.ok),
						getActivity()
								.getResources()
								.getString(
										R.string.alert_btn_view_name_info),
						new DoubleButtonClickListener() {

							@Override
							public void onPositionButtonClick(
									Dialog mAlertDialog, View positiveButton) {
								mfrgChangeListner.removeLastFragment();

							}

							@Override
							public void onNegativeButtonClick(
									Dialog dialg, View nagativeButton) {
								mfrgChangeListner.removeLastTwoFragment();
								mfrgChangeListner.openNameandInfo();

							}
						});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps malWeekDays as a set of day names: the contains checks stop duplicates on check
		// and skip removing a name that is not there on uncheck; names are kept in the order they
		// were ticked.
		switch (buttonView.getId()) {
		case R.id.cbPriceALertFriday:
			if (isChecked) {
				if (!malWeekDays.contains("Friday")) {
					malWeekDays.add("Friday");
				}
			} else {
				if (malWeekDays.contains("Friday")) {
					malWeekDays.remove("Friday");
				}
			}
			break;
		case R.id.cbPriceALertMonday:
			if (isChecked) {
				if (!malWeekDays.contains("Monday")) {
					malWeekDays.add("Monday");
				}
			} else {
				if (malWeekDays.contains("Monday")) {
					malWeekDays.remove("Monday");
				}
			}
			break;
		case R.id.cbPriceALertSaturday:
			if (isChecked) {
				if (!malWeekDays.contains("Saturday")) {
					malWeekDays.add("Saturday");
				}
			} else {
				if (malWeekDays.contains("Saturday")) {
					malWeekDays.remove("Saturday");
				}
			}
			break;
		case R.id.cbPriceALertSunday:
			if (isChecked) {
				if (!malWeekDays.contains("Sunday")) {
					malWeekDays.add("Sunday");
				}
			} else {
				if (malWeekDays.contains("Sunday")) {
					malWeekDays.remove("Sunday");
				}
			}
			break;
		case R.id.cbPriceALertThursday:
			if (isChecked) {
				if (!malWeekDays.contains("Thursday")) {
					malWeekDays.add("Thursday");
				}
			} else {
				if (malWeekDays.contains("Thursday")) {
					malWeekDays.remove("Thursday");
				}
			}
			break;
		case R.id.cbPriceALertTuesday:
			if (isChecked) {
				if (!malWeekDays.contains("Tuesday")) {
					malWeekDays.add("Tuesday");
				}
			} else {
				if (malWeekDays.contains("Tuesday")) {
					malWeekDays.remove("Tuesday");
				}
			}
			break;
		case R.id.cbPriceALertWednesday:
			if (isChecked) {
				if (!malWeekDays.contains("Wednesday")) {
					malWeekDays.add("Wednesday");
				}

			} else {
				if (malWeekDays.contains("Wednesday")) {
					malWeekDays.remove("Wednesday");
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
        switch (parent.getId()) {
            case R.id.sp_entry:
                // The id of the selected row is recorded even for the prompt row at position 0.
                msEntryRampID = ((RampsModel) parent.getSelectedItem()).getRampID();
                if (position == 0) {
                    mbIsFirstItemSelectedInStart = false;
                    mspEntryAdapter.notifyDataSetChanged();
                } else {
                    mbIsFirstItemSelectedInStart = true;
                    mspEntryAdapter.notifyDataSetChanged();
                }
                // Runs when an entry is picked while no exit is set, or when the entry side
                // already drives lookups: the prompt resets both sides, and any other row, outside
                // edit mode, fetches the exits that match this entry.
                if (
                        (msEntryRampID != null && msExitRampsID == null)
                                ||
                                (miCurrentDirection == 1)) {// Get relative exit points
                    if (position == 0) {
                        resetRampsData();
                    } else {
                        if(!isInEditMode) {
                            miCurrentDirection = 1;
                            callWebAPI_GetRelativeRamps(1, msEntryRampID);
                        }
                    }
                }

                // When both sides are set and no direction is chosen yet, the entry side becomes
                // the driver; after the branch above has set direction 1 this one no longer runs.
                if (msEntryRampID != null
                        && msExitRampsID != null
                        && miCurrentDirection == -1) {
                    miCurrentDirection = 1;
                    if (position == 0) {
                        resetRampsData();
                    } else {
                        miCurrentDirection = 1;
                        callWebAPI_GetRelativeRamps(
                                1,
                                msEntryRampID);
                    }
                }
                break;
            case R.id.sp_exit:
                msExitRampsID = ((RampsModel) parent.getSelectedItem()).getRampID();
                if (position == 0) {
                    mbIsFirstItemSelectedInEnd = false;
                    mspExitAdapter.notifyDataSetChanged();
                } else {
                    mbIsFirstItemSelectedInEnd = true;
                    mspExitAdapter.notifyDataSetChanged();
                }
                // When both sides are set and no direction is chosen yet, the exit side becomes
                // the driver, except while the form is still in its first edit pass.
                if (msEntryRampID != null && msExitRampsID != null
                        && miCurrentDirection == -1) {
                    if(!isInEditMode) {
                        miCurrentDirection = 0;
                    }
                }

                // Runs when an exit is picked while no entry is set, or when the exit side drives:
                // the prompt resets both sides, and any other row, outside edit mode, fetches the
                // entries that match this exit.
                if ((msExitRampsID != null && msEntryRampID == null)
                        || (miCurrentDirection == 0)) {
                    // Get relative entry points
                    if (position == 0) {
                        resetRampsData();
                    } else {
                        if (!isInEditMode) {
                            miCurrentDirection = 0;
                            callWebAPI_GetRelativeRamps(0, msExitRampsID);
                        }
                    }
                }
                // Edit mode ends with the first exit selection event, so later picks start lookups
                // like a new alert.
                if(isInEditMode){
                    isInEditMode = false;
                }
                break;
            default:
                break;
        }
        // The reset container is shown when both spinners are past the prompt or a stored ramp
        // name was not found, and hidden otherwise.
        if(((mSpnrEntry.getSelectedItemPosition() > 0) && (mSpnrExit.getSelectedItemPosition() > 0))){
            mllResetContainer.setVisibility(View.VISIBLE);
        }else{
            if((miExitSelectionPosition == -1) || (miEntrySelectionPosition == -1)){
                mllResetContainer.setVisibility(View.VISIBLE);
            }else{
                mllResetContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts both sides back to their full ramp lists with nothing chosen, then hides the reset
     * container.
     */
    private void resetRampsData() {
        resetEntryRamps();
        resetExitRamps();
        mllResetContainer.setVisibility(View.GONE);
    }

    /**
     * Reset entry ramps
     */
    private void resetEntryRamps() {
        // The list is refilled in place from the database, so the adapter that holds this list
        // object sees the full entry list again.
        mAllEntryPoints.clear();
        mAllEntryPoints.addAll(getAllEntryExitPoint(1,
                true));
        mSpnrEntry.setEnabled(true);
        msEntryRampID = null;
        mSpnrEntry.setSelection(0, true);
    }

    /**
     * reset exit ramps
     */
    private void resetExitRamps() {
        // Same refill for the exit list, clearing its id and returning the spinner to the prompt.
        mAllExitPoints.clear();
        mAllExitPoints.addAll(getAllEntryExitPoint(0,
                true));
        mSpnrExit.setEnabled(true);
        msExitRampsID = null;
        mSpnrExit.setSelection(0, true);
    }



    /**
     * Fetches the ramps relative to the selected one.
     *
     * @param iDirection 1 for a selected entry, 0 for a selected exit
     * @param msRampID the selected ramp id
     */
    private void callWebAPI_GetRelativeRamps(final int iDirection,
                                             String msRampID) {
        // In edit mode the first lookup replaces the text rows with live spinners, because the
        // other side's list is about to change.
        if (isOpenToEdit) {
            if (mrlPriceAlertFrgExit.getVisibility() == View.VISIBLE) {
                mrlPriceAlertFrgExit.setVisibility(View.GONE);
            }
            if (mrlPriceAlertFrgEntry.getVisibility() == View.VISIBLE) {
                mrlPriceAlertFrgEntry.setVisibility(View.GONE);
            }
            if (mSpnrEntry.getVisibility() != View.VISIBLE) {
                mSpnrEntry.setVisibility(View.VISIBLE);
            }
            if (mSpnrExit.getVisibility() != View.VISIBLE) {
                mSpnrExit.setVisibility(View.VISIBLE);
            }
        }
        final Dialog progressDialog;
        // Direction 1 disables the exit spinner while its list is fetched and direction 0 disables
        // the entry spinner, each with its own progress message.
        if (iDirection == 1) {
            mSpnrExit.setEnabled(false);
            progressDialog = CommonUtilities
                    .createCustomProgressDialog(
                            getActivity(),
                            getString(R.string.progress_msg_fetch_exit_ramps));
        } else {
            mSpnrEntry.setEnabled(false);
            // Exit Point selected.
            progressDialog = CommonUtilities
                    .createCustomProgressDialog(
                            getActivity(),
                            getString(R.string.progress_msg_fetch_entry_ramps));
        }
        progressDialog.show();

        GetRampAPIController objController = new GetRampAPIController(
                PriceAlertFragment.this.getActivity());
        objController.callWebAPI_RelativeRamps(iDirection, msRampID,
                new GetRampAPIController.GetRampsListener() {

            @Override
            public void onGetRamps(ArrayList<RampsModel> mAllRampsDataList,
                                   String message) {
                progressDialog.dismiss();
                // The other side's list is rebuilt in the same list object from a new prompt row
                // plus the returned ramps, sorted, and given a fresh adapter.
                if (iDirection == 1) {
                    mAllExitPoints.clear();
                    mSpnrExit.setEnabled(true);
                    RampsModel objRampsModel = new RampsModel();
                    objRampsModel.setName("Select exit");
                    mAllExitPoints.add(objRampsModel);
                    mAllExitPoints.addAll(mAllRampsDataList);
                    Collections.sort(mAllExitPoints);
                    mspExitAdapter = new EndEntrySpinnerAdapter(
                            PriceAlertFragment.this,
                            PriceAlertFragment.this.getActivity(),
                            R.layout.adapter_route_spinner_travel_fragment,
                            mAllExitPoints);
                    mSpnrExit.setAdapter(mspExitAdapter);
                } else {
                    mAllEntryPoints.clear();
                    mSpnrEntry.setEnabled(true);
                    RampsModel objRampsModel = new RampsModel();
                    objRampsModel.setName("Select entry");
                    mAllEntryPoints.add(objRampsModel);
                    mAllEntryPoints.addAll(mAllRampsDataList);
                    Collections.sort(mAllEntryPoints);
                    mspEntryAdapter = new StartEntrySpinnerAdapter(
                            PriceAlertFragment.this,
                            PriceAlertFragment.this.getActivity(),
                            R.layout.adapter_route_spinner_travel_fragment,
                            mAllEntryPoints);
                    mSpnrEntry.setAdapter(mspEntryAdapter);
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                CommonUtilities.showErrorDialog(
                        PriceAlertFragment.this.getActivity(),
                        getString(R.string.uh_oh), message);
                // On failure the waiting spinner is enabled again and the spinner that started the
                // lookup goes back to its prompt; for direction 1 the exit spinner is enabled and
                // the entry spinner returns to position 0.
                if (iDirection == 1) {
                    mSpnrExit.setEnabled(true);
                    mSpnrEntry.setSelection(0, true);
                } else {
                    mSpnrEntry.setEnabled(true);
                    mSpnrExit.setSelection(0, true);
                }
            }
        });
    }

    /**
     * Gets the all entry points.
     *
     * @param iDirection
     *            the i direction
     * @param mbAddDefaultItemAtBeginning
     *            whether the "Select" row comes first
     * @return the all entry points
     */
    private ArrayList<RampsModel> getAllEntryExitPoint(int iDirection,
                                                       boolean mbAddDefaultItemAtBeginning) {
        // Reads the ramps for one direction from the local database, with the default row added
        // first when the flag is true.
        DatabaseHelper mDatabaseHelper = WelbeVik.getAppInstance().getDatabase();
        return mDatabaseHelper.getAllRampsEntryExitPoints(iDirection,
                mbAddDefaultItemAtBeginning);
    }

    /**
     * Gets the hours.
     *
     * @return the hours
     */
    private ArrayList<String> getHours() {
        // Position 0 is the "Hours" caption and positions 1 to 24 hold "0" to "23", so position p
        // stands for hour p - 1.
        ArrayList<String> hours = new ArrayList<String>();
        hours.add("Hours");// Setting the first item as Hours
        for (int i = 0; i < 24; i++) {
            hours.add("" + i);
        }
        return hours;
    }

    /**
     * Gets the mins.
     *
     * @return the mins
     */
    private ArrayList<String> getMins() {
        // Position 0 is the "Minutes" caption and positions 1 to 60 hold "00" to "59", padded by
        // the %02d format.
        ArrayList<String> mins = new ArrayList<String>();
        mins.add("Minutes");// Setting the first item as Minutes
        for (int i = 0; i < 60; i++) {
            mins.add(String.format("%02d", i));
        }
        return mins;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * The Class TimeAdapter.
     */
    private static class TimeAdapter extends ArrayAdapter<String> {

        /** The m objects. */
        private ArrayList<String> mObjects;

        /**
         * Instantiates a new time adapter.
         *
         * @param context  the context
         * @param resource the resource
         * @param objects  the objects
         */
        private TimeAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            // Keeps its own reference to the list so both view methods can read the item text by
            // position.
            mObjects = objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvRouteSpinnerAdapterName;
            // A new view is inflated on each call and convertView is ignored; the closed spinner
            // uses the main row layout.
            View v = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_fragment, null);
            // To Display the Data in View.
            tvRouteSpinnerAdapterName = (TextView) v
                    .findViewById(R.id.tvRouteSpinnerAdapterName);
            tvRouteSpinnerAdapterName.setText(mObjects.get(position));
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            TextView tvRouteSpinnerAdapterName;

            // The open drop down uses the sub layout for its rows, with the same text lookup as
            // getView.
            View v = View.inflate(getContext(),
                    R.layout.adapter_route_spinner_travel_sub_layout, null);
            // To Display the Data in View.
            tvRouteSpinnerAdapterName = (TextView) v
                    .findViewById(R.id.tvRouteSpinnerAdapterName);
            tvRouteSpinnerAdapterName.setText(mObjects.get(position));
            return v;
        }

        /**
         * Returns the list data.
         *
         * @return the list data
         */
        public ArrayList<String> getListData() {
            // Returns the same list object the adapter was built with.
            return mObjects;
        }
    }

}
