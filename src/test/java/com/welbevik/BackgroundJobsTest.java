/*
 * Covers the work the app does without the user tapping anything: the splash load that fills
 * database tables and saved settings, its retry after a failure, the reload when the main screen
 * comes back, the version prompt, delivery of the push token, push notifications and the video
 * player page. Tests build activities with Robolectric and drive them through the AppTestCase
 * helpers. StubServer.down makes the backend fail so the error paths can be reached, and
 * StubServer.user shows what the app sent to the server. Checks on dialogs and notifications read
 * Robolectric's shadows, which keep the latest dialog and every notification posted.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.welbevik.activities.MainActivity;
import com.welbevik.activities.SplashActivity;
import com.welbevik.activities.VideoPlayerActivity;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.push.MyFirebaseMessagingService;
import com.welbevik.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** App data load, version check, push token, push notification and the video player. */
public class BackgroundJobsTest extends AppTestCase {

    /**
     * These are the road coordinate tables the splash load must fill. Each one only needs at least
     * one row, so their exact sizes are not fixed here.
     */
    private static final String[] ROADS = {"road_coords_95", "road_coords_95North", "road_coords_95South",
            "road_coords_395North", "road_coords_395South"};

    @Test
    public void splashFillsTablesAndSettingsTheScreensRead() {
        // startApp waits until the splash has started MainActivity, so by this point the load has
        // finished and its tables and preferences are written.
        MainActivity main = startApp();
        DatabaseHelper db = WelbeVik.getAppInstance().getDatabase();
        // These counts match the seeded backend: 8 ramps, 2 cameras and 2 advisories.
        assertEquals(8, db.getEntryCountInDatabaseTable("ramp_master"));
        assertEquals(2, db.getEntryCountInDatabaseTable("camera_master"));
        assertEquals(2, db.getEntryCountInDatabaseTable("advisories_master"));
        for (String road : ROADS) {
            assertTrue(road, db.getEntryCountInDatabaseTable(road) > 0);
        }
        // This is the app's own preferences file. Coordinates and colors are stored as strings,
        // while the zoom and the advisory flag are stored as ints, so each is read with the
        // matching getter.
        SharedPreferences prefs = main.getSharedPreferences("ExpressLanes", Context.MODE_PRIVATE);
        assertEquals("38.68", prefs.getString("map_lat", null));
        assertEquals("-77.26", prefs.getString("map_lon", null));
        assertEquals(10, prefs.getInt("map_zoom", 0));
        assertEquals(1, prefs.getInt("flag_advisory", 0));
        assertEquals("https://www.tollway.example/pay-disclaimer", prefs.getString("app_disclaimer_pay_url", null));
        assertEquals("At least 8 characters with letters and numbers", prefs.getString("rules_password", null));
        assertEquals("#1E88E5", prefs.getString("selected_route_color", null));
        assertEquals("#2E7D32", prefs.getString("key_entry_color", null));
        assertEquals("#C62828", prefs.getString("key_exit_color", null));
        // Each route color is only checked to look like a hex color, through its leading '#'. The
        // empty default makes a missing key fail.
        for (String key : new String[]{"95", "495_north", "495_south", "395_north", "395_south"}) {
            assertTrue(key, prefs.getString(key + "_route_color", "").startsWith("#"));
        }
        // Opening the Learn tab must load its page in that tab's web view. The shadow records the
        // last URL requested.
        click(main, R.id.tvMainTabLearn);
        assertEquals("https://www.tollway.example/learn",
                shadowOf((WebView) main.findViewById(R.id.wvLearnFragment)).getLastLoadedUrl());
    }

    @Test
    public void failedSplashLoadShowsTheErrorAndTriesAgain() {
        // The backend fails before the splash is built, so its very first load takes the error
        // path.
        StubServer.down(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = splash.findViewById(R.id.splash_errorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.alert_http_server_error), text(splash, R.id.tvCommonErrorMessage));
        assertEquals("TRY AGAIN", text(splash, R.id.tvCommonErrorButtonText));
        // Nothing is started and the ramp table stays at 0, so a failed load neither moves on nor
        // writes ramps.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, WelbeVik.getAppInstance().getDatabase().getEntryCountInDatabaseTable("ramp_master"));

        StubServer.down(false);
        // TRY AGAIN runs the load again. Once it succeeds, the splash hides the error, writes the
        // ramps, starts MainActivity and finishes itself.
        click(splash, R.id.rlCommonErrorButton);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(splash.isFinishing());
        assertEquals(8, WelbeVik.getAppInstance().getDatabase().getEntryCountInDatabaseTable("ramp_master"));
    }

