/*
 * Takes an account number and a trip number, validates them, and asks GotLetterAPIController for
 * the invoices of that pair. onClick checks the fields with isAllCompulsoryFieldsFilled, then
 * queries the local database so that a pair already stored is refused before any request. When
 * invoices come back, the pair is saved as an AccountModel and the invoices, both numbers and the
 * public key are handed to the host activity through FragmentChangeListner. An empty list or a
 * failure replaces the form with the shared error view, and a non-empty result is also reported to
 * event tracking.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apicontrollers.GotLetterAPIController;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.AccountModel;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

/*
 * fragment->BaseFragment->GotALetterSelectedFragment
 * purpose: form for adding a received letter by account and trip number
 */

public class GotALetterSelectedFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener {

    /**
     * Cast from the activity in onAttach, so the host must implement FragmentChangeListner or
     * attaching throws ClassCastException.
     */
    private FragmentChangeListner mfrgChangeListner;
    private View mGotaLetterView;
    /**
     * mllFieldsContainer and mErrorView are looked up only in setErrorViewEnabled, so both stay
     * null until the first error; the try-again callback depends on that lookup having already
     * run.
     */
    private LinearLayout mllFieldsContainer;
    private View mErrorView;
    private EditText medtAccountNumber, medtTripNumber;

    public GotALetterSelectedFragment() {
        super("GotALetterSelected");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the root element are not
        // resolved against the container.
        mGotaLetterView = inflater.inflate(R.layout.fragment_letter_selected, null, false);

        initViews();

        return mGotaLetterView;
    }

    // enables the initial view i.e. Got a Letter received view having the fields
    private void initViews() {

        RelativeLayout llLetterCancel = (RelativeLayout) mGotaLetterView.findViewById(R.id.llGotALetterCancel);
        RelativeLayout llSubmit = (RelativeLayout) mGotaLetterView.findViewById(R.id.llGotaLetterSubmit);
        medtAccountNumber = (EditText) mGotaLetterView.findViewById(R.id.edtGotaLetterAccountNumber);
        medtTripNumber = (EditText) mGotaLetterView.findViewById(R.id.edtGotaLetterTripNumber);

        // Both fields send focus changes to onFocusChange, which tells them apart by view id.
        medtTripNumber.setOnFocusChangeListener(this);
        medtAccountNumber.setOnFocusChangeListener(this);

        llLetterCancel.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    // shows the error view in case any error occurs while calling API
    private void setErrorViewEnabled(String errorMsg, String strBtnText) {

        // These views are found again on every call, so an error can be shown even though
        // initViews never cached them.
        mllFieldsContainer = (LinearLayout) mGotaLetterView.findViewById(R.id.fragment_letter_selected_ll_fieldsContainer);
        mErrorView = mGotaLetterView.findViewById(R.id.fragment_letter_selected_errorView);

        mllFieldsContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        CommonErrorView errorViewBinder = new CommonErrorView(mErrorView);
        errorViewBinder.bindErrorViewData(errorMsg, strBtnText, false, new ErrorPageEventListner() {

            @Override
            public void onTryAgainButtonClicked() {
                mllFieldsContainer.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);


                // Unlike a plain retry, this clears both fields and resets their style, so the
                // user enters the pair again from scratch.
                medtAccountNumber.setText("");
                CommonUtilities.setDefaultEditText(getActivity(), medtAccountNumber);
                medtTripNumber.setText("");
                CommonUtilities.setDefaultEditText(getActivity(), medtTripNumber);
            }

            @Override
            public void onForgotPasswordClicked() {

            }
        });

    }

    //method to call APi
    private void callWebAPI_GotALetter(final String accntNumber, final String tripNumber) {

        // progress dialog shown till the time API data is not received...
        final Dialog mProgressDialog = CommonUtilities.createCustomProgressDialog(getActivity(),
                getString(R.string.progress_msg_please_wait));
        mProgressDialog.show();

        GotLetterAPIController cntrlGotLetter = new GotLetterAPIController(getActivity());
        // onClick has already trimmed both numbers, and they are saved and forwarded exactly as
        // sent here.
        cntrlGotLetter.callWebAPI(accntNumber, tripNumber, new GotLetterAPIController.GotLetterListener() {
            @Override
            public void onInvoicesFetched(ArrayList<InvoiceModel> fraginvoices, String publicKey, String responseJson) {
                mProgressDialog.dismiss();
                // A null list and an empty list are handled alike: the pair is not saved and the
                // no-invoices message is shown instead.
                if (fraginvoices != null && fraginvoices.size() > 0) {

                    // saves the entry in database along with other entries
                    AccountModel newAccntModel = new AccountModel();
                    newAccntModel.setMsAccountNumber(accntNumber);
                    newAccntModel.setMsAccountTripNumber(tripNumber);
                    // The pair is saved before the hand-off to the activity. A failed insert is
                    // only printed, so the invoices are still passed on.
                    saveAcountItemToDatabase(newAccntModel);
                    mfrgChangeListner.notifyMissedTollAndAdd(fraginvoices, accntNumber, tripNumber, publicKey);

                } else {
                    //No invoices were returned by API call...SHow error view
                    String strNoInvoiceMsg = getString(R.string.alert_no_invoices_for_accnt_no);
                    setErrorViewEnabled(strNoInvoiceMsg, getString(R.string.try_again).toUpperCase());
                }

                // Called for every successful response, including empty ones, because the tracking
                // method itself skips null or empty lists.
                trackEventForAddingLetter(fraginvoices);
            }

            @Override
            public void onFailure(String errorMessage) {
                mProgressDialog.dismiss();
                setErrorViewEnabled(errorMessage, getString(R.string.try_again).toUpperCase());
            }
        });

    }

