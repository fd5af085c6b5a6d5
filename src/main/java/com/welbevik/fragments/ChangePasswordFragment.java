/*
 * Change-password screen with old, new and confirm fields, each showing a tick when it loses focus
 * filled. Submit checks connectivity first, then runs isValidationSatisfied, which stops at the
 * first failed rule. Only when all rules pass does it send the stored login email and both
 * passwords through ChangePasswordAPIController behind a progress dialog. Success shows a dialog
 * and pops the fragment. Failure hides the fields behind an error view, whose try-again button
 * restores and clears them. BaseFragment reports the screen as "ChangePassword" on resume.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apicontrollers.ChangePasswordAPIController;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

/**
* The Class is the change password Fragment Class.
*/
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Supplies the analytics screen name that BaseFragment reports on resume.
	 */
	public ChangePasswordFragment() {
		super("ChangePassword");
	}
	/** Listener reference for Fragment change transaction **/
	private FragmentChangeListner mfrgChangeListner;
	
	/** Fragment root view represents this fragment root view **/
	private View mChangePasswordView;
	
	private EditText medtOldPassword;
	private EditText medtNewPassword;
	private EditText medtNewConfirmPassword;
	
	private ImageView mivChangePasswordoldTick;
	private ImageView mivChangePasswordNewTick;
	private ImageView mivChangePasswordConfirmNewTick;
	
	private View mErrorView;
	private LinearLayout mllFieldsContainer;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentChangeListner; navigation in onClick and in the
		// success callback goes through it.
		mfrgChangeListner = (FragmentChangeListner) getActivity();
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
		// Inflates through the activity's inflater service with no parent view, and the fragment
		// returns the result as its root.
		LayoutInflater Inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		if(Inflater != null){
			mChangePasswordView = Inflater.inflate(R.layout.fragment_change_password, null, false);
		}
		FragmentActivity mContext = getActivity();
		if(mContext != null){
			CommonUtilities.hideKeyboard(mChangePasswordView, mContext);
		}
		// initViews looks everything up in mChangePasswordView, so it must follow the inflation.
		initViews();
		return mChangePasswordView;
	}
	

	/**
	 * This method will initialize the views for this screen
	 */
	private void initViews() {
		RelativeLayout mRlChangePasswordCancel  = (RelativeLayout) mChangePasswordView.findViewById(R.id.llChangePasswordCancel);
		LinearLayout mLLChangePasswordSubmit   = (LinearLayout) mChangePasswordView.findViewById(R.id.llChangePasswordSubmit);
		ImageView mIvCommonCancel              = (ImageView) mChangePasswordView.findViewById(R.id.ivCommonCancel);
		medtOldPassword           = (EditText) mChangePasswordView.findViewById(R.id.edtChangePasswordOld);
		medtNewPassword           = (EditText) mChangePasswordView.findViewById(R.id.edtChangePasswordnew);
		medtNewConfirmPassword           = (EditText) mChangePasswordView.findViewById(R.id.edtChangePasswordConfirmNew);
		mivChangePasswordConfirmNewTick           = (ImageView) mChangePasswordView.findViewById(R.id.ivChangePasswordConfirmNewTick);
		mivChangePasswordNewTick           = (ImageView) mChangePasswordView.findViewById(R.id.ivChangePasswordNewTick);
		mivChangePasswordoldTick           = (ImageView) mChangePasswordView.findViewById(R.id.ivChangePasswordoldTick);
		// Shows the password rules text stored in preferences under "rules_password".
		TextView mChangePasswordFrgRules = (TextView) mChangePasswordView.findViewById(R.id.tvChangePasswordRules);
		
		medtOldPassword.setOnFocusChangeListener(this);
		medtNewPassword.setOnFocusChangeListener(this);
		medtNewConfirmPassword.setOnFocusChangeListener(this);
		
		mRlChangePasswordCancel.setOnClickListener(this);
		mLLChangePasswordSubmit.setOnClickListener(this);
		mIvCommonCancel.setOnClickListener(this);
		// Reads the rules from the activity's preferences via AppSharedPreferences.
		mChangePasswordFrgRules.setText(AppSharedPreferences.getString(getActivity(), 
				"rules_password"));
	}
	
	
	/**
	 * Sets the error view enabled.
	 *
	 * @param titleMessage the title message
	 * @param buttonText the button text
	 */
	private void setErrorViewEnabled(String titleMessage, String buttonText) {
		// Looked up on the first failure and kept in fields so the try-again callback can toggle
		// them back.
		mllFieldsContainer = (LinearLayout) mChangePasswordView.findViewById(R.id.fragment_change_password_fieldContainer);
		mErrorView = (View) mChangePasswordView.findViewById(R.id.fragment_change_password_errorView);
		mllFieldsContainer.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		// Wraps the error layout and binds the server message and button text to it.
		CommonErrorView mCommonErrorView = new CommonErrorView(mErrorView);
		mCommonErrorView.bindErrorViewData(titleMessage, buttonText, false,new ErrorPageEventListner() {

			@Override
			public void onTryAgainButtonClicked() {
				// Try again swaps the form back in, clears all three passwords and resets their
				// styles, so the user starts over.
				mllFieldsContainer.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				medtOldPassword.setText("");
				medtNewPassword.setText("");
				medtNewConfirmPassword.setText("");
				
				FragmentActivity mContext = getActivity();
				if (mContext != null) {
					CommonUtilities.setDefaultEditText(mContext, medtOldPassword);
					CommonUtilities.setDefaultEditText(mContext, medtNewPassword);
					CommonUtilities.setDefaultEditText(mContext, medtNewConfirmPassword);
				}
			}

			@Override
			public void onForgotPasswordClicked() {
				
				
			}
		});
		
	}
	
	
	/**
	 * Calls the web API ChangePassword and shows the progress loader till execution gets completed. This api call 
	 * is responsible for changing of password for logged in user.
	 *
	 * @param loggedInEmail the logged in email
	 * @param oldPassword the old password
	 * @param newPassword the new password
	 */
	private void callWebAPI_ChangePassword(String loggedInEmail,String oldPassword,String newPassword) {
		// Shown before the request and dismissed in both callbacks, so it never outlives the
		// call's result.
		final Dialog dialog = CommonUtilities.createCustomProgressDialog(getActivity(),
				getString(R.string.progress_msg_please_wait));
		dialog.show();
		
		ChangePasswordAPIController mChangePasswordAPIController = 
				new ChangePasswordAPIController(getActivity());
		
		mChangePasswordAPIController.callWebAPI(loggedInEmail, oldPassword, newPassword, new ChangePasswordAPIController.PasswordChangeListener() {

			@Override
			public void onPasswordChanged(String apiMessage,String apiResponse) {
				// Dismisses first, then shows the success alert while the fragment is still
				// attached, and only then pops it.
				dialog.dismiss();
				// Shows the success dialog while the screen is still attached, then pops it.
				CommonUtilities.showErrorDialog(getActivity(), 
						getString(R.string.app_name), 
						getString(R.string.alert_password_changed_success));
				mfrgChangeListner.removeLastFragment();
			}

			@Override
			public void onFailureOccured(String errorMessage) {
				dialog.dismiss();
				// The server's failure message becomes the error title, and the button reads the
				// try_again string upper-cased.
				setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());
			}
		});
		
	}
	
	/**
	 * Checks if is validation satisfied and shows the appropriate error message.
	 *
	 * @return true, if is validation satisfied
	 */
	private boolean isValidationSatisfied() {
		// Rules run in a fixed order and only the first failure is shown; for example old "abc"
		// and new "abc" report the old-equals-new alert even when confirm is empty.
		boolean isValidationSatisfied = true;
		String strOldPassword = medtOldPassword.getText().toString();
		String strNewPassword = medtNewPassword.getText().toString();		
		String strNewConfirmPassword = medtNewConfirmPassword.getText().toString();
		
		// Handling different error-cases while validation
		if (strOldPassword.length() == 0) {
			isValidationSatisfied = false;
			CommonUtilities.showErrorDialog(getActivity(), 
					getString(R.string.uh_oh), 
					getString(R.string.alert_empty_old_password));
		}
		else if(strNewPassword.length() == 0) {
			isValidationSatisfied = false;
			CommonUtilities.showErrorDialog(getActivity(), 
					getString(R.string.uh_oh), 
					getString(R.string.alert_empty_new_password));
		}
		else if (strNewPassword.equals(strOldPassword)) {
			isValidationSatisfied = false;
			CommonUtilities.showErrorDialog(getActivity(), 
					getString(R.string.uh_oh), 
					getString(R.string.alert_old_new_password_matched));
		}
		else if (strNewConfirmPassword.length() == 0) {
			isValidationSatisfied = false;
			CommonUtilities.showErrorDialog(getActivity(), 
					getString(R.string.uh_oh), 
					getString(R.string.alert_empty_confirm_password));
		}
		else if(!strNewConfirmPassword.equals(strNewPassword)) {
			isValidationSatisfied = false;
			CommonUtilities.showErrorDialog(getActivity(), 
					getString(R.string.uh_oh), 
					getString(R.string.alert_password_confirm_password_not_matched));
		}
		
		return isValidationSatisfied;
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The keyboard is hidden before any action, and only when an activity is present.
		FragmentActivity mContext = getActivity();
		if(mContext != null)
			CommonUtilities.hideKeyboard(view, mContext);
		switch (view.getId()) {
		// The header cancel icon also closes the menu, while the cancel button below only pops
		// this fragment.
		case R.id.ivCommonCancel:
			mfrgChangeListner.removeLastFragmentAndCloseMenu();
			break;

		case R.id.llChangePasswordCancel:
			mfrgChangeListner.removeLastFragment();
			break;

		case R.id.llChangePasswordSubmit:
			if (mContext != null) {
				// Connectivity is checked before validation, so an offline user sees the
				// no-internet alert even with empty fields.
				if(CommonUtilities.isInternetConnectionAvailable(mContext)) {
					boolean isValidationSatisfied = isValidationSatisfied();
			
					if(isValidationSatisfied){
						String strOldPassword = medtOldPassword.getText().toString();
						String strNewPassword = medtNewPassword.getText().toString();
						// The email comes from the "ExpressLanes" preferences file under the key
						// "email".
						SharedPreferences preferences = WelbeVik.getAppInstance()
								   .getSharedPreferences("ExpressLanes", Context.MODE_PRIVATE);
		
						String strLoggedInEmail = AppSharedPreferences.getString(preferences, "email");
						
						callWebAPI_ChangePassword(strLoggedInEmail, strOldPassword, strNewPassword);
					}
				} else {
					CommonUtilities.showErrorDialog(mContext, 
													getString(R.string.uh_oh), 
													getString(R.string.alert_no_internet_connection));
				}
			}
			break;
		}
	}
	
	@Override
	public void onFocusChange(View vw, boolean hasFocus) {
		// Focus gain resets the field style; every field registered with this listener is an
		// EditText.
		if(hasFocus) {
			FragmentActivity mContext = getActivity();
			if (mContext != null)
				CommonUtilities.setDefaultEditText(mContext, (EditText) vw);
		}
		else {
			// Focus loss: a filled field gets the success tick, and an empty one returns to
			// default.
			switch (vw.getId()) {
			case R.id.edtChangePasswordOld:
				if (CommonUtilities.checkIsEdittextFilled(medtOldPassword))
					CommonUtilities.setSuccessEditText(getActivity(),medtOldPassword , mivChangePasswordoldTick);
				else
					CommonUtilities.setDefaultEditText(getActivity(),medtOldPassword , mivChangePasswordoldTick);
				break;

			case R.id.edtChangePasswordnew:
				if (CommonUtilities.checkIsEdittextFilled(medtNewPassword))
					CommonUtilities.setSuccessEditText(getActivity(),medtNewPassword , mivChangePasswordNewTick);
				else
					CommonUtilities.setDefaultEditText(getActivity(),medtNewPassword , mivChangePasswordNewTick);
				break;

			case R.id.edtChangePasswordConfirmNew:
				// Confirm gets the tick only when its trimmed text equals the trimmed new
				// password; for example confirm "abc1" with new "abc2" stays default.
				if (CommonUtilities.checkIsEdittextFilled(medtNewConfirmPassword)){
					String mstrConfirmPassword = medtNewConfirmPassword.getText().toString().trim();
					String mstrNewPassword = medtNewPassword.getText().toString().trim();
					if(mstrConfirmPassword.equals(mstrNewPassword))
						CommonUtilities.setSuccessEditText(getActivity(),medtNewConfirmPassword , mivChangePasswordConfirmNewTick);
					else
						CommonUtilities.setDefaultEditText(getActivity(),medtNewConfirmPassword , mivChangePasswordConfirmNewTick);
				
				}	
				else{
					CommonUtilities.setDefaultEditText(getActivity(),medtNewConfirmPassword , mivChangePasswordConfirmNewTick);
				}
				break;
			}
		}
	}

}
