/*
 * Lets a signed-in user replace a temporary password with a new one and sends the change to the
 * server. onCreateView inflates the layout, and initViews wires the three password fields and the
 * buttons to this fragment, which acts as the click and focus listener. While the user types,
 * focus changes show or clear a tick per field. Submit checks connectivity, then validates the
 * fields. It then reads the stored email and calls ResetPasswordApiController behind a progress
 * dialog. On success a confirmation dialog is shown and the fragment is popped; on failure the
 * form is swapped for an error view whose try-again button restores an empty form.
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

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apicontrollers.ResetPasswordApiController;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so initViews
     * and setErrorViewEnabled only work after onCreateView has run.
     */
    private View mChangePasswordView;
    /**
     * The hosting activity, used for all navigation (popping this fragment, closing the menu,
     * opening the pay dashboard).
     */
    private FragmentChangeListner mfrgChangeListner;
    private EditText medtTempPassword, medtNewPassword, medtNewConfirmPassword;
    /**
     * Tick icons beside each field; onFocusChange shows or hides them through CommonUtilities, and
     * the try-again handler hides all three.
     */
    private ImageView mivChangePasswordConfirmNewTick, mivChangePasswordNewTick,
            mivChangePasswordTempTick;
    /**
     * Assigned only in setErrorViewEnabled, so this and mllFieldsContainer stay null until the
     * first failed request; the try-again callback depends on that call having set them.
     */
    private View mErrorView;
    private LinearLayout mllFieldsContainer;

    public ResetPasswordFragment() {
        super("ResetPassword");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host activity does not implement
        // FragmentChangeListner; doing it in onAttach sets the listener before any click can reach
        // onClick.
        mfrgChangeListner = (FragmentChangeListner) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and attachToRoot false, so the fragment manager attaches the
        // returned view itself.
        mChangePasswordView = layoutInflater.inflate(R.layout.fragment_reset_password, null,
                false);

        CommonUtilities.hideKeyboard(mChangePasswordView, getActivity());
        initViews();

        return mChangePasswordView;

    }

    private void initViews() {

        RelativeLayout rlCancelBtn = (RelativeLayout) mChangePasswordView.findViewById(R.id
                .llChangePasswordCancel);

        LinearLayout llResetPasswordSubmit = (LinearLayout) mChangePasswordView.findViewById(R.id
                .llResetPasswordSubmit);

        ImageView ivCancel = (ImageView) mChangePasswordView.findViewById(R.id
                .ivCommonCancel);

        medtTempPassword = (EditText) mChangePasswordView.findViewById(R.id.edtChangePasswordTemp);
        medtNewPassword = (EditText) mChangePasswordView.findViewById(R.id.edtChangePasswordnew);
        medtNewConfirmPassword = (EditText) mChangePasswordView.findViewById(R.id
                .edtChangePasswordConfirmNew);

        mivChangePasswordConfirmNewTick = (ImageView) mChangePasswordView.findViewById(R.id
                .ivChangePasswordConfirmNewTick);
        mivChangePasswordNewTick = (ImageView) mChangePasswordView.findViewById(R.id
                .ivChangePasswordNewTick);
        mivChangePasswordTempTick = (ImageView) mChangePasswordView.findViewById(R.id
                .ivChangePasswordTempTick);

        TextView tvChangePasswordRules = (TextView) mChangePasswordView.findViewById(R.id
                .tvChangePasswordRules);

        // One listener instance serves the three fields and the three buttons; onFocusChange and
        // onClick tell them apart by view id.
        medtTempPassword.setOnFocusChangeListener(this);
        medtNewPassword.setOnFocusChangeListener(this);
        medtNewConfirmPassword.setOnFocusChangeListener(this);
        rlCancelBtn.setOnClickListener(this);
        llResetPasswordSubmit.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        // The rules text comes from the value stored under "rules_password" rather than from a
        // string resource.
        tvChangePasswordRules.setText(AppSharedPreferences.getString(getActivity(),
                "rules_password"));

    }

    /**
     * Hides the input fields and shows a CommonErrorView with the server message and the given
     * button label. Its try-again handler empties all three fields, hides the ticks and resets
     * their styling, so the user re-enters everything from scratch.
     */
    private void setErrorViewEnabled(String strResponse, String strButtonStr) {
        mllFieldsContainer = (LinearLayout) mChangePasswordView.findViewById(R.id
                .fragment_change_password_fieldContainer);
        mErrorView = mChangePasswordView.findViewById(R.id.fragment_change_password_errorView);

        mllFieldsContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        CommonErrorView errorView = new CommonErrorView(mErrorView);

        errorView.bindErrorViewData(strResponse, strButtonStr, false, new
                ErrorPageEventListner() {

                    @Override
                    public void onTryAgainButtonClicked() {

                        mllFieldsContainer.setVisibility(View.VISIBLE);
                        mErrorView.setVisibility(View.GONE);

                        medtTempPassword.setText("");
                        medtNewPassword.setText("");
                        medtNewConfirmPassword.setText("");
                        mivChangePasswordNewTick.setVisibility(View.GONE);
                        mivChangePasswordConfirmNewTick.setVisibility(View.GONE);
                        mivChangePasswordTempTick.setVisibility(View.GONE);

                        CommonUtilities.setDefaultEditText(getActivity(),
                                medtTempPassword);
                        CommonUtilities.setDefaultEditText(getActivity(),
                                medtNewPassword);
                        CommonUtilities.setDefaultEditText(getActivity(),
                                medtNewConfirmPassword);
                    }

                    // The error view offers this callback too, but this screen only reacts to try
                    // again.
                    @Override
                    public void onForgotPasswordClicked() {

                    }
                });
    }

    /**
     * The progress dialog is shown before the request and dismissed in both callbacks, so it
     * cannot stay open after either result.
     */
    private void callWebAPI_ResetPassword(String strEmail, String strTempPassword, String strNewPassowrd) {


        final Dialog dlgProgressdialog = CommonUtilities.createCustomProgressDialog(getActivity(),
                getString(R.string.progress_msg_please_wait));
        dlgProgressdialog.show();
        ResetPasswordApiController apiController = new ResetPasswordApiController(getActivity());
        apiController.callWebAPI(strEmail, strTempPassword, strNewPassowrd, new ResetPasswordApiController.PasswordResetListener() {
            @Override
            public void onPasswordReset(String strMessage, String strResponse) {
                dlgProgressdialog.dismiss();

                CommonUtilities.showUserInteractiveAlertDialogWithSingleButton(getContext(),
                        getString(R.string.reset_password_success_message),
                        getString(R.string.Got_it),
                        (dialog, which) -> {
                            // Runs only when the user taps the button, by which time
                            // removeLastFragment below has already run, so it goes through the
                            // activity listener rather than this fragment's views.
                            mfrgChangeListner.openPayDashboardFragment();
                        });

                //remove this fragment (after the dialog has read its context) and show pay dashboard
                mfrgChangeListner.removeLastFragment();

            }

            @Override
            public void onFailureOccured(String strErrorMessage) {
                dlgProgressdialog.dismiss();
                // The server's error text is shown as given; the try-again label is upper-cased
                // for the button.
                setErrorViewEnabled(strErrorMessage, getString(R.string.try_again)
                        .toUpperCase());
            }
        });

    }

    /**
     * Checks run in a fixed order, and the first failure shows one error dialog and returns false,
     * so each tap reports a single problem. Example: temp "abc", new "abc" passes both emptiness
     * checks and stops at the match check; new "x1", confirm "x2" stops at the last check.
     */
    private boolean isValidationSatisfied() {

        String strTemp = medtTempPassword.getText().toString();
        String strNew = medtNewPassword.getText().toString();
        String strConfNewPass = medtNewConfirmPassword.getText().toString();

        if (strTemp.length() == 0) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                    getString(R.string.alert_empty_temp_password));
            return false;
        }

        if (strNew.length() == 0) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R
                    .string.alert_empty_new_password));
            return false;
        }else if(strNew.equals(strTemp)){
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R
                    .string.alert_temp_new_password_matched));
            return false;
        }


        if (strConfNewPass.length() == 0) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R
                    .string
                    .alert_empty_confirm_password));
            return false;
        }

        // Reached only when all three fields are non-empty and the new password differs from the
        // temporary one.
        if (!strConfNewPass.equals(strNew)) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R
                    .string.alert_password_confirm_password_not_matched));
            return false;
        }
        return true;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the branch on the view id.
        CommonUtilities.hideKeyboard(v, getActivity());
        switch (v.getId()) {

            // The header cancel icon also closes the menu, while the llChangePasswordCancel button
            // only pops this fragment.
            case R.id.ivCommonCancel:
                mfrgChangeListner.removeLastFragmentAndCloseMenu();
                break;

            case R.id.llChangePasswordCancel: {
                mfrgChangeListner.removeLastFragment();
            }
            break;

            case R.id.llResetPasswordSubmit: {

                // Connectivity is checked before validation, so an offline user gets the
                // no-internet dialog even when the fields are empty.
                if (CommonUtilities.isInternetConnectionAvailable(getActivity())) {
                    if (isValidationSatisfied()) {
                        // The confirm field is not sent; isValidationSatisfied has already
                        // required it to equal strNew.
                        String strTemp = medtTempPassword.getText().toString();
                        String strNew = medtNewPassword.getText().toString();

                        // The email comes from the "ExpressLanes" preferences file, not from any
                        // field on this screen.
                        SharedPreferences settings = WelbeVik.getAppInstance().getSharedPreferences("ExpressLanes", Context.MODE_PRIVATE);
                        String strEmail = AppSharedPreferences.getString(settings, "email");

                        callWebAPI_ResetPassword(strEmail, strTemp, strNew);

                    }
                } else {
                    CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                            getString(R.string.alert_no_internet_connection));
                }

            }
            break;

            default:
                break;

        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Gaining focus restores the default styling through the two-argument overload; losing
        // focus decides whether that field earns its tick.
        if (hasFocus) {
            CommonUtilities.setDefaultEditText(getActivity(), (EditText) view);
        } else {

            switch (view.getId()) {

                case R.id.edtChangePasswordConfirmNew: {
                    if (!hasFocus) {

                        if (CommonUtilities.checkIsEdittextFilled(medtNewConfirmPassword)) {

                            // Both values are trimmed before comparing, so "abc " and "abc" count
                            // as a match for the tick, while isValidationSatisfied compares the
                            // untrimmed text.
                            String strConfirmPassword = medtNewConfirmPassword.getText().toString()
                                    .trim();
                            String strNewPassword = medtNewPassword.getText().toString().trim();


                            if (strNewPassword.equals(strConfirmPassword)) {
                                CommonUtilities.setSuccessEditText(getActivity(),
                                        medtNewConfirmPassword,
                                        mivChangePasswordConfirmNewTick);

                            } else {


                                    // A mismatch only removes the tick and styling; no message
                                    // appears until submit runs validation.
                                    CommonUtilities.setDefaultEditText(getActivity(),
                                            medtNewConfirmPassword, mivChangePasswordConfirmNewTick);


                            }


                        } else {
                            // Reached when checkIsEdittextFilled rejects the confirm field, so an
                            // emptied field loses any tick it had.
                            CommonUtilities.setDefaultEditText(getActivity(),
                                    medtNewConfirmPassword, mivChangePasswordConfirmNewTick);
                        }

                    }

                }
                break;

                case R.id.edtChangePasswordTemp: {

                    if (!hasFocus) {

                        // The temporary field is not compared with anything; it gets a tick
                        // whenever checkIsEdittextFilled accepts it.
                        if (CommonUtilities.checkIsEdittextFilled(medtTempPassword)) {

                            CommonUtilities.setSuccessEditText(getActivity(), medtTempPassword,
                                    mivChangePasswordTempTick);

                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), medtTempPassword,
                                    mivChangePasswordTempTick);
                        }
                    }

                }
                break;

                case R.id.edtChangePasswordnew: {

                    if (!hasFocus) {

                        // Like the temporary field, the new password earns its tick only from
                        // checkIsEdittextFilled; whether it differs from the temporary password is
                        // checked only on submit.
                        if (CommonUtilities.checkIsEdittextFilled(medtNewPassword)) {

                            CommonUtilities.setSuccessEditText(getActivity(), medtNewPassword,
                                    mivChangePasswordNewTick);
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), medtNewPassword,
                                    mivChangePasswordNewTick);
                        }
                    }


                }
                break;
            }

        }

    }
}
