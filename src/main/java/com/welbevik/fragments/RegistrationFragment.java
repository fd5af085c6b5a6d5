/*
 * Runs the sign-up screen: it gathers eight text fields, puts a tick beside each field when that
 * field loses focus, and on submit checks every field before sending a registration request.
 * initViews makes this fragment the listener for the cancel button, the submit button and every
 * field, so onClick and onFocusChange handle all input. A passing submit fills the
 * mRegistrationModel field. The API success path saves that model with the returned token and then
 * hands over to the pay dashboard. A failed request swaps the form for an error view until that
 * view's button is pressed.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.MainActivity;
import com.welbevik.apicontrollers.UserSettingsAPIController;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.listners.UserLogOutListener;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

/**
 * The host activity must implement FragmentChangeListner, because every navigation step from this
 * screen goes through that listener.
 */
public class RegistrationFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Root of the inflated layout, set in onCreateView; initViews finds every child through it, so
     * initViews must run after inflation.
     */
    private View mRegistrationView;
    /**
     * Holds the host activity, cast in onAttach; it closes this screen, opens the terms pages and
     * opens the dashboard.
     */
    private FragmentChangeListner mfrgChangeListner;
    private EditText medtFirstName, medtLastName, medtEmail, medtConfirmEmail, medtPassword,
            medtConfirmPassword, medtZip, medtSMS;
    /**
     * One tick icon per field; only onFocusChange shows or clears them, through CommonUtilities.
     */
    private ImageView mivFirstNameSuccessTick, mivLastNameSuccessTick, mivEmailSuccessTick,
            mivConfirmEmailSuccessTick, mivPasswordSuccessTick,
            mivConfirmPasswordSuccessTick, mivZipSuccessTick,
            mivSmsSuccessTick;
    /**
     * isAllFieldsAreValid rebuilds this on every submit and fills it only when all checks pass.
     * The success callback saves this field rather than the parameter it was given.
     */
    private RegistrationModel mRegistrationModel;
    /**
     * The form and mErrorView are swapped by setErrorViewEnabled and by its try-again callback, so
     * only one of the two is visible at a time.
     */
    private LinearLayout mllFieldsContainer;
    private View mErrorView;
    private TextView mtvTerms;

    public RegistrationFragment() {
        // TAG is a static final String constant, so using it here before its declaration below
        // still passes "Registration".
        super(TAG);
    }

    static final private String TAG = "Registration";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentChangeListner.
        // It is set here so it exists before any click can reach onClick.
        mfrgChangeListner = (FragmentChangeListner) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_ attributes on the layout's root element are not applied;
        // the fragment framework attaches the returned view itself.
        mRegistrationView = layoutInflater.inflate(R.layout.fragment_registration, null, false);
        CommonUtilities.hideKeyboard(mRegistrationView, getActivity());
        // Must follow the inflate above, since every lookup in initViews goes through
        // mRegistrationView.
        initViews();
        return mRegistrationView;
    }

    private void initViews() {
        mErrorView = mRegistrationView.findViewById(R.id.fragment_registration_erroView);
        mllFieldsContainer = (LinearLayout) mRegistrationView.findViewById(R.id.fragment_registration_ll_fields_container);
        ImageView ivCancel = (ImageView) mRegistrationView.findViewById(R.id.ivCommonCancel);
        LinearLayout llSubmit = (LinearLayout) mRegistrationView.findViewById(R.id.llRegistrationSubmit);

        medtFirstName = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgFirstName);
        medtLastName = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgLastName);
        medtEmail = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgEmail);
        medtConfirmEmail = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgConfirmEmail);
        medtPassword = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgPassword);
        medtConfirmPassword = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgConfirmPassword);

        mivFirstNameSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgFirstNameSuccessTick);
        mivLastNameSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgLastNameSuccessTick);
        mivEmailSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgEmailSuccessTick);
        mivConfirmEmailSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgConfirmEmailSuccessTick);

        mivPasswordSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgPasswordSuccessTick);
        mivConfirmPasswordSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgConfirmPasswordSuccessTick);
        mivZipSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgZipSuccessTick);
        mivSmsSuccessTick = (ImageView) mRegistrationView.findViewById(R.id.ivRegisterFrgSmsSuccessTick);

        medtZip = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgZip);
        medtSMS = (EditText) mRegistrationView.findViewById(R.id.edtRegistrationFrgSMS);
        mtvTerms = (TextView) mRegistrationView.findViewById(R.id.tvRegistrationTerms);

        TextView tvPasswordRules = (TextView) mRegistrationView.findViewById(R.id.tvRegistrationPasswordRules);

        // This fragment is the single listener for both buttons and all eight fields; onClick and
        // onFocusChange tell them apart by view id.
        ivCancel.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        medtFirstName.setOnFocusChangeListener(this);
        medtLastName.setOnFocusChangeListener(this);
        medtEmail.setOnFocusChangeListener(this);
        medtConfirmEmail.setOnFocusChangeListener(this);
        medtPassword.setOnFocusChangeListener(this);
        medtConfirmPassword.setOnFocusChangeListener(this);
        medtZip.setOnFocusChangeListener(this);
        medtSMS.setOnFocusChangeListener(this);

        // Must run after mtvTerms is found above, since it writes the spanned text into that view.
        setRegistrationTermsString();//Set Link "Terms of Use" and "Privacy Policy"

        // The password rules text is read from shared preferences under "rules_password", not from
        // a string resource, so it shows whatever was stored there earlier.
        tvPasswordRules.setText(AppSharedPreferences.getString(getActivity(), "rules_password"));

    }

    /**
     * Hides the form and shows the shared error view with the given message and button label.
     * Pressing that button brings the form back with its text intact, because the fields were only
     * hidden, not cleared.
     */
    private void setErrorViewEnabled(String errorMessage, String buttonText) {

        mllFieldsContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        CommonErrorView errorView = new CommonErrorView(mErrorView);
        ErrorPageEventListner listner = new ErrorPageEventListner() {

            @Override
            public void onTryAgainButtonClicked() {

                mllFieldsContainer.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);

            }

            @Override
            public void onForgotPasswordClicked() {

            }
        };

        errorView.bindErrorViewData(errorMessage, buttonText, false, listner);
    }

    private void setRegistrationTermsString() {

        // Both links are attached to one string resource and take effect only after the text is
        // set on mtvTerms with a link movement method.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.privacy_string));
        // First link: opens the terms-of-use page inside the app through the host listener, then
        // logs a navigation event carrying the same uri.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                mfrgChangeListner.openTermsWebFragment("https://www.tollway.example/terms-of-use");
                Bundle params = new Bundle();
                params.putString("uri", "https://www.tollway.example/terms-of-use");
                WelbeVik.getAppInstance().trackEvent("navigation", params);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and uses the app's button colour; the second
                // span repeats the same styling.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.button_blue));
            }

        };
        // Second link: same flow as the first, but for the privacy page.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                mfrgChangeListner.openTermsWebFragment("https://www.tollway.example/privacy");
                Bundle params = new Bundle();
                params.putString("uri", "https://www.tollway.example/privacy");
                WelbeVik.getAppInstance().trackEvent("navigation", params);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.button_blue));
            }

        };
        // Both spans cover fixed character ranges of R.string.privacy_string: 56 to 91 and 100 to
        // 115, end exclusive. Editing or translating that string must keep the linked words at
        // those offsets. A string shorter than 115 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(clickableSpan, 56, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 100, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtvTerms.setText(spannableString);
        // Without LinkMovementMethod the TextView would draw the spans but never pass taps to
        // their onClick.
        mtvTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a progress dialog, sends the model through UserSettingsAPIController, and routes the
     * result either to the dashboard or to the in-screen error view.
     */
    private void callWebAPI_UserRegistration(final RegistrationModel userDetails) {

        // While this screen is shown, the dialog is dismissed in every outcome of the API call.
        Dialog dialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_please_wait));
        dialog.show();
        new UserSettingsAPIController(getActivity()).callWebAPI_RegisterUser(userDetails,
                new UserSettingsAPIController.OnUserRegistrationListener() {
                    // Saving waits for the clear call's listener, so the new details are written
                    // only after the clear has finished or failed.
                    @Override
                    public void onUserRegisterSuccess(final String user_token, final String userId) {
                        // A screen left meanwhile has no activity to go on with.
                        if (!isAdded()) return;

                        //Clear the last user details 
                        ((MainActivity) getActivity()).clearLastLoggedInUserDetails(userDetails.getEmail(), new UserLogOutListener() {
                            @Override
                            public void onLogOut() {
                                // Stores the model from the last validation with the returned
                                // token. The failure branch below does exactly the same, so
                                // registration goes ahead whether or not the clear succeeds.
                                AppSharedPreferences.putUserDetailsToSharedPreference(getActivity(), mRegistrationModel, user_token);
                                dialog.dismiss();
                                // Uses the same step as the cancel button to leave this screen,
                                // and does it before the dashboard is opened.
                                mfrgChangeListner.removeLastFragment();
                                mfrgChangeListner.openPayDashboardFragment();
                            }

                            @Override
                            public void onLogOutFailed() {
                                AppSharedPreferences.putUserDetailsToSharedPreference(getActivity(), mRegistrationModel, user_token);
                                dialog.dismiss();
                                mfrgChangeListner.removeLastFragment();
                                mfrgChangeListner.openPayDashboardFragment();

                            }

                        });

                        // The register event is logged with an empty bundle as soon as the clear
                        // call has been started, whether or not its listener has run yet.
                        Bundle params = new Bundle();
                        WelbeVik.getAppInstance().trackEvent("register", params);
                    }

                    @Override
                    public void onFailure(String message, int errorCode) {
                        // Returns early once the fragment is detached, since getString and the
                        // views used below need an attached activity.
                        if (!isAdded()) return;
                        dialog.dismiss();
                        // The server message is shown as given, and the error view's button gets
                        // the OK string in upper case.
                        setErrorViewEnabled(message, getString(R.string.ok).toUpperCase());
                    }
                });
    }


    @Override
    public void onClick(View view) {

        // Hides the keyboard first, for both buttons, before acting.
        CommonUtilities.hideKeyboard(view, getActivity());

        switch (view.getId()) {
            case R.id.ivCommonCancel:
                this.mfrgChangeListner.removeLastFragment();
                break;
            case R.id.llRegistrationSubmit:
                // Validation also builds mRegistrationModel, so a request is only sent with a
                // model that the same check has just filled.
                if (isAllFieldsAreValid()) {
                    callWebAPI_UserRegistration(mRegistrationModel);
                }
                break;
        }
    }

    /**
     * Reads all eight fields trimmed and returns true only if each is non-empty, the email is
     * valid and both confirm fields match exactly. On failure it shows one dialog for the first
     * failed check.
     */
    private boolean isAllFieldsAreValid() {

        // A new model on each call, so nothing carries over from an earlier attempt; a failing
        // call leaves it with no values set.
        mRegistrationModel = new RegistrationModel();

        String firstName = medtFirstName.getText().toString().trim();
        String lastName = medtLastName.getText().toString().trim();
        String email = medtEmail.getText().toString().trim();
        String confirmEmail = medtConfirmEmail.getText().toString().trim();
        // Passwords are trimmed as well, so edge spaces are neither sent nor counted in the match:
        // " abc" and "abc " both become "abc".
        String password = medtPassword.getText().toString().trim();
        String confirmPassword = medtConfirmPassword.getText().toString().trim();
        String zip = medtZip.getText().toString().trim();
        String sms = medtSMS.getText().toString().trim();

        if (firstName.length() > 0 && lastName.length() > 0 && email.length() > 0
                && confirmEmail.length() > 0 && password.length() > 0
                && confirmPassword.length() > 0 && zip.length() > 0 && sms.length() > 0
                && CommonUtilities.isValidEmail(email) && email.equals(confirmEmail)
                && password.equals(confirmPassword)) {
            // all data is valid
            mRegistrationModel.setFirstName(firstName);
            mRegistrationModel.setLastName(lastName);
            mRegistrationModel.setEmail(email);
            // City, both street lines and state are always sent as empty strings; this form has no
            // fields for them.
            mRegistrationModel.setCity("");
            mRegistrationModel.setStreet1("");
            mRegistrationModel.setStreet2("");
            mRegistrationModel.setZipCode(zip);
            mRegistrationModel.setState("");
            mRegistrationModel.setMobileNo(sms);
            mRegistrationModel.setPassword(password);
            // Device id and push token are added here rather than typed by the user; the token is
            // whatever preferences hold under "push_token".
            mRegistrationModel.setMsDeviceId(WelbeVik.getAppInstance().getUniqueDeviceId());
            mRegistrationModel.setMsDeviceToken(AppSharedPreferences.getString(getActivity(), "push_token"));

            return true;

        } else {
            // Show exact error message
            if (firstName.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_first_name));

            } else if (lastName.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_last_name));

            } else if (email.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_email));

            } else if (!CommonUtilities.isValidEmail(email)) {
                // An invalid email is reported before an empty confirm-email field, although the
                // combined test above lists that emptiness first.
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_invalid_email));

            } else if (confirmEmail.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_confirm_email));

            } else if (!email.equals(confirmEmail)) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_email_confirm_email_not_matched));

            } else if (password.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_password));

            } else if (confirmPassword.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_confirm_password));

            } else if (!password.equals(confirmPassword)) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_password_confirm_password_not_matched));

            } else if (zip.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_zip_code));

            } else if (sms.length() == 0) {
                CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.alert_empty_mobile));
            }
            // Every clause of the combined test has its own branch in the chain above, so exactly
            // one dialog has been shown whenever false is returned.
            return false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Gaining focus resets the field to its default look through the two-argument overload,
        // which takes no tick. Losing focus re-evaluates only that field's tick.
        if (hasFocus) {
            // gets called when the view is focused
            CommonUtilities.setDefaultEditText(getActivity(), (EditText) view);
        } else {
            // gets called when the view losses focus
            String email;
            // Each field is judged only when it loses focus. A later edit to email or password
            // does not recheck its confirm field until that confirm field loses focus again.
            switch (view.getId()) {
                case R.id.edtRegistrationFrgFirstName:
                    // Name, password, zip and mobile fields only need to be filled to get a tick;
                    // no format check is done on them here.
                    if (CommonUtilities.checkIsEdittextFilled(medtFirstName)) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtFirstName,
                                mivFirstNameSuccessTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtFirstName,
                                mivFirstNameSuccessTick);
                    }
                    break;

                case R.id.edtRegistrationFrgLastName:
                    if (CommonUtilities.checkIsEdittextFilled(medtLastName)) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtLastName,
                                mivLastNameSuccessTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtLastName,
                                mivLastNameSuccessTick);
                    }
                    break;

                case R.id.edtRegistrationFrgEmail:
                    if (CommonUtilities.checkIsEdittextFilled(medtEmail)) {
                        email = medtEmail.getText().toString().trim();
                        // A tick needs a filled field in valid email form; otherwise the field
                        // returns to its default look, whether empty or not.
                        if (CommonUtilities.isValidEmail(email)) {
                            CommonUtilities.setSuccessEditText(getActivity(), medtEmail,
                                    mivEmailSuccessTick);

                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), medtEmail,
                                    mivEmailSuccessTick);
                        }
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtEmail,
                                mivEmailSuccessTick);
                    }
                    break;

                case R.id.edtRegistrationFrgConfirmEmail:
                    if (CommonUtilities.checkIsEdittextFilled(medtConfirmEmail)) {
                        email = medtConfirmEmail.getText().toString().trim();
                        if (CommonUtilities.isValidEmail(email)) {

                            if (medtEmail.getText().toString().trim().equals(medtConfirmEmail.getText().toString().trim())) {
                                CommonUtilities.setSuccessEditText(getActivity(), medtConfirmEmail,
                                        mivConfirmEmailSuccessTick);

                            } else {
                                CommonUtilities.setDefaultEditText(getActivity(), medtConfirmEmail,
                                        mivConfirmEmailSuccessTick);
                            }
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), medtConfirmEmail,
                                    mivConfirmEmailSuccessTick);
                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtConfirmEmail,
                                mivConfirmEmailSuccessTick);
                    }
                    break;

                case R.id.edtRegistrationFrgPassword:
                    if (CommonUtilities.checkIsEdittextFilled(medtPassword)) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtPassword,
                                mivPasswordSuccessTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtPassword,
                                mivPasswordSuccessTick);
                    }
                    break;

                // The confirm password tick needs an exact trimmed match with the password field.
                case R.id.edtRegistrationFrgConfirmPassword:
                    if (CommonUtilities.checkIsEdittextFilled(medtConfirmPassword)) {

                        if (medtConfirmPassword.getText().toString().trim()
                                .equals(medtPassword.getText().toString().trim())) {

                            CommonUtilities.setSuccessEditText(getActivity(), medtConfirmPassword,
                                    mivConfirmPasswordSuccessTick);
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), medtConfirmPassword,
                                    mivConfirmPasswordSuccessTick);
                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtConfirmPassword,
                                mivConfirmPasswordSuccessTick);
                    }
                    break;

                // The zip field gets a tick once filled; neither here nor on submit is its length
                // or content checked.
                case R.id.edtRegistrationFrgZip:
                    if (CommonUtilities.checkIsEdittextFilled(medtZip)) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtZip, mivZipSuccessTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtZip, mivZipSuccessTick);
                    }
                    break;

                case R.id.edtRegistrationFrgSMS:
                    if (CommonUtilities.checkIsEdittextFilled(medtSMS)) {
                        // The mobile field is ticked when filled; on submit it is also checked
                        // only for being non-empty before being sent as the mobile number.
                        CommonUtilities.setSuccessEditText(getActivity(), medtSMS, mivSmsSuccessTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtSMS, mivSmsSuccessTick);
                    }
                    break;
            }
        }
    }

}
