/*
 * Shows the user's saved trips in a list fetched from the server when the view is created, with a
 * footer button to add a trip and a confirmation dialog to delete one. A confirmed delete only
 * stages the trip: it leaves the shown list and joins malRemovedTrips. Nothing reaches the server
 * until Save sends those removals in one request, while Cancel closes without sending. Add and
 * edit go to the save-trip screen through FragmentChangeListner, and addNewSavedTrip and
 * updateNewSavedTrip refresh the list after such a change.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.SavedTripListAdapter;
import com.welbevik.apicontrollers.SavedTripApiController;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.apimodels.SavedTripPutRequest;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

public class SavedTripListFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	/**
	 * Trips whose deletion is confirmed but not yet saved; this list drives both the Save decision
	 * in onClick and the filter applied to each fetch.
	 */
	private ArrayList<SaveTripAPIRequestModel> malRemovedTrips = new ArrayList<SaveTripAPIRequestModel>();
	private ArrayList<SaveTripAPIRequestModel> malSavedTrips = new ArrayList<SaveTripAPIRequestModel>();
	private View mFooterView;
	private SavedTripListAdapter mSavedTripListAdapter;
	/**
	 * List handed to the adapter; the code changes it only in place (clear, addAll, set, remove)
	 * before calling notifyDataSetChanged.
	 */
	private List<SaveTripAPIRequestModel> malSavedTripList = new ArrayList<SaveTripAPIRequestModel>();
	private FragmentChangeListner mfrgChangeListner;

	public SavedTripListFragment() {
		super("SavedTripList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_saved_trip_list, container, false);
		// Inflated without a parent because bindViews attaches it to the ListView with
		// addFooterView.
		mFooterView = inflater.inflate(R.layout.footer_saved_trip_list, null, false);
		CommonUtilities.hideKeyboard(mRootView, getActivity());
		getActivity().getSupportFragmentManager();
		bindViews();
		// The adapter must exist before the fetch, because the fetch callback and the lines after
		// the call notify it.
		callGetSavedTripApi();
		return mRootView;
	}

	public void bindViews() {
		ListView lvSavedTripList = (ListView) mRootView.findViewById(R.id.lvSavedTripList);
		LinearLayout llAddButton = (LinearLayout) mFooterView.findViewById(R.id.llAddSavedTrip);
		LinearLayout llSave = (LinearLayout) mRootView.findViewById(R.id.llSavedTripSave);
		ImageView ivCommonCancel = (ImageView) mRootView.findViewById(R.id.ivCommonCancel);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		lvSavedTripList.addFooterView(mFooterView);

		llSave.setOnClickListener(this);
		ivCommonCancel.setOnClickListener(this);
		llAddButton.setOnClickListener(this);

		mSavedTripListAdapter = new SavedTripListAdapter(0, this, getActivity(), malSavedTripList);
		lvSavedTripList.setAdapter(mSavedTripListAdapter);
		mSavedTripListAdapter.getCount();
	}

	private void setErrorViewEnabled(String msMessaage, String msButtonText) {

		final View commonErrorView = mRootView.findViewById(R.id.fragment_saved_trips_errorview);
		final LinearLayout llContainer = (LinearLayout) mRootView
				.findViewById(R.id.fragment_saved_trips_container);
		// Try Again only restores the list container; it does not retry the request that failed.
		llContainer.setVisibility(View.GONE);
		commonErrorView.setVisibility(View.VISIBLE);

		CommonErrorView errorView = new CommonErrorView(commonErrorView);
		errorView.bindErrorViewData(msMessaage, msButtonText, false, new ErrorPageEventListner() {

			@Override
			public void onTryAgainButtonClicked() {
				llContainer.setVisibility(View.VISIBLE);
				commonErrorView.setVisibility(View.GONE);
			}

			@Override
			public void onForgotPasswordClicked() {

			}
		});
	}

	private void callGetSavedTripApi() {

		final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),
				getString(R.string.progress_msg_fetch_saved_trips));
		mProgressDialog.show();
		SavedTripApiController mSavedTripApiController = new SavedTripApiController(getActivity());
		mSavedTripApiController.callWebAPI_GetSavedTrip(new SavedTripApiController.SavedTripListner() {

			@Override
			public void onSavedTripReceiveSuccess(boolean success,
					ArrayList<SaveTripAPIRequestModel> malSaveTripList, String message) {
				mProgressDialog.dismiss();
				// Replaces the list wholesale, leaving out the trips whose deletion is staged
				// in malRemovedTrips but not yet saved.
				malSavedTripList.clear();
				malSavedTripList.addAll(malSaveTripList);
				// Example: fetched ids 3, 5 and 8 with trip 5 staged for removal leave 3 and 8
				// shown. The inner loop walks the fetched list, not the one being changed, so
				// removing inside the loop is allowed.
				for (SaveTripAPIRequestModel removed : malRemovedTrips) {
					for (SaveTripAPIRequestModel trip : malSaveTripList) {
						if (trip.getMiId() == removed.getMiId()) {
							malSavedTripList.remove(trip);
						}
					}
				}
				mSavedTripListAdapter.notifyDataSetChanged();
				mSavedTripListAdapter.getCount();

			}

			@Override
			public void onFailure(String errorMessage) {
				mProgressDialog.dismiss();
				setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());
			}
		});

		mSavedTripListAdapter.notifyDataSetChanged();
		mSavedTripListAdapter.getCount();
	}

	public void addNewSavedTrip(SaveTripAPIRequestModel mModel) {
		// Refreshes by refetching the whole list rather than inserting mModel; the staged-removal
		// filter in the fetch callback keeps pending deletions hidden.
		callGetSavedTripApi();
	}

	public void updateNewSavedTrip(SaveTripAPIRequestModel mModel) {
		// Finds the last entry with the same id. Example: ids 4, 7, 9 and a model with id 7 give
		// position 1, which is replaced. The id must be present; with no match position stays -1
		// and set throws IndexOutOfBoundsException.
		int position = -1;
		for (int i = 0; i < malSavedTripList.size(); i++) {
			if (mModel.getMiId() == malSavedTripList.get(i).getMiId()) {
				position = i;
			}
		}

		malSavedTripList.set(position, mModel);

		mSavedTripListAdapter.notifyDataSetChanged();
		mSavedTripListAdapter.getCount();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mfrgChangeListner = (FragmentChangeListner) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llAddSavedTrip:
			openSaveTripFragment(null);
			break;
		case R.id.ivCommonCancel:
			mfrgChangeListner.removeLastFragmentAndCloseMenu();
			break;
		case R.id.llSavedTripSave:
			// Save sends a request only when at least one deletion is staged; with none it just
			// closes, like Cancel. Example: deleting two trips and then tapping Save sends both in
			// the removal list.
			if (malRemovedTrips.size() > 0) {
				SavedTripPutRequest data = new SavedTripPutRequest();
				data.setMalRemovedSavedTripList(malRemovedTrips);
				data.setMalSavedTripList(malSavedTrips);
				saveSavedTrips(data);
			} else {
				mfrgChangeListner.removeLastFragmentAndCloseMenu();
			}
			break;
		}
	}

	private void saveSavedTrips(SavedTripPutRequest data) {
		final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),
				getString(R.string.progress_msg_save_saved_trips));
		mProgressDialog.show();
		SavedTripApiController mSavedTripApiController = new SavedTripApiController(getActivity());
		mSavedTripApiController
				.callWebAPI_SaveSavedTripTrip(new SavedTripApiController.SaveSavedTripListner() {

					@Override
					public void onTripSaveSuccess(boolean success, String message) {
                        // One preset_trip_deleted event is logged per removed trip, using the
                        // start and end stored on each staged model.
                        for(SaveTripAPIRequestModel model: malRemovedTrips){
                            Bundle bundle = new Bundle();
                            bundle.putString("entry",model.getMsStart());
                            bundle.putString("exit",model.getMsEnd());

                            WelbeVik.getAppInstance().trackEvent("preset_trip_deleted", bundle);
                        }
                        mProgressDialog.dismiss();
						mfrgChangeListner.removeLastFragmentAndCloseMenu();
					}

					@Override
					public void onFailure(String errorMessage) {
						mProgressDialog.dismiss();
						setErrorViewEnabled(errorMessage, getString(R.string.try_again)
								.toUpperCase());
					}
				}, data);
	}

	public void openSaveTripFragment(SaveTripAPIRequestModel mModel) {
		// Passes false and mModel to the listener; the footer button passes null.
		mfrgChangeListner.openAddSaveTripView(false, mModel);
	}

	public void showDeleteConfirmationAlert(String msg, final SaveTripAPIRequestModel mModel) {
		CommonUtilities.showUserInteractiveTwoButtonDialog(getActivity(), msg, "Yes", "No",
				new DoubleButtonClickListener() {
					@Override
					public void onPositionButtonClick(Dialog dialog, View view) {
						// Yes only stages the deletion locally; the server sees it once Save is
						// tapped, and closing with Cancel sends nothing.
						malRemovedTrips.add(mModel);
						malSavedTripList.remove(mModel);
						mSavedTripListAdapter.notifyDataSetChanged();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog, View view) {
					}
				});
	}
}
