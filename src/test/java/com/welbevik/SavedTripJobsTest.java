/*
 * Drives the saved-trip screens end to end under Robolectric, on the Pay tab's trip settings and
 * on the Travel tab. Each test starts from loggedInApp or startApp and acts through view clicks
 * and dialog buttons. It then checks both the rows the screen shows and the trips StubServer holds
 * for the test user. The tap and answer helpers idle the main looper after each click so posted
 * work runs before the next assertion. awaitLoading waits out the loading dialog, and serverTrips
 * reads the server record back as name|start|end strings. A delete on the list stays on the device
 * until the Save row is tapped, while the add and edit forms write to the server at once; the
 * tests check the server on both sides of that tap.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.welbevik.activities.MainActivity;
import com.welbevik.fragments.LoginFragment;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.fragments.SaveTripsFragment;
import com.welbevik.fragments.SavedTripListFragment;
import com.welbevik.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Saved trips: list, add, edit, delete on the Pay tab; save and use them on Travel. */
public class SavedTripJobsTest extends AppTestCase {

    @Test
    public void tripSettingsListsTheServersTripsAndSaveWithNothingDeletedCloses() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        // The user starts with one saved trip, Work from Riverside Mall to Lakeview Business Park,
        // as the server checks below show; every test builds on it.
        assertEquals(List.of("Work"), rows(in(list, R.id.lvSavedTripList)));
        // No awaitLoading follows: with nothing deleted, the tap closes the list once the looper
        // has idled.
        tap(in(list, R.id.llSavedTripSave));
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
    }

    @Test
    public void addSavesTheTripOnTheServerAndTheListShowsIt() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        tap(in(list, R.id.llAddSavedTrip));
        Fragment form = payScreen(main);
        fill(form, "Oak Ridge Town Center", "Northgate Office Park", "Gym");
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        // Waits for the form's own save call; the second wait covers the list's fetch that
        // follows.
        awaitLoading();
        awaitLoading(); // the list fetches the trips again
        // assertSame shows the same list fragment instance is shown again when the form closes, so
        // the later row check reads the refreshed list.
        assertSame(list, payScreen(main));
        assertEquals(List.of("Work", "Gym"), rows(in(list, R.id.lvSavedTripList)));
        // The new trip is added after Work on the server, in the same order the list shows.
        assertEquals(List.of("Work|Riverside Mall|Lakeview Business Park", "Gym|Oak Ridge Town Center|Northgate Office Park"),
                serverTrips());
    }

    @Test
    public void editOpensTheFilledFormAndSavesTheChange() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        // row() lays the list out so the first row's edit button is attached and shown, which
        // tap() asserts before clicking.
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripEdit));
        Fragment form = payScreen(main);
        // Edit mode shows in the header text and in the fields, which are filled from row 0's
        // trip.
        assertEquals("Edit Trip", text(form, R.id.tvFragmentSaveTripHeader));
        assertEquals("Riverside Mall", text(form, R.id.edtSaveTripFrgmentYourStart));
        assertEquals("Lakeview Business Park", text(form, R.id.edtSaveTripFrgmentYourDestination));
        assertEquals("Work", text(form, R.id.edtSaveTripFrgmentChooseName));
        fill(form, "Riverside Mall", "Northgate Office Park", "Office");
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        awaitLoading();
        assertSame(list, payScreen(main));
        assertEquals(List.of("Office"), rows(in(list, R.id.lvSavedTripList)));
        // Edit replaces the trip rather than adding one: the server holds a single entry
        // afterwards, under the new name and destination.
        assertEquals(List.of("Office|Riverside Mall|Northgate Office Park"), serverTrips());
    }

    @Test
    public void deleteAsksAndSaveSendsItSoTheReopenedListHasItNoMore() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripRemove));
        // Cancel returns the dialog's message and leaves the row in place.
        assertEquals("Are you sure you want to delete this saved trip?", answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of("Work"), rows(in(list, R.id.lvSavedTripList)));
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripRemove));
        // Confirming removes the row from the list at once, but the server still holds the trip
        // until Save is tapped.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), rows(in(list, R.id.lvSavedTripList)));
        assertEquals(1, serverTrips().size());
        // Save sends the pending delete, so this time a loading wait is needed before the screen
        // changes.
        tap(in(list, R.id.llSavedTripSave));
        awaitLoading();
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
        assertEquals(List.of(), serverTrips());
        // Going back through the profile icon and reopening the list fetches the trips again,
        // which shows the delete was kept on the server.
        tap(in(payScreen(main), R.id.ivUserProfile));
        assertEquals(List.of(), rows(in(openList(main), R.id.lvSavedTripList)));
    }

    @Test
    public void saveThisTripOpensTheFilledFormOverTravelAndSavesIt() {
        MainActivity main = loggedInApp();
        // Save this trip is only shown in the address view, as the ramp-view test below asserts.
        addressMode(main);
        type(main, R.id.edtFragmentTravelStartLocation, "Oak Ridge Town Center");
        type(main, R.id.edtFragmentTravelDestination, "Northgate Office Park");
        click(main, R.id.tvTravelFragmentSaveThisTrip);
        // Here the form opens in the Travel overlay container, not on Pay.
        Fragment form = travelForm(main);
        assertEquals("Oak Ridge Town Center", text(form, R.id.edtSaveTripFrgmentYourStart));
        assertEquals("Northgate Office Park", text(form, R.id.edtSaveTripFrgmentYourDestination));
        type(main, R.id.edtSaveTripFrgmentChooseName, "Gym");
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        awaitLoading();
        // Saving removes the form fragment from the overlay and hides the overlay container
        // itself.
        assertNull(travelForm(main));
        assertEquals(View.GONE, main.findViewById(R.id.mflTravelFrgSaveTripFragmentView).getVisibility());
        assertTrue(serverTrips().contains("Gym|Oak Ridge Town Center|Northgate Office Park"));
    }

    @Test
    public void saveThisTripLoggedOutLogsInOnPayThenComesBackToTheForm() {
        MainActivity main = startApp();
        click(main, R.id.llTravelFragmentSwitchViewBottom); // "Search by address"
        type(main, R.id.edtFragmentTravelStartLocation, "Oak Ridge Town Center");
        type(main, R.id.edtFragmentTravelDestination, "Northgate Office Park");
        click(main, R.id.tvTravelFragmentSaveThisTrip);
        // Logged out, the tap sends the user to the Pay tab's login screen instead of opening the
        // form.
        assertTrue(payScreen(main) instanceof LoginFragment);
        logIn(main);
        // Login runs through a server call, so the test polls until the app has come back and
        // opened the form over Travel with the typed addresses kept.
        waitFor(() -> travelForm(main) != null && travelForm(main).getView().isShown());
        assertEquals("Oak Ridge Town Center", text(travelForm(main), R.id.edtSaveTripFrgmentYourStart));
        assertEquals("Northgate Office Park", text(travelForm(main), R.id.edtSaveTripFrgmentYourDestination));
    }

    @Test
    public void savedTripsOnTravelListsThemAndPickingOnePlansThatTrip() {
        MainActivity main = loggedInApp();
        click(main, R.id.tvMainTabTravel);
        // The ramp view plans from its lists alone: the address view's two controls are not there.
        assertFalse(main.findViewById(R.id.llTravelFragmentSavedTrips).isShown());
        assertFalse(main.findViewById(R.id.tvTravelFragmentSaveThisTrip).isShown());
        addressMode(main);
        click(main, R.id.llTravelFragmentSavedTrips);
        awaitLoading();
        View overlay = main.findViewById(R.id.flTravelFrgSavedTripFragmentView);
        ListView picker = overlay.findViewById(R.id.lvSavedTripList);
        assertTrue(overlay.isShown());
        assertEquals(List.of("Work"), rows(picker));
        // performItemClick fires the list's item listener as a touch on row 0 would.
        shadowOf(picker).performItemClick(0);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("Riverside Mall", text(main, R.id.edtFragmentTravelStartLocation));
        assertEquals("Lakeview Business Park", text(main, R.id.edtFragmentTravelDestination));
        // Route planning starts after the pick; waiting until the time field has text makes the
        // price, time and distance reads safe.
        waitFor(() -> text(main, R.id.tvTravelFragmentDirectionTime).length() > 0);
        // These are the same figures a plan by address from Riverside Mall to Lakeview Business
        // Park gives in TravelJobsTest.
        assertEquals("9.61", text(main, R.id.fragment_travel_tv_rampPrice));
        assertEquals("28 mins", text(main, R.id.tvTravelFragmentDirectionTime));
        assertEquals(" (25.6 mi)", text(main, R.id.tvTravelFragmentDirectionDistance));
    }

    @Test
    public void savedTripsOnTravelLoggedOutLogsInFirstThenListsThem() {
        MainActivity main = startApp();
        click(main, R.id.llTravelFragmentSwitchViewBottom);
        click(main, R.id.llTravelFragmentSavedTrips);
        assertTrue(payScreen(main) instanceof LoginFragment);
        logIn(main);
        View overlay = main.findViewById(R.id.flTravelFrgSavedTripFragmentView);
        // After a successful login the overlay opens by itself, so the test only polls for it.
        waitFor(overlay::isShown);
        assertEquals(List.of("Work"), rows(overlay.findViewById(R.id.lvSavedTripList)));
    }

    @Test
    public void emptyFieldsShowTheirMessagesOnTravelAndInTheForm() {
        MainActivity main = loggedInApp();
        addressMode(main);
        // Each row is start, destination and the expected message; the message names only the
        // fields left empty.
        String[][] travel = {{"", "", "Please enter a start location and a destination."},
                {"", "B", "Please enter a start location."}, {"A", "", "Please enter a destination."}};
        for (String[] c : travel) {
            type(main, R.id.edtFragmentTravelStartLocation, c[0]);
            type(main, R.id.edtFragmentTravelDestination, c[1]);
            click(main, R.id.tvTravelFragmentSaveThisTrip);
            assertEquals(c[2], answer(DialogInterface.BUTTON_POSITIVE));
            // While either field is empty no form opens; the alert's OK only closes the message.
            assertNull(travelForm(main));
        }
        type(main, R.id.edtFragmentTravelStartLocation, "A");
        type(main, R.id.edtFragmentTravelDestination, "B");
        click(main, R.id.tvTravelFragmentSaveThisTrip);
        Fragment form = travelForm(main);
        // Each row is start, destination, name and message, covering every mix of empty fields
        // except all filled. In the first row the name is a single space, and it still counts as
        // empty, since the message asks for a name.
        String[][] checks = {
                {"", "", " ", "Please enter your start location, destination and a name for this trip."},
                {"", "", "N", "Please enter your start location and destination."},
                {"", "D", "", "Please enter your start location and a name for this trip."},
                {"", "D", "N", "Please enter your start location."},
                {"S", "", "", "Please enter your destination and a name for this trip."},
                {"S", "", "N", "Please enter your destination."},
                {"S", "D", "", "Please choose a name for this trip."}};
        for (String[] c : checks) {
            // The same form instance takes every case, so each check starts from the fields fill()
            // just set, not from an earlier failed try.
            fill(form, c[0], c[1], c[2]);
            tap(in(form, R.id.rlAddNewLicensePlateSave));
            assertEquals(c[3], answer(DialogInterface.BUTTON_POSITIVE));
        }
        // No invalid form reached the server: only the first trip remains.
        assertEquals(List.of("Work|Riverside Mall|Lakeview Business Park"), serverTrips());
    }

    @Test
    public void serverErrorsShowTheirMessageOnEveryScreen() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        StubServer.reset(); // the session's token is no longer known: every call answers error 12
        String expired = "Your session has expired. Please log in again.";
        // A delete followed by Save forces a server call, and that call now fails.
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripRemove));
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(in(list, R.id.llSavedTripSave));
        awaitLoading();
        // The list stays open and shows the session message in its own common error view.
        assertSame(list, payScreen(main));
        assertEquals(expired, text(list, R.id.tvCommonErrorMessage));
        // The error button clears the message and shows the list again, so the Add row passes
        // tap()'s isShown check.
        tap(in(list, R.id.rlCommonErrorButton));

        tap(in(list, R.id.llAddSavedTrip));
        Fragment form = payScreen(main);
        fill(form, "S", "D", "N");
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        awaitLoading();
        assertEquals(expired, text(form, R.id.tvCommonErrorMessage));
        // While the error shows, the form's fields are hidden; the error button brings them back
        // with the typed name kept.
        assertEquals(View.GONE, in(form, R.id.llSaveTripFragmentContainer).getVisibility());
        tap(in(form, R.id.rlCommonErrorButton));
        assertEquals("N", text(form, R.id.edtSaveTripFrgmentChooseName));
        tap(in(form, R.id.ivCommonCancel));
        assertSame(list, payScreen(main));

        // Reopening from the profile icon fetches again, and the fetch fails the same way.
        tap(in(list, R.id.ivCommonCancel));
        tap(in(payScreen(main), R.id.ivUserProfile));
        assertEquals(expired, text(openList(main), R.id.tvCommonErrorMessage));

        addressMode(main);
        click(main, R.id.llTravelFragmentSavedTrips);
        awaitLoading();
        // On Travel the same server error comes as an alert, and the saved-trips overlay stays
        // hidden.
        assertEquals(expired, answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, main.findViewById(R.id.flTravelFrgSavedTripFragmentView).getVisibility());
    }

    @Test
    public void savedTripsOnTravelWithNoneSavedSaysSo() throws Exception {
        MainActivity main = loggedInApp();
        // Empties the user's trips on the server with a raw PUT carrying the user's token, so the
        // Travel overlay later gets an empty list.
        HttpURLConnection put = (HttpURLConnection) new URL(main.getString(R.string.base_url) + "map_trip_saved").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("user_token", WelbeVik.getAppInstance().getUserToken());
        put.setDoOutput(true);
        // The try block closes the output stream, so the body is complete before getResponseCode
        // sends the request and reads the answer.
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"mt\":[],\"mtr\":[{\"id\":1}]}".getBytes(StandardCharsets.UTF_8));
        }
        // The server check right after confirms the PUT removed the only trip.
        assertEquals(200, put.getResponseCode());
        assertEquals(List.of(), serverTrips());
        addressMode(main);
        click(main, R.id.llTravelFragmentSavedTrips);
        awaitLoading();
        // An empty list gives a plain alert, titled as the check shows, instead of opening the
        // overlay.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Express Lanes", shadowOf(dialog).getTitle().toString());
        assertEquals("You have not save any trip.", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, main.findViewById(R.id.flTravelFrgSavedTripFragmentView).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static SavedTripListFragment openList(MainActivity main) {
        // Called right after loggedInApp or after tapping the profile icon, the two states in
        // which the trip-settings entry can be clicked in these tests.
        click(main, R.id.tvCommonuserProfileTripSetting);
        // The list fetches trips as it opens; waiting lets callers read rows or error text at
        // once.
        awaitLoading();
        return (SavedTripListFragment) payScreen(main);
    }

    /** Travel opens on the ramp lists; "Search by address" shows the text fields and "Save this trip". */
    private static void addressMode(MainActivity main) {
        // Travel is selected first, so the switch control is on screen even when the caller was on
        // Pay.
        click(main, R.id.tvMainTabTravel);
        click(main, R.id.llTravelFragmentSwitchViewBottom);
    }

    private static void logIn(MainActivity main) {
        // Does not wait: callers poll for what login leads to, since it runs through a server
        // call.
        type(main, R.id.edtLoginFrgEmail, EMAIL);
        type(main, R.id.edtLoginFrgPassword, PASSWORD);
        click(main, R.id.llLoginFrgLogin);
    }

    /** The save-trip form over Travel, or null. */
    private static Fragment travelForm(MainActivity main) {
        // findFragmentById can give another fragment in that container, or none; both cases return
        // null, so tests can assert that the form has closed.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mflTravelFrgSaveTripFragmentView);
        return f instanceof SaveTripsFragment ? f : null;
    }

    /** Waits until the loading dialog that the last action showed has closed. */
    private static void awaitLoading() {
        // The dialog is taken before waiting. The wait ends at once if no dialog was shown, or if
        // the latest one is an AlertDialog, which stays up until it is answered and would stall
        // the poll.
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> d == null || d instanceof AlertDialog || !d.isShowing());
    }

    /** Reads the latest AlertDialog's message and presses one of its buttons. */
    private static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The message is read before the click, since the button dismisses the dialog.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        // Idling lets the button's handler and what it posts run before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static View in(Fragment f, int id) {
        // Searches only this fragment's view, so ids used in several fragments, such as
        // lvSavedTripList or tvCommonErrorMessage, resolve to the right one.
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) in(f, id)).getText().toString();
    }

    private static void tap(View view) {
        // Fails on hidden views, so a test cannot click something a user could not reach.
        assertTrue("not shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus or key events and no looper idle; callers tap save
     * afterwards.
     */
    private static void fill(Fragment form, String start, String destination, String name) {
        ((TextView) in(form, R.id.edtSaveTripFrgmentYourStart)).setText(start);
        ((TextView) in(form, R.id.edtSaveTripFrgmentYourDestination)).setText(destination);
        ((TextView) in(form, R.id.edtSaveTripFrgmentChooseName)).setText(name);
    }

    private static View row(SavedTripListFragment list, int position) {
        ListView lv = (ListView) in(list, R.id.lvSavedTripList);
        // populateItems makes the rows real children of the ListView, so their buttons are
        // attached and shown. getChildAt then counts only those laid-out children.
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    /** The trip names a list shows (its footer left out). */
    private static List<String> rows(View view) {
        ListView lv = (ListView) view;
        List<String> names = new ArrayList<>();
        // getCount includes footer views; with one trip and one footer it is 2, so the loop reads
        // position 0 only.
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, which works even
            // when the list has never been laid out.
            View row = lv.getAdapter().getView(i, null, lv);
            names.add(((TextView) row.findViewById(R.id.tvAdapterSavedTripTripName)).getText().toString());
        }
        return names;
    }

    /** The user's trips on the server as name|start|end. */
    private static List<String> serverTrips() {
        List<String> trips = new ArrayList<>();
        // Reads the user's record straight from StubServer, keeping the array's order so list
        // equality checks order too.
        for (JsonElement e : StubServer.user(EMAIL).getAsJsonArray("trips")) {
            trips.add(e.getAsJsonObject().get("name").getAsString() + "|" + e.getAsJsonObject().get("start").getAsString()
                    + "|" + e.getAsJsonObject().get("end").getAsString());
        }
        return trips;
    }

    @Test
    public void aTripAddedAfterADeleteAndAFailedSaveIsTheOnlyOneSentAndTheDeletedOneStaysGone() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        // Confirms the delete of Work on the device only; it is sent when the list is saved.
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripRemove));
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(in(list, R.id.llAddSavedTrip));
        Fragment form = payScreen(main);
        fill(form, "Oak Ridge Town Center", "Northgate Office Park", "Gim");
        // With the server down, the first save fails and the form keeps its fields behind the
        // error view.
        StubServer.down(true);
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        awaitLoading();
        StubServer.down(false);
        // The server is back up before the error button is tapped, so the retry can succeed.
        tap(in(form, R.id.rlCommonErrorButton));
        // The corrected name replaces the one from the failed try, which never reached the server.
        fill(form, "Oak Ridge Town Center", "Northgate Office Park", "Gym");
        tap(in(form, R.id.rlAddNewLicensePlateSave));
        awaitLoading();
        awaitLoading(); // the list fetches the trips again
        assertSame(list, payScreen(main));
        // Only Gym shows after the list's new fetch: the pending delete of Work still applies.
        assertEquals(List.of("Gym"), rows(in(list, R.id.lvSavedTripList)));
        tap(in(list, R.id.llSavedTripSave));
        awaitLoading();
        // Save then sends the delete, so the server ends with Gym alone.
        assertEquals(List.of("Gym|Oak Ridge Town Center|Northgate Office Park"), serverTrips());
    }

    @Test
    public void saveAnsweredWithAnHttpErrorShowsItsMessage() {
        MainActivity main = loggedInApp();
        SavedTripListFragment list = openList(main);
        tap(row(list, 0).findViewById(R.id.ibtnAdapterSavedTripRemove));
        answer(DialogInterface.BUTTON_POSITIVE);
        StubServer.down(true);
        tap(in(list, R.id.llSavedTripSave));
        awaitLoading();
        // A down server gives the app's generic HTTP error string, not the session message.
        assertEquals(main.getString(R.string.alert_http_server_error), text(list, R.id.tvCommonErrorMessage));
    }
}
