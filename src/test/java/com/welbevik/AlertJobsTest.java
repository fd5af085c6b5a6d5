/*
 * Robolectric tests that drive the settings screen of a logged-in app. They toggle alert channel
 * switches, save them, and create, edit and delete price alerts through the form, then check both
 * the views and the JSON that StubServer holds for the user. Most tests start from loggedInApp and
 * reach Settings through openSettings, which waits until the list has an adapter and the latest
 * dialog has closed before any row is read. Rows are fetched with row, which scrolls a position
 * into view because a ListView only holds child views for visible rows. Form tests wait in
 * openForm for the save button's label, then work the ramp spinners and time picker by displayed
 * names and values. One test writes a price alert straight to the local database.
 */
package com.welbevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welbevik.activities.MainActivity;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.fragments.LicensePlateFragment;
import com.welbevik.fragments.NameInfoFragment;
import com.welbevik.fragments.PriceAlertFragment;
import com.welbevik.fragments.SettingFragment;
import com.welbevik.models.AddPriceAlertModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.RampsModel;
import com.welbevik.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** Alert settings, channels, save, and price alerts created, edited and deleted. */
public class AlertJobsTest extends AppTestCase {

    /** Rows of the settings list: three generic alerts, the plates row, the price header, alerts. */
    private static final int G1 = 0, G3 = 2, SEEDED_ALERT = 5;

    @Test
    public void viewListsGenericAlertsAndPriceAlertsFromTheServer() {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        // The adapter count includes the list's footer, so footers are subtracted; six rows means
        // positions 0 to 5, with the one seeded price alert at 5.
        assertEquals(6, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Toll Rate Alerts", text(row(list, G1), R.id.tvAdapterSettingSectionName));
        // The first generic alert starts with push on and email off, which the next test flips
        // both ways.
        assertTrue(switchOf(list, G1, R.id.swAdapterSettingPush).isChecked());
        assertFalse(switchOf(list, G1, R.id.swAdapterSettingEmail).isChecked());
        assertEquals("Quarry Road - Harbor Street", text(row(list, SEEDED_ALERT), R.id.tvAdapterSettingName));
    }

    @Test
    public void channelsTurnOnAndOffAndOptInNeedsAStoredPlate() throws Exception {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        switchOf(list, G1, R.id.swAdapterSettingEmail).performClick();
        settle();
        // Each switch is read again after settle, so the checked state asserted is the one after
        // the click has been handled.
        assertTrue(switchOf(list, G1, R.id.swAdapterSettingEmail).isChecked());
        switchOf(list, G1, R.id.swAdapterSettingPush).performClick();
        settle();
        assertFalse(switchOf(list, G1, R.id.swAdapterSettingPush).isChecked());

        // With plates stored the opt-in alert turns on.
        switchOf(list, G3, R.id.swAdapterSettingSms).performClick();
        settle();
        assertTrue(switchOf(list, G3, R.id.swAdapterSettingSms).isChecked());

        // Without one it stays off and the dialog's second button opens the plates.
        for (LicensePlateModel plate : WelbeVik.getAppInstance().getDatabase().getAllLicensePlates()) {
            WelbeVik.getAppInstance().getDatabase().deleteLicensePlate(plate);
        }
        switchOf(list, G3, R.id.swAdapterSettingEmail).performClick();
        settle();
        assertFalse(switchOf(list, G3, R.id.swAdapterSettingEmail).isChecked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_no_license_plate_saved_setting), shadowMessage(dialog));
        // The dialog's negative button is the one expected to lead to the licence plate screen;
        // waitFor polls until the Pay screen's fragment is a LicensePlateFragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> payScreen(main) instanceof LicensePlateFragment);
    }

