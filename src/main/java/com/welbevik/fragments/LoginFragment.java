/*
 * Runs the sign-in screen. It builds the form and wires its buttons, the email field's focus and
 * text listeners, and a styled link that opens an external website. It checks the input before
 * calling the login API. A valid submit shows a progress dialog and passes the trimmed email,
 * password, device id and push token to UserLoginAPIController. Its callbacks either swap the form
 * for an error panel, or clear the previous user's details through the host activity, store the
 * returned token and move to the dashboard or reset-password screen. All navigation goes through
 * the host, which onAttach captures, so onAttach must run before any click or API callback.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.MainActivity;
import com.welbevik.apicontrollers.UserLoginAPIController;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.listners.UserLogOutListener;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.GenericTextWatcher;

/**
 * Fragment contains Login option login screen
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Root of the inflated layout; every findViewById in initViews searches it, so it must be set
     * before initViews runs.
     */
    private View mLoginView;
    /**
     * Tick icon shown next to the email field once onFocusChange finds a non-empty, valid address
     * as focus leaves the field.
     */
    private ImageView mivEmailSuccessTick;
    private EditText medtUserEmail;
    private EditText medtUserPassword;
    /**
     * The form and mErrorView are shown one at a time: setErrorViewEnabled hides the form, and
     * either error-panel callback brings it back.
     */
    private LinearLayout mllLoginViewContainer;
    private View mErrorView;
    /**
     * Host activity seen as a navigation interface; the click handlers, the error panel and the
     * login callbacks all open other screens through it.
     */
    private FragmentChangeListner mfrgChangeListner;
    private Dialog dialog;
    private RelativeLayout mllErorTryAgain;
    public LoginFragment() {
        super("Login");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // FragmentChangeListner.
        mfrgChangeListner = (FragmentChangeListner) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and without attaching; the fragment framework adds the returned
        // view to the container itself.
        mLoginView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_login, null, false);
        //to hide keyboard
        CommonUtilities.hideKeyboard(mLoginView,getActivity());
        // Runs after inflation because initViews looks up views inside mLoginView.
        initViews();
        return mLoginView;
    }

    private void initViews() {
        LinearLayout llBtnLogin = (LinearLayout) mLoginView.findViewById(R.id.llLoginFrgLogin);
        mErrorView = mLoginView.findViewById(R.id.llErrorLayout);
        mllLoginViewContainer = mLoginView.findViewById(R.id.llLoginView);
        //Success tick
        mivEmailSuccessTick = (ImageView) mLoginView.findViewById(R.id.ivLoginFrgEmailSuccessTick);
        //clickable link text without underline
        SpannableString linkText;
        CustomTextView tvEzpassLnk;
        ImageView ivPasswordSuccessTick = (ImageView) mLoginView.findViewById(R.id.ivLoginFrgPasswordSuccessTick);
        tvEzpassLnk = mLoginView.findViewById(R.id.fragment_login_tv_e_zpassLink);
        linkText = new SpannableString(getString(R.string.link_e_zpass));
        // The span covers the whole string, from index 0 to its length, so the entire link text is
        // clickable.
        linkText.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                super.updateDrawState(ds);
                // Drops the default underline and link colour that ClickableSpan applies, using
                // the app's link colour instead.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.login_click_link_color));
            }

            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ezpassva.com"));
                // Starts the browser intent only if some app can handle it; otherwise the click
                // does nothing and no navigation event is tracked.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                    Bundle params = new Bundle();
                    params.putString("uri", "https://www.ezpassva.com");
                    WelbeVik.getAppInstance().trackEvent("navigation", params);
                }
            }
        }, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEzpassLnk.setText(linkText);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // the link would not respond.
        tvEzpassLnk.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout llBtnRegistration = (LinearLayout) mLoginView.findViewById(R.id.llLoginFrgRegistration);
        medtUserEmail = (EditText) mLoginView.findViewById(R.id.edtLoginFrgEmail);
        medtUserPassword = (EditText) mLoginView.findViewById(R.id.edtLoginFrgPassword);

        TextView tvForgetPassword = (TextView) mLoginView.findViewById(R.id.tvLoginFrgForgotPassword);
        TextView tvCommonErrorForgetPassword=(TextView) mLoginView.findViewById(R.id.tvCommonFrgForgotPassword);

        //attach onClick listeners
        llBtnLogin.setOnClickListener(this);
        // The form and the error panel each have a forgot-password text view; both go to the same
        // click handler.
        tvCommonErrorForgetPassword.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        llBtnRegistration.setOnClickListener(this);

        //attach OnFocusChangeListener
        medtUserEmail.setOnFocusChangeListener(this);
        //attach TextChangeListener
        medtUserEmail.addTextChangedListener(new GenericTextWatcher(medtUserEmail,getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hides the keyboard again once the view exists; onCreateView and onResume do the same,
        // covering each point where the screen appears.
        CommonUtilities.hideKeyboard(view,getActivity());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the form and shows the error panel filled with the message and button text; the third
     * argument is passed as true to CommonErrorView.
     */
    private void setErrorViewEnabled(String strErrorMessage, String strButtonText) {
        mllLoginViewContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        new CommonErrorView(mErrorView)
                .bindErrorViewData(strErrorMessage, strButtonText,true, new ErrorPageEventListner() {
                    @Override
                    public void onTryAgainButtonClicked() {
                        mllLoginViewContainer.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onForgotPasswordClicked() {
                        mllLoginViewContainer.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);
                        // Restores the form before navigating, so returning to this screen shows
                        // the form and not the error panel.
                        mfrgChangeListner.openForgotPasswordFragment();
                    }
                });
    }

    private void callWebAPI_Login(final String Email, String password) {
        // The dialog is local to this call, so each login attempt creates and dismisses its own
        // dialog.
        final Dialog progress_dialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_please_wait));
        progress_dialog.show();
        // Falls back to a fixed literal when no push token has been stored, so the API call always
        // gets a non-null token.
        String push_token= AppSharedPreferences.getString(getActivity(),"push_token");
        if(push_token==null)
            push_token="12345";
        // Email and password are trimmed again here; values from onClick are already trimmed, so
        // this changes nothing for them.
        new UserLoginAPIController(getActivity()).callwebAPI(Email.trim(), password.trim(), WelbeVik.getAppInstance().getUniqueDeviceId(), push_token, new UserLoginAPIController.OnUserLoginListener() {
            @Override
            public void onUserLoginSuccess(final String usertoken, String strMessage) {
                // A screen left meanwhile has no activity to go on with.
                if (!isAdded()) return;
                //Successfully Authenticated ; refresh app data
                Log.v("Loginin",strMessage);
                ((MainActivity)getActivity()).clearLastLoggedInUserDetails(Email, new UserLogOutListener() {
                    @Override
                    public void onLogOut() {
                        //store UserToken
                        AppSharedPreferences.storeUserToken(usertoken);

                        // While this screen is shown, the progress dialog is dismissed on every
                        // path: both clear-details callbacks here and the failure callback, so it
                        // never stays on screen after the request ends.
                        progress_dialog.dismiss();
                        // The logout and logout-failed branches do the same thing, so a failure to
                        // clear the old user's data never blocks sign-in.
                        mfrgChangeListner.openPayDashboardFragment();
                    }

                    @Override
                    public void onLogOutFailed() {
                        //Successfully Authenticated ; navigate to Pay/Dashboard Screen
                        //store UserToken
                        AppSharedPreferences.storeUserToken(usertoken);

                        progress_dialog.dismiss();
                        mfrgChangeListner.openPayDashboardFragment();
                    }
                });
                Bundle params = new Bundle();
                // Tracked right after the clear is requested, not from its callbacks, so the event
                // is logged whichever way the clear ends.
                WelbeVik.getAppInstance().trackEvent("login", params);

            }

            @Override
            public void onUserLoginFailed(String errorMessage) {
                // Skips the dialog and error panel when the fragment has been detached, because
                // getString and the views need an attached fragment.
                if (!isAdded()) return;
                progress_dialog.dismiss();
                //error
                setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());
            }

            // Same flow as login success, but it ends on the reset-password screen and tracks no
            // analytics event.
            @Override
            public void onForgetPasswordSuccess(final String usertoken,String strMessage) {
                if (!isAdded()) return;
                //Successfully Authenticated ; refresh app data
                Log.v("Loginin",strMessage);
                ((MainActivity)getActivity()).clearLastLoggedInUserDetails(Email, new UserLogOutListener() {
                    @Override
                    public void onLogOut() {
                        //store UserToken
                        AppSharedPreferences.storeUserToken(usertoken);

                        progress_dialog.dismiss();

                        // Also runs when clearing the old details fails, so the user still reaches
                        // the reset-password screen.
                        mfrgChangeListner.openResetPasswordFragment();
                    }

                    @Override
                    public void onLogOutFailed() {

                        //store UserToken
                        AppSharedPreferences.storeUserToken(usertoken);

                        progress_dialog.dismiss();

                        mfrgChangeListner.openResetPasswordFragment();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        AppLog.e(getClass().getSimpleName(), "onResume() : Called");
        // Uses the email field's window token; the field exists once onCreateView has run, which
        // happens before onResume.
        CommonUtilities.hideKeyboard(medtUserEmail,getActivity());
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llLoginFrgLogin:
                if (medtUserEmail.getText().toString().trim().length() > 0) {//chk email is empty or not
                    if (CommonUtilities.isValidEmail(medtUserEmail.getText().toString().trim())) {//chk email is valid or not
                        if (medtUserPassword.getText().toString().trim().length() > 0) {//chk password is empty or not
                            // Hides the keyboard right after the request starts, using the tapped
                            // login button's window token.
                            callWebAPI_Login(medtUserEmail.getText().toString().trim(), medtUserPassword.getText().toString().trim());
                            if(view!=null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            return;
                        } else {//if password is empty
                            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_password));
                            return;
                        }
                    } else {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_email));
                        return;
                    }
                } else {//if email is empty
                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getResources().getString(R.string.alert_empty_email));
                    return;
                }

            // Registration and forgot-password clicks open their screens directly, with no input
            // checks.
            case R.id.llLoginFrgRegistration:
                mfrgChangeListner.openRegistrationFragment();
                break;


            case R.id.tvLoginFrgForgotPassword:
            case R.id.tvCommonFrgForgotPassword:
            mfrgChangeListner.openForgotPasswordFragment();
            break;


            default:
                break;

        }

    }

    //OnFocusChange Listener Method
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    	//set Default edit text
    	if(hasFocus){
    		// Any field gaining focus is reset to the default style; only the email field has this
    		// listener, so view is always that EditText.
    		CommonUtilities.setDefaultEditText(getActivity(), (EditText)view);
    	}
    	switch(view.getId())
        {
	        case R.id.edtLoginFrgEmail:
	        	// Styling changes only when focus leaves the field: a non-empty, valid email gets
	        	// the success style and tick, and any other value gets the default style.
	        	if(!hasFocus){
	        		if(medtUserEmail.getText().toString().trim().length()>0){
		        		if(CommonUtilities.isValidEmail(medtUserEmail.getText().toString().trim())){
		        			CommonUtilities.setSuccessEditText(getActivity(), medtUserEmail,mivEmailSuccessTick);
		        		}else{
		        			CommonUtilities.setDefaultEditText(getActivity(), medtUserEmail,mivEmailSuccessTick);
		        		}
		        	}else{
	    				CommonUtilities.setDefaultEditText(getActivity(), medtUserEmail,mivEmailSuccessTick);
	    			}
	        	}

        		break;
        }
    }

}