    //method to track the event for adding letter (after got a letter)
    private void trackEventForAddingLetter(ArrayList<InvoiceModel> fraginvoices) {
        // Builds one label from every invoice number, separated by slashes. For example, invoices
        // numbered A1, B2 and C3 give "Invoice # A1 / B2 / C3", with no separator after the last
        // one.
        if (fraginvoices != null && fraginvoices.size() > 0) {
            StringBuilder invoiceNumbersBuilder = new StringBuilder();
            invoiceNumbersBuilder.append("Invoice # ");
            for (InvoiceModel eachInvoice : fraginvoices) {
                invoiceNumbersBuilder.append(eachInvoice.getInvoiceNumber());
                if (fraginvoices.indexOf(eachInvoice) < (fraginvoices.size() - 1)) {
                    invoiceNumbersBuilder.append(" / ");
                }
            }


            // event tracking for letter added ( when got a letter successfully validates )
            Bundle bundle = new Bundle();
            bundle.putString("label", invoiceNumbersBuilder.toString().trim());
            // The label is sent under the key "label" with the event name letter_added.
            WelbeVik.getAppInstance().trackEvent("letter_added", bundle);
        }
    }

    //method to save the account entry to the database
    private void saveAcountItemToDatabase(AccountModel newAccntModel) {
        // Insert errors are caught and printed, so a database failure does not stop the invoices
        // from being handed on.
        DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
        try {
            databaseHelper.insertAccountItem(newAccntModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // validates whether all the compulsory fields are filled or not before form submission...
    public boolean isAllCompulsoryFieldsFilled() {

        // The checks run in a fixed order and stop at the first problem with one dialog: empty
        // account, non-alphanumeric account, empty trip, non-alphanumeric trip. For example, an
        // empty account number with a bad trip number reports only the empty account.
        if (medtAccountNumber.getText().toString().trim().length() == 0) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_account_number));
            return false;

        } else if (!CommonUtilities.isAlphaNumericText(medtAccountNumber.getText().toString().trim())) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_special_char_not_allowed_account_number));
            return false;
        } else if (medtTripNumber.getText().toString().trim().length() == 0) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_trip_number));
            return false;

        } else if (!CommonUtilities.isAlphaNumericText(medtTripNumber.getText().toString().trim())) {
            CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_special_char_not_allowed_trip_number));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id is checked.
        CommonUtilities.hideKeyboard(v, getActivity());
        switch (v.getId()) {
            case R.id.llGotALetterCancel:
                mfrgChangeListner.removeLastFragment();
                break;
            case R.id.llGotaLetterSubmit:
                if (isAllCompulsoryFieldsFilled()) {
                    String strAccntNumber = medtAccountNumber.getText().toString().trim();
                    String strTripNumber = medtTripNumber.getText().toString().trim();
                    // checks whether same account and trip number was added by user before or not...

                    long counts = WelbeVik.getAppInstance().getDatabase().getEntryCountInAccountTable(strAccntNumber, strTripNumber);
                    // Zero means the pair is not stored yet; any other count blocks the request,
                    // so this form cannot add the same pair twice.
                    if (counts == 0) {
                        callWebAPI_GotALetter(strAccntNumber, strTripNumber);
                    } else {
                        // alert for entry already exists in app...
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
                                getString(R.string.alert_account_trip_already_added));
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field is styled on its own. Gaining focus resets it, and losing focus marks it
        // successful only when it holds non-blank text; the alphanumeric rule is checked only on
        // submit.
        switch (v.getId()) {
            case R.id.edtGotaLetterAccountNumber:
                if (hasFocus) {
                    CommonUtilities.setDefaultEditText(getActivity(), (EditText) v);
                } else {

                    if (medtAccountNumber.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtAccountNumber);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtAccountNumber);
                    }
                }
                break;

            case R.id.edtGotaLetterTripNumber:
                if (hasFocus) {
                    CommonUtilities.setDefaultEditText(getActivity(), (EditText) v);
                } else {

                    if (medtTripNumber.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), medtTripNumber);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), medtTripNumber);
                    }
                }
                break;

            default:
                break;
        }

    }
}
