package com.welbevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbevik.activities.MainActivity;
import com.welbevik.activities.SplashActivity;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.fragments.TravelFragment;
import com.welbevik.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user starts it: SplashActivity against the stub server, then MainActivity.
 * The main looper is paused, so a test waits for the background HTTP call and idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The driver in stubs/server/seed.json, with two plates and one saved trip. */
    protected static final String EMAIL = "driver@example.com";
    protected static final String PASSWORD = "Lanes2024";

    @Before
    public void startServer() throws ReflectiveOperationException {
        // reset puts the stub back to its seed, so plates or sessions one test changed do not
        // reach the next.
        StubServer.start();
        StubServer.reset();
        // Each test starts the app as a new process would: Travel's marker mode, which the app
        // keeps in a static for the process, goes back to its start value.
        Field mode = TravelFragment.class.getDeclaredField("miShallShowEntryExit");
        mode.setAccessible(true);
        // The field is static, so there is no instance to pass.
        mode.setInt(null, 0);
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time so that layout passes and delayed posts
     * come too, until the condition holds (HTTP calls run on their own threads).
     */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit, because the HTTP threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true at the last moment still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // idleFor only moves the looper's clock; the sleep gives background threads real
                // time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the launcher and returns the MainActivity it opens. */
    protected static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from Splash's own intent, so whatever Splash put in it reaches MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Starts the app, logs the seeded driver in on the Pay tab and waits for the dashboard. */
    protected static MainActivity loggedInApp() {
        MainActivity main = startApp();
        click(main, R.id.tvMainTabPay);
        type(main, R.id.edtLoginFrgEmail, EMAIL);
        type(main, R.id.edtLoginFrgPassword, PASSWORD);
        click(main, R.id.llLoginFrgLogin);
        // The dashboard's first load finds no plates stored yet; wait for the rows it then lists
        // (its header and footer count too).
        waitFor(() -> payScreen(main) instanceof MissedTollsFragment
                && main.findViewById(R.id.fragment_missed_tolls_animation).getVisibility() == View.GONE
                && ((ListView) main.findViewById(R.id.lvMissTollFrgNumberPlateList)).getAdapter().getCount() > 2);
        return main;
    }

    /** The screen on top of the Pay tab's container. */
    protected static Fragment payScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mflAllFragmentView);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden view fails the test, as a user could not tap it.
        assertTrue("no view " + id, view != null && view.isShown());
        view.performClick();
        settle();
    }

    /** Waits until no call to the backend is under way and the looper has run what they posted. */
    protected static void awaitCalls() {
        // A reply run by settle may start another call, so this repeats until none is under way
        // after settling.
        do {
            waitFor(() -> !callUnderWay());
            settle();
        } while (callUnderWay());
    }

    private static boolean callUnderWay() {
        // Any thread with a WebAPIHelper frame counts as a call; one that has returned but whose
        // result still waits on the looper does not, hence the settle.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(WebAPIHelper.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the screen lay itself out, as it has by the time a user acts on it: a spinner, say,
     * reports its first selection on its first layout.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
