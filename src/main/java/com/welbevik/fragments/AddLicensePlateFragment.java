/*
 * Collects a license plate number and a state, checks them, and hands the result to the hosting
 * activity through FragmentChangeListner, either as a new entry or as a replacement at a known
 * position. onAttach reads the optional arguments: the plate being edited, its position and the
 * list of plates gathered so far. onCreateView inflates the layout, and initView wires the
 * listeners and fills the fields in edit mode. Reflection on Spinner's private popup then caps the
 * dropdown height. On save, onClick checks in turn for empty input, non-alphanumeric text, a
 * matching database row and a matching entry in the passed list, and only then notifies the
 * activity.
 */
package com.welbevik.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.StateListSpinnerAdapter;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.LicensePlateBundleModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.utility.CommonUtilities;

import java.lang.reflect.Field;

/**
 * The Class AddLicensePlateFragment is for fragment Add New License Plate.
 */
public class AddLicensePlateFragment extends Fragment implements View.OnClickListener, 
													 View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	/** The rootview represents root view of this fragment  **/
	private View rootView;
	/**
	 * Plate number input; every read of it trims the text before checking or saving.
	 */
	private EditText medtLicenseNo;
	/**
	 * State picker backed by the state_list array; code in this class treats position 0 as "no
	 * state chosen".
	 */
	private Spinner mSpnrStateList;
	/**
	 * Built once in initView and notified on every selection so its rows can be redrawn.
	 */
	private StateListSpinnerAdapter mStateListSpinnerAdapter;
	
	/** Listener reference for Fragment changetransaction **/
	private FragmentChangeListner mfrgChangeListner;
	/**
	 * Tick icon beside the plate field, switched by CommonUtilities between its success and
	 * default look when the field loses focus.
	 */
	private ImageView mivAddNewLicensePlateNoTick;
	
	/** The model reference to get the model object having data of license plate to be edited **/
	private LicensePlateModel mModel;
	
	/** The mi position will represent position of license plate to be edited **/
	private int miPosition;
	
	/** The license plate list model object reference will represent list of license plates added so far **/
	private LicensePlateBundleModel mLicenseplateListModel;
	
	
	/**
	 * True whenever the spinner's current position is above 0; set in onItemSelected and read
	 * through isAnyStateSelected().
	 */
	private boolean isAnyStateSelected;
	
	
	
	/**
	 * Instantiates a new add license plate fragment.
	 */
	public AddLicensePlateFragment() {
	}

	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentChangeListner, or this cast throws
		// ClassCastException at attach time.
		mfrgChangeListner = (FragmentChangeListner) getActivity();
		// Arguments are optional: without them mModel stays null, miPosition stays 0, and the
		// screen behaves as "add new plate".
		if(getArguments()!=null){
			mModel = (LicensePlateModel) getArguments().getSerializable("license_plate_model");
			miPosition = getArguments().getInt("license_plate_position");
			mLicenseplateListModel = (LicensePlateBundleModel) getArguments().getSerializable("license_plate_list_model");
			
		}
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_add_new_licenseplate, container, false);
		CommonUtilities.hideKeyboard(rootView, getActivity());
		// Must run before the popup code below, because mSpnrStateList is only assigned inside
		// initView.
		initView();
		// Limit the height of the spinner's dropdown popup
		try {
		    // Null when Spinner declares no field named mPopup on this platform, in which case the
		    // default dropdown height is kept.
		    Field popup = getPopupField();
		    if (popup != null) {
		        // If the stored popup is not a ListPopupWindow, the ClassCastException is caught
		        // below and the spinner keeps its default height.
		        ListPopupWindow window = (ListPopupWindow) popup.get(mSpnrStateList);
		        if (window != null) {
		            // Deferred with post so the change runs on the UI thread after the spinner is
		            // attached; the height is a fixed 750 pixels whatever the screen size.
		            mSpnrStateList.post(() -> {
		                Rect rect = new Rect();
		                mSpnrStateList.getGlobalVisibleRect(rect);
		                window.setHeight(750);
		            });
		        }
		    }
		} catch (NoClassDefFoundError | ClassCastException | IllegalAccessException ignore) {}
		return rootView;
	}

	/**
	 * Cached across all instances so the reflective lookup succeeds at most once; it stays null
	 * after a failed lookup, so each later call retries.
	 */
	private static Field sPopupField = null;
	private static Field getPopupField() {
	    if (sPopupField == null) {
	        try {
	        	// getDeclaredField only sees fields declared directly on Spinner and throws
	        	// NoSuchFieldException when the name is absent.
	        	Field popup = Spinner.class.getDeclaredField("mPopup");
	        	// Needed because the field is private; without it Field.get throws
	        	// IllegalAccessException.
	        	popup.setAccessible(true);
	            sPopupField = popup;
	        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException ignore) {}
	    }
	    return sPopupField;
	}
	/**
	 * This method will initlialise the views and apply their listners
	 */
	private void initView() {
		LinearLayout mllAddNewLicensePlateSave   = (LinearLayout) rootView.findViewById(R.id.llAddNewLicensePlateSave);
		ImageView mIvCommonCancel                = (ImageView) rootView.findViewById(R.id.ivCommonCancel);
		medtLicenseNo                            = (EditText) rootView.findViewById(R.id.edtAddNewLicensePlateNo);
		mSpnrStateList                           = (Spinner) rootView.findViewById(R.id.fragment_add_new_licenseplate_spnr_state);
		Switch mswAddLicensePlateFrgNotifyEmail       = (Switch) rootView.findViewById(R.id.swAddLicensePlateFrgNotifyEmail);
		Switch mswAddLicensePlateFrgNotifyPush        = (Switch) rootView.findViewById(R.id.swAddLicensePlateFrgNotifyPush);
		Switch mswAddLicensePlateFrgNotifySMS         = (Switch) rootView.findViewById(R.id.swAddLicensePlateFrgNotifySMS);
		TextView tvFragmentAddNewLicensePlate = (TextView) rootView.findViewById(R.id.tvFragmentAddNewLicensePlate);
		mivAddNewLicensePlateNoTick           = (ImageView) rootView.findViewById(R.id.ivAddNewLicensePlateNoTick);
		
		// Uses the same state_list array that getItemPositionFromStateName searches, so a found
		// index is also a valid spinner position.
		mStateListSpinnerAdapter = new StateListSpinnerAdapter(this,getActivity(), 
				0,
				getResources().getStringArray(R.array.state_list));
		mSpnrStateList.setAdapter(mStateListSpinnerAdapter);
		mSpnrStateList.setOnItemSelectedListener(this);
		
	
		
		// Focus changes drive the tick feedback in onFocusChange.
		medtLicenseNo.setOnFocusChangeListener(this);
		mllAddNewLicensePlateSave.setOnClickListener(this);
		mIvCommonCancel.setOnClickListener(this);
		
		
		// Edit mode: prefills the plate and state and swaps the title to the edit string; a state
		// missing from the array falls back to position 0.
		if (mModel != null) {
			medtLicenseNo.setText(mModel.getMsLicensePlateNo());
			mSpnrStateList.setSelection(getItemPositionFromStateName(mModel.getState()));
			FragmentActivity mContext = getActivity();
			if(mContext != null)
			tvFragmentAddNewLicensePlate.setText(mContext.getResources().getString(R.string.edit_license_plate));
		}
		
	}
	
	

	/**
	 * Check switch toggle status
	 *
	 * @param status the status
	 * @return true, if successful
	 */
	private boolean shallSwitchSelected(String status) {
		// Only the exact string "1" yields true; "0" or any other value yields false, and a null
		// status throws NullPointerException.
		return status.equals("1");
	}
	
	
	/**
	 * Save license plate to database.
	 */
	private void saveLicensePlateToDatabase() {
		// Builds a fresh model from the current inputs and inserts it; the local mModel shadows
		// the field, so the plate being edited is left untouched.
		DatabaseHelper mDatabaseHelper = WelbeVik.getAppInstance().getDatabase();
		LicensePlateModel mModel       = new LicensePlateModel();

		mModel.setMsLicensePlateNo(medtLicenseNo.getText().toString().trim());
		// Stores whatever item the spinner shows, including the one at position 0.
		mModel.setState(mSpnrStateList.getSelectedItem().toString());

		// Any exception from the insert is printed and swallowed, so the caller gets no signal
		// that the insert failed.
		try {
			mDatabaseHelper.insertLicensePLate(mModel);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gets the item position from state name.
	 *
	 * @param mstrStateName the state name
	 * @return the item position from state name
	 */
	private int getItemPositionFromStateName(String mstrStateName) {
		// Linear search that returns the first exact match, or 0 when nothing matches; for
		// example, a name equal to element 5 returns 5, and a null name throws
		// NullPointerException.
		String[] maStateList = getResources().getStringArray(R.array.state_list);
		int position = 0;
		for(int i =0; i < maStateList.length; i++) {
			if(mstrStateName.equals(maStateList[i])) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Public accessor for the flag maintained by onItemSelected.
	 */
	public boolean isAnyStateSelected(){
		
		return isAnyStateSelected;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		CommonUtilities.hideKeyboard(view, getActivity());
		switch (view.getId()) {
			// Cancel pops two entries at once through the listener instead of one.
			case R.id.ivCommonCancel:
				mfrgChangeListner.removeLastTwoFragment();
				break;

			case R.id.llAddNewLicensePlateSave:
				CommonUtilities.hideKeyboard(view, getActivity());
				String strLicenseNo = medtLicenseNo.getText().toString().trim();
				// Stays empty while position 0 is selected, so that placeholder row counts as a
				// missing state in the checks below.
				String strState = "";
				if(mSpnrStateList.getSelectedItemPosition() > 0) {
					 strState = mSpnrStateList.getSelectedItem().toString();
				}

				// Both values must be non-empty; otherwise the else branch at the end picks one of
				// three error messages.
				if (strLicenseNo.length() > 0 && strState.length() > 0) {

					if(CommonUtilities.isAlphaNumericText(medtLicenseNo.getText().toString().trim())) {

						DatabaseHelper mDatabaseHelper = WelbeVik.getAppInstance().getDatabase();
						
						// mModel is non-null only in edit mode, so this choice decides between
						// notifyUpdatedLicensePlateList and notifyLicensePlateList.
						if (mModel != null) { // check if this is update call from Edit license plate case
						
							// check whether the entered plate and state already exist in the database
							if(((mDatabaseHelper.getEntryCountInLicensePlateTable(medtLicenseNo.getText().toString().trim(),strState)) == 0)) {
								
								//check if new value is different or not from the temporary list
								if(!checkIsLicensePlateAlreadyAdded(strLicenseNo,strState)){
									// Copies the id of the plate being edited so the activity can
									// replace the entry at miPosition instead of adding a new one.
									LicensePlateModel model = new LicensePlateModel();
									model.setMsLicensePlateNo(medtLicenseNo.getText().toString().trim());
									model.setState(strState);
									model.setMiid(mModel.getMiid());
									mfrgChangeListner.notifyUpdatedLicensePlateList(miPosition , model);
								}
								else{
									// A duplicate clears both inputs and resets the spinner before
									// alerting; the dialog is shown only while the fragment still
									// has an activity.
									medtLicenseNo.setText("");
									mSpnrStateList.setSelection(0);
									FragmentActivity mContext = getActivity();
									if(mContext != null){
										CommonUtilities.showErrorDialog(mContext,
												getString(R.string.uh_oh), 
												mContext.getResources().getString(R.string.alert_license_plate_already_added));
									}
									
								}
								
							}
							else {
								// The database already holds this plate-and-state pair, so the
								// same reset and alert as the list duplicate case follow.
								medtLicenseNo.setText("");
								mSpnrStateList.setSelection(0);
								FragmentActivity mContext = getActivity();
								if(mContext != null){
									CommonUtilities.showErrorDialog(mContext,
											getString(R.string.uh_oh), 
											mContext.getResources().getString(R.string.alert_license_plate_already_added));
								}
							}
						}	else {				
								
							// Add mode runs the same two duplicate checks as edit mode: first the
							// database count, then the in-memory list.
							if(((mDatabaseHelper.getEntryCountInLicensePlateTable(medtLicenseNo.getText().toString().trim(),strState)) == 0)) {
							
								if(!checkIsLicensePlateAlreadyAdded(strLicenseNo,strState)){
									
									LicensePlateModel model = new LicensePlateModel();
									model.setMsLicensePlateNo(medtLicenseNo.getText().toString().trim());
									model.setState(strState);
									model.setMiid(0); // new entry, no model id yet
									// Hands the new model to the activity; this fragment does not
									// write it to the database here.
									mfrgChangeListner.notifyLicensePlateList(model);
									
								}
								else{
									
									medtLicenseNo.setText("");
									mSpnrStateList.setSelection(0);
									FragmentActivity mContext = getActivity();
									if(mContext != null){
										CommonUtilities.showErrorDialog(mContext,
												getString(R.string.uh_oh), 
												mContext.getResources().getString(R.string.alert_license_plate_already_added));
									}
								}
							}
							else {
								// Database duplicate in add mode: clear, reset, alert, as in the
								// other duplicate branches.
								medtLicenseNo.setText("");
								mSpnrStateList.setSelection(0);
								FragmentActivity mContext = getActivity();
								if(mContext != null){
									CommonUtilities.showErrorDialog(mContext,
											getString(R.string.uh_oh), 
											mContext.getResources().getString(R.string.alert_license_plate_already_added));
								}
							}
						}
					}
					else {
						// Reached when the trimmed plate text fails
						// CommonUtilities.isAlphaNumericText; the inputs are kept so the user can
						// correct them.
						CommonUtilities.showErrorDialog(getActivity() , getString(R.string.uh_oh) , getString(R.string.alert_special_char_not_allowed));
					}
				}
				else {
					// Message priority: both missing, then state missing, else plate missing; for
					// example plate "AB12" with position 0 selected shows the empty-state alert.
					if(strState.length() == 0 && strLicenseNo.length() == 0) {
						CommonUtilities.showErrorDialog(getActivity() , getString(R.string.uh_oh) , getString(R.string.alert_empty_license_plate_state));
					}
					else if(strState.length() == 0) {
						CommonUtilities.showErrorDialog(getActivity() , getString(R.string.uh_oh) , getString(R.string.alert_empty_license_state));
					}
					else {
						CommonUtilities.showErrorDialog(getActivity() , getString(R.string.uh_oh) , getString(R.string.alert_empty_license_plate));
					}
				}
				break;
		}
	}
	
	
	
	/**
	 * Case-insensitive match on both plate and state, returning on the first hit; for example
	 * "ab12" matches a stored "AB12" when the states also match ignoring case, and a null list
	 * gives false.
	 */
	private boolean checkIsLicensePlateAlreadyAdded(String licensePlate,String state){
		boolean isLicenseAlreadyAdded;
		isLicenseAlreadyAdded = false;
		
		if(mLicenseplateListModel.getMalLicensPlate()!=null){
			for(int i = 0;i<mLicenseplateListModel.getMalLicensPlate().size();i++){
				LicensePlateModel model = mLicenseplateListModel.getMalLicensPlate().get(i);
				if(licensePlate.equalsIgnoreCase(model.getMsLicensePlateNo()) && state.equalsIgnoreCase(model.getState())){
					isLicenseAlreadyAdded = true;
					return isLicenseAlreadyAdded;
				}
			}
		}
		
		
				
		return isLicenseAlreadyAdded;
		
	}

	
	/**
	 * Check switch status and return equivalent string value.
	 *
	 * @param mswNotifyStatus the switch
	 * @return "1" if checked, otherwise "0"
	 */
	private String checkSwitchAndGetStatus(Switch mswNotifyStatus) {
		// Encodes a switch as "1" when checked and "0" otherwise, the inverse of
		// shallSwitchSelected.
		if (mswNotifyStatus.isChecked()) {
			return "1";
		} else {
			return "0";
		}
	}

	@Override
	public void onFocusChange(View vw, boolean hasFocus) {
		// Gaining focus resets the field to its default look; the cast holds because this listener
		// is only registered on the plate EditText.
		if(hasFocus) {
			FragmentActivity mContext = getActivity();
			if (mContext != null)
				CommonUtilities.setDefaultEditText(mContext, (EditText) vw);
		}
		else {
			switch (vw.getId()) {
			case R.id.edtAddNewLicensePlateNo:
				// On focus loss, a filled field gets the success tick only if it is also
				// alphanumeric; filled non-alphanumeric text keeps its current look, and an empty
				// field returns to default.
				if (CommonUtilities.checkIsEdittextFilled(medtLicenseNo)) {
					if(CommonUtilities.isAlphaNumericText(medtLicenseNo.getText().toString().trim()))
						CommonUtilities.setSuccessEditText(getActivity(),medtLicenseNo , mivAddNewLicensePlateNoTick);
				}
				else {
					CommonUtilities.setDefaultEditText(getActivity(),medtLicenseNo , mivAddNewLicensePlateNoTick);
				}
				break;

			default:
				break;
			}
		}
	}


	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 gives false and any later position gives true; the adapter is notified
		// afterwards so its rows can reflect the change.
		isAnyStateSelected = position > 0;
		
		if(mStateListSpinnerAdapter != null)
			mStateListSpinnerAdapter.notifyDataSetChanged();
		
		CommonUtilities.hideKeyboard(view, getActivity());
	}


	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		
	}


	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case body is empty, so a toggle changes nothing in this fragment.
		switch(buttonView.getId()){
		
		case R.id.swAddLicensePlateFrgNotifyEmail:
			
			break;
		case R.id.swAddLicensePlateFrgNotifyPush:
			
			break;
		case R.id.swAddLicensePlateFrgNotifySMS:
			
			break;
		}
	}
	
	
	/**
	 * Callback contract with a single method that receives the added plate model.
	 */
	public interface AddLicensePlateListener {
		void onLicensePlatedAdded(LicensePlateModel mModel);
	}
}
