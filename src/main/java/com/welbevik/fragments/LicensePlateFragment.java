/*
 * Shows the user's license plates in a list, lets the user add, edit and delete them, and sends
 * the pending changes to the server on Save. Once the activity is created it fetches the
 * registration details, replaces the local license_plate table with the plates they carry, and
 * fills the list from that table. Each edit changes the in-memory list at once and is recorded in
 * one of two request queues, one for additions and one for removals. The add/edit screen is opened
 * through the host activity, and results come back through notifyList or notifyUpdatedList. On a
 * successful save the in-memory list is written to the table, each queued change is tracked as an
 * event, and both queues are emptied.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.LicensePlateAdapter;
import com.welbevik.apicontrollers.AddRemoveLicensePlatesAPIController;
import com.welbevik.apicontrollers.UserSettingsAPIController;
import com.welbevik.apimodels.AddRemoveLicePlatesRequest;
import com.welbevik.apimodels.LicensePlateApiResponseModel;
import com.welbevik.apimodels.LicensePlateChildItemRequest;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

public class LicensePlateFragment extends BaseFragment implements
		View.OnClickListener 
{
	FragmentManager mManager;
	private View rootView;
	private ImageView ivUserProfileCancel;

	ListView mlvLicensePlate;
	LicensePlateAdapter mLicensePlateAdapter;
	TextView mTxtLicensePlateno;
	LinearLayout mllAddLicensePlate;
	private LinearLayout mllLicensePlateSave;
	/**
	 * Plates shown in the list and handed to the add/edit screen. setLicensePlateList replaces
	 * this list object with the rows read from the database, and it is written back to the
	 * database only after a successful save.
	 */
	ArrayList<LicensePlateModel> malLicensPlate = new ArrayList<LicensePlateModel>();
	private FragmentChangeListner mfrgChangeListner;
	/**
	 * Plates added or edited since the last successful save, each stored as its state+number
	 * string with the model's id, and sent as the new-plate list.
	 */
	private ArrayList<LicensePlateChildItemRequest> alNewAddedLicensePlateList;
	/**
	 * Plates deleted since the last successful save, keyed by the same string and carrying their
	 * ids. showDeleteConfirmationAlert keeps this queue free of duplicate strings.
	 */
	private ArrayList<LicensePlateChildItemRequest> alRemovedLicensePLateList;
	/**
	 * Set by any add, edit or delete. While it is false, Save only closes the screen and makes no
	 * server call.
	 */
	private boolean mbIsDataChanged = false;
	private View mFooterView;
	public LicensePlateFragment() {
		super("LicensePlate");		
	
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The queues are created here, not in onCreateView, so a rebuilt view of the same fragment
		// instance keeps its pending changes.
		alNewAddedLicensePlateList = new ArrayList<LicensePlateChildItemRequest>();
		alRemovedLicensePLateList = new ArrayList<LicensePlateChildItemRequest>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_license_plate, container,
				false);
		// The footer holds the add button. It is inflated without a parent because bindViews
		// attaches it to the ListView.
		mFooterView = inflater.inflate(R.layout.footer_license_plate, null, false);
		CommonUtilities.hideKeyboard(rootView, getActivity());
		mManager = getActivity().getSupportFragmentManager();
		
		// bindViews must run before the listeners are set, because it looks up the add and save
		// views, including the add button inside the footer.
		bindViews();
		mllAddLicensePlate.setOnClickListener(this);
		mllLicensePlateSave.setOnClickListener(this);
		ivUserProfileCancel.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Fetches the registration details while a progress dialog is shown. Success and failure both
	 * end in setLicensePlateList, so the list is filled from the local table even when the call
	 * fails.
	 */
	private void callWebAPI_UserSettings()
	{
		final Dialog dialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_fetch_license_plate));
        dialog.show();
         UserSettingsAPIController controller = new UserSettingsAPIController(getActivity());
        controller.callWebAPI_GetRegistrationDetails(new UserSettingsAPIController.GetUserDetailsListener() {
			
			@Override
			public void onUserDetailsReceived(RegistrationModel registrationModel, String successMsg) 
			{   
				dialog.dismiss();
				ArrayList<LicensePlateApiResponseModel>alNewLicensePlateList = registrationModel.getAlNewLicensePlateList();
				// A null list skips the database step, leaving the stored rows as they were.
				if(alNewLicensePlateList != null)
				{
					DatabaseHelper dbHelper = WelbeVik.getAppInstance().getDatabase();
					ArrayList<LicensePlateModel> licensePlateOfAddedUser = new ArrayList<LicensePlateModel>();
					for(int index = 0 ; index < alNewLicensePlateList.size(); index++)
					{   
						LicensePlateApiResponseModel model = alNewLicensePlateList.get(index);
						// first two characters are the state, the rest is the plate number
						String licensePlateStr = model.getMslp();
						// Null or blank values are skipped and never reach the table.
						if(licensePlateStr != null && licensePlateStr.trim().length() > 0)
						{
							LicensePlateModel licensePlateModel = new LicensePlateModel();
							// Each id must parse as an integer, or parseInt throws
							// NumberFormatException.
							licensePlateModel.setMiid(Integer.parseInt(model.getMsid()));
							// Example: CA7ABC123 gives state CA and number 7ABC123. A nonblank
							// value shorter than two characters makes substring throw.
							licensePlateModel.setState(licensePlateStr.substring(0, 2));
							licensePlateModel.setMsLicensePlateNo(licensePlateStr.substring(2));
							licensePlateOfAddedUser.add(licensePlateModel);
						}
					}
					
					// The table is cleared and refilled only when at least one plate parsed. With
					// none, the existing rows stay and are shown.
					if(licensePlateOfAddedUser.size() > 0)
					{
						try
						{
							// Clearing first makes the table mirror the server list instead of
							// appending to it. A failure is only logged, and the list then shows
							// whatever the table holds.
							dbHelper.deleteTableRecords("license_plate");
							dbHelper.insertLicesePlate(licensePlateOfAddedUser);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
				setLicensePlateList();
			}
			
			@Override
			public void onFailure(String errorMsg, int errorType) 
			{   
				dialog.dismiss();
				setLicensePlateList();
				
			}
		});
	}

	public void bindViews()
	{
		mlvLicensePlate = (ListView) rootView
				.findViewById(R.id.lv_mysubscription_list);
		mTxtLicensePlateno = (TextView) rootView
				.findViewById(R.id.txt_licenceplate_no);
		mllAddLicensePlate = (LinearLayout)mFooterView
				.findViewById(R.id.llAddLicensePlate);
		mllLicensePlateSave = (LinearLayout)rootView.findViewById(R.id.llLicensePlateSave);
		ivUserProfileCancel = (ImageView)rootView.findViewById(R.id.ivCommonCancel);
		// On older Android releases a ListView accepts footers only before an adapter is set. The
		// adapter is set later, in setLicensePlateList and the edit callbacks.
		mlvLicensePlate.addFooterView(mFooterView);
	}
	/**
	 * Replaces the content container with the shared error view, showing the message and a button.
	 * The button's handler only swaps the two views back and makes no new request, so the user
	 * retries by pressing Save again.
	 */
	private void setErrorViewEnabled(String message, String buttonText)
	{
		final View commonErrorView = rootView.findViewById(R.id.fragment_license_plate_errorview);
		final LinearLayout llContainer = (LinearLayout) rootView.findViewById(R.id.fragment_license_plate_ll_container);
		llContainer.setVisibility(View.GONE);
		commonErrorView.setVisibility(View.VISIBLE);
		CommonErrorView errorView = new CommonErrorView(commonErrorView);
		errorView.bindErrorViewData(message,buttonText, false, new ErrorPageEventListner() {
			@Override
			public void onTryAgainButtonClicked()
			{
				llContainer.setVisibility(View.VISIBLE);
				commonErrorView.setVisibility(View.GONE);
			}

			@Override
			public void onForgotPasswordClicked() 
			{
				
			}
		});
	}

	
	
	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement FragmentChangeListner, or this cast throws
		// ClassCastException. All navigation and the post-save notice go through it.
		mfrgChangeListner = (FragmentChangeListner) getActivity();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list is first filled only when this fetch returns, through either of its callbacks.
		callWebAPI_UserSettings();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Sends both queues in one request. On success the in-memory list, which already holds every
	 * pending change, is written to the table. The queued changes are tracked next, and only then
	 * are the queues cleared, since tracking reads them.
	 */
	private void callWebAPI_UpdatedLicensePlates()
	{   
		final Dialog dialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_please_wait));
		dialog.show();
		AddRemoveLicensePlatesAPIController controller = new AddRemoveLicensePlatesAPIController(getActivity());
		AddRemoveLicePlatesRequest addRemoveLicensePlates = new AddRemoveLicePlatesRequest();
		addRemoveLicensePlates.setAlRemovedLicensePlates(alRemovedLicensePLateList);
		addRemoveLicensePlates.setAlNewLicensePlateList(alNewAddedLicensePlateList);
		controller.callWebAPI_AddRemoveLicensePlate(addRemoveLicensePlates, new AddRemoveLicensePlatesAPIController.AddRemoveLicensePlateListener() {
			
			@Override
			public void onPlatesAddedandRemoved(boolean isPlateRemovedAdded, String msg) 
			{
				dialog.dismiss();
				updateLicensePLateToDatabase();
				trackEventForAddingAndRemovingLicensePlates();
				alNewAddedLicensePlateList.clear();
				alRemovedLicensePLateList.clear();
				mfrgChangeListner.notifyMissedTollAsApiCalled();
			}
			
			@Override
			public void onFailure(String errorMsg)
			{
				dialog.dismiss();
				setErrorViewEnabled(errorMsg, getString(R.string.try_again).toUpperCase());
				// The pending lists are kept, like the displayed list and mbIsDataChanged, so
				// pressing Save again resends these changes.
			}
		});
	}
	/**
	 * Logs one event per queued addition and one per queued removal, each with an lpn property of
	 * number / state cut from the state+number string. For CA7ABC123 the value is 7ABC123 / CA.
	 */
	private void trackEventForAddingAndRemovingLicensePlates()
	{
		if(alNewAddedLicensePlateList != null)
		{
			String licensePlateNo = "";
			String licensePlateState = "";
			for(LicensePlateChildItemRequest model:alNewAddedLicensePlateList)
			{
				licensePlateNo = model.getMsLicensePlate().substring(2);
				licensePlateState = model.getMsLicensePlate().substring(0,2);
				Bundle eventProperties = new Bundle();
				eventProperties.putString("lpn",licensePlateNo + " / "+ licensePlateState);
				WelbeVik.getAppInstance().trackEvent("lpn_added", eventProperties);
			}
		}
		
		if(alRemovedLicensePLateList != null)
		{
			String licensePlateNo = "";
			String licensePlateState = "";
			for(LicensePlateChildItemRequest model:alRemovedLicensePLateList)
			{
				licensePlateNo = model.getMsLicensePlate().substring(2);
				licensePlateState = model.getMsLicensePlate().substring(0,2);
				Bundle eventProperties = new Bundle();
				eventProperties.putString("lpn",licensePlateNo + " / "+ licensePlateState);
				WelbeVik.getAppInstance().trackEvent("lpn_removed", eventProperties);
			}
		}
	}
	
	/**
	 * Rewrites the license_plate table from malLicensPlate. The table is cleared first, then rows
	 * are inserted one at a time, so a failing row is logged and skipped while the rest are still
	 * stored. If clearing throws, nothing is inserted.
	 */
	private void updateLicensePLateToDatabase()
	{
		DatabaseHelper database = WelbeVik.getAppInstance().getDatabase();
		
		try
		{
			
			database.deleteTableRecords("license_plate");
			if (malLicensPlate.size() > 0) 
			{
				for (int pos = 0; pos < malLicensPlate.size(); pos++) 
				{
					try 
					{   
						database.insertLicensePLate(malLicensPlate.get(pos));
					} 
					catch (Exception exception) 
					{
						exception.printStackTrace();
					}

				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	@Override
	public void onClick(View view) 
	{   
		switch(view.getId())
		{
		case R.id.ivCommonCancel:
			mfrgChangeListner.removeLastFragmentAndCloseMenu();
			break;
		case R.id.llAddLicensePlate:
			// Position -1 with a null model stands for a new plate, while editSelectedLicensePlate
			// passes a row index and its model.
			mfrgChangeListner.openAddEditLicensePlateView(malLicensPlate,-1,null);
			break;
		case R.id.llLicensePlateSave:
		{
			// With no pending change, Save just pops this screen. Otherwise it needs a connection;
			// without one it shows an error and the queues are kept for a later attempt.
			if(mbIsDataChanged == false)
			{
				mfrgChangeListner.removeLastFragment();
			}
			else
			{
				if(CommonUtilities.isInternetConnectionAvailable(getActivity()))
				{
					callWebAPI_UpdatedLicensePlates();
				}
				else
				{
					CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_no_internet_connection));
				}
			}
		}
		break;
		}
	}
	/**
	 * Opens the shared add/edit screen for an existing row, passing the whole list, the row index
	 * and the row's model.
	 */
	public void editSelectedLicensePlate(int position,LicensePlateModel model)
	{
		mfrgChangeListner.openAddEditLicensePlateView(malLicensPlate,position,model);
	}

	/**
	 * Asks for confirmation. On Yes, the row at deleteIndexInList is removed from the list and the
	 * deletion is recorded in the queues; No does nothing.
	 */
	public void showDeleteConfirmationAlert(String alertMsg, final int deleteIndexInList)
	{
		CommonUtilities.showUserInteractiveTwoButtonDialog(getActivity(), alertMsg, "Yes", "No", new DoubleButtonClickListener() 
		{

			@Override
			public void onPositionButtonClick(Dialog dialog, View view) 
			{
				LicensePlateModel licensePlateModel = malLicensPlate.get(deleteIndexInList);
				String purelicensePlateStr = licensePlateModel.getState().concat(licensePlateModel.getMsLicensePlateNo());
				int miid = licensePlateModel.getMiid();
				// A plate added since the last save (no id yet) is only taken off the queue; a
				// stored plate, edited or not, is queued for removal by its id.
				LicensePlateChildItemRequest addedlicensePalteChildItem = findQueuedPlate(alNewAddedLicensePlateList, purelicensePlateStr);
				// Example: a plate CA123 added this session with id 0 is dropped from the addition
				// queue and never sent. A stored plate with id 7 is queued for removal as CA123
				// with id 7, and only once, even if it is deleted again under the same string.
				if(addedlicensePalteChildItem != null && miid == 0)
				{
					alNewAddedLicensePlateList.remove(addedlicensePalteChildItem);
				}
				else
				{
					if(findQueuedPlate(alRemovedLicensePLateList, purelicensePlateStr) == null)
					{
						LicensePlateChildItemRequest removedlicensePalteChildItem = new LicensePlateChildItemRequest();
						removedlicensePalteChildItem.setMsLicensePlate(purelicensePlateStr);
						removedlicensePalteChildItem.setMiLicenseplateId(miid);
						alRemovedLicensePLateList.add(removedlicensePalteChildItem);
					}
				}
				
				// The row is removed only after the queues are updated, because the model is read
				// from the list by index above. A fresh adapter is then built over the same list.
				malLicensPlate.remove(deleteIndexInList);
				mLicensePlateAdapter = new LicensePlateAdapter( 0,
						LicensePlateFragment.this, getActivity(), malLicensPlate);
				mlvLicensePlate.setAdapter(mLicensePlateAdapter);
				mLicensePlateAdapter.getCount();
				mbIsDataChanged = true;
				
			}
			
			@Override
			public void onNegativeButtonClick(Dialog dialog, View view) 
			{

			}
		});

	}
	/**
	 * The queued request for the given state+number string, or null.
	 */
	private LicensePlateChildItemRequest findQueuedPlate(ArrayList<LicensePlateChildItemRequest> queue, String purelicensePlateStr)
	{
		// Linear scan using equals, so matching is exact and case-sensitive, and the first match
		// wins.
		for(LicensePlateChildItemRequest item : queue)
		{
			if(item.getMsLicensePlate().equals(purelicensePlateStr))
			{
				return item;
			}
		}
		return null;
	}
	/**
	 * Reloads malLicensPlate from the table, replacing the list object. If the database or the
	 * result is null, the list view gets no new adapter.
	 */
	private void setLicensePlateList()
	{
		DatabaseHelper database = WelbeVik.getAppInstance()
				.getDatabase();
		if (database != null)
		{
			malLicensPlate = database.getAllLicensePlates();
			if (malLicensPlate != null)
			{
				mLicensePlateAdapter = new LicensePlateAdapter( 0,
						LicensePlateFragment.this, getActivity(), malLicensPlate);
				mlvLicensePlate.setAdapter(mLicensePlateAdapter);
				mLicensePlateAdapter.getCount();
			}
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		
	}
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	/**
	 * Appends a newly entered plate to the list and queues it for addition under its state+number
	 * string and the model's id. The adapter is then rebuilt so the row appears.
	 */
	public void notifyList(LicensePlateModel licensePlateModel)
	{ 
		mbIsDataChanged = true;
		malLicensPlate.add(licensePlateModel);
		String purelicensePlateStr = licensePlateModel.getState().concat(licensePlateModel.getMsLicensePlateNo());
		int miid = licensePlateModel.getMiid();
		LicensePlateChildItemRequest addedlicensePalteChildItem = new LicensePlateChildItemRequest();
		addedlicensePalteChildItem.setMiLicenseplateId(miid);
		addedlicensePalteChildItem.setMsLicensePlate(purelicensePlateStr);
		alNewAddedLicensePlateList.add(addedlicensePalteChildItem);
		mLicensePlateAdapter = new LicensePlateAdapter(0, LicensePlateFragment.this,
				getActivity(), malLicensPlate);
		mlvLicensePlate.setAdapter(mLicensePlateAdapter);
		mLicensePlateAdapter.getCount();
		
	}
	/**
	 * Example: editing the row at 1 from CA123 with id 7 to CA456 drops any queued addition for
	 * CA123 and queues CA456 with id 7.
	 */
	public void notifyUpdatedList(int editableLicensePlatePosition, LicensePlateModel licensePlateModel)
	{
		mbIsDataChanged = true;
		// The position must be a valid index in the list. The edited plate is queued as an
		// addition carrying its existing id, in place of any addition queued for its old value.
		LicensePlateModel oldLicensePlateModel = malLicensPlate.get(editableLicensePlatePosition);
		// If no addition is queued for the old value, findQueuedPlate returns null and
		// remove(null) leaves the queue unchanged.
		alNewAddedLicensePlateList.remove(findQueuedPlate(alNewAddedLicensePlateList,
				oldLicensePlateModel.getState().concat(oldLicensePlateModel.getMsLicensePlateNo())));
		malLicensPlate.set(editableLicensePlatePosition, licensePlateModel);
		String purelicensePlateStr = licensePlateModel.getState().concat(licensePlateModel.getMsLicensePlateNo());
		int miid = licensePlateModel.getMiid();
		LicensePlateChildItemRequest addedlicensePalteChildItem = new LicensePlateChildItemRequest();
		addedlicensePalteChildItem.setMiLicenseplateId(miid);
		addedlicensePalteChildItem.setMsLicensePlate(purelicensePlateStr);
		alNewAddedLicensePlateList.add(addedlicensePalteChildItem);
		mLicensePlateAdapter = new LicensePlateAdapter(0, LicensePlateFragment.this, getActivity(), malLicensPlate);
		mlvLicensePlate.setAdapter(mLicensePlateAdapter);
		mLicensePlateAdapter.getCount();
		
	}
}
