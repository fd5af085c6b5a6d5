/*
 * Collects card or PayPal payment details for the missed tolls and letters passed in through the
 * fragment arguments, checks them, and sends them on through the payment API controllers. The
 * arguments are read in onCreate, the form is built in onCreateView, and clicks, focus changes and
 * state selections all come back to this fragment as their listener. Focus loss drives the
 * per-field success or default styling, and Submit runs the full check before the card number is
 * encrypted and the shared PaymentProcessingMainModel is filled and posted. The PayPal path starts
 * the PayPal PaymentActivity and posts the confirmation id from onActivityResult. A tracking event
 * is sent once when the fragment is created and again after each card payment result.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.StateListSpinnerAdapter;
import com.welbevik.apicontrollers.CardPaymentApiController;
import com.welbevik.apicontrollers.PaypalPaymentAPIController;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.CardPaymentModel;
import com.welbevik.models.PaymentGotALetter;
import com.welbevik.models.PaymentGotALetterMin;
import com.welbevik.models.PaymentMissedAToll;
import com.welbevik.models.PaymentMissedToll;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.models.PaypalPaymentModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.EncryptionHelper;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click, focus-change and spinner-selection listener, so every handler must tell
 * its source apart by view id or position.
 */
public class PaymentProcessFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = PaymentProcessFragment.class.getSimpleName();
    private FragmentChangeListner mfrgChangeListner;
    private LinearLayout llPaymentProcessSubMit;
    private LinearLayout mllpaymentProcessPaymentCancel;
    private EditText edtpaymentUserName;
    private EditText edtpaymentEmail;
    private EditText edtpaymentCreditCardNo;
    private EditText edtpaymentMonth;
    private EditText edtpaymentyear;
    private EditText edtpaymentCVV;
    private EditText edtpaymentCardHolderName;
    private EditText edtpaymentbillingAddress;
    private EditText edtpaymentCity;
    private EditText edtpaymentZipCode;
    private Gson mgson = new Gson();
    /**
     * Copies of the missed-toll and letter lists from the payment model, filled in onCreate;
     * trackEventForPayments reads them to build the event label.
     */
    private List<PaymentMissedAToll> malMissedToll = new ArrayList<>();
    private List<PaymentGotALetterMin> malGotAlLetterToll = new ArrayList<>();
    private String msGotALetterData;
    /**
     * Replaced in initViews with the formatted total shown on screen; the PayPal amount and the
     * PayPal server call both use this text, so it must stay a plain decimal string that new
     * BigDecimal can parse.
     */
    private String msTotalPrice = "0.00";
    private Button ibtnPaymentProcessPayPalPayment;
    private View mPaymentProcessView;
    private LinearLayout mllFieldsContainer;
    private View mErrorView;
    private ImageView mivPaymentProcessUsernameTick;
    private ImageView mivPaymentProcessEmailTick;
    private ImageView mivPaymentProcessCVVTick;
    private ImageView mivPaymentProcessCreditCardTick;
    private ImageView mivPaymentProcessMonthTick;
    private ImageView mivPaymentProcessYearTick;
    private ImageView mivPaymentProcessCardholderNameTick;
    private ImageView mivPaymentProcessBillingAddressTick;
    private ImageView mivPaymentProcessCityTick;
    private ImageView mivPaymentProcessZipCodeTick;

    /**
     * Arrives through the arguments and carries the total and item lists in; on Submit the card
     * fields are written into this same object before it is posted.
     */
    private PaymentProcessingMainModel mPaymentProcessingMainModel;
    /**
     * Chooses the pay-all branch of trackEventForPayments when at least one list is non-empty.
     */
    private boolean isPayAll;

    public PaymentProcessFragment() {
        super("PaymentProcess");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold the "payment_missedtoll" model, because the lines below call
        // methods on it and on the bundle without null checks.
        Bundle bundle = this.getArguments();

        mPaymentProcessingMainModel = (PaymentProcessingMainModel) bundle.getSerializable("payment_missedtoll");
        isPayAll = bundle.getBoolean("pay_all", false);

        // Clearing first keeps the lists from doubling if onCreate runs again on the same
        // instance.
        malMissedToll.clear();
        malMissedToll.addAll(mPaymentProcessingMainModel.getMalPaymentMissedToll());

        malGotAlLetterToll.clear();
        malGotAlLetterToll.addAll(mPaymentProcessingMainModel.getMalPaymentGotALetterMin());

        // Runs before any view exists; it only needs the model, the flag and the lists set just
        // above, so it has to stay after them.
        trackEventForPayments(true, null);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentChangeListner, or this cast throws
        // ClassCastException; cancel, close and card-payment success all go through this
        // reference.
        mfrgChangeListner = (FragmentChangeListner) getActivity();
    }

    private Spinner mSpinerState;

    private StateListSpinnerAdapter mStateListSpinnerAdapter;

    /**
     * Set by onItemSelected and exposed through the getter below; the spinner adapter is
     * constructed with this fragment.
     */
    private boolean isAnyStateSelected;

    public boolean isAnyStateSelected() {
        return isAnyStateSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater minflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's root parameters are not applied by a
        // parent here; the view is kept in a field because initViews looks every child up from it.
        mPaymentProcessView = minflator.inflate(R.layout.fragment_payment_processing, null, false);
        CommonUtilities.hideKeyboard(mPaymentProcessView, getActivity());

        // initailise
        initViews();
        // Must follow initViews, which assigns the views these listeners are attached to.
        setclicklistners();
        return mPaymentProcessView;

    }

    private void setclicklistners() {
        llPaymentProcessSubMit.setOnClickListener(this);
        mllpaymentProcessPaymentCancel.setOnClickListener(this);
        ibtnPaymentProcessPayPalPayment.setOnClickListener(this);
    }

    private void initViews() {
        llPaymentProcessSubMit = mPaymentProcessView.findViewById(R.id.llpaymentProcessPaymentsubmit);
        mllpaymentProcessPaymentCancel = mPaymentProcessView.findViewById(R.id.llpaymentProcessPaymentCancel);
        edtpaymentUserName = mPaymentProcessView.findViewById(R.id.edtPaymentProcessUsername);
        edtpaymentEmail = mPaymentProcessView.findViewById(R.id.edtPaymentProcesEmail);
        edtpaymentCreditCardNo = mPaymentProcessView.findViewById(R.id.edtPaymentProcessCreditCardNo);
        edtpaymentMonth = mPaymentProcessView.findViewById(R.id.edtpaymentProcessMonth);
        edtpaymentyear = mPaymentProcessView.findViewById(R.id.edtpaymentProcessYear);
        edtpaymentCVV = mPaymentProcessView.findViewById(R.id.edtpaymentProcessCVV);
        edtpaymentCardHolderName = mPaymentProcessView.findViewById(R.id.edtpaymentProcessCardHolderName);
        edtpaymentbillingAddress = mPaymentProcessView.findViewById(R.id.edtpaymentProcessBillingAddress);
        edtpaymentCity = mPaymentProcessView.findViewById(R.id.edtpaymentProcessCity);
        mSpinerState = mPaymentProcessView.findViewById(R.id.fragment_payment_processing_spnr_state);
        edtpaymentZipCode = mPaymentProcessView.findViewById(R.id.edtpaymentProcessZipCode);
        ibtnPaymentProcessPayPalPayment = mPaymentProcessView.findViewById(R.id.ibtnPaymentProcessPayPalPayment);
        TextView totalPayView = mPaymentProcessView.findViewById(R.id.tvpaymentProcessTotalPay);

        mllFieldsContainer = mPaymentProcessView.findViewById(R.id.llContentView);
        mErrorView = mPaymentProcessView.findViewById(R.id.fragment_payment_erroView);
        mivPaymentProcessUsernameTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessUsernameTick);
        mivPaymentProcessEmailTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessEmailTick);
        mivPaymentProcessCreditCardTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessCreditCardTick);
        mivPaymentProcessMonthTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessMonthTick);
        mivPaymentProcessYearTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessYearTick);
        mivPaymentProcessCVVTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessCVVTick);
        mivPaymentProcessCardholderNameTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessCardholderNameTick);
        mivPaymentProcessBillingAddressTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessBillingAddressTick);
        mivPaymentProcessCityTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessCityTick);
        ImageView mivPaymentProcessStateTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessStateTick);
        mivPaymentProcessZipCodeTick = mPaymentProcessView.findViewById(R.id.ivPaymentProcessZipCodeTick);

        // The model total is turned into text, parsed with 0.00 as the fallback, and formatted
        // with doubleDigitDecimalFormat before it is shown.
        totalPayView.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble("" + mPaymentProcessingMainModel.getMdTotal(), 0.00)));
        // Taking the price back from the TextView keeps the PayPal amount identical to the figure
        // the user sees.
        msTotalPrice = totalPayView.getText().toString();

        // Name and email are prefilled from the stored registration details, so the user normally
        // does not retype them.
        RegistrationModel registrationDetail = AppSharedPreferences.getUserDetailSharePreference(getActivity());

        edtpaymentUserName.setText(registrationDetail.getFirstName() + " " + registrationDetail.getLastName());
        edtpaymentEmail.setText(registrationDetail.getEmail());
        edtpaymentUserName.setTypeface(CommonUtilities.getTypeFace(getActivity(), getResources().getString(R.string.font_bold)));
        edtpaymentEmail.setTypeface(CommonUtilities.getTypeFace(getActivity(), getResources().getString(R.string.font_bold)));

        // Every text field shares the one onFocusChange handler, which picks the field by view id.
        edtpaymentUserName.setOnFocusChangeListener(this);
        edtpaymentEmail.setOnFocusChangeListener(this);
        edtpaymentCreditCardNo.setOnFocusChangeListener(this);
        edtpaymentMonth.setOnFocusChangeListener(this);
        edtpaymentyear.setOnFocusChangeListener(this);
        edtpaymentCVV.setOnFocusChangeListener(this);
        edtpaymentCardHolderName.setOnFocusChangeListener(this);
        edtpaymentbillingAddress.setOnFocusChangeListener(this);
        edtpaymentCity.setOnFocusChangeListener(this);
        edtpaymentZipCode.setOnFocusChangeListener(this);

        // Gives the adapter this fragment as well as the state list from resources; onItemSelected
        // treats position 0 as no state chosen.
        mStateListSpinnerAdapter = new StateListSpinnerAdapter(this, getActivity(), 0, getResources().getStringArray(R.array.state_list));
        mSpinerState.setAdapter(mStateListSpinnerAdapter);
        mSpinerState.setOnItemSelectedListener(this);

        // The prefilled name and email change no focus, so their tick styling is applied here
        // directly with the same rules onFocusChange uses.
        checkforEmailAndNameFilledOrNot();
        ImageView mivPaymentControlCancel = mPaymentProcessView.findViewById(R.id.ivCommonCancel);
        mivPaymentControlCancel.setOnClickListener(this);
        // Reads the spinner's popup by reflection; a null field from getPopupField makes get throw
        // NullPointerException, and a popup that is not a ListPopupWindow throws
        // ClassCastException. Both are caught, and the dropdown then keeps its normal height.
        try {
            // Limit the height of the state dropdown
            final ListPopupWindow popupWindow = (ListPopupWindow) getPopupField().get(mSpinerState);

            // Posting defers the height change until the spinner has been attached and laid out.
            mSpinerState.post(() -> {
                Rect rect = new Rect();
                mSpinerState.getGlobalVisibleRect(rect);
                // ListPopupWindow.setHeight takes pixels, so the dropdown is capped at 750 pixels.
                popupWindow.setHeight(750);
            });

        } catch (IllegalAccessException | ClassCastException | NullPointerException | NoClassDefFoundError e) {
        }
    }

    /**
     * Cache for the reflected field, shared by every instance of the fragment.
     */
    private static Field sPopupField;

    // Spinner's private popup field, looked up once by reflection
    private static Field getPopupField() {
        // A failed lookup leaves the cache null, so the lookup is tried again on the next call
        // instead of being remembered as a failure.
        if (sPopupField == null) {
            try {
                // setAccessible is needed because mPopup is a private field of Spinner.
                Field popupField = Spinner.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                sPopupField = popupField;
            } catch (NoSuchFieldException | ClassCastException | NoClassDefFoundError e) {
            }
        }
        // Null when the field could not be found; the caller relies on its catch block for that
        // case.
        return sPopupField;
    }


    /**
     * A valid email and any non-blank name get the success style; an empty or malformed email gets
     * the default style.
     */
    private void checkforEmailAndNameFilledOrNot() {

        if (edtpaymentEmail.getText().toString().trim().length() > 0) {
            if (CommonUtilities.isValidEmail(edtpaymentEmail.getText().toString().trim())) {
                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
            } else {
                CommonUtilities.setDefaultEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
            }

        } else {
            CommonUtilities.setDefaultEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
        }

        if (edtpaymentUserName.getText().toString().trim().length() > 0) {
            CommonUtilities.setSuccessEditText(getActivity(), edtpaymentUserName, mivPaymentProcessUsernameTick);
        } else {
            CommonUtilities.setDefaultEditText(getActivity(), edtpaymentUserName, mivPaymentProcessUsernameTick);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View mView) {
        // Hides the keyboard for every click before the id is checked.
        CommonUtilities.hideKeyboard(mView, getActivity());

        switch (mView.getId()) {

            // Cancel and the common close icon both just pop this fragment through the host
            // listener.
            case R.id.llpaymentProcessPaymentCancel:
                mfrgChangeListner.removeLastFragment();
                break;
            case R.id.llpaymentProcessPaymentsubmit:

                // 1. check credit card valid or not
                // 2. check expair month/year valid or not.
                // 3. check threadholdr name valid or not
                // 4. check state is selected or not

                String cardType = CommonUtilities.getCreditCardType(edtpaymentCreditCardNo.getText().toString().trim());

                // Reads the state as text for the submit guard; the error chain below uses the
                // selected position instead.
                String msSelectedState = mSpinerState.getSelectedItem().toString();

                // Month and year stay 0 when their fields are empty, so the range checks that
                // follow fail instead of parsing empty text.
                int miExpairMohth = 0, miExpairyear = 0;

                // Parses the text as typed, so "07" gives month 7.
                if (edtpaymentMonth.getText().toString().trim().length() > 0) {
                    miExpairMohth = Integer.parseInt(edtpaymentMonth.getText().toString());
                }

                if (edtpaymentyear.getText().toString().trim().length() > 0) {
                    miExpairyear = Integer.parseInt(edtpaymentyear.getText().toString());
                }

                // Submits only when every rule below holds. The email must be valid, the CVV must
                // have at least 3 characters, the month must be 1 to 12, the year must have at
                // least 2 digits and be above zero, and the card number must not be "NOT_VALID".
                // The state check here only requires non-blank text. The error chain below tests
                // position 0 instead.
                if (edtpaymentUserName.getText().toString().trim().length() > 0 && CommonUtilities.isValidEmail(edtpaymentEmail.getText().toString().trim()) &&
                        edtpaymentbillingAddress.getText().toString().trim().length() > 0 && edtpaymentCardHolderName.getText().toString().trim().length() > 0 &&
                        edtpaymentCity.getText().toString().trim().length() > 0 && edtpaymentCreditCardNo.getText().toString().trim().length() > 0 &&
                        edtpaymentCVV.getText().toString().trim().length() > 2 && edtpaymentMonth.getText().toString().trim().length() > 0 &&
                        msSelectedState.trim().length() > 0 && edtpaymentyear.getText().toString().trim().length() > 1 &&
                        edtpaymentZipCode.getText().toString().trim().length() > 0 && !cardType.equals("NOT_VALID") &&
                        miExpairMohth > 0 && miExpairMohth < 13 && miExpairyear > 0) {

                    // The card type string from getCreditCardType is stored on the model alongside
                    // the other card details.
                    mPaymentProcessingMainModel.setMsType(cardType);
                    String cardNumberString = edtpaymentCreditCardNo.getText().toString().trim();

                    // The card number is encrypted with the application's key before it is stored;
                    // only the encrypted text is written to the model.
                    String encryptedMessage = EncryptionHelper.enCryptStringWithPublicKey(WelbeVik.getAppInstance().getEncryptionKey(), cardNumberString);

                    mPaymentProcessingMainModel.setMsCard(encryptedMessage);

                    // These parses cannot see empty text, because the guard above already required
                    // non-blank month and year. CVV is kept as typed, so "012" keeps its zero.
                    mPaymentProcessingMainModel.setMiExpirationMonth(Integer.parseInt(edtpaymentMonth.getText().toString().trim()));
                    mPaymentProcessingMainModel.setMiExpirationyear(Integer.parseInt(edtpaymentyear.getText().toString().trim()));
                    mPaymentProcessingMainModel.setMsCVV(edtpaymentCVV.getText().toString().trim());
                    mPaymentProcessingMainModel.setMsEmail(edtpaymentEmail.getText().toString().trim());
                    mPaymentProcessingMainModel.setMsName(edtpaymentCardHolderName.getText().toString().trim());
                    mPaymentProcessingMainModel.setMsZip(edtpaymentZipCode.getText().toString().trim());


                    // Hands the filled model to the card API; the progress dialog and both result
                    // paths are handled there.
                    callWebAPI_CardPayment(mPaymentProcessingMainModel);

                } else {

                    // Reports only the first failing field, in screen order.
                    if (edtpaymentUserName.getText().toString().trim().length() == 0) {
                        // With a blank name and a malformed email, only the name error is shown;
                        // the next tap then reports the email.
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_user_name));
                    } else if (edtpaymentEmail.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_email));
                    } else if (!CommonUtilities.isValidEmail(edtpaymentEmail.getText().toString().trim())) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_email));
                    } else if (edtpaymentCreditCardNo.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_card_no));
                    } else if (cardType.equals("NOT_VALID")) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_card));
                    } else if (edtpaymentMonth.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_month));
                    } else if (!(miExpairMohth >= 1 && miExpairMohth <= 12)) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_card_expiry_month));
                    } else if (edtpaymentyear.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_card_expity_year));
                    } else if (edtpaymentyear.getText().toString().trim().length() < 2 || miExpairyear <= 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_card_invalid_expiry_year));
                    } else if (edtpaymentCVV.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_card_cvv));
                    } else if (edtpaymentCVV.getText().toString().trim().length() < 3) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_cvv));
                    } else if (edtpaymentCardHolderName.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_card_holder_name));
                    } else if (edtpaymentbillingAddress.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_billing_address));
                    } else if (edtpaymentCity.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_city));
                    } else if (mSpinerState.getSelectedItemPosition() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_state));
                    } else if (edtpaymentZipCode.getText().toString().trim().length() == 0) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_empty_zip_code));
                    } else if (edtpaymentCVV.getText().toString().trim().length() < 3) {
                        CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh), getString(R.string.alert_invalid_cvv));
                    }
                }
                break;

            // Starts the PayPal flow without running any of the card-field checks.
            case R.id.ibtnPaymentProcessPayPalPayment:
                // Paypal Button Tap.
                onBuyPressed();
                break;

            case R.id.ivCommonCancel:
                mfrgChangeListner.removeLastFragment();
                break;

            default:
                break;
        }
    }

    private PaypalPaymentModel getPaypalPaymentModel() {

        PaypalPaymentModel mPaypalPaymentModel = new PaypalPaymentModel();
        mPaypalPaymentModel.setMspaypalInvoice("paypalInv001");
        ArrayList<PaymentMissedToll> malPaymentMissedToll = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PaymentMissedToll mPaymentMissedToll = new PaymentMissedToll();
            mPaymentMissedToll.setMsLicensePlateNo("123456 " + i);
            mPaymentMissedToll.setMsState("NV " + i);
            malPaymentMissedToll.add(mPaymentMissedToll);
        }
        mPaypalPaymentModel.setMalMissedTollList(malPaymentMissedToll);

        ArrayList<PaymentGotALetter> malGotALetter = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PaymentGotALetter mPaymentGotALetter = new PaymentGotALetter();

            malGotALetter.add(mPaymentGotALetter);
        }
        mPaypalPaymentModel.setMalGotALetter(malGotALetter);

        mPaypalPaymentModel.setMsTotal("123.45");

        return mPaypalPaymentModel;
    }

    private CardPaymentModel getCardPaymentDetail() {

        CardPaymentModel cardPaymentModel = new CardPaymentModel();

        cardPaymentModel.setMsCardPaymentType("visa");
        cardPaymentModel.setMsCardNumber("123456789");
        cardPaymentModel.setMsCardExpirationMonth("10");
        cardPaymentModel.setMsCardExpirationYear("18");
        cardPaymentModel.setMsCardCVV("123");
        cardPaymentModel.setMsEmail("test@mail.example");
        cardPaymentModel.setMsUserName("Test User 1");
        cardPaymentModel.setMsZip("12345");
        ArrayList<PaymentMissedToll> malPaymentMissedToll = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PaymentMissedToll mPaymentMissedToll = new PaymentMissedToll();
            mPaymentMissedToll.setMsLicensePlateNo("123456 " + i);
            mPaymentMissedToll.setMsState("NV " + i);
            malPaymentMissedToll.add(mPaymentMissedToll);
        }
        cardPaymentModel.setMalMissedTollList(malPaymentMissedToll);

        ArrayList<PaymentGotALetter> malGotALetter = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PaymentGotALetter mPaymentGotALetter = new PaymentGotALetter();

            malGotALetter.add(mPaymentGotALetter);
        }
        cardPaymentModel.setMalGotALetter(malGotALetter);

        cardPaymentModel.setMsTotal("123.45");


        return cardPaymentModel;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus resets the field to the default style and returns, so the switch below
        // only runs when a field loses focus and each inner hasFocus test always holds.
        if (hasFocus) {
            CommonUtilities.setDefaultEditText(getActivity(), (EditText) v);
            return;
        }

        // Each case styles only the field that lost focus, with its own tick image.
        switch (v.getId()) {

            case R.id.edtPaymentProcesEmail:
                // Common check

                if (!hasFocus) {
                    if (edtpaymentEmail.getText().toString().trim().length() > 0) {

                        if (CommonUtilities.isValidEmail(edtpaymentEmail.getText().toString().trim())) {
                            CommonUtilities.setSuccessEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentEmail, mivPaymentProcessEmailTick);
                    }

                }

                break;

            case R.id.edtPaymentProcessUsername:
                // Common check

                if (!hasFocus) {

                    if (edtpaymentUserName.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentUserName, mivPaymentProcessUsernameTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentUserName, mivPaymentProcessUsernameTick);
                    }

                }

                break;

            case R.id.edtpaymentProcessCVV:
                if (!hasFocus) {
                    if (edtpaymentCVV.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCVV, mivPaymentProcessCVVTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentCVV, mivPaymentProcessCVVTick);
                    }
                }
                break;

            case R.id.edtPaymentProcessCreditCardNo:
                if (!hasFocus) {
                    if (edtpaymentCreditCardNo.getText().toString().trim().length() > 0) {

                        String cardType = CommonUtilities.getCreditCardType(edtpaymentCreditCardNo.getText().toString().trim());

                        // Only these six type strings from getCreditCardType count as
                        // success. Any other value, including "NOT_VALID", resets the field to the
                        // default style.
                        switch (cardType) {
                            case "visa":
                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);

                                break;

                            case "mastercard":
                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);


                                break;

                            case "american express":

                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);
                                break;

                            case "discover":
                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);

                                break;

                            case "diners club":

                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);

                                break;

                            case "jcb card":
                                CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);

                                break;

                            default:
                                CommonUtilities.setDefaultEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);

                                break;

                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentCreditCardNo, mivPaymentProcessCreditCardTick);
                    }
                }

                break;

            case R.id.edtpaymentProcessCity:

                if (!hasFocus) {
                    if (edtpaymentCity.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCity, mivPaymentProcessCityTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentCity, mivPaymentProcessCityTick);
                    }

                }

                break;

            case R.id.edtpaymentProcessCardHolderName:

                if (!hasFocus) {

                    if (edtpaymentCardHolderName.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentCardHolderName, mivPaymentProcessCardholderNameTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentCardHolderName, mivPaymentProcessCardholderNameTick);
                    }

                }

                break;

            case R.id.edtpaymentProcessMonth:

                if (!hasFocus) {
                    if (edtpaymentMonth.getText().toString().trim().length() > 0) {

                        // For example "7" gets the tick, while "0" or "13" falls back to the
                        // default style.
                        if (Integer.parseInt(edtpaymentMonth.getText().toString()) > 0 && Integer.parseInt(edtpaymentMonth.getText().toString()) < 13) {
                            CommonUtilities.setSuccessEditText(getActivity(), edtpaymentMonth, mivPaymentProcessMonthTick);
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), edtpaymentMonth, mivPaymentProcessMonthTick);
                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentMonth, mivPaymentProcessMonthTick);
                    }
                }

                break;
            case R.id.edtpaymentProcessYear:

                if (!hasFocus) {
                    if (edtpaymentyear.getText().toString().trim().length() > 0) {

                        // Only a positive value is needed for the tick here, so "5" is ticked even
                        // though Submit also requires at least two digits.
                        if (Integer.parseInt(edtpaymentyear.getText().toString()) > 0) {
                            CommonUtilities.setSuccessEditText(getActivity(), edtpaymentyear, mivPaymentProcessYearTick);
                        } else {
                            CommonUtilities.setDefaultEditText(getActivity(), edtpaymentyear, mivPaymentProcessYearTick);
                        }

                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentyear, mivPaymentProcessYearTick);
                    }

                }

                break;

            case R.id.edtpaymentProcessBillingAddress:

                if (!hasFocus) {

                    if (edtpaymentbillingAddress.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentbillingAddress, mivPaymentProcessBillingAddressTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentbillingAddress, mivPaymentProcessBillingAddressTick);
                    }

                }

                break;

            case R.id.edtpaymentProcessZipCode:

                if (!hasFocus) {
                    if (edtpaymentZipCode.getText().toString().trim().length() > 0) {
                        CommonUtilities.setSuccessEditText(getActivity(), edtpaymentZipCode, mivPaymentProcessZipCodeTick);
                    } else {
                        CommonUtilities.setDefaultEditText(getActivity(), edtpaymentZipCode, mivPaymentProcessZipCodeTick);
                    }

                }

                break;

            default:
                break;

        }

    }

    private void callWebAPI_CardPayment(PaymentProcessingMainModel mModel) {

        // The dialog is shown before the request, and each of the two callbacks dismisses it.
        Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_payment_processing));
        progressDialog.show();

        new CardPaymentApiController(getActivity()).callwebAPI(mModel, new CardPaymentApiController.OnCardPaymentListener() {
            @Override
            public void onPaymentSuccess(String message) {

                // Open Dialog box.
                mfrgChangeListner.openSuccessDialog();
                // The success dialog is opened through the host activity before this progress
                // dialog is dismissed.
                progressDialog.dismiss();

                // Sends the completion event, whose label ends in " / Success".
                trackEventForPayments(false, "Success");
            }

            @Override
            public void onPaymentFailed(String message) {
                progressDialog.dismiss();

                // Swaps the form for the error view; the entered text stays in the fields for a
                // retry.
                setErrorViewEnabled(message, getResources().getString(R.string.try_again));
                trackEventForPayments(false, "Failure");
            }
        });

    }

    private void trackEventForPayments(boolean isInitiate, String status) {

        // Collects the event label; its layout depends on which branch below applies.
        StringBuilder stringBuilder = new StringBuilder();

        // The pay-all and single-item branches each overwrite this, and the branch for no items
        // sets it to null.
        String eventName = "pay_initiate";

        // Pay-all applies when the flag is set and at least one list has items; a single missed
        // toll without the flag takes the next branch instead.
        if (isPayAll && ((malMissedToll != null && malMissedToll.size() > 0) || (malGotAlLetterToll != null && malGotAlLetterToll.size() > 0))) {

            // For example a total T, plates A1 and B2, and one letter with invoices "12345" and
            // "6789" give "T / A1,B2 / 12367".
            stringBuilder.append(mPaymentProcessingMainModel.getMdTotal());

            // Append MAT's

            if (malMissedToll != null && malMissedToll.size() > 0) {
                stringBuilder.append(" / ");
                // A comma follows each plate except the one whose indexOf position is the last
                // index.
                for (PaymentMissedAToll mat : malMissedToll) {
                    stringBuilder.append(mat.getMsLicensePlate());
                    if (malMissedToll.indexOf(mat) < malMissedToll.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }

            // Append GAL's

            if (malGotAlLetterToll != null && malGotAlLetterToll.size() > 0) {

                stringBuilder.append(" / ");

                // Invoices inside one letter are joined with no separator, and letters are
                // separated by commas.
                for (PaymentGotALetterMin gal : malGotAlLetterToll) {

                    ArrayList<String> invoiceIds = gal.getMalInvoiceId();

                    if (invoiceIds != null && invoiceIds.size() > 0) {
                        for (int i = 0; i < invoiceIds.size(); i++) {
                            String invoice = invoiceIds.get(i);

                            // Invoices longer than two characters lose their last two characters,
                            // so "12345" becomes "123"; shorter ones are kept whole.
                            if (invoice.trim().length() > 2) {
                                invoice = invoice.substring(0, invoice.length() - 2);
                                stringBuilder.append(invoice);
                            } else {
                                stringBuilder.append(invoice);
                            }
                        }
                    }

                    if (malGotAlLetterToll.indexOf(gal) < malGotAlLetterToll.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }

            if (isInitiate) {
                eventName = "pay_initiate";
            } else {
                eventName = "paid_all";
            }

        } else if (malMissedToll != null && malMissedToll.size() > 0) {

            // Only the first missed toll is used, giving "plate / state / total".
            stringBuilder.append(malMissedToll.get(0).getMsLicensePlate());
            stringBuilder.append(" / ");
            stringBuilder.append(malMissedToll.get(0).getMsLicensePlateState());
            stringBuilder.append(" / ");
            stringBuilder.append(malMissedToll.get(0).getMdTotal());

            if (isInitiate) {
                eventName = "pay_initiate";
            } else {
                eventName = "paid_mat";
            }
        } else if (malGotAlLetterToll != null && malGotAlLetterToll.size() > 0) {

            // Only the first letter is used: its shortened invoices joined together, then " / "
            // and that letter's total.
            ArrayList<String> invoiceIds = malGotAlLetterToll.get(0).getMalInvoiceId();

            if (invoiceIds != null && invoiceIds.size() > 0) {
                for (int i = 0; i < invoiceIds.size(); i++) {
                    String invoice = invoiceIds.get(i);

                    if (invoice.trim().length() > 2) {
                        invoice = invoice.substring(0, invoice.length() - 2);
                        stringBuilder.append("");
                        stringBuilder.append(invoice);
                    } else {
                        stringBuilder.append("");
                        stringBuilder.append(invoice);
                    }
                }
            }

            // This separator is appended even when the letter has no invoices, so the label then
            // starts with " / ".
            stringBuilder.append(" / ");
            stringBuilder.append(malGotAlLetterToll.get(0).getMdTotal());

            if (isInitiate) {
                eventName = "pay_initiate";
            } else {
                eventName = "paid_gal";
            }
        } else {
            // With both lists empty no event name is set and the label stays empty, apart from the
            // status appended below.
            eventName = null;
        }

        // Completion events end with " / Success" or " / Failure"; initiate events carry no
        // status.
        if (!isInitiate) {
            stringBuilder.append(" / ");
            stringBuilder.append(status);
        }

        Bundle bundle = new Bundle();
        bundle.putString("label", stringBuilder.toString());
        // The label travels in the bundle under the key "label".
        WelbeVik.getAppInstance().trackEvent(eventName, bundle);
    }

    public void onBuyPressed() {
        /*
         * PAYMENT_INTENT_SALE will cause the payment to complete immediately.
         */
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);

        // Request code 1, used below, is the code onActivityResult checks for a PayPal payment.
        Intent intent = new Intent(getActivity(), PaymentActivity.class);

        // The PayPal configuration comes from the application class.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, WelbeVik.getPaypalConfig());

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

        // The sale intent from getThingToBuy completes the payment at once, as noted above.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1 leads to a server call; codes 2 and 3 only read an authorization and show a
        // toast.
        if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                // A cancelled or failed PayPal activity returns a code other than RESULT_OK and is
                // ignored here.
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {

                        PaypalPaymentModel mPaypalPaymentModel = new PaypalPaymentModel();

                        mPaypalPaymentModel.setMsTotal(msTotalPrice);
                        // The payment id is read from the "response" object of the confirmation
                        // JSON and sent as the invoice, together with the on-screen total.
                        mPaypalPaymentModel.setMspaypalInvoice(confirm.toJSONObject().getJSONObject("response").getString("id"));

                        callWebAPI_PaypalPayment(mPaypalPaymentModel);
                    } catch (JSONException je) {
                        // A JSON error is only printed, so no server call is made and no error is
                        // shown to the user.
                        je.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 2) {
            // Code 2 reads a future-payment authorization and shows a toast.
            if (resultCode == getActivity().RESULT_OK) {
                PayPalAuthorization auth =
                        data.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    auth.getAuthorizationCode();

                    Toast.makeText(getActivity(),
                            "Future Payment code received from PayPal",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == getActivity().RESULT_OK) {
                PayPalAuthorization auth =
                        data.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    AppLog.i("ProfileSharingExample", "Profile Sharing authorization received");

                    auth.getAuthorizationCode();

                    Toast.makeText(getActivity(),
                            "Profile Sharing code received from PayPal",
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    private PayPalPayment getThingToBuy(String paymentIntent) {
        // The amount is parsed from the displayed total, with the fixed currency "USD" and
        // description "Test".
        return new PayPalPayment(new BigDecimal(msTotalPrice), "USD", "Test", paymentIntent);
    }

    private void callWebAPI_PaypalPayment(PaypalPaymentModel mModel) {

        Dialog progressDialog = CommonUtilities.createCustomProgressDialog(getActivity(), getString(R.string.progress_msg_payment_processing));
        // As in the card path, both callbacks dismiss this dialog.
        progressDialog.show();

        new PaypalPaymentAPIController(getActivity()).callwebAPI(mModel, new PaypalPaymentAPIController.OnPaypalPaymentListener() {
            @Override
            public void onPaypalPaymentSuccess(String message) {

                // Success only dismisses the dialog; unlike the card path, no success dialog is
                // opened and no event is tracked.
                progressDialog.dismiss();

            }

            @Override
            public void onPaypalPaymentFailed(String message) {
                progressDialog.dismiss();

                // Failure shows the same error view and retry text as a failed card payment.
                setErrorViewEnabled(message, getResources().getString(R.string.try_again));


            }
        });

    }

    private void setErrorViewEnabled(String msg, String msButtonText) {

        // Only visibility changes, so the form and its entered values survive the error screen.
        mllFieldsContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        // Each call wraps the same error view in a new CommonErrorView and binds fresh text and
        // callbacks.
        CommonErrorView mCommonErrorView = new CommonErrorView(mErrorView);
        mCommonErrorView.bindErrorViewData(msg, msButtonText, false, new ErrorPageEventListner() {
            @Override
            public void onTryAgainButtonClicked() {

                // Try again simply restores the form; the user has to submit again.
                mllFieldsContainer.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);

            }

            @Override
            public void onForgotPasswordClicked() {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 counts as no state, which matches the Submit error check.
        isAnyStateSelected = position > 0;

        if (mStateListSpinnerAdapter != null) {
            // Redraws the adapter rows after each selection.
            mStateListSpinnerAdapter.notifyDataSetChanged();
        }

        // Hides the keyboard when a state is picked.
        CommonUtilities.hideKeyboard(view, getActivity());

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
