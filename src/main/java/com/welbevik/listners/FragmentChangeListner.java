package com.welbevik.listners;

import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.PaymentProcessingMainModel;

import java.util.ArrayList;

/**
 * Listener for changing Fragment in applications
 */

public interface FragmentChangeListner {


    /**
     * Navigate to dashboard
     */

    void openDashBoardWithOpenMenuFragment();


    /**
     * Navigate to  login screen
     */

    void openLoginFragment();
    /**
     * Navigate to   registration screen
     */

    void openRegistrationFragment();
    /**
     * Navigate to   name and info  screen for say a trip
     */

    void openNameandInfo();
    /**
     * Navigate to   add/edit fragment for savd trip
     */

    void openAddSaveTripView(boolean isEdit,SaveTripAPIRequestModel saveTripModel);
    /**
     * Navigate to the license plate screen.
     */
    void openLicensePlate();


    /**
     * Adds a newly created plate to the list the host shows.
     */
    void notifyLicensePlateList(LicensePlateModel licensePlateModel);
    /**
     * Adds a new saved trip to the shown list; notifySavedTripListUpdate replaces an existing one instead.
     */
    void notifySavedTripListAdd(SaveTripAPIRequestModel saveTripItem);
    void notifySavedTripListUpdate(SaveTripAPIRequestModel saveTripItem);
    /**
     * Replaces the plate at the given list position, so the position must be valid for the current
     * list.
     */
    void notifyUpdatedLicensePlateList(int position,LicensePlateModel licensePlateModel);

    /**
     * Opens the add or edit plate view with the full list, the position being edited and that
     * plate's model.
     */
    void openAddEditLicensePlateView(ArrayList<LicensePlateModel> licensePlateModelArrayList,int position,LicensePlateModel licensePlateModel);
    void openChnagePassword();

    void openSavedTripList();
    void openGotALetterDialogFragment();
    void openSettingDialogFragment();
    void openSuccessDialog();
    void openPayDashboardFragment();
    /**
     * The boolean controls whether the payment page section is shown.
     */
    void openPaymentProcessFragment(PaymentProcessingMainModel paymentProcessingModel, boolean isPaymentPlageVisible);
    void notifyMissedTollAsApiCalled();

    void openForgotPasswordFragment();
    /**
     * Pops only the top fragment; the following methods also close the menu or pop two.
     */
    void removeLastFragment();
    void removeLastFragmentAndCloseMenu();
    void removeLastTwoFragment();

    void removeLastWithSameStateFragment();

    void openResetPasswordFragment();

    /**
     * Passes invoices plus the account number, trip number and encryption key for a missed toll to
     * be added.
     */
    void notifyMissedTollAndAdd(ArrayList<InvoiceModel>mdInvoiceList,String accountNumber,String tripNumber,String encryptionKey);
    void openPayFragmentAndSendData();
    void openPriceAlertView(int position);
    void openTermsWebFragment(String agreement);

    void doLogOut();
}