    @Test
    public void saveSendsTheChannelsAndTheyShowAgainAfterReopening() {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        switchOf(list, G1, R.id.swAdapterSettingSms).performClick();
        settle();
        tap(payScreen(main), R.id.llSettingFrgSave);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first generic alert's channel object on the server holds "1" as a string for SMS
        // once the save has gone through.
        assertEquals("1", channels(StubServer.user(EMAIL).getAsJsonArray("alerts").get(0)).get("SMS").getAsString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_push_email_sms_id_notify), shadowMessage(dialog));
        assertEquals(main.getString(R.string.alert_btn_view_name_info),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button reads the name-info label, and pressing it must open
        // NameInfoFragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> payScreen(main) instanceof NameInfoFragment);

        main.onBackPressed();
        list = list(openSettings(main));
        // Reopening Settings reloads the list, so a checked SMS switch shows the saved value came
        // back from the server.
        assertTrue(switchOf(list, G1, R.id.swAdapterSettingSms).isChecked());
        // Nothing changed: the screen just closes, with no dialog.
        ShadowAlertDialog.reset();
        tap(payScreen(main), R.id.llSettingFrgSave);
        waitFor(() -> !(payScreen(main) instanceof SettingFragment));
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        // The failure message is the unexpected dialog's own text, so a failing run shows which
        // dialog appeared.
        assertNull(none == null ? null : shadowMessage(none), none);
    }

    @Test
    public void createChecksEntryExitDaysAndTimeInOrderThenSavesAndLists() {
        MainActivity main = loggedInApp();
        addPriceAlert(openSettings(main));
        // A new alert's form shows "Submit" on its button, while an edited one shows "Update".
        Fragment form = openForm(main, "Submit");
        assertTrue(view(form, R.id.cbPriceALertSaturday).isShown());
        // Save checks run in a fixed order: entry, exit, days, then time, and each assertSaveSays
        // expects only the first unmet one.
        assertSaveSays(form, R.string.alert_entry_not_selected);

        Spinner exit = view(form, R.id.sp_exit);
        select(view(form, R.id.sp_entry), "Quarry Road");
        // The exits offered are the server's, past the entry on its road: no longer all five.
        waitFor(() -> exit.getAdapter().getCount() == 3);
        assertEquals("Harbor Street", ((RampsModel) exit.getAdapter().getItem(1)).getName());
        assertEquals("Lakeview Drive", ((RampsModel) exit.getAdapter().getItem(2)).getName());
        assertSaveSays(form, R.string.alert_exit_not_selected);
        select(exit, "Harbor Street");
        assertSaveSays(form, R.string.alert_no_weekdays_selected);
        view(form, R.id.cbPriceALertMonday).performClick();
        assertSaveSays(form, R.string.alert_empty_time);

        // Hour 17 with minute "45" shows as "5:45 PM" in the form's 12-hour text.
        pickTime(form, 17, "45");
        assertEquals("5:45 PM", text(form.getView(), R.id.tvPriceAlertTimeStart));
        view(form, R.id.fragment_price_alert_sw_notifySMS).performClick();
        tap(form, R.id.llPriceAlertSave);
        waitFor(() -> payScreen(main) instanceof SettingFragment);

        // The new alert is at index 1 of "custom" because the seeded alert stays at index 0.
        JsonObject saved = StubServer.user(EMAIL).getAsJsonArray("custom").get(1).getAsJsonObject();
        // Days are seven characters starting with Sunday, so Monday alone gives "0100000"; hour 17
        // and minute 45 are stored as picked.
        assertEquals("Quarry Road|Harbor Street|0100000|17|45", String.join("|", saved.get("from").getAsString(),
                saved.get("to").getAsString(), saved.get("days").getAsString(), saved.get("hour").getAsString(),
                saved.get("min").getAsString()));
        assertEquals("1", channels(saved).get("SMS").getAsString());
        assertEquals("0", channels(saved).get("EMAIL").getAsString());
        ListView list = list((SettingFragment) payScreen(main));
        // The new alert's row follows the seeded one, at position SEEDED_ALERT + 1, with the same
        // entry and exit label.
        assertEquals("Quarry Road - Harbor Street", text(row(list, SEEDED_ALERT + 1), R.id.tvAdapterSettingName));
    }

