/*
 * Drives the Travel and Learn tabs and the camera video player under Robolectric, against the
 * app's server and map. Helpers read the map through its async callback, find markers by title and
 * list the visible ones. Others answer the place picker and the permission request by feeding
 * results back into the activity. select and rampTrip pick from the ramp spinners and wait for the
 * calls those picks set off. The tests plan trips by address or by ramps and check price, time,
 * distance, route lines, which markers show, directions, the outside intents and the video
 * player's lifecycle.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.welbevik.activities.MainActivity;
import com.welbevik.activities.VideoViewActivity;
import com.welbevik.apicontrollers.GetRampAPIController;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.fragments.LearnFragment;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.fragments.PayFragment;
import com.welbevik.fragments.TravelFragment;
import com.welbevik.models.RampsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TravelJobsTest extends AppTestCase {

    // ------------------------------------------------------------------ helpers

    /** The map the Travel tab drew on (the stand-in hands the same map to every caller). */
    private static GoogleMap map(MainActivity main) {
        // getMapAsync may answer later, so the one-slot array keeps the callback's result and
        // waitFor polls until it is set.
        GoogleMap[] out = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> out[0] = m);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            // title.equals skips markers with no title, and the first match wins.
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    private static List<String> visible(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Skips markers with no title and keeps the map's marker order, which the tests
            // compare exactly.
            if (m.isVisible() && m.getTitle() != null) {
                titles.add(m.getTitle());
            }
        }
        return titles;
    }

    private static void tap(GoogleMap map, String title) {
        // Calls the map's click listener directly; true means the app took the click, so the map's
        // default handling does not run.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(marker(map, title)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).isShown();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no alert or the latest one is closed, so waitFor(() ->
        // alert() != null) polls until a message shows.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps a field, checks the place search it starts, and hands back the place as its result. */
    private static void pickPlace(MainActivity main, int field, String name) {
        click(main, field);
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        // The request code must be 109 and the target AutocompleteActivity, or the app would
        // ignore the result.
        assertEquals(109, search.requestCode);
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
        // A RESULT_OK carrying the place name and a fixed address, as the place search would
        // return it.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_PLACE_NAME, name).putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, "Fairfax, VA"));
    }

    /** Switches to the address view and plans Riverside Mall to Lakeview Business Park. */
    private static MainActivity addressTrip() {
        MainActivity main = startApp();
        click(main, R.id.llTravelFragmentSwitchViewBottom);
        pickPlace(main, R.id.edtFragmentTravelStartLocation, "Riverside Mall");
        pickPlace(main, R.id.edtFragmentTravelDestination, "Lakeview Business Park");
        // Both fields set starts the plan; the price block shows once the route has come back.
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        return main;
    }

    private static void select(MainActivity main, int spinner, String name) {
        Spinner sp = main.findViewById(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            if (name.equals(((RampsModel) sp.getItemAtPosition(i)).getName())) {
                // setSelection with animate false fires the selection listener. settle and
                // awaitCalls then let the server calls it starts finish.
                sp.setSelection(i, false);
                settle();
                awaitCalls();
                return;
            }
        }
        // The error names the missing ramp, so a wrong seed shows up clearly.
        throw new AssertionError(name + " not offered");
    }

    private static List<String> offered(MainActivity main, int spinner) {
        Spinner sp = main.findViewById(spinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sp.getCount(); i++) {
            // Includes the placeholder at position 0, such as Select exit, as the asserts show.
            names.add(((RampsModel) sp.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Answers the app's pending permission request as the system's dialog would. */
    private static void answerPermission(MainActivity main, boolean grant) {
        // The permission request comes out as an activity started for result; its intent carries
        // the names asked for.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Left unfilled, the results stay at 0, which equals PERMISSION_GRANTED, so the grant path
        // only has to mark the permissions as granted.
        int[] results = new int[names.length];
        if (grant) {
            // The grant is also recorded on the application, so later permission checks by the app
            // pass.
            shadowOf(main.getApplication()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the entry and then the exit in the ramp view (the view the Travel tab opens in). */
    private static MainActivity rampTrip(MainActivity main, String entry, String exit) {
        select(main, R.id.spTravelFragmentStartPoint, entry);
        // The end list is reloaded after the entry pick, so the exit can be chosen only once it
        // appears there.
        waitFor(() -> offered(main, R.id.spTravelFragmentEndPoint).contains(exit));
        select(main, R.id.spTravelFragmentEndPoint, exit);
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        return main;
    }

    /** The text a row of the directions list shows. */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // Rows have two layouts; when the parent block is visible, its instruction view holds the
        // text, otherwise the plain one does.
        boolean parent = v.findViewById(R.id.llAdapterDirectionParent).getVisibility() == View.VISIBLE;
        return ((TextView) v.findViewById(parent ? R.id.tvAdapterDirectionInstructionParent
                : R.id.tvAdapterDirectionInstruction)).getText().toString();
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first fragment of the type, visible or not, or null.
                return type.cast(f);
            }
        }
        return null;
    }

    private static long visibleLines(GoogleMap map) {
        // Counts only visible polylines, so lines the app hides no longer count.
        return map.getPolylines().stream().filter(Polyline::isVisible).count();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void mapStartDrawsRampCameraAdvisoryMarkersAndTheFiveRoads() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        // Five polylines are the roads. The eight markers are six visible ones plus the two
        // cameras, which the camera-layer test shows.
        assertEquals(5, map.getPolylines().size());
        assertEquals(8, map.getMarkers().size());
        // Entry/Exit is the layer on: the entry ramps and the advisories show, the cameras wait.
        assertEquals(List.of("Lane closure at Mill Creek Parkway", "Roadwork near Maple Valley Road",
                "Quarry Road", "Oak Ridge Road", "Birch Hollow Road", "Mill Creek Parkway"), visible(map));
        assertFalse(marker(map, "Harbor Street camera").isVisible());
        // The map starts at zoom 10, the level below which the seed's markers hide.
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void planByAddressDrawsTheRouteWithPriceTimeAndDistance() {
        MainActivity main = startApp();
        click(main, R.id.llTravelFragmentSwitchViewBottom);
        // The switch shows the address fields in place of the ramp lists.
        assertTrue(shown(main, R.id.llTravelFragmentEditMain));
        // A failed search leaves the field as it was.
        click(main, R.id.edtFragmentTravelStartLocation);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                AutocompleteActivity.RESULT_ERROR, new Intent());
        assertEquals("", text(main, R.id.edtFragmentTravelStartLocation));
        pickPlace(main, R.id.edtFragmentTravelStartLocation, "Riverside Mall");
        assertEquals("Riverside Mall", text(main, R.id.edtFragmentTravelStartLocation));
        // A start alone plans nothing; the price block waits for the destination.
        assertFalse(shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        pickPlace(main, R.id.edtFragmentTravelDestination, "Lakeview Business Park");
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        GoogleMap map = map(main);
        assertEquals("Your Route", text(main, R.id.tvTravelHeader));
        assertEquals("9.61", text(main, R.id.fragment_travel_tv_rampPrice));
        assertEquals("28 mins", text(main, R.id.tvTravelFragmentDirectionTime));
        assertEquals(" (25.6 mi)", text(main, R.id.tvTravelFragmentDirectionDistance));
        // Five road lines plus the five steps of the trip; the ramp markers make way for the pin.
        assertEquals(10, visibleLines(map));
        assertEquals(List.of("Lane closure at Mill Creek Parkway", "Roadwork near Maple Valley Road"), visible(map));
        // The last marker added is the trip's pin; its latitude is checked exactly.
        Marker pin = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(38.765, pin.getPosition().latitude, 1e-9);
    }

    @Test
    public void currentLocationFillsAFieldAndAnUnknownPlaceShowsTheServerError() {
        MainActivity main = startApp();
        // Denies the location request the app makes at start, so the current-location tap below
        // has to ask again.
        answerPermission(main, false);
        click(main, R.id.llTravelFragmentSwitchViewBottom);
        LocationManager lm = (LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.5);
        here.setLongitude(-77.3);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(main, R.id.ivTravelFrgStartLocationCurrentLocation);
        // Without the permission the tap only asks for it; the field stays empty.
        assertEquals("", text(main, R.id.edtFragmentTravelStartLocation));
        answerPermission(main, true);
        // Once granted, the last GPS fix fills the field as latitude,longitude.
        assertEquals("38.5,-77.3", text(main, R.id.edtFragmentTravelStartLocation));
        assertTrue(map(main).isMyLocationEnabled());
        pickPlace(main, R.id.edtFragmentTravelDestination, "Lakeview Business Park");
        // The server knows no route from that point and answers with an error, which shows as an
        // alert with no price block.
        waitFor(() -> alert() != null);
        assertEquals("No express lanes route is known for 38.5,-77.3.", alert());
        assertFalse(shown(main, R.id.fragment_travel_lin_pricedetailContainer));
    }

    @Test
    public void planByRampsOffersTheReachableExitsAndPlansTheTrip() {
        MainActivity main = startApp();
        assertTrue(shown(main, R.id.llTravelFragmentDropDownContainer));
        select(main, R.id.spTravelFragmentStartPoint, "Quarry Road");
        // The exit list comes from a server call made after the entry is picked, hence the wait.
        waitFor(() -> offered(main, R.id.spTravelFragmentEndPoint).contains("Harbor Street"));
        // Only the exits reachable from Quarry Road are offered, behind the placeholder.
        assertEquals(List.of("Select exit", "Harbor Street", "Lakeview Drive"), offered(main, R.id.spTravelFragmentEndPoint));
        select(main, R.id.spTravelFragmentEndPoint, "Lakeview Drive");
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        assertEquals("9.61", text(main, R.id.fragment_travel_tv_rampPrice));
        // Five road lines plus three route steps make 8.
        assertEquals(8, visibleLines(map(main)));
    }

    @Test
    public void planByRampsExitFirstOffersTheEntriesThatReachItAndPlansTheTrip() {
        MainActivity main = startApp();
        select(main, R.id.spTravelFragmentEndPoint, "Cedar Lane");
        waitFor(() -> offered(main, R.id.spTravelFragmentStartPoint).contains("Oak Ridge Road"));
        // Picking the exit first narrows the entry list to Oak Ridge Road, and its marker stays
        // visible.
        assertEquals(List.of("Select entry", "Oak Ridge Road"), offered(main, R.id.spTravelFragmentStartPoint));
        assertTrue(visible(map(main)).contains("Oak Ridge Road"));
        select(main, R.id.spTravelFragmentStartPoint, "Oak Ridge Road");
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        assertEquals("Your Route", text(main, R.id.tvTravelHeader));
        assertEquals("4.22", text(main, R.id.fragment_travel_tv_rampPrice));
        assertEquals("7 mins", text(main, R.id.tvTravelFragmentDirectionTime));
        assertEquals(" (6.3 mi)", text(main, R.id.tvTravelFragmentDirectionDistance));
        // The five road lines plus the trip's one step.
        assertEquals(6, visibleLines(map(main)));
    }

    @Test
    public void tappingRampMarkersFillsTheNextEmptyField() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        click(main, R.id.llTravelFragmentSwitchViewBottom);
        tap(map, "Quarry Road");
        // With both fields empty, the first marker tapped fills the start.
        assertEquals("Quarry Road", text(main, R.id.edtFragmentTravelStartLocation));
        // The exits reachable from the tapped entry are drawn when their list arrives, which
        // enables the end list again.
        waitFor(() -> main.findViewById(R.id.spTravelFragmentEndPoint).isEnabled());
        // The entry markers give way to the two exits reachable from Quarry Road, while the
        // advisories stay.
        assertEquals(List.of("Lane closure at Mill Creek Parkway", "Roadwork near Maple Valley Road", "Harbor Street", "Lakeview Drive"), visible(map));
        tap(map, "Lakeview Drive");
        // With the start filled, the next tap fills the destination and plans the trip.
        assertEquals("Lakeview Drive", text(main, R.id.edtFragmentTravelDestination));
        waitFor(() -> shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        assertEquals("9.61", text(main, R.id.fragment_travel_tv_rampPrice));
    }

    @Test
    public void chooseADifferentRouteClearsRouteMarkersAndFields() {
        MainActivity main = rampTrip(startApp(), "Quarry Road", "Harbor Street");
        GoogleMap map = map(main);
        click(main, R.id.fragment_travel_tv_selectDifferentRoute);
        assertFalse(shown(main, R.id.fragment_travel_lin_pricedetailContainer));
        assertEquals("Get Started", text(main, R.id.tvTravelHeader));
        // Only the five road lines are left once the route's lines are hidden.
        assertEquals(5, visibleLines(map));
        assertEquals(0, ((Spinner) main.findViewById(R.id.spTravelFragmentStartPoint)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) main.findViewById(R.id.spTravelFragmentEndPoint)).getSelectedItemPosition());
        // Five items are the placeholder plus four exits, so the end list is no longer narrowed to
        // one entry.
        assertEquals(5, offered(main, R.id.spTravelFragmentEndPoint).size());
        assertEquals(List.of("Lane closure at Mill Creek Parkway", "Roadwork near Maple Valley Road",
                "Quarry Road", "Oak Ridge Road", "Birch Hollow Road", "Mill Creek Parkway"), visible(map));
    }

    @Test
    public void directionsListTheRouteStepsBetweenStartAndEndRows() {
        MainActivity main = addressTrip();
        click(main, R.id.tbTravelFrgDirection);
        assertTrue(shown(main, R.id.llTravelFrgDirections));
        assertFalse(shown(main, R.id.llTravelFrgMap));
        ListView list = main.findViewById(R.id.lvMapDirectionsTripList);
        // Seven rows: the start, the five route steps drawn as lines in the address test, and the
        // destination.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Riverside Mall", row(list, 0));
        assertEquals("Drive to the Quarry Road entry", row(list, 1));
        assertEquals("Take the 95 express lanes from Quarry Road to Harbor Street", row(list, 2));
        assertEquals("Lakeview Business Park", row(list, 6));
        click(main, R.id.tbTravelFrgMap);
        assertTrue(shown(main, R.id.llTravelFrgMap));
        assertFalse(shown(main, R.id.llTravelFrgDirections));
    }

    @Test
    public void openInMapsStartsAViewIntentFromStartToDestinationOrSaysNoAppIsThere() throws Exception {
        MainActivity main = rampTrip(startApp(), "Quarry Road", "Lakeview Drive");
        click(main, R.id.llTravelFragmentOpenInMap);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // saddr and daddr carry the start and end coordinates of the chosen ramps.
        assertEquals("38.47,-77.39", view.getData().getQueryParameter("saddr"));
        assertEquals("38.76,-77.19", view.getData().getQueryParameter("daddr"));
        // With checkActivities on, startActivity throws when nothing can handle the intent, and
        // the app shows a toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.llTravelFragmentOpenInMap);
        assertEquals("Please install a maps application", ShadowToast.getTextOfLatestToast());
        // A trip reply with no legs (no route found) has no ends to open.
        Field response = TravelFragment.class.getDeclaredField("mResponse");
        response.setAccessible(true);
        response.set(tab(main, TravelFragment.class), WelbeVik.getAppInstance().getGsonForExpose(true)
                .fromJson("{\"legs\": []}", MapTripMainResponse.class));
        click(main, R.id.llTravelFragmentOpenInMap);
        // The count stays at one: a reply with no legs shows no new toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void layerTogglesShowAndHideTheirMarkersByZoom() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        List<String> advisories = List.of("Lane closure at Mill Creek Parkway", "Roadwork near Maple Valley Road");
        click(main, R.id.tbTravelFrgCamera);
        // Turning the camera layer on turns Entry/Exit off.
        assertFalse(((ToggleButton) main.findViewById(R.id.tbTravelFrgEntryExit)).isChecked());
        // Cameras and advisories show, and the entry ramp markers hide.
        assertEquals(List.of("Harbor Street camera", "Cedar Lane camera", advisories.get(0), advisories.get(1)), visible(map));
        click(main, R.id.tbTravelFrgEntryExit);
        assertFalse(((ToggleButton) main.findViewById(R.id.tbTravelFrgCamera)).isChecked());
        // Back to six: the four entry ramps and the two advisories, as at start.
        assertEquals(6, visible(map).size());
        assertFalse(visible(map).contains("Harbor Street camera"));
        // Below a marker's zoom level (10 for all in the seed) it hides.
        map.animateCamera(CameraUpdateFactory.zoomTo(9f));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(), visible(map));
        map.animateCamera(CameraUpdateFactory.zoomTo(12f));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Zooming back in above the level shows the six again.
        assertEquals(6, visible(map).size());
    }

    @Test
    public void cameraMarkerOpensItsVideoAndThePauseControlPauses() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        click(main, R.id.tbTravelFrgCamera);
        tap(map, "Harbor Street camera");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        String url = video.getStringExtra("video_url");
        assertEquals("http://localhost:18089/cameras/harbor.m3u8", url);
        // Registers the URL with the shadow media player, with a 60000 ms duration, so it can be
        // prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        SurfaceView surface = player.findViewById(R.id.surfView);
        // The fake surface never creates itself; calling each callback's surfaceCreated is what
        // starts playback.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The on-screen controller's play/pause works through the activity's isPlaying().
        MediaController controller = new MediaController(player);
        controller.setMediaPlayer(player);
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPlaying());
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPlaying());
    }

    @Test
    public void advisoryMarkerShowsItsTextInTheInfoWindow() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        Marker advisory = marker(map, "Lane closure at Mill Creek Parkway");
        tap(map, advisory.getTitle());
        assertTrue(advisory.isInfoWindowShown());
        // An advisory's contents show its text, with its lines joined by a newline.
        View info = map.getInfoWindowAdapter().getInfoContents(advisory);
        assertEquals("Right lane closed overnight\nExpect delays from 10 PM to 5 AM",
                ((TextView) info.findViewById(R.id.tvAdvisoryText)).getText().toString());
        // A ramp marker gets null, so the map falls back to its default info window.
        assertEquals(null, map.getInfoWindowAdapter().getInfoContents(marker(map, "Quarry Road")));
    }

    @Test
    public void disclaimerIconShowsItsDialogAndProfileIconOpensThePayMenu() {
        MainActivity main = loggedInApp();
        click(main, R.id.tvMainTabTravel);
        rampTrip(main, "Quarry Road", "Harbor Street");
        click(main, R.id.ivTravelFragmentPriceInfo);
        assertEquals(main.getString(R.string.travel_time_duration_disclaimer), alert());
        // Closes the disclaimer so the profile icon can be clicked next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The profile icon is looked up inside Travel's own view, since ivUserProfile appears in
        // several fragments.
        tab(main, TravelFragment.class).getView().findViewById(R.id.ivUserProfile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab(main, PayFragment.class).isVisible());
        assertFalse(tab(main, TravelFragment.class).isVisible());
        assertTrue(payScreen(main) instanceof MissedTollsFragment);
        // The user menu on MissedTollsFragment is open after the switch to Pay.
        assertTrue(payScreen(main).getView().findViewById(R.id.llMUserMenu).isShown());
    }

    @Test
    public void myLocationLayerIsOnOnceThePermissionIsGranted() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        assertFalse(map.isMyLocationEnabled());
        // The app asks for location at start with request code 2001, and the map layer stays off
        // until it is granted.
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);
        answerPermission(main, true);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void learnPageLoadsTheAppDataAddressAndOpensLinksOutside() {
        MainActivity main = startApp();
        click(main, R.id.tvMainTabLearn);
        LearnFragment learn = tab(main, LearnFragment.class);
        WebView web = learn.getView().findViewById(R.id.wvLearnFragment);
        assertEquals("https://www.tollway.example/learn", shadowOf(web).getLastLoadedUrl());
        // A link with no app to open it stays put; one with an app opens there, never in the page.
        String link = "https://www.tollway.example/faq";
        // Clears earlier starts so the null check below only sees what the link tap did.
        shadowOf(main).clearNextStartedActivities();
        // With no app to handle the link, the client still returns true, and nothing is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertNull(shadowOf(main).getNextStartedActivity());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an app for the view intent, so the next link tap can start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        // The WebView stays on the learn page after both taps.
        assertEquals("https://www.tollway.example/learn", shadowOf(web).getLastLoadedUrl());
        // Learn's profile icon switches to the Pay tab too.
        learn.getView().findViewById(R.id.ivUserProfile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab(main, PayFragment.class).isVisible());
    }

    @Test
    public void cameraVideoBackFromTheBackgroundReleasesTheEarlierPlayer() {
        String url = "http://localhost:18089/cameras/harbor.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow as the activity creates it, so the first one can be checked
        // after the restart.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("video_url", url);
        ActivityController<VideoViewActivity> app = Robolectric.buildActivity(VideoViewActivity.class, video).setup();
        SurfaceView surface = app.get().findViewById(R.id.surfView);
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        callbacks.forEach(cb -> cb.surfaceCreated(surface.getHolder()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Stopping the activity is followed by the surface being destroyed, as the system would do
        // when the app goes to the background.
        app.pause().stop();
        callbacks.forEach(cb -> cb.surfaceDestroyed(surface.getHolder()));
        app.restart().resume();
        // Coming back recreates the surface, and the activity builds a second player.
        callbacks.forEach(cb -> cb.surfaceCreated(surface.getHolder()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, players.size());
        // The first player is in END, the state a released MediaPlayer ends in, while the second
        // plays.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(app.get().isPlaying());
    }

    @Test
    public void allRampsReloadUpdatesTheStoredRamps() {
        MainActivity main = startApp();
        String[] result = new String[1];
        // Calls the ramp controller directly, outside any screen, and keeps whichever of the two
        // callbacks answers.
        new GetRampAPIController(main).callWebAPI_GetAllRamps(new GetRampAPIController.GetRampsListener() {
            @Override
            public void onGetRamps(ArrayList<RampsModel> alRamps, String responseJson) {
                result[0] = alRamps.size() + " ramps";
            }

            @Override
            public void onFailure(String error) {
                result[0] = error;
            }
        });
        waitFor(() -> result[0] != null);
        // The reload returns 8 ramps, and the listener reports that count.
        assertEquals("8 ramps", result[0]);
    }

    @Test
    public void rampsPickedInTurnKeepTheirMarkersOnTheMap() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        select(main, R.id.spTravelFragmentStartPoint, "Quarry Road");
        select(main, R.id.spTravelFragmentStartPoint, "Oak Ridge Road");
        rampTrip(main, "Quarry Road", "Harbor Street");
        select(main, R.id.spTravelFragmentEndPoint, "Lakeview Drive");
        // Every ramp picked along the way, even after it was replaced, still has a marker on the
        // map.
        for (String ramp : List.of("Quarry Road", "Oak Ridge Road", "Harbor Street", "Lakeview Drive")) {
            assertTrue(ramp, marker(map, ramp) != null);
        }
    }

    @Test
    public void doubleTapOnTheMapZoomsInOneLevel() {
        MainActivity main = startApp();
        GoogleMap map = map(main);
        View view = main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long t = android.os.SystemClock.uptimeMillis();
        // Two down-up pairs at the same point, 100 ms apart, make a double tap.
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        settle();
        // The double tap zooms one level, from the starting 10 to 11.
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
    }
}
