package com.welbevik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.welbevik.activities.MainActivity;

import org.junit.Test;

/**
 * The app's start here (README): runs SplashActivity against the stub server, then prints what
 * MainActivity shows on each tab. Not part of the test suite; run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map fills only after the ramps load, so the test waits until markers exist before
        // counting them.
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        System.out.println("== Travel tab: the map shows " + map[0].getMarkers().size() + " markers and "
                + map[0].getPolylines().size() + " lines");
        print(main.findViewById(R.id.flMainContainer));
        click(main, R.id.tvMainTabPay);
        System.out.println("== Pay tab");
        print(main.findViewById(R.id.flMainContainer));
        click(main, R.id.tvMainTabLearn);
        System.out.println("== Learn tab");
        print(main.findViewById(R.id.flMainContainer));
    }

    /** Prints the text of every view that is shown. */
    private static void print(View view) {
        // A hidden view and all its children are skipped, so only what the user sees is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
