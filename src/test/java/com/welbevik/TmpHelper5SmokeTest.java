package com.welbevik;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.welbevik.activities.MainActivity;
import com.welbevik.activities.SplashActivity;
import com.welbevik.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

// Temporary smoke check by helper 5; deleted after the run.
@RunWith(RobolectricTestRunner.class)
public class TmpHelper5SmokeTest {
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) { Thread.sleep(100); Shadows.shadowOf(Looper.getMainLooper()).idle(); }
    }
    @Test
    public void start() throws Exception {
        StubServer.start();
        ActivityController<SplashActivity> sc = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        Intent next = Shadows.shadowOf(sc.get()).getNextStartedActivity();
        System.out.println("SMOKE next=" + next + " finishing=" + sc.get().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("SMOKE frag " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        main.findViewById(com.welbevik.R.id.tvMainTabPay).performClick(); settle();
        main.findViewById(com.welbevik.R.id.tvMainTabLearn).performClick(); settle();
        main.findViewById(com.welbevik.R.id.tvMainTabTravel).performClick(); settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("SMOKE frag " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        // logged out: save trip asks for login, then comes back to Travel
        main.openLoginFragmentToSaveTrips(); settle();
        android.widget.EditText e = main.findViewById(com.welbevik.R.id.edtLoginFrgEmail);
        e.setText("driver@example.com");
        ((android.widget.EditText) main.findViewById(com.welbevik.R.id.edtLoginFrgPassword)).setText("Lanes2024");
        main.findViewById(com.welbevik.R.id.llLoginFrgLogin).performClick(); settle(); settle();
        System.out.println("SMOKE token=" + WelbeVik.getAppInstance().getUserToken());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("SMOKE frag2 " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        main.scrollToPayTabAndOpenMenu(); settle();
        int n = main.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < n; i++) System.out.println("SMOKE stack " + main.getSupportFragmentManager().getBackStackEntryAt(i).getName());
        main.openSuccessDialog(); settle();
        System.out.println("SMOKE dialog " + main.getSupportFragmentManager().findFragmentByTag("SuccessFragment"));
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SuccessFragment")).getDialog().findViewById(com.welbevik.R.id.tvSuccessDialogOk).performClick(); settle();
        System.out.println("SMOKE dialog after " + main.getSupportFragmentManager().findFragmentByTag("SuccessFragment"));
        main.doLogOut(); settle();
        System.out.println("SMOKE token after logout=" + WelbeVik.getAppInstance().getUserToken());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("SMOKE frag3 " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        final boolean[] calls = new boolean[2];
        main.clearLastLoggedInUserDetails("a@b.c", new com.welbevik.listners.UserLogOutListener() {
            public void onLogOut() { calls[0] = true; }
            public void onLogOutFailed() { calls[1] = true; }
        });
        main.findViewById(com.welbevik.R.id.tvMainTabTravel).performClick(); settle();
        System.out.println("SMOKE check0=" + main.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) + main.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        Shadows.shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main.settingsrequest(true, true); settle();
        System.out.println("SMOKE perm requested=" + Shadows.shadowOf(main).getLastRequestedPermission());
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location loc = new android.location.Location("gps"); loc.setLatitude(38.8); loc.setLongitude(-77.2);
        Shadows.shadowOf(lm).setProviderEnabled("gps", true);
        Shadows.shadowOf(lm).simulateLocation(loc);
        System.out.println("SMOKE providers=" + lm.getProviders(true) + " last=" + lm.getLastKnownLocation("gps"));
        main.onRequestPermissionsResult(2001, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0}); settle();
        System.out.println("SMOKE address=" + main.msAddress + " field=" + ((android.widget.TextView) main.findViewById(com.welbevik.R.id.edtFragmentTravelStartLocation)).getText());
        System.out.println("SMOKE check=" + main.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION));
        main.settingsrequest(true, true); settle();
        System.out.println("SMOKE address2=" + main.msAddress + " field=" + ((android.widget.TextView) main.findViewById(com.welbevik.R.id.edtFragmentTravelStartLocation)).getText());
        System.out.println("SMOKE clear " + calls[0] + " " + calls[1] + " visible=" + WelbeVik.isActivityVisible());
    }
}
