/*
 * Drives the Pay tab of MainActivity through Robolectric against a local stub server, checking the
 * amounts the dashboard lists, the "got a letter" lookup, the card and PayPal payment screens, and
 * the call and web links. Most tests start from owing(), which logs in the seeded driver and waits
 * for the dashboard's rows. They then act through tap, click and type and read results back
 * through the list, screen and dialog helpers at the bottom. Server state is changed mid-test
 * through call() or StubServer switches, and a pull-to-refresh or a submit makes the app fetch it
 * again.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.welbevik.activities.MainActivity;
import com.welbevik.fragments.GotALetterSelectedFragment;
import com.welbevik.fragments.LoginFragment;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.fragments.PaymentProcessFragment;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The Pay tab's jobs. The seeded driver owes VA EXP1234 10.40 in tolls and letter 700001 13.30,
 * MD TOLL77 4.40 in tolls and letter 700002 4.90, and has past letter 700003 (7.90): 33.00 in all.
 * A tall screen lets the dashboard lay out every row.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class PayJobsTest extends AppTestCase {

    @Test
    public void dashboardListsWhatIsOwedAndRefreshes() throws Exception {
        // Every later row index assumes owing() has already waited for all five rows, so row(main,
        // i) maps straight onto the list's children.
        MainActivity main = owing();
        // The total is the four payable rows, 10.40 + 4.40 + 13.30 + 4.90 = 33.00; the past
        // letter's 7.90 in row 4 is not added.
        assertEquals("33.00", text(main, R.id.tvMisstollfrgTotalPrice));
        assertEquals(5, rows(main));
        // Rows run plate tolls first, then letters of plates on the account, then the past letter,
        // and each plate is shown with a leading '#'.
        String[][] shown = {{"#EXP1234", "10.40"}, {"#TOLL77", "4.40"}, {"#EXP1234", "13.30"},
                {"#TOLL77", "4.90"}, {"#TOLL77", "7.90"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], rowText(main, i, R.id.tvLicensePlateAdapterNumber));
            assertEquals(shown[i][1], rowText(main, i, R.id.tvLicensePlateAdapterPrice));
        }
        // The past letter's pay cell carries the contact text instead of a pay label, which is why
        // callLinksDialTheNumberOrSayTheDeviceCannotCall taps row 4.
        assertEquals(main.getString(R.string.contact_about_trips), rowText(main, 4, R.id.adapter_license_plate_item_tv_paynow));
        View details = row(main, 0).findViewById(R.id.llLicensePlateAdapterPriceSubView);
        // The breakdown is collapsed until its price view is tapped; isShown() also checks the
        // parents, so it catches a hidden container.
        assertFalse(details.isShown());
        tap(row(main, 0).findViewById(R.id.llLicensePlateAdapterPriceView));
        assertTrue(details.isShown());
        // Row 0 splits as 8.40 in tolls plus 2.00 in fees, giving the row's 10.40 over 2 trips.
        assertEquals("8.40", rowText(main, 0, R.id.tvLicensePlateAdapterPriceSubViewTollsDue));
        assertEquals("2.00", rowText(main, 0, R.id.tvLicensePlateAdapterPriceSubViewFees));
        assertEquals("2", rowText(main, 0, R.id.tvLicensePlateAdapterTripCount));
        // The web discount is read from the letter row for 700001, not from a toll row.
        assertEquals("1.00", rowText(main, 2, R.id.tvLicensePlateAdapterWebDiscount));

        // The MD plate is removed on the server; pulling down reloads plates and amounts.
        call("PUT", "user_settings_plates", "{\"lpr\":[{\"id\":\"2\"}]}");
        // Reloading goes through the same listener the swipe gesture would fire, so the test needs
        // no touch events.
        pullToRefresh(main);
        // Only the EXP1234 toll and letter rows remain once the refresh has run.
        waitFor(() -> rows(main) == 2);
        // 10.40 + 13.30 = 23.70, the VA amounts alone.
        assertEquals("23.70", text(main, R.id.tvMisstollfrgTotalPrice));
        // The local plate table is rewritten from the refreshed server list, not only the screen.
        assertEquals(1, WelbeVik.getAppInstance().getDatabase().getAllLicensePlates().size());
    }

    @Test
    public void noPlatesShowsTheNoPlatesPanelAndAnExpiredSessionLogsOut() throws Exception {
        MainActivity main = noPlatesDriver();
        // A driver with no plates gets an empty list, and the whole-price bar stays hidden, so
        // there is no pay-all target.
        assertEquals(0, rows(main));
        assertFalse(main.findViewById(R.id.llMissTollfrgWholePriceView).isShown());

        // The server forgets every session: the next load shows its text, and OK logs out.
        StubServer.reset();
        // The refresh is sent with a token the reset server no longer knows, which makes the
        // server reply with the expired-session text.
        pullToRefresh(main);
        View error = main.findViewById(R.id.fragment_missedtolls_errorView);
        waitFor(error::isShown);
        // The message is read from the screen on top, because error views on other screens reuse
        // the same ids.
        assertEquals("Your session has expired. Please log in again.", screenText(main, R.id.tvCommonErrorMessage));
        tap(error.findViewById(R.id.rlCommonErrorButton));
        // The error button on this screen logs out rather than retrying: it lands on the login
        // form and clears the stored token.
        waitFor(() -> payScreen(main) instanceof LoginFragment);
        assertNull(WelbeVik.getAppInstance().getUserToken());
    }

    @Test
    public void gotALetterStoresTheAccountAndReturnsToTheDashboard() {
        MainActivity main = owing();
        click(main, R.id.mllMissTollGotALetter);
        assertTrue(payScreen(main) instanceof GotALetterSelectedFragment);
        // The account number is typed plainly, while the trip number has spaces around it to show
        // that they are trimmed.
        type(main, R.id.edtGotaLetterAccountNumber, "100200300");
        type(main, R.id.edtGotaLetterTripNumber, " 555001 ");
        click(main, R.id.llGotaLetterSubmit);
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment);
        // The stored pair is "555001" without the spaces, and it is counted once.
        assertEquals(1, WelbeVik.getAppInstance().getDatabase().getEntryCountInAccountTable("100200300", "555001"));
        // A letter whose plate is already on the account adds no new rows, so the total stays at
        // 33.00.
        assertEquals("33.00", text(main, R.id.tvMisstollfrgTotalPrice));

        // The same pair again is refused before any call.
        click(main, R.id.mllMissTollGotALetter);
        type(main, R.id.edtGotaLetterAccountNumber, "100200300");
        // Typing the same pair again is refused locally with an alert, and the letter screen stays
        // on top.
        type(main, R.id.edtGotaLetterTripNumber, "555001");
        click(main, R.id.llGotaLetterSubmit);
        assertDialog(main, "alert_account_trip_already_added");
        assertTrue(payScreen(main) instanceof GotALetterSelectedFragment);
    }

    @Test
    public void gotALetterOfAPlateNotOnTheAccountIsListedAndCanBePaid() throws Exception {
        MainActivity main = owing();
        // The MD plate leaves the account, so its letter is one of a plate the driver lacks.
        call("PUT", "user_settings_plates", "{\"lpr\":[{\"id\":\"2\"}]}");
        pullToRefresh(main);
        // After the plate change the dashboard holds the two VA rows, worth 23.70.
        waitFor(() -> rows(main) == 2);
        click(main, R.id.mllMissTollGotALetter);
        type(main, R.id.edtGotaLetterAccountNumber, "100200400");
        type(main, R.id.edtGotaLetterTripNumber, "555002");
        click(main, R.id.llGotaLetterSubmit);
        // The lookup returns to the dashboard with two more rows from that account.
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment && rows(main) == 4);
        // 23.70 + 4.90 = 28.60, so only letter 700002 adds to the total; the other added row does
        // not count toward it.
        assertEquals("28.60", text(main, R.id.tvMisstollfrgTotalPrice));
        pullToRefresh(main);
        // The refresh is awaited so the order checked next is the one rebuilt from the server, not
        // the one left by the lookup.
        awaitCalls();
        // Letters of plates not on the account come before the others.
        assertEquals(4, rows(main));
        assertEquals("#TOLL77", rowText(main, 1, R.id.tvLicensePlateAdapterNumber));
        assertEquals("4.90", rowText(main, 1, R.id.tvLicensePlateAdapterPrice));
        // The fee and discount cells of the letter row are filled even though its breakdown was
        // never expanded.
        assertEquals("2.00", rowText(main, 1, R.id.tvLicensePlateAdapterPriceSubViewFees));
        assertEquals("0.50", rowText(main, 1, R.id.tvLicensePlateAdapterWebDiscount));
        tap(row(main, 1).findViewById(R.id.rlLicensePlateAdapterPayView));
        assertEquals("4.90", text(main, R.id.tvpaymentProcessTotalPay));
        // The invoice ids come back as doubles, so the list prints as "[700002.0]".
        assertEquals("[700002.0]", paymentModel(main, false).getMalPaymentGotALetterMin().get(0).getMalInvoiceId().toString());
    }

    @Test
    public void gotALetterChecksFieldsInOrderAndShowsServerErrors() {
        MainActivity main = owing();
        click(main, R.id.mllMissTollGotALetter);
        // Each step fixes the field the previous alert named and breaks the next check: empty
        // account, a hyphen in the account, empty trip, then a space inside the trip.
        String[][] steps = {{"", "", "alert_empty_account_number"}, {"100-200", "", "alert_special_char_not_allowed_account_number"},
                {"100200", "", "alert_empty_trip_number"}, {"100200", "55 01", "alert_special_char_not_allowed_trip_number"}};
        for (String[] step : steps) {
            type(main, R.id.edtGotaLetterAccountNumber, step[0]);
            type(main, R.id.edtGotaLetterTripNumber, step[1]);
            click(main, R.id.llGotaLetterSubmit);
            // The checks run in a fixed order, so only the first failing field's alert is shown on
            // each submit.
            assertDialog(main, step[2]);
        }
        // The account stays "100200" from the last step; the trip number is now valid in form but
        // unknown to the server.
        type(main, R.id.edtGotaLetterTripNumber, "999999");
        click(main, R.id.llGotaLetterSubmit);
        View error = main.findViewById(R.id.fragment_letter_selected_errorView);
        waitFor(error::isShown);
        assertEquals("No letter was found for this account and trip number.", screenText(main, R.id.tvCommonErrorMessage));
        // The button is looked up inside the letter screen, since the dashboard's error view
        // carries the same id.
        tap(payScreen(main).requireView().findViewById(R.id.rlCommonErrorButton));
        assertFalse(error.isShown());
        // Dismissing the server error also clears the account field, and nothing is stored for the
        // rejected pair.
        assertEquals("", text(main, R.id.edtGotaLetterAccountNumber));
        assertEquals(0, WelbeVik.getAppInstance().getDatabase().getEntryCountInAccountTable("100200", "999999"));
    }

    @Test
    public void payNowAndPayAllOpenThePaymentScreenWithTheirItems() {
        MainActivity main = owing();
        // Row 1 is the MD toll row, so the payment model holds one missed toll and no letters.
        tap(row(main, 1).findViewById(R.id.rlLicensePlateAdapterPayView));
        PaymentProcessingMainModel one = paymentModel(main, false);
        assertEquals("4.40", text(main, R.id.tvpaymentProcessTotalPay));
        assertEquals(1, one.getMalPaymentMissedToll().size());
        assertEquals("TOLL77", one.getMalPaymentMissedToll().get(0).getMsLicensePlate());
        assertEquals(0, one.getMalPaymentGotALetterMin().size());
        // Cancel pops back to the dashboard, which lets the same activity open the next payment.
        click(main, R.id.llpaymentProcessPaymentCancel);
        assertTrue(payScreen(main) instanceof MissedTollsFragment);

        // Row 2 is letter 700001, so this model carries an invoice and its 13.30.
        tap(row(main, 2).findViewById(R.id.rlLicensePlateAdapterPayView));
        PaymentProcessingMainModel letter = paymentModel(main, false);
        assertEquals("13.30", text(main, R.id.tvpaymentProcessTotalPay));
        assertEquals("[700001.0]", letter.getMalPaymentGotALetterMin().get(0).getMalInvoiceId().toString());
        click(main, R.id.llpaymentProcessPaymentCancel);

        // The whole-price bar opens the same screen with pay_all set and all four payable items, 2
        // tolls and 2 letters, making up 33.00.
        click(main, R.id.llMissTollfrgWholePriceView);
        PaymentProcessingMainModel all = paymentModel(main, true);
        assertEquals("33.00", text(main, R.id.tvpaymentProcessTotalPay));
        assertEquals(2, all.getMalPaymentMissedToll().size());
        assertEquals(2, all.getMalPaymentGotALetterMin().size());
    }

    @Test
    public void cardPaymentIsDeclinedThenAcceptedAndTheDashboardDropsThePaidRow() {
        MainActivity main = owing();
        // Row 0 is the 10.40 EXP1234 toll row.
        tap(row(main, 0).findViewById(R.id.rlLicensePlateAdapterPayView));
        fillCard(main);
        // StubServer declines payments until acceptPayments(true), so this first submit must show
        // the declined error.
        click(main, R.id.llpaymentProcessPaymentsubmit);
        View error = payScreen(main).requireView().findViewById(R.id.fragment_payment_erroView);
        waitFor(error::isShown);
        assertEquals("The payment was declined.", screenText(main, R.id.tvCommonErrorMessage));
        // The error button is labelled try again here, and tapping it returns to the filled form
        // instead of leaving the screen.
        assertEquals(main.getString(R.string.try_again), screenText(main, R.id.tvCommonErrorButtonText));
        tap(payScreen(main).requireView().findViewById(R.id.rlCommonErrorButton));
        assertTrue(main.findViewById(R.id.llContentView).isShown());

        StubServer.acceptPayments(true);
        click(main, R.id.llpaymentProcessPaymentsubmit);
        // The success dialog is looked up by fragment tag, since it is a DialogFragment and not an
        // AlertDialog.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SuccessFragment") != null);
        DialogFragment success = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SuccessFragment");
        assertTrue(success.getDialog().isShowing());
        tap(success.requireView().findViewById(R.id.tvSuccessDialogOk));
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment && rows(main) == 4);
        // 33.00 - 10.40 = 22.60 across the four rows left, and the MD toll row moves up to row 0.
        assertEquals("22.60", text(main, R.id.tvMisstollfrgTotalPrice));
        assertEquals("#TOLL77", rowText(main, 0, R.id.tvLicensePlateAdapterNumber));
    }

    @Test
    public void cardFormChecksEachFieldInOrder() {
        MainActivity main = owing();
        click(main, R.id.llMissTollfrgWholePriceView);
        // The name and email are prefilled from the logged-in account.
        assertEquals("Sam Rivers", text(main, R.id.edtPaymentProcessUsername));
        assertEquals(EMAIL, text(main, R.id.edtPaymentProcesEmail));
        // Each row gives the field to type, its text, and the alert that the next submit must
        // show; a bad value is always followed by a good one for the same field, such as month 13
        // then 12 and CVV 12 then 123.
        Object[][] steps = {
                {R.id.edtPaymentProcessUsername, "", "alert_empty_user_name"}, {R.id.edtPaymentProcessUsername, "Sam", "alert_empty_email"},
                {R.id.edtPaymentProcesEmail, EMAIL, "alert_empty_card_no"}, {R.id.edtPaymentProcessCreditCardNo, "4111111111111112", "alert_invalid_card"},
                {R.id.edtPaymentProcessCreditCardNo, "4111111111111111", "alert_empty_month"}, {R.id.edtpaymentProcessMonth, "13", "alert_invalid_card_expiry_month"},
                {R.id.edtpaymentProcessMonth, "12", "alert_empty_card_expity_year"}, {R.id.edtpaymentProcessYear, "7", "alert_empty_card_invalid_expiry_year"},
                {R.id.edtpaymentProcessYear, "30", "alert_empty_card_cvv"}, {R.id.edtpaymentProcessCVV, "12", "alert_invalid_cvv"},
                {R.id.edtpaymentProcessCVV, "123", "alert_empty_card_holder_name"}, {R.id.edtpaymentProcessCardHolderName, "Sam", "alert_empty_billing_address"},
                {R.id.edtpaymentProcessBillingAddress, "1 Main St", "alert_empty_city"}, {R.id.edtpaymentProcessCity, "Fairfax", "alert_empty_state"}};
        // The email is cleared first so that, once a name is typed, the empty email is the first
        // failing check.
        type(main, R.id.edtPaymentProcesEmail, "");
        for (Object[] step : steps) {
            type(main, (Integer) step[0], (String) step[1]);
            click(main, R.id.llpaymentProcessPaymentsubmit);
            assertDialog(main, (String) step[2]);
        }
        // The state comes from a spinner, not a text field, so it is picked outside the loop
        // before the zip check.
        pickState(main);
        click(main, R.id.llpaymentProcessPaymentsubmit);
        assertDialog(main, "alert_empty_zip_code");
        // The form is still shown, which confirms that no alert step went on to submit a payment.
        assertTrue(main.findViewById(R.id.llContentView).isShown());
    }

    @Test
    public void payPalIsAskedForTheTotalAndItsResultIsSent() throws Exception {
        MainActivity main = owing();
        click(main, R.id.llMissTollfrgWholePriceView);
        // A cancelled PayPal result sends nothing to the server and shows no error.
        payPalReturns(main, Activity.RESULT_CANCELED, "PAY-0");
        assertFalse(main.findViewById(R.id.fragment_payment_erroView).isShown());
        assertNull(StubServer.paypalTotal("PAY-0"));

        // PayPal results go through the same server check as cards, so while payments are declined
        // an approved result still shows the declined error.
        payPalReturns(main, Activity.RESULT_OK, "PAY-1");
        View error = payScreen(main).requireView().findViewById(R.id.fragment_payment_erroView);
        waitFor(error::isShown);
        assertEquals("The payment was declined.", screenText(main, R.id.tvCommonErrorMessage));
        tap(payScreen(main).requireView().findViewById(R.id.rlCommonErrorButton));

        StubServer.acceptPayments(true);
        payPalReturns(main, Activity.RESULT_OK, "PAY-2");
        // Waits until the most recently created dialog is no longer showing, then reads what the
        // server recorded.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server receives the full 33.00 under the payment id that PayPal handed back.
        assertEquals("33.00", StubServer.paypalTotal("PAY-2"));
        assertFalse(error.isShown());
    }

    @Test
    public void callLinksDialTheNumberOrSayTheDeviceCannotCall() {
        MainActivity main = owing();
        // Earlier starts are drained so that each assertStarted below reads an intent caused by
        // this test.
        forgetStarted(main);
        // The dial path depends on the telephony feature flag, which the shadow package manager
        // switches here and again further down.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        clickSpan(main.findViewById(R.id.tv_bottom_calling_number_text), 0);
        assertStarted(main, Intent.ACTION_DIAL, "tel:1-800-555-0100");
        // Tapping the past letter's pay cell dials too, and the dashboard stays on top.
        tap(row(main, 4).findViewById(R.id.rlLicensePlateAdapterPayView));
        assertStarted(main, Intent.ACTION_DIAL, "tel:1-800-555-0100");
        assertTrue(payScreen(main) instanceof MissedTollsFragment);

        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        clickSpan(main.findViewById(R.id.tv_bottom_calling_number_text), 0);
        // Without telephony both the bottom link and row 4 show an alert, and no activity is
        // started.
        assertDialog(main, "alert_phone_has_no_calling_feature");
        tap(row(main, 4).findViewById(R.id.rlLicensePlateAdapterPayView));
        assertDialog(main, "alert_phone_has_no_calling_feature");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void externalLinksOpenTheirAddresses() {
        MainActivity main = owing();
        forgetStarted(main);
        clickSpan(main.findViewById(R.id.tvMissTollFrgDisclaimer), 0);
        assertStarted(main, Intent.ACTION_VIEW, main.getString(R.string.disclaimer_url));

        // The account site opens only when a browser can take it.
        TextView noPlates = main.findViewById(R.id.tvSuccessDialogSuccesssubHeader);
        // With no activity able to take an https view intent, the span starts nothing.
        clickSpan(noPlates, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering a component with a view, default and https filter is enough for the app's
        // resolve check to find a browser.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Both spans of the no-plates text then open an https address on a www host.
        for (int i = 0; i < 2; i++) {
            clickSpan(noPlates, i);
            Intent site = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("https", site.getData().getScheme());
            assertTrue(site.getData().getHost().startsWith("www."));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The seeded driver on the dashboard, once its five rows are in. */
    private static MainActivity owing() {
        // loggedInApp() comes from the base class; this helper only adds the wait for the seeded
        // rows.
        MainActivity main = loggedInApp();
        waitFor(() -> rows(main) == 5);
        return main;
    }

    /** What the refresh layout calls when the list is pulled down. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; if a library
        // version renames it, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    private static void tap(View view) {
        // Idling the main looper after the click runs the work that the click posts, so the checks
        // right after see its result.
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drops what the app started before the test acts (the map asks for location). */
    private static void forgetStarted(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Picks the first state from the list. */
    private static void pickState(MainActivity main) {
        ((Spinner) main.findViewById(R.id.fragment_payment_processing_spnr_state)).setSelection(1, false);
        // Idling lets the spinner's selection listener run before the form is submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView list(MainActivity main) {
        // The cast fails fast with ClassCastException if a test reads rows while another screen is
        // on top.
        return ((MissedTollsFragment) payScreen(main)).requireView().findViewById(R.id.lvMissTollFrgNumberPlateList);
    }

    /** Plate and letter rows (the list also holds the header and the footer). */
    private static int rows(MainActivity main) {
        // With no plates the count is 2, which makes rows() return 0.
        return list(main).getCount() - 2;
    }

    private static View row(MainActivity main, int i) {
        // getChildAt counts only laid-out children, and child 0 is the header; the tall screen
        // config keeps every row laid out, so 1 + i is row i.
        return list(main).getChildAt(1 + i);
    }

    private static String rowText(MainActivity main, int i, int id) {
        return ((TextView) row(main, i).findViewById(id)).getText().toString();
    }

    /** A text inside the screen on top (error views repeat their ids). */
    private static String screenText(MainActivity main, int id) {
        return ((TextView) payScreen(main).requireView().findViewById(id)).getText().toString();
    }

    private static PaymentProcessingMainModel paymentModel(MainActivity main, boolean payAll) {
        assertTrue(payScreen(main) instanceof PaymentProcessFragment);
        // A wrong pay_all flag fails here, before the model is returned.
        assertEquals(payAll, payScreen(main).requireArguments().getBoolean("pay_all"));
        // The screen receives its items as a serialized model under "payment_missedtoll".
        return (PaymentProcessingMainModel) payScreen(main).requireArguments().getSerializable("payment_missedtoll");
    }

    private static void assertDialog(MainActivity main, String message) {
        // The latest alert is checked, so each call must follow the click that should raise it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is given as a string resource name; an unknown name gives id 0 and getString
        // throws.
        int id = main.getResources().getIdentifier(message, "string", main.getPackageName());
        assertEquals(main.getString(id), shadowOf(dialog).getMessage().toString());
        // Dismissing clears the screen for the next click in a loop of steps.
        dialog.dismiss();
    }

    private static void assertStarted(MainActivity main, String action, String uri) {
        // If nothing was started, intent is null and the next line fails with
        // NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        // Comparing parsed Uris checks the scheme and the number or address, not just the text.
        assertEquals(Uri.parse(uri), intent.getData());
    }

    private static void clickSpan(TextView view, int index) {
        // index picks among the clickable spans that getSpans returns for the whole text; an index
        // past the end throws.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        spans[index].onClick(view);
    }

    private static void fillCard(MainActivity main) {
        // Every value here passes its own check in cardFormChecksEachFieldInOrder, so a submit
        // reaches the server.
        type(main, R.id.edtPaymentProcessCreditCardNo, "4111111111111111");
        type(main, R.id.edtpaymentProcessMonth, "12");
        type(main, R.id.edtpaymentProcessYear, "30");
        type(main, R.id.edtpaymentProcessCVV, "123");
        type(main, R.id.edtpaymentProcessCardHolderName, "Sam Rivers");
        type(main, R.id.edtpaymentProcessBillingAddress, "1 Main St");
        type(main, R.id.edtpaymentProcessCity, "Fairfax");
        pickState(main);
        type(main, R.id.edtpaymentProcessZipCode, "22030");
    }

    /** Taps the PayPal button, checks what PayPal is asked for, and hands back its result. */
    private static void payPalReturns(MainActivity main, int resultCode, String paymentId) throws Exception {
        click(main, R.id.ibtnPaymentProcessPayPalPayment);
        // The PayPal screen is started for a result, so the intent is read from the for-result
        // queue, not the plain one.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        PayPalPayment payment = started.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // Both sides are built as BigDecimal and compared with equals, which also compares scale,
        // so "33.0" would fail against "33.00".
        assertEquals(new BigDecimal("33.00"), new BigDecimal(payment.toJSONObject().getString("amount")));
        // ProofOfPayment and PaymentConfirmation have no public constructors, so reflection builds
        // the result that PaymentActivity would return.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        Intent result = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation.newInstance(
                "mock", payment, proof.newInstance("approved", paymentId, "2024-06-01T10:00:00Z", "sale", null)));
        // receiveResult delivers the code and intent to the activity as its activity result, as if
        // PayPal had finished.
        shadowOf(main).receiveResult(started, resultCode, result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A plain request to the stub server with the logged-in user's token. */
    private static void call(String method, String endpoint, String body) {
        try {
            // Each request opens a new connection; only PUT and POST are used, and both send a
            // body.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18089/" + endpoint).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            String token = WelbeVik.getAppInstance().getUserToken();
            // A fresh app has no token, so the sign-up in noPlatesDriver() goes out without the
            // header.
            if (token != null) {
                connection.setRequestProperty("user_token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any response without an "error":"0" field fails the test.
            assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error\":\"0\""));
        } catch (java.io.IOException e) {
            // IOException is rethrown as AssertionError, so callers need no throws clause and a
            // dead server fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void cardPaymentSendsASecurityCodeThatBeginsWithZero() {
        MainActivity main = owing();
        tap(row(main, 0).findViewById(R.id.rlLicensePlateAdapterPayView));
        fillCard(main);
        // fillCard's "123" is replaced with "012" so the leading zero is kept through the form's
        // checks and the request.
        type(main, R.id.edtpaymentProcessCVV, "012");
        StubServer.acceptPayments(true);
        click(main, R.id.llpaymentProcessPaymentsubmit);
        // No dialog or view is waited on, so the success fragment must exist once the calls have
        // settled.
        awaitCalls();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SuccessFragment") != null);
    }

    @Test
    public void gotALetterWithNoPlatesStoredListsItsInvoices() {
        MainActivity main = noPlatesDriver();
        // Calls still pending from the login are awaited before the letter screen is opened.
        awaitCalls();
        click(main, R.id.mllMissTollGotALetter);
        type(main, R.id.edtGotaLetterAccountNumber, "100200400");
        type(main, R.id.edtGotaLetterTripNumber, "555002");
        click(main, R.id.llGotaLetterSubmit);
        // A driver with no stored plates still gets the account's two letters as rows.
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment && rows(main) == 2);
        // Only letter 700002 counts, giving 4.90; row 1 is the past letter, which shows the
        // contact text.
        assertEquals("4.90", text(main, R.id.tvMisstollfrgTotalPrice));
        assertEquals("#TOLL77", rowText(main, 0, R.id.tvLicensePlateAdapterNumber));
        assertEquals(main.getString(R.string.contact_about_trips), rowText(main, 1, R.id.adapter_license_plate_item_tv_paynow));
    }

    /** A new driver with no plates, logged in, on the dashboard's no-plates panel. */
    private static MainActivity noPlatesDriver() {
        // Creates the account on the server first, so the login below succeeds for a driver with
        // no plates.
        call("POST", "user_settings", "{\"email\":\"new@example.com\",\"password\":\"Fresh2024\","
                + "\"name_first\":\"Ann\",\"name_last\":\"Lee\"}");
        MainActivity main = startApp();
        // The Pay tab shows the login form when nobody is logged in, which is where the email and
        // password go.
        click(main, R.id.tvMainTabPay);
        type(main, R.id.edtLoginFrgEmail, "new@example.com");
        type(main, R.id.edtLoginFrgPassword, "Fresh2024");
        click(main, R.id.llLoginFrgLogin);
        // Waiting for the no-plates panel, not just the dashboard, makes sure the plate load has
        // finished.
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment
                && main.findViewById(R.id.fragment_missed_tolls_noLicensePlateView).isShown());
        return main;
    }
}
