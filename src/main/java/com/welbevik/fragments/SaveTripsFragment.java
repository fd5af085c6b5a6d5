/*
 * Lets the user enter a start, a destination and a name for a saved trip and sends it to the
 * server, either as a new trip, as an edit of an existing one, or prefilled from the travel
 * screen. onCreate reads the arguments and picks the mode, and initView fills and marks the fields
 * to match it. onClick validates the three trimmed fields and builds a request, and
 * callWebAPISaveTrip sends it. On success the result goes back to the hosting activity through
 * FragmentChangeListner; on failure the form is swapped for an error view. mSavedTripModel is
 * shared by all these steps and tells the edit path apart from the new-trip path.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apicontrollers.SaveTripAPIController;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.apimodels.SavedTripPutRequest;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

public class SaveTripsFragment extends BaseFragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Inflated layout; every later lookup, including the error views in setErrorViewEnabled,
	 * searches inside it, so it is only usable after onCreateView.
	 */
	private View rootView;

	private EditText medtSaveTripFrgmentYourStart, medtSaveTripFrgmentYourDestination,
			medtSaveTripFrgmentChooseName;
	private ImageView mivSaveTripFrgmentYourStartTick, mivSaveTripFrgmentYourDestinationTick,
			mivSaveTripFrgmentChooseNameTick;

	/**
	 * Copied from the arguments in onCreate and written into the fields by initView; saving never
	 * reads them back and always takes the live field text instead.
	 */
	private String msYourStart, msYourDestination, msChooseName;
	/**
	 * True when the arguments carry is_open_from_travel; in that mode the name field starts empty
	 * and a successful save just closes this screen.
	 */
	private boolean mbisOpenFromTravelScreen = false;

	private FragmentChangeListner mfrgChangeListner;

	/**
	 * The trip being edited, or null for a new trip. Its id is carried into the request and a
	 * successful edit updates it in place; in the new-trip path a successful save assigns a
	 * freshly built model here.
	 */
	private SaveTripAPIRequestModel mSavedTripModel = null;

	/**
	 * Sent as the removal list of every save request made here, next to malSavedTrips.
	 */
	private ArrayList<SaveTripAPIRequestModel> malRemovedTrips = new ArrayList<SaveTripAPIRequestModel>();
	/**
	 * Holds only the trip of the latest tap of Save that passes validation, so tapping Save again
	 * after a failure does not send the earlier copy too.
	 */
	private ArrayList<SaveTripAPIRequestModel> malSavedTrips = new ArrayList<SaveTripAPIRequestModel>();

	public SaveTripsFragment() {
		super("SaveTrips");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments no field is prefilled and the screen acts as a new-trip form.
		if (getArguments() != null) {
			// The assignment stores the flag while testing it. getBoolean gives false when the key
			// is missing, so only an explicit true selects the travel-screen mode, and that mode
			// ignores any save_trip_model.
			if ((mbisOpenFromTravelScreen = getArguments().getBoolean("is_open_from_travel"))) {
				msYourStart = getArguments().getString("entered_start");
				msYourDestination = getArguments().getString("entered_destination");
			} else {
				// Edit mode: the serialized model supplies the id kept for the request plus the
				// three texts shown in the fields.
				if (getArguments().getSerializable("save_trip_model") != null) {
					mSavedTripModel = (SaveTripAPIRequestModel) getArguments().getSerializable(
							"save_trip_model");
					msYourStart = mSavedTripModel.getMsStart();
					msYourDestination = mSavedTripModel.getMsEnd();
					msChooseName = mSavedTripModel.getMsName();
				}
			}
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity must implement FragmentChangeListner, or this cast throws
		// ClassCastException when the fragment attaches.
		mfrgChangeListner = (FragmentChangeListner) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_save_trips, container, false);
		CommonUtilities.hideKeyboard(rootView, getActivity());
		// initView needs rootView set and relies on onCreate having already filled the mode
		// fields, which the fragment lifecycle ensures by calling onCreate first.
		initView();

		return rootView;
	}

	private void initView() {

		medtSaveTripFrgmentYourStart = (EditText) rootView
				.findViewById(R.id.edtSaveTripFrgmentYourStart);
		medtSaveTripFrgmentYourDestination = (EditText) rootView
				.findViewById(R.id.edtSaveTripFrgmentYourDestination);
		medtSaveTripFrgmentChooseName = (EditText) rootView
				.findViewById(R.id.edtSaveTripFrgmentChooseName);

		LinearLayout saveLayout = (LinearLayout) rootView
				.findViewById(R.id.rlAddNewLicensePlateSave);
		ImageView cancelImage = (ImageView) rootView.findViewById(R.id.ivCommonCancel);

		TextView headerText = (TextView) rootView.findViewById(R.id.tvFragmentSaveTripHeader);
		mivSaveTripFrgmentYourStartTick = (ImageView) rootView
				.findViewById(R.id.ivSaveTripFrgmentYourStartTick);
		mivSaveTripFrgmentYourDestinationTick = (ImageView) rootView
				.findViewById(R.id.ivSaveTripFrgmentYourDestinationTick);
		mivSaveTripFrgmentChooseNameTick = (ImageView) rootView
				.findViewById(R.id.ivSaveTripFrgmentChooseNameTick);

		saveLayout.setOnClickListener(this);
		cancelImage.setOnClickListener(this);
		medtSaveTripFrgmentChooseName.setOnFocusChangeListener(this);
		medtSaveTripFrgmentYourDestination.setOnFocusChangeListener(this);
		medtSaveTripFrgmentYourStart.setOnFocusChangeListener(this);

		// Marks prefilled fields as valid so their ticks show without the user touching them; the
		// travel-screen mode leaves the name to the user, so only two fields are marked.
		if (mbisOpenFromTravelScreen) {
			medtSaveTripFrgmentYourStart.setText(msYourStart);
			medtSaveTripFrgmentYourDestination.setText(msYourDestination);
			CommonUtilities.setSuccessEditText(getActivity(), medtSaveTripFrgmentYourStart,
					mivSaveTripFrgmentYourStartTick);
			CommonUtilities.setSuccessEditText(getActivity(), medtSaveTripFrgmentYourDestination,
					mivSaveTripFrgmentYourDestinationTick);
		} else if (mSavedTripModel != null) {
			headerText.setText(getActivity().getResources().getString(R.string.edit_trip));
			medtSaveTripFrgmentYourStart.setText(msYourStart);
			medtSaveTripFrgmentYourDestination.setText(msYourDestination);
			medtSaveTripFrgmentChooseName.setText(msChooseName);
			CommonUtilities.setSuccessEditText(getActivity(), medtSaveTripFrgmentYourStart,
					mivSaveTripFrgmentYourStartTick);
			CommonUtilities.setSuccessEditText(getActivity(), medtSaveTripFrgmentYourDestination,
					mivSaveTripFrgmentYourDestinationTick);
			CommonUtilities.setSuccessEditText(getActivity(), medtSaveTripFrgmentChooseName,
					mivSaveTripFrgmentChooseNameTick);
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus resets the field to its default look; losing focus re-checks only the
		// field that lost it.
		if (hasFocus) {
			CommonUtilities.setDefaultEditText(getActivity(), (EditText) view);
		} else {
			// Example: leaving the destination field with text shows its tick, leaving it blank
			// resets it. This only changes the look; onClick repeats the emptiness test when Save
			// is tapped.
			switch (view.getId()) {
			case R.id.edtSaveTripFrgmentChooseName:
				if (!hasFocus) {
					if (CommonUtilities.checkIsEdittextFilled(medtSaveTripFrgmentChooseName)) {
						CommonUtilities.setSuccessEditText(getActivity(),
								medtSaveTripFrgmentChooseName, mivSaveTripFrgmentChooseNameTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(),
								medtSaveTripFrgmentChooseName, mivSaveTripFrgmentChooseNameTick);
					}
				}
				break;
			case R.id.edtSaveTripFrgmentYourDestination:
				if (!hasFocus) {
					if (CommonUtilities.checkIsEdittextFilled(medtSaveTripFrgmentYourDestination)) {
						CommonUtilities.setSuccessEditText(getActivity(),
								medtSaveTripFrgmentYourDestination,
								mivSaveTripFrgmentYourDestinationTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(),
								medtSaveTripFrgmentYourDestination,
								mivSaveTripFrgmentYourDestinationTick);
					}
				}
				break;
			case R.id.edtSaveTripFrgmentYourStart:
				if (!hasFocus) {
					if (CommonUtilities.checkIsEdittextFilled(medtSaveTripFrgmentYourStart)) {
						CommonUtilities.setSuccessEditText(getActivity(),
								medtSaveTripFrgmentYourStart, mivSaveTripFrgmentYourStartTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(),
								medtSaveTripFrgmentYourStart, mivSaveTripFrgmentYourStartTick);
					}
				}
				break;
			}
		}
	}

	private void callWebAPISaveTrip(SavedTripPutRequest data) {
		// The dialog is shown before the request and dismissed in both callbacks, so each outcome
		// must keep its dismiss call.
		final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),
				getString(R.string.progress_msg_save_trips));
		mProgressDialog.show();

		SaveTripAPIController mSaveTripAPIController = new SaveTripAPIController(getActivity());
		mSaveTripAPIController.callWebAPI_SaveTrip(data,
				new SaveTripAPIController.SaveTripListner() {

					@Override
					public void onTripSavedSuccess(boolean success, String message) {
						mProgressDialog.dismiss();


                        // The analytics event reads the fields again when the reply arrives, so it
                        // records the trimmed start and destination as they are at that moment.
                        Bundle bundle = new Bundle();
                        bundle.putString("entry",medtSaveTripFrgmentYourStart.getText().toString().trim());
                        bundle.putString("exit",medtSaveTripFrgmentYourDestination.getText().toString().trim());

                        WelbeVik.getAppInstance().trackEvent("preset_trip_added",bundle);
						// The outcome follows the mode set in onCreate: the travel-screen path
						// closes this screen, the edit path updates the existing model and asks
						// the listener to refresh that entry, and the new-trip path builds a model
						// and asks the listener to add it.
						if (mbisOpenFromTravelScreen) {
							CommonUtilities.hideKeyboard(rootView, getActivity());
							mfrgChangeListner.removeLastWithSameStateFragment();
						} else if (mSavedTripModel != null) {

							mSavedTripModel.setMiId(mSavedTripModel.getMiId());
							// Edits are written into the same model object that came in through
							// the arguments, with the field text trimmed as in onClick.
							mSavedTripModel.setMsEnd(medtSaveTripFrgmentYourDestination
									.getText().toString().trim());
							mSavedTripModel.setMsStart(medtSaveTripFrgmentYourStart.getText()
									.toString().trim());
							mSavedTripModel.setMsName(medtSaveTripFrgmentChooseName.getText()
									.toString().trim());
							mfrgChangeListner.notifySavedTripListUpdate(mSavedTripModel);
						} else {
							// The new model gets no id from this screen. After this line
							// mSavedTripModel is non-null, so a later Save tap in this same
							// fragment takes the edit branches.
							mSavedTripModel = new SaveTripAPIRequestModel();
							mSavedTripModel.setMsEnd(medtSaveTripFrgmentYourDestination.getText()
									.toString().trim());
							mSavedTripModel.setMsStart(medtSaveTripFrgmentYourStart.getText()
									.toString().trim());
							mSavedTripModel.setMsName(medtSaveTripFrgmentChooseName.getText()
									.toString().trim());
							mfrgChangeListner.notifySavedTripListAdd(mSavedTripModel);
						}

					}

					@Override
					public void onFailure(String errorMessage) {
						mProgressDialog.dismiss();
						// The form stays hidden until Try Again is tapped; nothing is resent
						// automatically, so the user must tap Save again.
						setErrorViewEnabled(errorMessage, getString(R.string.try_again)
								.toUpperCase());
					}
				});
	}

	/**
	 * Both views are looked up by id in rootView on each call. Try Again reverses the visibility
	 * swap, so the form comes back with its text unchanged.
	 */
	private void setErrorViewEnabled(String msMessaage, String msButtonText) {

		final LinearLayout mllFieldsContainer = (LinearLayout) rootView
				.findViewById(R.id.llSaveTripFragmentContainer);
		final View errorView = rootView.findViewById(R.id.vwSaveTripFragmentError);

		mllFieldsContainer.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

		CommonErrorView commonErrorView = new CommonErrorView(errorView);
		commonErrorView.bindErrorViewData(msMessaage, msButtonText, false,
				new ErrorPageEventListner() {

					@Override
					public void onTryAgainButtonClicked() {
						mllFieldsContainer.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);
					}

					@Override
					public void onForgotPasswordClicked() {

					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivCommonCancel:
			// Cancel closes this screen without sending anything.
			CommonUtilities.hideKeyboard(rootView, getActivity());
			mfrgChangeListner.removeLastWithSameStateFragment();
			break;
		case R.id.rlAddNewLicensePlateSave:
			String start = medtSaveTripFrgmentYourStart.getText().toString().trim();
			String destination = medtSaveTripFrgmentYourDestination.getText().toString().trim();
			String name = medtSaveTripFrgmentChooseName.getText().toString().trim();
			// The checks run from most to fewest empty fields so that one dialog names every
			// missing field. Example: with start filled and destination and name blank, the first
			// four tests fail and alert_empty_destination_choose_name is shown; with all three
			// filled the else branch is reached.
			if (start.length() == 0 && destination.length() == 0 && name.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_start_destination_choose_name));
			} else if (start.length() == 0 && destination.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_start_destination));
			} else if (start.length() == 0 && name.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_start_choose_name));
			} else if (start.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_start));
			} else if (destination.length() == 0 && name.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_destination_choose_name));
			} else if (destination.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_destination));
			} else if (name.length() == 0) {
				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_choose_name));
			} else {
				// Built fresh on each tap from the trimmed texts, so the request carries no values
				// from an earlier attempt.
				SaveTripAPIRequestModel model = new SaveTripAPIRequestModel();
				model.setMsName(name);
				model.setMsEnd(destination);
				model.setMsStart(start);
				// Editing an existing trip keeps its id
				if (mSavedTripModel != null) {
					model.setMiId(mSavedTripModel.getMiId());
				}
				// Replaces the entry of a failed attempt, so only this trip is sent.
				malSavedTrips.clear();
				malSavedTrips.add(model);
				// One request carries both lists; here the saved list holds exactly this one trip.
				SavedTripPutRequest data = new SavedTripPutRequest();
				data.setMalRemovedSavedTripList(malRemovedTrips);
				data.setMalSavedTripList(malSavedTrips);
				callWebAPISaveTrip(data);

			}
			break;
		}
	}
}
