/*
 * Robolectric tests that drive MainActivity's Pay tab through the account screens, using the
 * helpers at the bottom: in() finds a view in the fragment on top of the Pay tab, put() and
 * shown() set and read text, tap() clicks and waits out any progress dialog, and alert() reads and
 * closes the latest alert. Outcomes are checked on both sides: StubServer's user records and
 * temporary passwords, and the app's token, shared preferences and database. The tests that use
 * heldApp() destroy the activity while a call is running and check its outcome after awaitCalls().
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.welbevik.activities.MainActivity;
import com.welbevik.fragments.ChangePasswordFragment;
import com.welbevik.fragments.ForgotPassword;
import com.welbevik.fragments.LoginFragment;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.fragments.NameInfoFragment;
import com.welbevik.fragments.RegistrationFragment;
import com.welbevik.fragments.ResetPasswordFragment;
import com.welbevik.fragments.TermsPrivacyUrlFragment;
import com.welbevik.stubserver.StubServer;
import com.welbevik.utility.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Comparator;

/** Log in, register, terms, forgotten and reset password, change password, name and info, log out. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Must differ from PASSWORD and from the temporary password, or the "old/temporary equals new"
     * checks would refuse it before the server is called.
     */
    private static final String NEW_PASSWORD = "Fresh2025";
    /**
     * Exact text the common error view shows when the server does not know the token: for a
     * made-up stored token, and after StubServer.reset().
     */
    private static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";
    /**
     * Server text for a wrong current password, expected from both the reset screen (wrong
     * temporary password) and the change screen.
     */
    private static final String WRONG_OLD = "The current password is incorrect.";

    // ------------------------------------------------------------------ jobs

    @Test
    public void logInOpensDashboardAndWrongPasswordShowsServerMessage() {
        MainActivity main = loginScreen();
        logIn(main, EMAIL, "Wrong2024");
        // A refused login uses the common error layout rather than an alert, with the forgot
        // password link shown and no token stored.
        assertTrue(in(main, R.id.llErrorLayout).isShown());
        assertEquals("The email address or password is incorrect.", shown(main, R.id.tvCommonErrorMessage));
        assertTrue(in(main, R.id.tvCommonFrgForgotPassword).isShown());
        assertNull(WelbeVik.getAppInstance().getUserToken());
        // The try again button returns to the login form, whose fields are then refilled by
        // logIn().
        tap(main, R.id.rlCommonErrorButton);
        assertTrue(in(main, R.id.llLoginView).isShown());
        logIn(main, EMAIL, PASSWORD);
        dashboard(main);
        assertNotNull(WelbeVik.getAppInstance().getUserToken());
    }

    @Test
    public void registerCreatesAccountStoresTokenAndOpensDashboard() {
        MainActivity main = registrationScreen();
        fillRegistration(main);
        tap(main, R.id.llRegistrationSubmit);
        dashboard(main);
        JsonObject user = StubServer.user("ann@example.com");
        // The stub's stored record must hold each submitted field; the five values are joined with
        // spaces so a single assertion reports them all.
        assertEquals("Ann Lee Secret1 22101 7035550111", String.join(" ", str(user, "name_first"), str(user, "name_last"),
                str(user, "password"), str(user, "zip"), str(user, "sms")));
        assertNotNull(WelbeVik.getAppInstance().getUserToken());
        assertEquals("ann@example.com", AppSharedPreferences.getUserDetailSharePreference(main).getEmail());
        // After success none of the fragment manager's fragments may still be the registration
        // form.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof RegistrationFragment));
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        MainActivity main = registrationScreen();
        TextView terms = (TextView) in(main, R.id.tvRegistrationTerms);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no ordering, so sorting by span start makes index 0 the terms link and
        // index 1 the privacy link, matching expected.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[][] expected = {{"Terms of Use and Conditions of Sale", "https://www.tollway.example/terms-of-use"},
                {"Privacy Policy.", "https://www.tollway.example/privacy"}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(terms);
            idle();
            Fragment page = payScreen(main);
            assertTrue(page instanceof TermsPrivacyUrlFragment);
            assertEquals(expected[i][1], shadowOf((WebView) in(main, R.id.wvLearnFragment)).getLastLoadedUrl());
            // Popping the page must bring the registration form back on top before the next link
            // is clicked.
            main.getSupportFragmentManager().popBackStackImmediate();
            assertTrue(payScreen(main) instanceof RegistrationFragment);
        }
    }

    @Test
    public void forgottenPasswordSetsTemporaryPasswordThatOpensReset() {
        MainActivity main = loginScreen();
        logIn(main, EMAIL, "Wrong2024");
        // This link is on the error view, which only exists here because the login above failed.
        tap(main, R.id.tvCommonFrgForgotPassword);
        assertTrue(payScreen(main) instanceof ForgotPassword);
        put(main, R.id.edtForgotPasswordEmail, EMAIL);
        tap(main, R.id.llForgotPasswordSubmit);
        // The stub keeps the temporary password it issued; logging in with it must open the reset
        // screen instead of the dashboard, with a token already stored.
        String temporary = StubServer.temporaryPassword(EMAIL);
        assertNotNull(temporary);
        // Only the end of the dialog's text is fixed, so endsWith lets text come before the
        // success message.
        assertTrue(alert().endsWith(main.getString(R.string.forget_password_success_message)));
        assertTrue(payScreen(main) instanceof LoginFragment);
        logIn(main, EMAIL, temporary);
        assertTrue(payScreen(main) instanceof ResetPasswordFragment);
        assertNotNull(WelbeVik.getAppInstance().getUserToken());
    }

    @Test
    public void resetPasswordMakesTheNewPasswordWorkAtTheNextLogin() {
        MainActivity main = loginScreen();
        String temporary = resetScreen(main);
        putPasswords(main, R.id.edtChangePasswordTemp, temporary, NEW_PASSWORD, NEW_PASSWORD);
        tap(main, R.id.llResetPasswordSubmit);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.reset_password_success_message), shadowOf(done).getMessage().toString());
        // Closed through its OK button, unlike alert() which only dismisses, and the dashboard is
        // awaited after that.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dashboard(main);
        // Once the reset succeeds the stub no longer holds a temporary password for the account.
        assertNull(StubServer.temporaryPassword(EMAIL));
        tap(main, R.id.tvCommonuserProfileLogOut);
        logIn(main, EMAIL, NEW_PASSWORD);
        dashboard(main);
    }

    @Test
    public void changePasswordFromMenuReplacesTheOldPassword() {
        MainActivity main = loggedInApp();
        tap(main, R.id.tvCommonuserProfileChangePassword);
        assertTrue(payScreen(main) instanceof ChangePasswordFragment);
        putPasswords(main, R.id.edtChangePasswordOld, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        tap(main, R.id.llChangePasswordSubmit);
        assertEquals(main.getString(R.string.alert_password_changed_success), alert());
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
        tap(main, R.id.tvCommonuserProfileLogOut);
        logIn(main, EMAIL, PASSWORD);
        // The old password must now be refused; try again clears the way for the new one.
        assertTrue(in(main, R.id.llErrorLayout).isShown());
        tap(main, R.id.rlCommonErrorButton);
        logIn(main, EMAIL, NEW_PASSWORD);
        dashboard(main);
    }

    @Test
    public void nameAndInfoShowsServerProfileAndKeepsAnEdit() {
        MainActivity main = loggedInApp();
        tap(main, R.id.tvCommonuserProfileNameInfo);
        assertTrue(payScreen(main) instanceof NameInfoFragment);
        // Five profile fields joined by spaces, all filled from the stub's stored record.
        assertEquals("Sam Rivers " + EMAIL + " 22030 5715550100", profile(main));
        put(main, R.id.edtNameInfoFrgFirstName, "Samuel");
        put(main, R.id.edtNameInfoFrgZip, "22031");
        tap(main, R.id.llNameInfoSave);
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
        JsonObject user = StubServer.user(EMAIL);
        // Only the edited first name and zip are compared; the edit must reach the stub's record
        // and then be shown when the screen is reopened.
        assertEquals("Samuel 22031", str(user, "name_first") + " " + str(user, "zip"));
        tap(main, R.id.tvCommonuserProfileNameInfo);
        assertEquals("Samuel Rivers " + EMAIL + " 22031 5715550100", profile(main));
    }

    @Test
    public void logOutFromMenuClearsSessionAndUserData() {
        MainActivity main = loggedInApp();
        // A logged-in session has rows in license_plate; logging out must empty the table, not
        // just drop the token.
        assertTrue(WelbeVik.getAppInstance().getDatabase().getEntryCountInDatabaseTable("license_plate") > 0);
        tap(main, R.id.tvCommonuserProfileLogOut);
        assertNull(WelbeVik.getAppInstance().getUserToken());
        assertEquals(0, WelbeVik.getAppInstance().getDatabase().getEntryCountInDatabaseTable("license_plate"));
        assertNull(AppSharedPreferences.getUserDetailSharePreference(main).getEmail());
        assertTrue(payScreen(main) instanceof LoginFragment);
        assertTrue(in(main, R.id.llLoginView).isShown());
    }

    @Test
    public void unknownTokenOnDashboardLeadsToLogin() {
        // A token the stub never issued, so the dashboard's first call is refused with the session
        // expired message.
        AppSharedPreferences.storeUserToken("0123456789abcdef");
        MainActivity main = startApp();
        click(main, R.id.tvMainTabPay);
        // The dashboard loads on its own after start, so waitFor polls until its error view is
        // shown.
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment && in(main, R.id.fragment_missedtolls_errorView).isShown());
        assertEquals(SESSION_EXPIRED, shown(main, R.id.tvCommonErrorMessage));
        tap(main, R.id.rlCommonErrorButton);
        // Try again on an expired session drops the stored token and sends the user to the login
        // form.
        assertNull(WelbeVik.getAppInstance().getUserToken());
        assertTrue(payScreen(main) instanceof LoginFragment);
    }

    // ------------------------------------------------------------------ checks and error paths

    @Test
    public void logInChecksEmailThenPassword() {
        MainActivity main = loginScreen();
        // Each case breaks one rule, checked in order: empty email, email without a domain suffix,
        // then a password of one space, which is expected to count as empty; messages pairs with
        // cases by index.
        String[][] cases = {{"", PASSWORD}, {"driver@example", PASSWORD}, {EMAIL, " "}};
        int[] messages = {R.string.alert_empty_email, R.string.alert_invalid_email, R.string.alert_empty_password};
        for (int i = 0; i < cases.length; i++) {
            logIn(main, cases[i][0], cases[i][1]);
            assertEquals(main.getString(messages[i]), alert());
            assertTrue(in(main, R.id.llLoginView).isShown());
        }
        // No case reaches the server, so no token is ever stored.
        assertNull(WelbeVik.getAppInstance().getUserToken());
    }

    @Test
    public void registrationChecksFieldsInOrderAndServerRefusesKnownEmail() {
        MainActivity main = registrationScreen();
        // Each step puts one value and submits; since earlier values stay in their fields, the
        // form fills up step by step and the expected message is the next unmet check. The email
        // ends up as EMAIL, an existing account, so the final submit passes every local check and
        // is refused by the server.
        Object[][] steps = {
                {R.id.edtRegistrationFrgFirstName, "", R.string.alert_empty_first_name},
                {R.id.edtRegistrationFrgFirstName, "Ann", R.string.alert_empty_last_name},
                {R.id.edtRegistrationFrgLastName, "Lee", R.string.alert_empty_email},
                {R.id.edtRegistrationFrgEmail, "ann@", R.string.alert_invalid_email},
                {R.id.edtRegistrationFrgEmail, EMAIL, R.string.alert_empty_confirm_email},
                {R.id.edtRegistrationFrgConfirmEmail, "ann@example.com", R.string.alert_email_confirm_email_not_matched},
                {R.id.edtRegistrationFrgConfirmEmail, EMAIL, R.string.alert_empty_password},
                {R.id.edtRegistrationFrgPassword, "Secret1", R.string.alert_empty_confirm_password},
                {R.id.edtRegistrationFrgConfirmPassword, "Secret2", R.string.alert_password_confirm_password_not_matched},
                {R.id.edtRegistrationFrgConfirmPassword, "Secret1", R.string.alert_empty_zip_code},
                {R.id.edtRegistrationFrgZip, "22101", R.string.alert_empty_mobile}};
        for (Object[] step : steps) {
            put(main, (int) step[0], (String) step[1]);
            tap(main, R.id.llRegistrationSubmit);
            assertEquals(main.getString((int) step[2]), alert());
        }
        put(main, R.id.edtRegistrationFrgSMS, "7035550111");
        tap(main, R.id.llRegistrationSubmit);
        // The server refusal shows in the registration screen's own error view, and the existing
        // account keeps its password.
        assertTrue(in(main, R.id.fragment_registration_erroView).isShown());
        assertEquals("An account already exists for this email address.", shown(main, R.id.tvCommonErrorMessage));
        assertEquals(PASSWORD, str(StubServer.user(EMAIL), "password"));
        assertNull(WelbeVik.getAppInstance().getUserToken());
        tap(main, R.id.rlCommonErrorButton);
        // Try again leaves the form filled, so the user does not retype it.
        assertEquals("Ann", shown(main, R.id.edtRegistrationFrgFirstName));
    }

    @Test
    public void resetPasswordChecksInOrderAndRefusesAWrongTemporaryPassword() {
        MainActivity main = loginScreen();
        String temporary = resetScreen(main);
        // Steps pair with messages by index; the third step makes the new password equal the
        // temporary one, which has its own message before the confirmation is looked at.
        String[][] steps = {{"", "", ""}, {temporary, "", ""}, {temporary, temporary, ""},
                {temporary, NEW_PASSWORD, ""}, {temporary, NEW_PASSWORD, "Other2025"}};
        int[] messages = {R.string.alert_empty_temp_password, R.string.alert_empty_new_password,
                R.string.alert_temp_new_password_matched, R.string.alert_empty_confirm_password,
                R.string.alert_password_confirm_password_not_matched};
        for (int i = 0; i < steps.length; i++) {
            putPasswords(main, R.id.edtChangePasswordTemp, steps[i][0], steps[i][1], steps[i][2]);
            tap(main, R.id.llResetPasswordSubmit);
            assertEquals(main.getString(messages[i]), alert());
        }
        // Passes every local check, so only the server can refuse it.
        putPasswords(main, R.id.edtChangePasswordTemp, "Twrong1", NEW_PASSWORD, NEW_PASSWORD);
        tap(main, R.id.llResetPasswordSubmit);
        assertEquals(WRONG_OLD, shown(main, R.id.tvCommonErrorMessage));
        // A refused reset leaves the issued temporary password valid on the stub.
        assertEquals(temporary, StubServer.temporaryPassword(EMAIL));
        tap(main, R.id.rlCommonErrorButton);
        // Concatenating the two fields compares both at once: try again must empty the temporary
        // and the new password.
        assertEquals("", shown(main, R.id.edtChangePasswordTemp) + shown(main, R.id.edtChangePasswordnew));
    }

    @Test
    public void changePasswordChecksConnectionAndFieldsInOrderAndRefusesAWrongOldPassword() {
        MainActivity main = loggedInApp();
        tap(main, R.id.tvCommonuserProfileChangePassword);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the connection check fail, and it is checked before any
        // field; the saved NetworkInfo is put back so the later steps can reach the server.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(main, R.id.llChangePasswordSubmit);
        assertEquals(main.getString(R.string.alert_no_internet_connection), alert());
        shadowOf(network).setActiveNetworkInfo(online);
        // Same order as the reset screen, with the old password in place of the temporary one.
        String[][] steps = {{"", "", ""}, {PASSWORD, "", ""}, {PASSWORD, PASSWORD, ""},
                {PASSWORD, NEW_PASSWORD, ""}, {PASSWORD, NEW_PASSWORD, "Other2025"}};
        int[] messages = {R.string.alert_empty_old_password, R.string.alert_empty_new_password,
                R.string.alert_old_new_password_matched, R.string.alert_empty_confirm_password,
                R.string.alert_password_confirm_password_not_matched};
        for (int i = 0; i < steps.length; i++) {
            putPasswords(main, R.id.edtChangePasswordOld, steps[i][0], steps[i][1], steps[i][2]);
            tap(main, R.id.llChangePasswordSubmit);
            assertEquals(main.getString(messages[i]), alert());
        }
        putPasswords(main, R.id.edtChangePasswordOld, "Wrong2024", NEW_PASSWORD, NEW_PASSWORD);
        tap(main, R.id.llChangePasswordSubmit);
        assertEquals(WRONG_OLD, shown(main, R.id.tvCommonErrorMessage));
        // The stub still holds the original password after the refused change.
        assertEquals(PASSWORD, str(StubServer.user(EMAIL), "password"));
        tap(main, R.id.rlCommonErrorButton);
        assertEquals("", shown(main, R.id.edtChangePasswordOld));
    }

    @Test
    public void nameAndInfoChecksFieldsInOrderAndShowsAServerError() {
        MainActivity main = loggedInApp();
        tap(main, R.id.tvCommonuserProfileNameInfo);
        // The form starts filled from the profile, so steps with four entries also blank the next
        // field (third entry) to reach its check; the expected message is always the last entry.
        Object[][] steps = {
                {R.id.edtNameInfoFrgFirstName, " ", R.string.alert_empty_first_name},
                {R.id.edtNameInfoFrgFirstName, "Sam", R.id.edtNameInfoFrgLastName, R.string.alert_empty_last_name},
                {R.id.edtNameInfoFrgLastName, "Rivers", R.id.edtNameInfoFrgEmail, R.string.alert_empty_email},
                {R.id.edtNameInfoFrgEmail, "sam@", R.string.alert_invalid_email},
                {R.id.edtNameInfoFrgEmail, EMAIL, R.id.edtNameInfoFrgZip, R.string.alert_empty_zip_code},
                {R.id.edtNameInfoFrgZip, "22030", R.id.edtNameInfoFrgSMS, R.string.alert_empty_mobile}};
        for (Object[] step : steps) {
            put(main, (int) step[0], (String) step[1]);
            if (step.length == 4) {
                put(main, (int) step[2], "");
            }
            tap(main, R.id.llNameInfoSave);
            assertEquals(main.getString((int) step[step.length - 1]), alert());
        }
        put(main, R.id.edtNameInfoFrgSMS, "5715550199");
        // Resetting the stub makes it forget the session, so the save is refused with the session
        // expired message and the screen stays open.
        StubServer.reset();
        tap(main, R.id.llNameInfoSave);
        assertTrue(in(main, R.id.fragment_name_info_errorView).isShown());
        assertEquals(SESSION_EXPIRED, shown(main, R.id.tvCommonErrorMessage));
        assertTrue(payScreen(main) instanceof NameInfoFragment);
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity loginScreen() {
        MainActivity main = startApp();
        click(main, R.id.tvMainTabPay);
        assertTrue(payScreen(main) instanceof LoginFragment);
        return main;
    }

    private static MainActivity registrationScreen() {
        MainActivity main = loginScreen();
        tap(main, R.id.llLoginFrgRegistration);
        assertTrue(payScreen(main) instanceof RegistrationFragment);
        return main;
    }

    /** Asks for a temporary password from the login form's link and logs in with it; returns it. */
    private static String resetScreen(MainActivity main) {
        tap(main, R.id.tvLoginFrgForgotPassword);
        put(main, R.id.edtForgotPasswordEmail, EMAIL);
        tap(main, R.id.llForgotPasswordSubmit);
        // Closing the success alert here keeps a later alert() from finding this dialog still
        // showing.
        alert();
        String temporary = StubServer.temporaryPassword(EMAIL);
        logIn(main, EMAIL, temporary);
        assertTrue(payScreen(main) instanceof ResetPasswordFragment);
        return temporary;
    }

    private static void logIn(MainActivity main, String email, String password) {
        put(main, R.id.edtLoginFrgEmail, email);
        put(main, R.id.edtLoginFrgPassword, password);
        tap(main, R.id.llLoginFrgLogin);
    }

    private static void putPasswords(MainActivity main, int first, String a, String b, String c) {
        put(main, first, a);
        put(main, R.id.edtChangePasswordnew, b);
        put(main, R.id.edtChangePasswordConfirmNew, c);
    }

    private static void dashboard(MainActivity main) {
        // The dashboard counts as loaded once the missed tolls screen is on top and its loading
        // animation has been set to GONE.
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment
                && in(main, R.id.fragment_missed_tolls_animation).getVisibility() == View.GONE);
    }

    private static String profile(MainActivity main) {
        return String.join(" ", shown(main, R.id.edtNameInfoFrgFirstName), shown(main, R.id.edtNameInfoFrgLastName),
                shown(main, R.id.edtNameInfoFrgEmail), shown(main, R.id.edtNameInfoFrgZip), shown(main, R.id.edtNameInfoFrgSMS));
    }

    /** A view of the screen on top of the Pay tab (screens below keep views with the same ids). */
    private static View in(MainActivity main, int id) {
        View view = payScreen(main).getView().findViewById(id);
        // Fails with the id in the message when the top screen has no such view.
        assertNotNull("no view " + id, view);
        return view;
    }

    private static void put(MainActivity main, int id, String value) {
        ((TextView) in(main, id)).setText(value);
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) in(main, id)).getText().toString();
    }

    /** Taps a shown view of the top screen; when that starts a call, waits for its progress dialog to close. */
    private static void tap(MainActivity main, int id) {
        View view = in(main, id);
        assertTrue("hidden " + id, view.isShown());
        // The latest dialog before and after the click is compared: a new one holding the progress
        // icon means a call started, so the helper waits until it closes; alerts, or no dialog at
        // all, are not waited for.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        if (progress != before && progress.findViewById(R.id.dialog_customprogress_icon) != null) {
            waitFor(() -> !progress.isShowing());
        }
        // Runs work posted while the progress dialog closed, so the screen has settled before the
        // caller asserts.
        idle();
    }

    /** The message of the alert dialog now showing, which is then closed. */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no alert", dialog != null && dialog.isShowing());
        // Dismissing before reading means each alert is consumed once; a second alert() with no
        // new dialog fails because the latest one is no longer showing.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String str(JsonObject object, String key) {
        // A key missing from the record makes get return null and the test fail with a
        // NullPointerException.
        return object.get(key).getAsString();
    }

    @Test
    public void endingTheAppBeforeTheTermsPageLoadsClosesItsLoadingDialog() {
        ActivityController<MainActivity> app = heldApp();
        MainActivity main = app.get();
        tap(main, R.id.llLoginFrgRegistration);
        TextView terms = (TextView) in(main, R.id.tvRegistrationTerms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Ending the activity while the page's loading dialog is up must close the dialog.
        app.pause().stop().destroy();
        assertTrue(!loading.isShowing());
    }

    @Test
    public void loginAnsweredAfterTheAppEndedStoresTheToken() {
        ActivityController<MainActivity> app = heldApp();
        put(app.get(), R.id.edtLoginFrgEmail, EMAIL);
        put(app.get(), R.id.edtLoginFrgPassword, PASSWORD);
        // performClick instead of tap, so the activity is destroyed while the login call is still
        // running rather than after it finishes.
        in(app.get(), R.id.llLoginFrgLogin).performClick();
        app.pause().stop().destroy();
        awaitCalls();
        // The answer arriving after the activity ended must still store the token.
        assertNotNull(WelbeVik.getAppInstance().getUserToken());
    }

    @Test
    public void nameAndInfoSaveFailingAfterTheAppEndedKeepsTheStoredCopy() {
        ActivityController<MainActivity> app = heldApp();
        MainActivity main = app.get();
        logIn(main, EMAIL, PASSWORD);
        dashboard(main);
        tap(main, R.id.tvCommonuserProfileNameInfo);
        put(main, R.id.edtNameInfoFrgFirstName, "Samuel");
        // Resetting the stub makes the save fail; the activity is ended before the failure
        // arrives.
        StubServer.reset();
        in(main, R.id.llNameInfoSave).performClick();
        app.pause().stop().destroy();
        awaitCalls();
        // The locally stored first name stays "Sam"; the edit to "Samuel" is not kept when the
        // server refuses it.
        assertEquals("Sam", AppSharedPreferences.getUserDetailSharePreference(main).getFirstName());
    }

    @Test
    public void registrationAnsweredAfterTheAppEndedCreatesTheAccount() {
        ActivityController<MainActivity> app = heldApp();
        MainActivity main = app.get();
        tap(main, R.id.llLoginFrgRegistration);
        fillRegistration(main);
        in(main, R.id.llRegistrationSubmit).performClick();
        app.pause().stop().destroy();
        awaitCalls();
        assertNotNull(StubServer.user("ann@example.com"));
    }

    /** The login screen of a main screen held by its controller, so that a test can end it as the system does. */
    private static ActivityController<MainActivity> heldApp() {
        // startApp() runs first and its result is not used; the returned screen is a separate
        // MainActivity built through buildActivity(...).setup(), whose controller the tests keep
        // so they can pause, stop and destroy it.
        startApp();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(app.get(), R.id.tvMainTabPay);
        assertTrue(payScreen(app.get()) instanceof LoginFragment);
        return app;
    }

    /** Fills the registration form for Ann Lee, ann@example.com. */
    private static void fillRegistration(MainActivity main) {
        int[] fields = {R.id.edtRegistrationFrgFirstName, R.id.edtRegistrationFrgLastName, R.id.edtRegistrationFrgEmail,
                R.id.edtRegistrationFrgConfirmEmail, R.id.edtRegistrationFrgPassword, R.id.edtRegistrationFrgConfirmPassword,
                R.id.edtRegistrationFrgZip, R.id.edtRegistrationFrgSMS};
        // Paired with fields by index; the record check in
        // registerCreatesAccountStoresTokenAndOpensDashboard expects these same values.
        String[] values = {"Ann", "Lee", "ann@example.com", "ann@example.com", "Secret1", "Secret1", "22101", "7035550111"};
        for (int i = 0; i < fields.length; i++) {
            put(main, fields[i], values[i]);
        }
    }
}
