/*
 * Checks start-up and tab switching on MainActivity. startApp runs the splash step, which fills
 * the local database's ramp_master table, and the main screen then opens on Travel. The Pay and
 * Learn tab labels each make their fragment the visible one. A recreated activity opens on Travel
 * again and can still switch tabs.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welbevik.activities.MainActivity;
import com.welbevik.fragments.LearnFragment;
import com.welbevik.fragments.PayFragment;
import com.welbevik.fragments.TravelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void splashLoadsAppDataAndOpensTravelThenEachTab() {
        MainActivity main = startApp();
        assertTrue(WelbeVik.getAppInstance().getDatabase().getEntryCountInDatabaseTable("ramp_master") > 0);
        assertTrue(visible(main, TravelFragment.class));
        click(main, R.id.tvMainTabPay);
        assertTrue(visible(main, PayFragment.class));
        click(main, R.id.tvMainTabLearn);
        assertTrue(visible(main, LearnFragment.class));
    }

    @Test
    public void turningTheDeviceOpensTheTabsAgain() {
        startApp();
        // A second MainActivity is built after startApp, so the app data the splash step loaded is
        // already present.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(app.get(), R.id.tvMainTabPay);
        // Pay was selected before the recreate, yet the rebuilt activity opens on Travel.
        app.recreate();
        settle();
        assertTrue(visible(app.get(), TravelFragment.class));
        click(app.get(), R.id.tvMainTabPay);
        assertTrue(visible(app.get(), PayFragment.class));
    }

    private static boolean visible(MainActivity main, Class<?> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isVisible is checked because fragments of other tabs stay in the manager, so their
            // presence alone does not mean they are on screen.
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
