/*
 * Collects an email address, checks it locally, and asks the server to reset the password for it.
 * Submit and both cancel controls arrive through onClick; a valid address goes to
 * callWebAPI_ForgotPassword, which keeps a progress dialog up until the controller answers.
 * Success shows a confirmation dialog, pops this form through the hosting activity's
 * FragmentChangeListner and records a tracking event. Failure hides the form and shows the shared
 * error view, whose try-again button brings the form back. Focus changes on the email field
 * restyle it and toggle its tick image.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apicontrollers.ForgetPasswrodAPIController;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

public class ForgotPassword extends BaseFragment implements OnClickListener ,OnFocusChangeListener{

	private View mForgotPasswordView;
	/**
	 * Set in onAttach by casting the activity, so the host activity must implement
	 * FragmentChangeListner or attaching throws ClassCastException; every way back from this form
	 * goes through it.
	 */
	private FragmentChangeListner mfrgChangeListner;
	private EditText medtForgotpasswordEmail;
	private ImageView mivForgotPasswordEmailTick;
	private TextView tvForgotPassword;
	
	/**
	 * The field container and mErrorView share the screen; setErrorViewEnabled and its try-again
	 * callback swap their visibility so one replaces the other.
	 */
	private LinearLayout mllFieldsContainer;
	private View mErrorView;
	
	public ForgotPassword() {
		super("ForgotPassword");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mfrgChangeListner = (FragmentChangeListner) getActivity();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout parameters of the layout's root element are
		// not resolved against any container; the inflater passed in is not used.
		mForgotPasswordView = layoutInflater.inflate(R.layout.fragment_forgot_password,	null, false);
		CommonUtilities.hideKeyboard(mForgotPasswordView, getActivity());
		initViews();
		return mForgotPasswordView;
	}
	
	/**
	 * Must run after mForgotPasswordView is inflated, because every lookup reads it; it caches the
	 * views the other methods need and routes clicks and focus changes to this fragment.
	 */
	private void initViews() {

		mErrorView = mForgotPasswordView.findViewById(R.id.fragment_forgotpassword_errorView);
		mllFieldsContainer = (LinearLayout) mForgotPasswordView.findViewById(R.id.fragment_forgotpassword_ll_field_container);

		RelativeLayout rlCancel = (RelativeLayout) mForgotPasswordView.findViewById(R.id.llForgotPasswordCancel);
		LinearLayout llSubmit = (LinearLayout) mForgotPasswordView.findViewById(R.id.llForgotPasswordSubmit);
		medtForgotpasswordEmail = (EditText) mForgotPasswordView.findViewById(R.id.edtForgotPasswordEmail);
		mivForgotPasswordEmailTick = (ImageView) mForgotPasswordView.findViewById(R.id.ivForgotPasswordEmailTick);
		ImageView ivCancel = (ImageView) mForgotPasswordView.findViewById(R.id.ivCommonCancel);
		
		// Only the email field reports focus changes, which is why onFocusChange can cast its view
		// argument to EditText.
		medtForgotpasswordEmail.setOnFocusChangeListener(this);
		rlCancel.setOnClickListener(this);
		llSubmit.setOnClickListener(this);
		ivCancel.setOnClickListener(this);

	}

	
	// shows the error view in case any error occurs while calling API 
	private void setErrorViewEnabled(String errorMsg, String strBtnText) {

		mllFieldsContainer.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);

		CommonErrorView errorViewBinder = new CommonErrorView(mErrorView);
		// onForgotPasswordClicked is left empty, so on this screen only try-again has an effect.
		errorViewBinder.bindErrorViewData(errorMsg, strBtnText, false, new ErrorPageEventListner() {

			@Override
			public void onTryAgainButtonClicked() {
				// Try again only swaps the views back; the typed email stays in the field so the
				// user can resubmit it as is.
				mllFieldsContainer.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
			}

			@Override
			public void onForgotPasswordClicked() {

			}
		});

	}
	
	/**
	 * The email is trimmed again before sending, so a caller that passes padded text still sends
	 * the bare address.
	 */
	private void callWebAPI_ForgotPassword(final String email){
		
		final Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_please_wait));
		progressDialog.show();

		ForgetPasswrodAPIController cntrlUserForgotPassword = new ForgetPasswrodAPIController(getActivity());
		cntrlUserForgotPassword.callWebAPI(email.trim(), new ForgetPasswrodAPIController.OnForgotPasswordListener() {
			
			@Override
			public void onPasswordReset(String message) {

				progressDialog.dismiss();
				// The dialog is built while this form is attached (popping it first leaves no
				// context for getString); the form is then popped, so closing the dialog returns
				// the user to the previous screen rather than to this form.
				CommonUtilities.showOneButtonDialog(getContext(),
                        getString(R.string.app_name),
                        getString(R.string.forget_password_error_dialog),
                        getString(R.string.forget_password_success_message));
				mfrgChangeListner.removeLastFragment();
				
				
				// event tracking for forgot password
				Bundle bundle = new Bundle();
                // The bundle is empty; the event name alone records that a reset succeeded.
                WelbeVik.getAppInstance().trackEvent("password_forgot", bundle);
			}

			
			@Override
			public void onFailure(String errorMessage) {

				progressDialog.dismiss();
				// The server's message becomes the error text, and the button shows the localized
				// try-again string in upper case, e.g. a resource of "Try again" is shown as "TRY
				// AGAIN".
				setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());
			}
		});	
		
	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Both cancel controls fall through to the same pop of this form.
		case R.id.ivCommonCancel:
		case R.id.llForgotPasswordCancel:
				mfrgChangeListner.removeLastFragment();
						break;
		case R.id.llForgotPasswordSubmit:
			// The email is trimmed here and again before the API call, so surrounding spaces never
			// reach validation or the request.
			final String email = medtForgotpasswordEmail.getText().toString().trim();
			
			// Emptiness is checked before format, so a blank field shows the empty-email alert and
			// never the invalid-email one.
			if (email.trim().length() > 0) {
				if(CommonUtilities.isValidEmail(email)){
					callWebAPI_ForgotPassword(email);	
				}else{
					CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
							getString(R.string.alert_invalid_email));
				}
				
			}else{

				CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
						getString(R.string.alert_empty_email));
			}
				break;
					
		default:
			break;
		}
	
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
			// Gaining focus resets the field to its default look. Losing focus shows the success
			// style and tick only for a valid address and the default style otherwise, so the tick
			// follows validity without showing any dialog.
			if(hasFocus){
				CommonUtilities.setDefaultEditText(getActivity(), (EditText)v);
			}else{
				switch (v.getId()) {
				case R.id.edtForgotPasswordEmail:
								if(CommonUtilities.isValidEmail(medtForgotpasswordEmail.getText().toString().trim())){
									CommonUtilities.setSuccessEditText(getActivity(), medtForgotpasswordEmail, mivForgotPasswordEmailTick);
								}else{
									CommonUtilities.setDefaultEditText(getActivity(), medtForgotpasswordEmail, mivForgotPasswordEmailTick);
								}
								break;
				default:	
					break;
				}
			}
	}
	
}