    @Test
    public void editFillsTheFormFromTheStoredAlertAndUpdatesIt() {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        // Clicking the row's child view opens the form filled from that alert.
        row(list, SEEDED_ALERT).findViewById(R.id.rlPriceAlertChildView).performClick();
        Fragment form = openForm(main, "Update");
        assertEquals("Quarry Road", text(form.getView(), R.id.tvRouteEntryName));
        assertEquals("Harbor Street", text(form.getView(), R.id.tvRouteExitName));
        assertEquals("7:30 AM", text(form.getView(), R.id.tvPriceAlertTimeStart));
        assertFalse(((CompoundButton) view(form, R.id.cbPriceALertSunday)).isChecked());
        assertTrue(((CompoundButton) view(form, R.id.cbPriceALertMonday)).isChecked());
        assertTrue(((CompoundButton) view(form, R.id.fragment_price_alert_sw_notifyEmail)).isChecked());

        // The picker opens on the stored 7:30, and the alert is then set to 8:15.
        assertEquals("7:30", pickTime(form, 8, "15"));
        view(form, R.id.cbPriceALertSaturday).performClick();
        tap(form, R.id.llPriceAlertSave);
        waitFor(() -> payScreen(main) instanceof SettingFragment);
        JsonArray custom = StubServer.user(EMAIL).getAsJsonArray("custom");
        // One entry on the server shows the edit replaced the seeded alert rather than adding
        // another.
        assertEquals(1, custom.size());
        JsonObject saved = custom.get(0).getAsJsonObject();
        // The seeded alert had Sunday off and weekdays on; adding Saturday sets Monday through
        // Saturday, giving "0111111", and the id 7 is kept.
        assertEquals("7|Quarry Road|0111111|8|15", String.join("|", saved.get("id").getAsString(),
                saved.get("from").getAsString(), saved.get("days").getAsString(), saved.get("hour").getAsString(),
                saved.get("min").getAsString()));
    }