    @Test
    public void travelReloadsAppDataOnReturnAndReportsAFailedReload() throws Exception {
        // The controller is kept instead of the activity so the test can pause and resume
        // MainActivity, and the resume is what starts the reload.
        ActivityController<MainActivity> app = startMain();
        DatabaseHelper db = WelbeVik.getAppInstance().getDatabase();
        // Emptying a table that the reload refills makes the reload show up in the row count.
        db.deleteTableRecords("camera_master");
        app.pause().resume();
        // The resume shows a progress dialog at once. When that dialog hides, the reload is over,
        // and the cameras are back to 2.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals(2, db.getEntryCountInDatabaseTable("camera_master"));

        StubServer.down(true);
        app.pause().resume();
        // The newest dialog at this point is the progress dialog of the failing reload. It must be
        // closed by the time the error alert appears.
        Dialog failing = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.get().getString(R.string.uh_oh), shadowOf(alert).getTitle().toString());
        assertEquals(app.get().getString(R.string.alert_http_server_error), shadowOf(alert).getMessage().toString());
        assertFalse(failing.isShowing());
        // A failed reload keeps the rows that the earlier load wrote.
        assertEquals(2, db.getEntryCountInDatabaseTable("camera_master"));
    }

    @Test
    public void olderInstalledVersionPromptsThenOpensTheApp() {
        Application context = RuntimeEnvironment.getApplication();
        // This lowers the versionName in Robolectric's package manager, so the splash's version
        // check finds the installed app out of date.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9.0";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.alert_new_app_version), shadowOf(prompt).getMessage().toString());
        // Until the prompt is answered, no activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button must lead on to MainActivity. idle runs whatever the click posted.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPushTokenIsKeptThenSentWithLoginAndRegisteredWhileLoggedIn() {
        // setupService creates the push service. onNewToken is then called directly, before anyone
        // has logged in, so the token can only be kept locally.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-a");
        MainActivity main = loggedInApp();
        // The token kept before login must be on the server's user record once loggedInApp
        // returns.
        assertEquals("token-a", StubServer.user(EMAIL).get("device_token").getAsString());

        // A token that arrives while logged in must be sent without any user action, so the test
        // polls the server record and then checks the push_token preference.
        service.onNewToken("token-b");
        waitFor(() -> "token-b".equals(StubServer.user(EMAIL).get("device_token").getAsString()));
        assertEquals("token-b", main.getSharedPreferences("ExpressLanes", Context.MODE_PRIVATE).getString("push_token", null));
    }

    @Test
    public void registrationSendsTheStoredPushToken() {
        // A token stored before the account exists must go out with the registration request.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-r");
        MainActivity main = startApp();
        click(main, R.id.tvMainTabPay);
        click(main, R.id.llLoginFrgRegistration);
        type(main, R.id.edtRegistrationFrgFirstName, "Ana");
        type(main, R.id.edtRegistrationFrgLastName, "Lee");
        type(main, R.id.edtRegistrationFrgEmail, "ana@example.com");
        type(main, R.id.edtRegistrationFrgConfirmEmail, "ana@example.com");
        type(main, R.id.edtRegistrationFrgPassword, "Lanes2025");
        type(main, R.id.edtRegistrationFrgConfirmPassword, "Lanes2025");
        type(main, R.id.edtRegistrationFrgZip, "22030");
        type(main, R.id.edtRegistrationFrgSMS, "5715550100");
        click(main, R.id.llRegistrationSubmit);
        // The test waits until the server has created the new user, then reads the device token
        // that arrived with it.
        waitFor(() -> StubServer.user("ana@example.com") != null);
        assertEquals("token-r", StubServer.user("ana@example.com").get("device_token").getAsString());
    }

    @Test
    public void pushMessageInBackgroundPostsNotificationThatOpensSplash() throws Exception {
        ActivityController<MainActivity> app = startMain();
        // Pausing and then stopping puts the app in the background before the message arrives.
        app.pause().stop();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("Lanes open at 5"));
        // Index 0 is the only notification posted so far. Its title is the app name and its text
        // is the message body.
        Notification note = shadowOf(notifications()).getNotification(0);
        assertEquals(app.get().getString(R.string.app_name), note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lanes open at 5", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent must start SplashActivity with FLAG_ACTIVITY_NEW_TASK. The
        // mask test allows other flags as well.
        note.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushMessageInForegroundOrWithoutBodyReplacesTheNotification() {
        // While the app is resumed, the notification's intent names no component.
        ActivityController<MainActivity> app = startMain();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("First"));
        Notification note = shadowOf(notifications()).getNotification(0);
        assertNull(shadowOf(note.contentIntent).getSavedIntent().getComponent());

        // Once paused, a message with an empty bundle and no body must still be posted. It
        // replaces the first notification instead of adding one: the count stays 1, the text is
        // empty and the intent now names SplashActivity.
        app.pause();
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(1, shadowOf(notifications()).size());
        note = shadowOf(notifications()).getNotification(0);
        assertEquals("", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void videoPlayerShowsTheStreamItWasGiven() {
        // The port and path only need to reach the page's HTML unchanged.
        String url = "http://localhost:18089/cameras/7/playlist.m3u8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("video_url", url);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        WebView web = player.findViewById(R.id.activity_video_player_webView);
        // The player loads HTML data rather than a URL, so the wait is on getLastLoadData.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        String html = shadowOf(web).getLastLoadData().data;
        // The given URL must sit in a src attribute, and the literal VIDEO_URL must no longer be
        // in the page.
        assertTrue(html, html.contains("src=\"" + url + "\""));
        assertFalse(html.contains("VIDEO_URL"));
        // Whatever dialog was shown last must be closed once the page is loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The launcher as startApp runs it, keeping MainActivity's controller to pause and resume it. */
    private static ActivityController<MainActivity> startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // setup runs create, start and resume, and it returns the controller, which the callers
        // pause, stop and resume.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Builds a message in its raw bundle form. The body goes under gcm.notification.body, the key
     * RemoteMessage reads for the notification text.
     */
    private static RemoteMessage message(String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/lanes");
        bundle.putString("gcm.notification.body", body);
        return new RemoteMessage(bundle);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
