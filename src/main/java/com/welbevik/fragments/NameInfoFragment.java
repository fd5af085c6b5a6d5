/*
 * Loads the user's registration details from the server once the activity is created, stores them
 * in shared preferences, and fills five text fields from that stored copy. Tapping save checks
 * connectivity, then checks the required fields in a fixed order, and only then sends the edited
 * values. On success the sent values replace the stored copy and the screen is closed through the
 * host activity's FragmentChangeListner. A failure swaps the field container for an error view
 * whose button swaps it back. The initial load and focus changes restyle four of the fields, with
 * a tick image, by whether they hold text.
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

import com.welbevik.R;
import com.welbevik.apicontrollers.UserSettingsAPIController;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.customviews.CustomEditText;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

/**
 * Registers itself as the click listener for cancel and save and as the focus listener for all
 * five text fields, so both callbacks dispatch on the view id.
 */
public class NameInfoFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Root set in onCreateView; every view lookup, including the error-view lookups in
	 * setErrorViewEnabled, goes through it, so it must be set before any API callback touches the
	 * UI.
	 */
	private View mNameInfoView;
	private ImageView mivCancelNameAndInfo;
	private LinearLayout mllSaveInfo;
	/**
	 * Host activity, cast in onAttach; both the cancel button and a successful save navigate
	 * through it.
	 */
	private FragmentChangeListner mfrgChangeListner;
	private ImageView mivNameInfoFrgFirstNameTick, mivNameInfoFrgLastNameTick, mivNameInfoFrgZipTick, mivNameInfoFrgPhoneTick;
	private CustomEditText medtFirstName, medtLastName, medtEmail, medtPhoneNumber, medtZipCode;

	public NameInfoFragment() {
		super("NameInfo");
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the host activity does not
		// implement FragmentChangeListner, rather than later when a button is tapped.
		mfrgChangeListner = (FragmentChangeListner) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here rather than in onCreate because the callbacks write into the views, which
		// exist only after onCreateView has run.
		callWebAPI_UserDetails();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNameInfoView = mInflater.inflate(R.layout.fragment_name_info, null, false);

		CommonUtilities.hideKeyboard(mNameInfoView, getActivity());

		// Must run before setonclickListners, which uses the cancel and save views found here.
		initViews();
		setonclickListners();
		return mNameInfoView;

	}

	private void setonclickListners() {
		mivCancelNameAndInfo.setOnClickListener(this);
		mllSaveInfo.setOnClickListener(this);
	}

	private void initViews() {

		mivCancelNameAndInfo = (ImageView) mNameInfoView.findViewById(R.id.ivCommonCancel);
		mllSaveInfo = (LinearLayout) mNameInfoView.findViewById(R.id.llNameInfoSave);

		medtFirstName = (CustomEditText) mNameInfoView.findViewById(R.id.edtNameInfoFrgFirstName);
		medtLastName = (CustomEditText) mNameInfoView.findViewById(R.id.edtNameInfoFrgLastName);
		medtEmail = (CustomEditText) mNameInfoView.findViewById(R.id.edtNameInfoFrgEmail);
		medtPhoneNumber = (CustomEditText) mNameInfoView.findViewById(R.id.edtNameInfoFrgSMS);
		medtZipCode = (CustomEditText) mNameInfoView.findViewById(R.id.edtNameInfoFrgZip);

		mivNameInfoFrgFirstNameTick = (ImageView) mNameInfoView.findViewById(R.id.ivNameInfoFrgFirstNameTick);
		mivNameInfoFrgLastNameTick = (ImageView) mNameInfoView.findViewById(R.id.ivNameInfoFrgLastNameTick);
		ImageView mivNameInfoFrgEmailTick = (ImageView) mNameInfoView.findViewById(R.id.ivNameInfoFrgEmailTick);
		mivNameInfoFrgZipTick = (ImageView) mNameInfoView.findViewById(R.id.ivNameInfoFrgZipTick);
		mivNameInfoFrgPhoneTick = (ImageView) mNameInfoView.findViewById(R.id.ivNameInfoFrgPhoneTick);

		medtFirstName.setOnFocusChangeListener(this);
		medtLastName.setOnFocusChangeListener(this);
		medtEmail.setOnFocusChangeListener(this);
		medtPhoneNumber.setOnFocusChangeListener(this);
		medtZipCode.setOnFocusChangeListener(this);
	}


	/* ******************************************************************************************
	 *                                                                                          *
	 *                                  User Settings                                           *
	 *                                                                                          *
	 ********************************************************************************************/

	private void setUserDetailToUI(String errorMessage){
		// The UI is filled from the stored preference copy, not from a response object. After a
		// successful fetch that copy was just written; after a failed fetch it is whatever was
		// stored earlier, so earlier details still show. The error view appears only when nothing
		// is stored, with errorMessage as its text; the success path passes null.
		RegistrationModel userDetailSharePreference = AppSharedPreferences.getUserDetailSharePreference(getActivity());
		if(userDetailSharePreference != null){
			// Only the first name gets an empty-string fallback for null; the other setters pass
			// the stored value as is.
			medtFirstName.setText(userDetailSharePreference.getFirstName() !=  null ? userDetailSharePreference.getFirstName() : "");
			medtLastName.setText(userDetailSharePreference.getLastName());
			medtEmail.setText(userDetailSharePreference.getEmail());
			medtZipCode.setText(userDetailSharePreference.getZipCode());
			medtPhoneNumber.setText(userDetailSharePreference.getMobileNo());

			// Restyles the fields after all texts are set, since a programmatic fill triggers no
			// focus change.
			checkEdtAndFillColor();
		}else {
			setErrorViewEnabled(errorMessage, getString(R.string.ok).toUpperCase());
		}
	}

	/**
	 * Builds the update request from the current field texts, trimmed, with street1, street2, city
	 * and state sent as empty strings. The same object is stored locally once the update succeeds.
	 */
	private RegistrationModel getUserDetails() {
		RegistrationModel userDetails = new RegistrationModel();
		userDetails.setFirstName(medtFirstName.getText().toString().trim());
		userDetails.setLastName(medtLastName.getText().toString().trim());
		userDetails.setEmail(medtEmail.getText().toString().trim());
		userDetails.setStreet1("");
		userDetails.setStreet2("");
		userDetails.setCity("");
		userDetails.setState("");
		userDetails.setZipCode(medtZipCode.getText().toString().trim());
		userDetails.setMobileNo(medtPhoneNumber.getText().toString().trim());
		return userDetails;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one dialog. For example,
	 * with the first name filled and both last name and email blank, only the empty-last-name
	 * alert shows and false is returned.
	 */
	private boolean isAllCompulsoryFieldsDataAvailable() {

		if (medtFirstName.getText().toString().trim().length() == 0) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_first_name));
			return false;
		}
		if (medtLastName.getText().toString().trim().length() == 0) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_last_name));
			return false;
		}
		if (medtEmail.getText().toString().trim().length() == 0) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_email));
			return false;
		}
		// Reached only when the trimmed email is non-empty, so an empty field gets the empty-email
		// message rather than the invalid-email one.
		if (!CommonUtilities.isValidEmail(medtEmail.getText())) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_email));
			return false;
		}
		if (medtZipCode.getText().toString().trim().length() == 0) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_zip_code));
			return false;
		}
		if (medtPhoneNumber.getText().toString().trim().length() == 0) {
			CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_mobile));
			return false;
		}

		return true;
	}

	/**
	 * Swaps the field container out for the error view. The fields keep their text while hidden,
	 * so the button callback only has to swap visibility back to let the user retry.
	 */
	private void setErrorViewEnabled(String message, String buttonText) {
		final LinearLayout llFieldsContainer = (LinearLayout)mNameInfoView.findViewById(R.id.fragment_name_info_fieldsContainer);
		final View errorView = mNameInfoView.findViewById(R.id.fragment_name_info_errorView);

		llFieldsContainer.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

		(new CommonErrorView(errorView)).bindErrorViewData(message, buttonText, false, new ErrorPageEventListner() {
			@Override
			public void onTryAgainButtonClicked() {
				// Restores the form as it was left; no reload or resend is started.
				llFieldsContainer.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}

			@Override
			public void onForgotPasswordClicked() {
			}
		});
	}

	/* ******************************************************************************************
	 *                                                                                          *
	 *                                   Web API's                                              *
	 *                                                                                          *
	 ********************************************************************************************/

	private void callWebAPI_UserDetails(){
		// The dialog is shown before the request starts and is dismissed in the callbacks.
		final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_user_info));
		progressDialog.show();

		UserSettingsAPIController userSettingsAPIController = new UserSettingsAPIController(getActivity());
		userSettingsAPIController.callWebAPI_GetRegistrationDetails(new UserSettingsAPIController.GetUserDetailsListener() {
			@Override
			public void onUserDetailsReceived(RegistrationModel userDetails, String message) {
				// A screen left meanwhile has no activity to go on with.
				if (!isAdded()) return;
				progressDialog.dismiss();

				// Stores the fetched details before filling the UI, because setUserDetailToUI
				// reads them back from preferences.
				AppSharedPreferences.putUserDetailsToSharedPreference(getActivity(), userDetails, null);
				setUserDetailToUI(null);
			}

			@Override
			public void onFailure(String errorMessage, int errorCode) {
				if (!isAdded()) return;
				progressDialog.dismiss();
				// Passes the failure message, which is shown only if no stored details exist to
				// fall back on.
				setUserDetailToUI(errorMessage);
			}
		});
	}

	private void callWebAPI_UpdateUserSettings(){
		// The request object is built before the dialog opens and captured by the callback, so
		// edits made while waiting do not change what gets stored on success.
		final RegistrationModel registrationModel = getUserDetails();
		final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_update_user_info));
		progressDialog.show();

		UserSettingsAPIController userSettingsAPIController = new UserSettingsAPIController(getActivity());
		userSettingsAPIController.callWebAPI_UpdateUserDetails(registrationModel, new UserSettingsAPIController.UpdateUserDetailsListener() {
			@Override
			public void onUserDetailsUpdateSuccess(String successMessage, String additionalMessage) {
				// A screen left meanwhile has no activity to go on with.
				if (!isAdded()) return;
				progressDialog.dismiss();

				// Stores the values that were sent, not data from the response, then closes only
				// this screen through removeLastFragment.
				AppSharedPreferences.putUserDetailsToSharedPreference(getActivity(), registrationModel, null);
				mfrgChangeListner.removeLastFragment();
			}

			@Override
			public void onFailure(String errorMessage, int errorCode) {
				if (!isAdded()) return;
				progressDialog.dismiss();
				// On failure the screen stays open with the error view; its button brings back the
				// form with the edited text intact.
				setErrorViewEnabled(errorMessage, getString(R.string.ok).toUpperCase());
			}
		});
	}

	/* ******************************************************************************************
	 *                                                                                          *
	 *                                   Listeners                                              *
	 *                                                                                          *
	 ********************************************************************************************/

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every tap before dispatching on the id.
		CommonUtilities.hideKeyboard(v, getActivity());
		switch (v.getId()) {
			case R.id.ivCommonCancel:
				// Cancel leaves without saving and also closes the menu, unlike a successful save,
				// which only removes this fragment.
				mfrgChangeListner.removeLastFragmentAndCloseMenu();
				break;
			case R.id.llNameInfoSave:
				// Connectivity is checked before validation, so with no connection the user sees
				// only the no-internet alert even if fields are empty.
				if (CommonUtilities.isInternetConnectionAvailable(getActivity())) {
					// On success call Save
					if (isAllCompulsoryFieldsDataAvailable()) {
						callWebAPI_UpdateUserSettings();
					}
				} else {
					CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_no_internet_connection));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Applies the same filled-or-default styling as onFocusChange to first name, last name, phone
	 * and zip in one pass; the email field is not restyled here.
	 */
	public void checkEdtAndFillColor() {
		if (CommonUtilities.checkIsEdittextFilled(medtFirstName)) {
			CommonUtilities.setSuccessEditText(getActivity(), medtFirstName, mivNameInfoFrgFirstNameTick);
		} else {
			CommonUtilities.setDefaultEditText(getActivity(), medtFirstName, mivNameInfoFrgFirstNameTick);
		}
		if (CommonUtilities.checkIsEdittextFilled(medtLastName)) {
			CommonUtilities.setSuccessEditText(getActivity(), medtLastName, mivNameInfoFrgLastNameTick);
		} else {
			CommonUtilities.setDefaultEditText(getActivity(), medtLastName, mivNameInfoFrgLastNameTick);
		}
		if (CommonUtilities.checkIsEdittextFilled(medtPhoneNumber)) {
			CommonUtilities.setSuccessEditText(getActivity(), medtPhoneNumber, mivNameInfoFrgPhoneTick);
		} else {
			CommonUtilities.setDefaultEditText(getActivity(), medtPhoneNumber, mivNameInfoFrgPhoneTick);
		}
		if (CommonUtilities.checkIsEdittextFilled(medtZipCode)) {
			CommonUtilities.setSuccessEditText(getActivity(), medtZipCode, mivNameInfoFrgZipTick);
		} else {
			CommonUtilities.setDefaultEditText(getActivity(), medtZipCode, mivNameInfoFrgZipTick);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus resets the field to the default look through the two-argument overload,
		// which takes no tick image; losing focus re-evaluates only the field that lost it.
		if (hasFocus) {
			CommonUtilities.setDefaultEditText(getActivity(), (EditText) v);
		} else {
			switch (v.getId()) {
				case R.id.edtNameInfoFrgFirstName:
					if (CommonUtilities.checkIsEdittextFilled(medtFirstName)) {
						CommonUtilities.setSuccessEditText(getActivity(), medtFirstName, mivNameInfoFrgFirstNameTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(), medtFirstName, mivNameInfoFrgFirstNameTick);
					}
					break;
				case R.id.edtNameInfoFrgLastName:
					if (CommonUtilities.checkIsEdittextFilled(medtLastName)) {
						CommonUtilities.setSuccessEditText(getActivity(), medtLastName, mivNameInfoFrgLastNameTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(), medtLastName, mivNameInfoFrgLastNameTick);
					}
					break;
				case R.id.edtNameInfoFrgSMS:
					if (CommonUtilities.checkIsEdittextFilled(medtPhoneNumber)) {
						CommonUtilities.setSuccessEditText(getActivity(), medtPhoneNumber, mivNameInfoFrgPhoneTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(), medtPhoneNumber, mivNameInfoFrgPhoneTick);
					}
					break;
				case R.id.edtNameInfoFrgZip:
					if (CommonUtilities.checkIsEdittextFilled(medtZipCode)) {
						CommonUtilities.setSuccessEditText(getActivity(), medtZipCode, mivNameInfoFrgZipTick);
					} else {
						CommonUtilities.setDefaultEditText(getActivity(), medtZipCode, mivNameInfoFrgZipTick);
					}
					break;
				// The email field lands here, so losing focus there changes no styling.
				default:
					break;
			}
		}
	}
}