    @Test
    public void deleteAsksThenRemovesTheAlertOnTheServerAndFromTheList() {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        // The row's cancel button asks first; only the positive button deletes.
        row(list, SEEDED_ALERT).findViewById(R.id.ibtnAdapterSettingCancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_delete_price_alert), shadowMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list falls back to SEEDED_ALERT rows, that is five, once the alert row is gone.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == SEEDED_ALERT);
        assertEquals(0, StubServer.user(EMAIL).getAsJsonArray("custom").size());
    }

    @Test
    public void anAlertGoneFromTheServerFailsToSaveAndToDeleteAndAnEmptyListShowsNone() throws Exception {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        // Alert 7 is removed on the server behind the app's back, so the open list still shows it.
        deleteOnServer(7);

        row(list, SEEDED_ALERT).findViewById(R.id.rlPriceAlertChildView).performClick();
        Fragment form = openForm(main, "Update");
        tap(form, R.id.llPriceAlertSave);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's not-found message comes up as a dialog and the form stays open.
        assertEquals("This price alert was not found.", shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(payScreen(main) instanceof PriceAlertFragment);
        main.onBackPressed();
        waitFor(() -> payScreen(main) instanceof SettingFragment);

        row(list, SEEDED_ALERT).findViewById(R.id.ibtnAdapterSettingCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View error = view(payScreen(main), R.id.fragment_settings_errorView);
        // A failed delete is shown in the settings error view rather than a dialog, and the row is
        // kept: six rows remain.
        waitFor(error::isShown);
        assertEquals("This price alert was not found.", text(error, R.id.tvCommonErrorMessage));
        assertEquals(SEEDED_ALERT + 1, list.getAdapter().getCount() - list.getFooterViewsCount());

        // The server's list is now empty: reopened, Settings shows no price alert.
        main.onBackPressed();
        list = list(openSettings(main));
        // Reopening reloads from the server, which now has no price alert, leaving five rows.
        assertEquals(SEEDED_ALERT, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Deletes a price alert on the server as another of the user's devices would. */
    private static void deleteOnServer(int id) throws Exception {
        // A DELETE goes to the stub server on localhost port 18089 with the app's user token as
        // header; a 200 reply and an empty "custom" array confirm it.
        HttpURLConnection http = (HttpURLConnection) new URL(
                "http://localhost:18089/alerts_custom_user?id=" + id).openConnection();
        http.setRequestMethod("DELETE");
        http.setRequestProperty("user_token", WelbeVik.getAppInstance().getUserToken());
        assertEquals(200, http.getResponseCode());
        assertEquals(0, StubServer.user(EMAIL).getAsJsonArray("custom").size());
    }

    /** Opens Settings from the Pay dashboard's profile menu and waits for its list. */
    private static SettingFragment openSettings(MainActivity main) {
        Fragment dashboard = payScreen(main);
        // The profile icon is tapped only when it is visible; the settings entry is tapped in
        // either case.
        if (view(dashboard, R.id.ivUserProfile).isShown()) {
            tap(dashboard, R.id.ivUserProfile);
        }
        tap(dashboard, R.id.tvCommonuserProfileSettings);
        // Three conditions must hold together: Settings is on screen, its list has an adapter, and
        // the latest dialog is no longer showing.
        waitFor(() -> payScreen(main) instanceof SettingFragment && list((SettingFragment) payScreen(main)).getAdapter() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        SettingFragment settings = (SettingFragment) payScreen(main);
        settle();
        return settings;
    }

    /** Scrolls to the list's footer and presses its "add price alert". */
    private static void addPriceAlert(SettingFragment settings) {
        ListView list = list(settings);
        // getCount includes the footer, so the last position is the footer holding the add button.
        list.setSelection(list.getCount() - 1);
        settle();
        tap(settings, R.id.llSettingFrgAddPriceAlert);
    }

    /** Waits for the price alert form to load its day settings (the button then reads label). */
    private static Fragment openForm(MainActivity main, String label) {
        // The label check waits until the form has filled its button text, which is set after the
        // day settings load.
        waitFor(() -> payScreen(main) instanceof PriceAlertFragment
                && label.equals(text(payScreen(main).getView(), R.id.txt_button_text)));
        return payScreen(main);
    }

    private static void assertSaveSays(Fragment form, int message) {
        tap(form, R.id.llPriceAlertSave);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(message), shadowMessage(dialog));
        // Dismissing closes the message so the next tap reaches the form, not the dialog.
        dialog.dismiss();
    }

    /**
     * Opens the start time picker, sets the hour and the minute step shown as minute, presses OK.
     * Returns the time the picker showed when opened ("7:30").
     */
    private static String pickTime(Fragment form, int hour, String minute) {
        tap(form, R.id.llPriceAlertFrgTimeframeStart);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Resources system = Resources.getSystem();
        // The platform TimePicker and its minute NumberPicker are found by their system resource
        // names under the "android" package.
        TimePicker picker = dialog.findViewById(system.getIdentifier("timePicker", "id", "android"));
        NumberPicker minutes = picker.findViewById(system.getIdentifier("minute", "id", "android"));
        // The minute picker offers quarter hours only, so its value is an index into these four
        // strings: "45" is index 3.
        assertArrayEquals(new String[]{"00", "15", "30", "45"}, minutes.getDisplayedValues());
        // The hour comes from getHour in 24-hour form and the minute from the displayed string at
        // the current index, for example hour 7 and index 2 give "7:30".
        String shown = picker.getHour() + ":" + minutes.getDisplayedValues()[minutes.getValue()];
        picker.setHour(hour);
        // indexOf gives -1 when minute is not one of the four displayed values.
        minutes.setValue(Arrays.asList(minutes.getDisplayedValues()).indexOf(minute));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return shown;
    }

    private static void select(Spinner spinner, String name) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Spinner items are compared by ramp name; the first match is selected.
            if (name.equals(((RampsModel) adapter.getItem(i)).getName())) {
                spinner.setSelection(i, false);
                settle();
                return;
            }
        }
        // No ramp with that name fails the test here.
        throw new AssertionError("no ramp " + name);
    }

    private static ListView list(SettingFragment settings) {
        return settings.getView().findViewById(R.id.rvSettingFrgList);
    }

    /** The row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        settle();
        // Only positions past the last visible one are scrolled to; setSelection brings the
        // position to the top of the list.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            settle();
        }
        // Child views are indexed from the first visible row, so position 5 with first visible 2
        // is child 3; a row above the view gives null and fails the assertion.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private static CompoundButton switchOf(ListView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    private static JsonObject channels(Object alert) {
        JsonObject o = ((com.google.gson.JsonElement) alert).getAsJsonObject();
        // Generic alerts keep their channel flags under "value", and custom alerts under "alert".
        return o.has("value") ? o.getAsJsonObject("value") : o.getAsJsonObject("alert");
    }


    private static void tap(Fragment screen, int id) {
        View view = screen.getView().findViewById(id);
        // The view must exist and be shown before it is clicked, so a tap on a hidden control
        // fails with its id.
        assertTrue("no view " + id, view != null && view.isShown());
        view.performClick();
        waitFor(() -> true);
    }

    private static <T extends View> T view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shadowMessage(Dialog dialog) {
        // The dialog is cast to AlertDialog so its shadow can return the message text.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void priceAlertStoredInTheDatabaseIsReadBackAndUpdated() throws Exception {
        startApp();
        DatabaseHelper db = WelbeVik.getAppInstance().getDatabase();
        AddPriceAlertModel alert = new AddPriceAlertModel();
        alert.setMiAlertPriceId(3);
        alert.setMsEntry("Quarry Road");
        alert.setMsExit("Harbor Street");
        alert.setMiHours(7);
        alert.setMiMinutes(30);
        alert.setMsDays("1111100");
        // The insert result is compared against -1, the value the test treats as failure.
        assertTrue(db.insertSettingPriceAlert(alert) != -1);
        alert.setMiHours(8);
        // Updating alert 3 is expected to change exactly one row, and reading back shows hour 8
        // with the other fields kept.
        assertEquals(1, db.upDateSettingPriceAlert(alert, 3));
        AddPriceAlertModel stored = db.getAllPriceAlerts().get(0);
        assertEquals(3, stored.getMiAlertPriceId());
        assertEquals("Harbor Street", stored.getMsExit());
        assertEquals(8, stored.getMiHours());
        assertEquals("1111100", stored.getMsDays());
    }

    @Test
    public void editWithNoDayAsksForADayAndATimePickedInAnotherLanguageIsSaved() {
        MainActivity main = loggedInApp();
        ListView list = list(openSettings(main));
        row(list, SEEDED_ALERT).findViewById(R.id.rlPriceAlertChildView).performClick();
        Fragment form = openForm(main, "Update");
        // The ramps stay hidden as stored: the missing day is what the user is told of.
        for (int day : new int[]{R.id.cbPriceALertMonday, R.id.cbPriceALertTuesday, R.id.cbPriceALertWednesday,
                R.id.cbPriceALertThursday, R.id.cbPriceALertFriday}) {
            // Clicking Monday through Friday unchecks the seeded alert's days, leaving none set.
            view(form, day).performClick();
        }
        assertSaveSays(form, R.string.alert_no_weekdays_selected);
        view(form, R.id.cbPriceALertMonday).performClick();

        Locale locale = Locale.getDefault();
        // The picker is used while the default locale is Japanese; finally restores the previous
        // one even if pickTime fails.
        Locale.setDefault(Locale.JAPAN);
        try {
            pickTime(form, 8, "15");
        } finally {
            Locale.setDefault(locale);
        }
        tap(form, R.id.llPriceAlertSave);
        waitFor(() -> payScreen(main) instanceof SettingFragment);
        JsonObject saved = StubServer.user(EMAIL).getAsJsonArray("custom").get(0).getAsJsonObject();
        // With only Monday checked again and 8:15 picked, the server holds "0100000", 8 and 15
        // whatever the locale was while picking.
        assertEquals("0100000|8|15", String.join("|", saved.get("days").getAsString(),
                saved.get("hour").getAsString(), saved.get("min").getAsString()));
    }
}
