/*
 * Shows the user's alert settings as a list read from the local database, and lets the user save
 * changed notification channels, delete custom alerts and open the price alert screen. When the
 * activity is created it fetches generic alerts from the server, then requests custom alerts
 * whether that fetch succeeds or fails, and only then fills the list from the database rather than
 * from the callback arguments. Saving sends every alert with an ID to the server. On success it
 * logs analytics events and then either pops the fragment or first offers the name and info
 * screen. Navigation goes through the host activity's FragmentChangeListner.
 */
package com.welbevik.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.SettingListAdapter;
import com.welbevik.apicontrollers.CustomAlertsAPIController;
import com.welbevik.apicontrollers.GenericAlertsAPIController;
import com.welbevik.apimodels.CustomAlertAPIResponse;
import com.welbevik.apimodels.UpdatedAlertModel;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.AlertModel;
import com.welbevik.models.AlertValue;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener {

	private View mSettingView;
	public FragmentChangeListner mfrgChangeListener;
	private ListView mlvSettingFragment;
	/**
	 * Alerts shown in the list, reloaded from the database on each refresh; delete requests use
	 * the same position into this list that the list view shows.
	 */
	private ArrayList<AlertModel> malAlertsList;
	private SettingListAdapter mAdapter;
	/**
	 * Shared by the initial fetch and the save request; saving reuses it when it is already built.
	 */
	Dialog mProgressDialog;
	private View mFooterView;
	private boolean mbIsGenericAlertUpdated = false;
	/**
	 * Set during a save click when a generic alert's email, SMS or push value differs from its
	 * stored copy, and read when the update succeeds to choose between the review dialog and going
	 * back.
	 */
	private boolean mbShallShowAConfirmationDialog = false;

	public SettingFragment() {
        super("Setting");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Started before the base call; its callbacks use the list view, which onCreateView has
		// already set up by this point.
		callWebAPI_GetGenericAlertList();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mSettingView = inf.inflate(R.layout.fragment_setting, null, false);
		// Footer holding the add price alert button, attached to the list in initViews.
		mFooterView = inf.inflate(R.layout.footer_setting_fragment, null, false);
		CommonUtilities.hideKeyboard(mSettingView, getActivity());
		initViews();
		return mSettingView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentChangeListner, otherwise this cast throws
		// ClassCastException on attach.
		mfrgChangeListener = (FragmentChangeListner) getActivity();
	}

	private void initViews() {

		LinearLayout llSaveAndPriceAddView = (LinearLayout) mFooterView
				.findViewById(R.id.llSettingFrgAddPriceAlert);

		LinearLayout llSaveView = (LinearLayout) mSettingView
				.findViewById(R.id.llSettingFrgSave);

		ImageView mivCommonCancel = (ImageView) mSettingView
				.findViewById(R.id.ivCommonCancel);
		mlvSettingFragment = (ListView) mSettingView
				.findViewById(R.id.rvSettingFrgList);

		// Added before any adapter is set, which platform versions before 4.4 require for list
		// footers.
		mlvSettingFragment.addFooterView(mFooterView);

		llSaveAndPriceAddView.setOnClickListener(this);
		mivCommonCancel.setOnClickListener(this);
		llSaveView.setOnClickListener(this);
	}

	/**
	 * Swaps the settings content for the shared error view; its button restores the content
	 * without retrying the request.
	 */
	private void setErrorViewEnabled(String message, String buttonText) {

		final RelativeLayout mrlFieldsContainer = (RelativeLayout) mSettingView
				.findViewById(R.id.fragment_settings_fieldsContainer);

		final View errorView = mSettingView
				.findViewById(R.id.fragment_settings_errorView);

		mrlFieldsContainer.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

		CommonErrorView errorPageView = new CommonErrorView(errorView);
		errorPageView.bindErrorViewData(message, buttonText, false,
				new ErrorPageEventListner() {

					@Override
					public void onTryAgainButtonClicked() {
						mrlFieldsContainer.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);
					}

					@Override
					public void onForgotPasswordClicked() {

					}
				});
	}

	private ArrayList<AlertModel> getAllAlertsList() {

		return WelbeVik.getAppInstance().getDatabase().getAllAlerts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ivCommonCancel:
			mfrgChangeListener.removeLastFragmentAndCloseMenu();
			break;

		case R.id.llSettingFrgAddPriceAlert:
			mfrgChangeListener.openPriceAlertView(-1);
			break;
		case R.id.llSettingFrgSave:
			// Reset on each save so a previous click's result does not carry over.
			mbShallShowAConfirmationDialog = false;

			ArrayList<AlertModel> mOldListFromDB = getAllAlertsList();

			// Compares every in-memory alert with every stored one; only generic alerts count,
			// matched by ID ignoring case, and a null stored ID never matches. The break leaves
			// only the inner loop, and once set the flag stays true.
			for (AlertModel mItem : malAlertsList) {

				for (AlertModel mOldItem : mOldListFromDB) {

					if (mItem.isGenericAlert()) {
						if ((mItem.getAlertID() != null)
								&& mItem.getAlertID().equalsIgnoreCase(
										mOldItem.getAlertID())) {

							// For example, a stored push value of 0 against a list value of 1 sets
							// the flag.
							if (mItem.getMlAlertEmail() != mOldItem
									.getMlAlertEmail()
									|| mItem.getMlAlertSms() != mOldItem
											.getMlAlertSms()
									|| mItem.getMlAlertPush() != mOldItem
											.getMlAlertPush()) {

								mbShallShowAConfirmationDialog = true;
								break;
							}
						}

					}

				}

			}
			// Call the api to SAVE the items
			callWebAPI_updateUserGenericAlerts();

			break;
		}
	}

	/**
	 * The dialog shown here is dismissed by the custom alert callback once the chained request
	 * reports back.
	 */
	private void callWebAPI_GetGenericAlertList() {

		mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),getString(R.string.progress_msg_fetch_alert));
		mProgressDialog.show();

		GenericAlertsAPIController genericAlertsAPIController = new GenericAlertsAPIController(
				getActivity());
		genericAlertsAPIController
				.callWebAPI_GenericAlertUser(getGenericAlertsListener);

	}

	/**
	 * Both outcomes chain to the custom alert request and ignore the data passed in; the list is
	 * filled only after that second request answers.
	 */
	GenericAlertsAPIController.GetGenericAlertsListener getGenericAlertsListener = new GenericAlertsAPIController.GetGenericAlertsListener() {

		@Override
		public void onFailure(String errorMessage) {
			new CustomAlertsAPIController(getActivity())
					.callWebAPI_GetCustomAlertUser(getCustomAlertListener);
		}

		@Override
		public void getAllGenericsAlertsList(
				ArrayList<String> mAllGenericAlertIds, String status) {

		}

		@Override
		public void getUserGenericAlertSettings(ArrayList<AlertModel> alItemList, String mStrMessage) {
			new CustomAlertsAPIController(getActivity()).callWebAPI_GetCustomAlertUser(getCustomAlertListener);
		}
	};

	/**
	 * Builds the update payload from every alert with a non-null ID, generic or not. Each channel
	 * value becomes a string, so 1 gives "1", and the new AlertValue is also stored back on the
	 * AlertModel itself.
	 */
	private ArrayList<UpdatedAlertModel> preparesGenericAlertList() {

		UpdatedAlertModel updatedAlertModel = null;
		AlertValue mGenericAlertValue = null;

		ArrayList<UpdatedAlertModel> mAlUpdatedGenericAlerts = new ArrayList<UpdatedAlertModel>();

		if (malAlertsList != null) {

			for (AlertModel item : malAlertsList) {

				if (item.getAlertID() != null) {
					updatedAlertModel = new UpdatedAlertModel();

					mGenericAlertValue = new AlertValue();

					mGenericAlertValue.setMiPushActive("" + item.getMlAlertPush());
					mGenericAlertValue.setMiEmailActive("" + item.getMlAlertEmail());
					mGenericAlertValue.setMiSmsActive("" + item.getMlAlertSms());

					item.setmAlert(mGenericAlertValue);

					updatedAlertModel.setAlertID(item.getAlertID());
					updatedAlertModel.setValue(item.getmAlert());

					mAlUpdatedGenericAlerts.add(updatedAlertModel);
				}

			}

		}

		return mAlUpdatedGenericAlerts;
	}

	/**
	 * On success, logs one event per row the adapter reports as changed, then leaves the screen or
	 * offers the review dialog; on failure, shows the error view with an OK button.
	 */
	private void callWebAPI_updateUserGenericAlerts() {

		if (mProgressDialog == null) {
			mProgressDialog = CommonUtilities.createCustomProgressDialog( getActivity(), getString(R.string.progress_msg_update_alert));
		}
		mProgressDialog.show();

		ArrayList<UpdatedAlertModel> mAlUpdatedGenericAlerts = preparesGenericAlertList();

		GenericAlertsAPIController mGenericALertController = new GenericAlertsAPIController(
				getActivity());
		mGenericALertController.updateGenericAlertSettingUser(
				mAlUpdatedGenericAlerts, new GenericAlertsAPIController.UpdateGenericAlertListener() {

					@Override
					public void onUpdateGenericAlertSetting(String message,
							String status) {

						ArrayList<AlertModel> mArrChangedItems = mAdapter
								.getChangedItems();

						for (AlertModel item : mArrChangedItems) {

							String name;

							// An active flag of "n" in any case means the alert was switched off;
							// any other value counts as on.
							if (item.getIsActive().equalsIgnoreCase("n")) {
								name = "alert_disabled";
							} else {
								name = "alert_enabled";
							}

							Bundle b = new Bundle();
							b.putString("setting", item.getMsSettingName());
							WelbeVik.getAppInstance().trackEvent(name,
									b);
						}

						mProgressDialog.dismiss();
						if (mbShallShowAConfirmationDialog) {
							showConfirmationDialog();
						} else {
							mfrgChangeListener.removeLastFragment();
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						mProgressDialog.dismiss();

						setErrorViewEnabled(errorMessage, getString(R.string.ok).toUpperCase());
					}
				});

	}

	/**
	 * OK just goes back; the other button closes the menu along with this fragment and opens the
	 * name and info screen.
	 */
	private void showConfirmationDialog() {

		DoubleButtonClickListener buttonClickListener = new DoubleButtonClickListener() {

			@Override
			public void onPositionButtonClick(Dialog dialog, View positiveViewItem) {

				mfrgChangeListener.removeLastFragment();

			}

			@Override
			public void onNegativeButtonClick(Dialog dialog, View negativeViewItem) {

				mfrgChangeListener.removeLastFragmentAndCloseMenu();
				mfrgChangeListener.openNameandInfo();
			}
		};

		CommonUtilities.showUserInteractiveStackTwoButtonDialog(null,
				getActivity(), getActivity().getResources().getString(R.string.alert_push_email_sms_id_notify), getActivity().getResources().getString(R.string.ok), 
				getActivity().getResources().getString(R.string.alert_btn_view_name_info), buttonClickListener);

	}

	/**
	 * Public refresh: reloads alerts from the database and sets a fresh adapter, replacing the
	 * in-memory list with new rows.
	 */
	public void notifyList() {
		malAlertsList = getAllAlertsList();
		mAdapter = new SettingListAdapter(this, malAlertsList, getActivity(),
				0);
		mlvSettingFragment.setAdapter(mAdapter);
		mAdapter.getCount();
	}

	/**
	 * Ends the load started in onActivityCreated: both result paths dismiss the dialog and fill
	 * the list from the database, while the UI-data callback only dismisses it.
	 */
	CustomAlertsAPIController.GetCustomALertListener getCustomAlertListener = new CustomAlertsAPIController.GetCustomALertListener() {

		@Override
		public void onFailure(String errorMessage) {
			mProgressDialog.dismiss();

			if (SettingFragment.this != null) {
				setAlertsToListView();
			}

		}

		@Override
		public void getUserCustomAlertSettings(
				ArrayList<AlertModel> alCustomAlertsList, String message) {
			mProgressDialog.dismiss();

			if (SettingFragment.this != null) {
				setAlertsToListView();
			}

		}

		@Override
		public void getAllCustomAlertDataForUI(
				ArrayList<CustomAlertAPIResponse.AlertData> alMarketList, String message) {

			mProgressDialog.dismiss();

		}

	};

	/**
	 * Deletes the custom alert at the given list position on the server, then locally; a failure
	 * shows the error view with a try again label.
	 */
	public void callwebAPI_deleteCustomAlerts(final int deleteIndexInList) {

		
		final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),getString(R.string.progress_msg_delte_alert));
		progressDialog.show();

		// A non-numeric ID becomes 0 through the conversion default; it is read before the request
		// so the database delete uses this same value.
		final int alertId = CommonUtilities.convertStringToInteger(malAlertsList.get(deleteIndexInList).getAlertID(), 0);

		new CustomAlertsAPIController(getActivity())
				.callWebAPI_deleteCustomAlert(alertId, new CustomAlertsAPIController.DeleteCustomAlertListener() {

					@Override
					public void onFailure(String errorMessage) {

						progressDialog.dismiss();

						setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());

					}

					@Override
					public void onCustomAlertsDeleteSuccess(String message, String status) {

						progressDialog.dismiss();

						int miDeletedRows = WelbeVik.getAppInstance()
								.getDatabase().deleteCustomAlert(alertId);

						// The list is only changed when the database removed a row and the
						// position is still in range, which keeps list and database in step.
						if (miDeletedRows > 0) {

							if (malAlertsList.size() > deleteIndexInList) {

								trackEventForDeletingCustomAlert(malAlertsList
										.get(deleteIndexInList));

								malAlertsList.remove(deleteIndexInList);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

				});

	}

	/**
	 * Logs a custom_alert_disabled event labelled with the alert's route, time, days and channels.
	 * For entry A, exit B, hours "14", minutes "5", SMS 1, other channels 0 and no days, the label
	 * is "A / B / 2:05 PM / SMS". Non-numeric hours or minutes make parseInt throw
	 * NumberFormatException.
	 */
	private void trackEventForDeletingCustomAlert(AlertModel alert) {

		if (alert != null) {

			StringBuilder attributes = new StringBuilder();

			String days = CommonUtilities.createDays(alert.getDay());

			AppLog.e("Label", "Label days " + days);

			String MinuteString = String.format("%02d", Integer.parseInt(alert.getMinutes()));

			String timeString;
			int hourvalue = Integer.parseInt(alert.getHours());
			// Converts to 12-hour form, so 14 gives "2:05 PM", 12 gives "12:05 PM" and 0 gives
			// "12:05 AM".
			if (hourvalue >= 12) {
				hourvalue = hourvalue > 12 ? hourvalue - 12 : hourvalue;
				timeString = hourvalue + ":" + MinuteString + " PM";
			} else {
				// Hours from 1 to 11 keep their stored text, so "09" stays "09" rather than
				// becoming "9".
				timeString = (hourvalue == 0 ? "12" : alert.getHours()) + ":" + MinuteString + " AM";
			}

			AppLog.e("Label", "Label days " + days);

			attributes.append(alert.getEntryPoint());
			attributes.append(" / " + alert.getExitPoint());
			attributes.append(" / " + timeString);

			if (days != null && days.length() > 0) {
				attributes.append(" / " + days);
			}

			if (alert.getMlAlertSms() == 1L) {
				attributes.append(" / " + "SMS");
			}
			if (alert.getMlAlertEmail() == 1L) {
				attributes.append(" / " + "Email");
			}
			if (alert.getMlAlertPush() == 1L) {
				attributes.append(" / " + "Push");
			}

			AppLog.e(getClass().getSimpleName(),
					" trackEventForAddingCustomAlert() :  Tracking Label :"
							+ attributes);

			Bundle b = new Bundle();
			b.putString("setting", attributes.toString());
			WelbeVik.getAppInstance().trackEvent("custom_alert_disabled", b);

		}
	}

	/**
	 * Same steps as notifyList; used by the custom alert callbacks to show the loaded alerts.
	 */
	private void setAlertsToListView() {
		malAlertsList = getAllAlertsList();
		mAdapter = new SettingListAdapter(this, malAlertsList, getActivity(),
				0);
		mlvSettingFragment.setAdapter(mAdapter);
		mAdapter.getCount();
	}

	/**
	 * Asks Yes or No before deleting. Yes checks connectivity first and shows an error dialog
	 * instead of sending when offline; No does nothing here.
	 */
	public void showDeleteConfirmationAlert(String message,
			final int deleteIndexInList) {
		DoubleButtonClickListener buttonClickListener = new DoubleButtonClickListener() {

			@Override
			public void onPositionButtonClick(Dialog dialog, View positiveViewItem) {

				if (CommonUtilities.isInternetConnectionAvailable(getActivity())) {
					callwebAPI_deleteCustomAlerts(deleteIndexInList);
				} else {
					CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_no_internet_connection));
				}

			}

			@Override
			public void onNegativeButtonClick(Dialog dialog, View negativeViewItem) {

			}
		};

		CommonUtilities.showUserInteractiveTwoButtonDialog(getActivity(), message, "Yes", "No", buttonClickListener);

	}

}
