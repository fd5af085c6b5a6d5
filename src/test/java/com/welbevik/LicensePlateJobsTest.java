/*
 * Exercises the license plate screens of a logged-in user: the list, the add and edit form,
 * removal through a confirm dialog, and the Save that sends all queued changes to the server. Each
 * test starts from loggedInApp and opens the list from the profile link. The helpers at the end
 * act on row views, after laying out the ListView at a fixed size so that its rows exist as
 * children. Results are checked three ways: rows reads what the screen shows, stored reads the
 * local license_plate table, and serverPlates reads the server's record of the seeded user.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.welbevik.activities.MainActivity;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.fragments.AddLicensePlateFragment;
import com.welbevik.fragments.LicensePlateFragment;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The license plate list, its add/edit form, removal and save. */
public class LicensePlateJobsTest extends AppTestCase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void viewListsTheServersPlatesAndStoresThem() throws Exception {
        // The table is emptied after login, so the two rows found afterwards can only come from
        // the list's own fetch, carrying the server's ids 1 and 2.
        MainActivity main = loggedInApp();
        db().deleteTableRecords("license_plate");
        LicensePlateFragment list = openPlates(main);
        assertEquals(List.of("VA EXP1234", "MD TOLL77"), rows(list));
        assertEquals(List.of("1 VA EXP1234", "2 MD TOLL77"), stored());
    }

    @Test
    public void addShowsTheNewPlateInTheList() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        AddLicensePlateFragment form = openAdd(main, list);
        // The new plate shows last in the list before any Save, and the form closes back to the
        // same list instance, checked by reference.
        fill(form, "LANE42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        assertTrue(payScreen(main) == list);
        assertEquals(List.of("VA EXP1234", "MD TOLL77", "VA LANE42"), rows(list));
    }

    @Test
    public void editOpensTheFilledFormAndShowsTheChange() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        // Row 1 is MD TOLL77. The form must open filled with its number and state, and it must
        // show the edit title instead of the add title.
        AddLicensePlateFragment form = edit(main, list, 1);
        assertEquals("TOLL77", textIn(form, R.id.edtAddNewLicensePlateNo));
        assertEquals("MD", spinner(form).getSelectedItem());
        assertEquals(main.getString(R.string.edit_license_plate), textIn(form, R.id.tvFragmentAddNewLicensePlate));
        fill(form, "TOLL78", "DC");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        assertTrue(payScreen(main) == list);
        assertEquals(List.of("VA EXP1234", "DC TOLL78"), rows(list));
    }

    @Test
    public void removeAsksThenTakesThePlateOffTheList() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        // Cancel leaves both rows in place. The same message appears for the second tap, and
        // confirming takes row 0 off the screen.
        assertEquals(main.getString(R.string.alert_delete_license_plate), remove(list, 0, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, rows(list).size());
        assertEquals(main.getString(R.string.alert_delete_license_plate), remove(list, 0, DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("MD TOLL77"), rows(list));
    }

    @Test
    public void saveSendsTheChangesRewritesTheTableAndReloadsTheDashboard() {
        MainActivity main = loggedInApp();
        // This is the total owed that the dashboard shows for the seeded plates before anything
        // changes.
        assertEquals("33.00", text(main, R.id.tvMisstollfrgTotalPrice));
        // This time from the dashboard's footer, scrolled to.
        ListView dashboard = main.findViewById(R.id.lvMissTollFrgNumberPlateList);
        // The footer's add link must be laid out and visible, because click asserts isShown.
        // Selecting the last position scrolls the list to it.
        dashboard.setSelection(dashboard.getCount() - 1);
        idle();
        click(main, R.id.llMissTollAddLicensePlate);
        LicensePlateFragment list = (LicensePlateFragment) payScreen(main);
        // The list view only gets an adapter once the plates have loaded.
        waitFor(() -> listView(list).getAdapter() != null);
        AddLicensePlateFragment form = openAdd(main, list);
        fill(form, "LANE42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        // Row 1 is TOLL77. It is renamed within MD, and then row 0, EXP1234, is removed.
        form = edit(main, list, 1);
        fill(form, "TOLL78", "MD");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        remove(list, 0, DialogInterface.BUTTON_POSITIVE);
        clickIn(list, R.id.llLicensePlateSave);
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment);
        // On the server the edited plate keeps id 2 and the added one gets id 101, while EXP1234
        // is gone. Each plate is kept as state and number joined with no space.
        assertEquals(List.of("2 MDTOLL78", "101 VALANE42"), serverPlates());
        // The local table is rewritten right after Save. The new plate has id 0 there until a
        // later fetch brings back its server id.
        assertEquals(List.of("2 MD TOLL78", "0 VA LANE42"), stored());
        // The dashboard asks again for what is owed: LANE42 7.90 + 1.00; EXP1234 no longer counts.
        waitFor(() -> text(main, R.id.tvMisstollfrgTotalPrice).equals("8.90"));
        // Reopening the list fetches from the server again, which puts id 101 into the local
        // table.
        LicensePlateFragment again = openPlates(main);
        assertEquals(List.of("MD TOLL78", "VA LANE42"), rows(again));
        assertEquals(List.of("2 MD TOLL78", "101 VA LANE42"), stored());
        // A Save with nothing changed goes straight back to the dashboard, so no wait is needed.
        clickIn(again, R.id.llLicensePlateSave);
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void formChecksShowTheirMessagesInOrder() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        AddLicensePlateFragment form = openAdd(main, list);
        // Each case gives a plate, a spinner entry and the name of the expected message. The rows
        // follow the order of the checks: no plate and no state, no state, a blank plate, a
        // character other than a letter or digit, then duplicates. The "State" entry counts as no
        // state chosen.
        String[][] cases = {
                {"", "State", "alert_empty_license_plate_state"},
                {"ABC1", "State", "alert_empty_license_state"},
                {" ", "VA", "alert_empty_license_plate"},
                {"AB-12", "VA", "alert_special_char_not_allowed"},
                {"EXP1234", "VA", "alert_license_plate_already_added"},   // stored
                {"toll77", "MD", "alert_license_plate_already_added"},    // listed, any case
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1]);
            clickIn(form, R.id.llAddNewLicensePlateSave);
            // The resource name doubles as the assertion message, so a failure names its case.
            assertEquals(c[2], string(main, c[2]), lastAlert());
            // No failed check leaves the form.
            assertTrue(payScreen(main) == form);
        }
        // A plate already listed clears the form.
        assertEquals("", textIn(form, R.id.edtAddNewLicensePlateNo));
        // The spinner also goes back to its first entry.
        assertEquals(0, spinner(form).getSelectedItemPosition());
        // A plate added but not yet saved counts as listed; so does another row when editing.
        fill(form, "LANE42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        form = openAdd(main, list);
        // Lower case lane42 matches the unsaved LANE42 row, so the check is case-insensitive. The
        // form stays open, and back closes it.
        fill(form, "lane42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        assertEquals(main.getString(R.string.alert_license_plate_already_added), lastAlert());
        back(main);
        // Editing row 0 to the number of row 1 clashes with another row. It is not the edited row
        // matching itself.
        form = edit(main, list, 0);
        fill(form, "TOLL77", "MD");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        assertEquals(main.getString(R.string.alert_license_plate_already_added), lastAlert());
        assertTrue(payScreen(main) == form);
        back(main);
        // Of all the attempts, only the first LANE42 reached the list.
        assertEquals(List.of("VA EXP1234", "MD TOLL77", "VA LANE42"), rows(list));
    }

    @Test
    public void failedCallsKeepTheServerAndShowWhatIsStored() {
        MainActivity main = loggedInApp();
        // Another session's logout drops the token: the fetch fails and the stored plates show.
        StubServer.reset();
        // With the fetch failing, the list falls back to the two rows already in the local table.
        LicensePlateFragment list = openPlates(main);
        assertEquals(List.of("VA EXP1234", "MD TOLL77"), rows(list));
        remove(list, 0, DialogInterface.BUTTON_POSITIVE);
        // No connection: a message, nothing sent.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network the app reports no connection. The original network is kept
        // and restored, so the next Save can go out.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickIn(list, R.id.llLicensePlateSave);
        assertEquals(main.getString(R.string.alert_no_internet_connection), lastAlert());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The server refuses: its message shows in the error panel, the screen stays.
        clickIn(list, R.id.llLicensePlateSave);
        View error = list.getView().findViewById(R.id.fragment_license_plate_errorview);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired. Please log in again.", textIn(list, R.id.tvCommonErrorMessage));
        assertTrue(payScreen(main) == list);
        // After the refused Save, the server still has both plates and the table still has two
        // rows, even though row 0 is gone from the screen.
        assertEquals(List.of("1 VAEXP1234", "2 MDTOLL77"), serverPlates());
        assertEquals(2, stored().size());
    }

    @Test
    public void removingEveryPlateEmptiesTheTableAndTheDashboard() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        for (int i = 0; i < 2; i++) {
            // The test removes row 0 each time, because the rows shift up after each removal.
            remove(list, 0, DialogInterface.BUTTON_POSITIVE);
        }
        clickIn(list, R.id.llLicensePlateSave);
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment);
        assertEquals(List.of(), serverPlates());
        assertEquals(List.of(), stored());
        // With no plates, the dashboard shows its empty view, and the reopened list has no rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_missed_tolls_noLicensePlateView).getVisibility());
        assertEquals(List.of(), rows(openPlates(main)));
    }

    // ------------------------------------------------------------------ helpers

    private static String lastAlert() {
        // Returns the message of the newest AlertDialog that Robolectric has recorded.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Looks up a string resource by its name, so the form cases can list message names as plain
     * text.
     */
    private static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward, which
        // settle does by 100 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatabaseHelper db() {
        return WelbeVik.getAppInstance().getDatabase();
    }

    private static LicensePlateFragment openPlates(MainActivity main) {
        // The profile's license plate link replaces the Pay screen with the list. The wait lasts
        // until the list has an adapter.
        click(main, R.id.tvCommonuserProfileLicensePlate);
        LicensePlateFragment list = (LicensePlateFragment) payScreen(main);
        waitFor(() -> ((ListView) list.getView().findViewById(R.id.lv_mysubscription_list)).getAdapter() != null);
        return list;
    }

    private static AddLicensePlateFragment edit(MainActivity main, LicensePlateFragment list, int row) {
        // The row's edit button puts the form on top of the Pay container.
        rowView(list, row).findViewById(R.id.ibtnAdapterLicensePlateEdit).performClick();
        idle();
        return (AddLicensePlateFragment) payScreen(main);
    }

    /** Taps the row's delete and answers the dialog; returns the dialog's message. */
    private static String remove(LicensePlateFragment list, int row, int button) {
        rowView(list, row).findViewById(R.id.ibtnRemoveLicensePlate).performClick();
        idle();
        String message = lastAlert();
        // The dialog whose message was read is the one answered. idle then runs the button's
        // handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return message;
    }

    private static void back(MainActivity main) {
        // Back goes through the dispatcher, as the system back key would, and takes the form off
        // the top.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private static AddLicensePlateFragment openAdd(MainActivity main, LicensePlateFragment list) {
        clickIn(list, R.id.llAddLicensePlate);
        return (AddLicensePlateFragment) payScreen(main);
    }

    private static void fill(Fragment form, String plate, String state) {
        ((TextView) form.getView().findViewById(R.id.edtAddNewLicensePlateNo)).setText(plate);
        Spinner spinner = spinner(form);
        // Every item equal to the state is selected in turn, so the last match wins. If nothing
        // matches, the selection stays as it was. false skips the animation.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(state)) {
                spinner.setSelection(i, false);
            }
        }
        // idle lets the spinner report its new selection before the next click reads it.
        idle();
    }

    private static Spinner spinner(Fragment form) {
        return form.getView().findViewById(R.id.fragment_add_new_licenseplate_spnr_state);
    }

    private static void clickIn(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // This works like AppTestCase.click, but the view is looked up inside the fragment's own
        // view.
        assertTrue("no view " + id, view != null && view.isShown());
        view.performClick();
        idle();
    }

    private static String textIn(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static ListView listView(LicensePlateFragment list) {
        ListView view = list.getView().findViewById(R.id.lv_mysubscription_list);
        // Measuring and laying out at 480 by 2000 pixels makes the adapter's rows exist as
        // children. 2000 pixels is enough for every row these tests create.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    private static View rowView(LicensePlateFragment list, int row) {
        // getChildAt counts from the first visible child. With the list laid out from the top and
        // every row fitting, that equals the adapter position.
        return listView(list).getChildAt(row);
    }

    /** "STATE NUMBER" for each row the list shows (the footer excluded). */
    private static List<String> rows(LicensePlateFragment list) {
        ListView view = listView(list);
        List<String> rows = new ArrayList<>();
        // getCount includes the footer, so the footer count is subtracted to leave only plate
        // rows.
        for (int i = 0; i < view.getCount() - view.getFooterViewsCount(); i++) {
            View row = view.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_licenceplate_name)).getText()
                    + ((TextView) row.findViewById(R.id.txt_licenceplate_no)).getText().toString());
        }
        return rows;
    }

    /** "id STATE NUMBER" for each row of the local license_plate table. */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (LicensePlateModel m : db().getAllLicensePlates()) {
            // getMiid is the local row's id. It is 0 for a plate added since the last fetch, as
            // the save test shows.
            rows.add(m.getMiid() + " " + m.getState() + " " + m.getMsLicensePlateNo());
        }
        return rows;
    }

    private static List<String> serverPlates() {
        List<String> plates = new ArrayList<>();
        // Each entry of the server's lp array holds an id and the plate as state and number
        // joined.
        for (JsonElement e : StubServer.user(EMAIL).getAsJsonArray("lp")) {
            plates.add(e.getAsJsonObject().get("id").getAsString() + " " + e.getAsJsonObject().get("lp").getAsString());
        }
        return plates;
    }

    @Test
    public void queuedChangesFollowTheListAndSurviveAFailedSave() {
        MainActivity main = loggedInApp();
        LicensePlateFragment list = openPlates(main);
        // Added, removed and added again; added and then edited before the save.
        AddLicensePlateFragment form = openAdd(main, list);
        fill(form, "LANE42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        // Row 2 is the LANE42 just added. It is removed before any Save and then added again.
        remove(list, 2, DialogInterface.BUTTON_POSITIVE);
        form = openAdd(main, list);
        fill(form, "LANE42", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        form = openAdd(main, list);
        fill(form, "LANE50", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        // The rows are now EXP1234, TOLL77, LANE42 and LANE50, so row 3 is LANE50, which is
        // renamed LANE51.
        form = edit(main, list, 3);
        fill(form, "LANE51", "VA");
        clickIn(form, R.id.llAddNewLicensePlateSave);
        // The backend is down for the first save; Save again sends the same changes.
        StubServer.down(true);
        clickIn(list, R.id.llLicensePlateSave);
        View error = list.getView().findViewById(R.id.fragment_license_plate_errorview);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        StubServer.down(false);
        // The error panel's button is tapped first, and then Save sends again.
        clickIn(list, R.id.rlCommonErrorButton);
        clickIn(list, R.id.llLicensePlateSave);
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment);
        // Only the net result reaches the server: one LANE42 and LANE51, with new ids 101 and 102
        // in list order. The first LANE42 and the old LANE50 never appear, and nothing was lost to
        // the failed save.
        assertEquals(List.of("1 VAEXP1234", "2 MDTOLL77", "101 VALANE42", "102 VALANE51"), serverPlates());
    }
}
