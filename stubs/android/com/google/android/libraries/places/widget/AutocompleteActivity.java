// Stand-in for the Places SDK's AutocompleteActivity: the real one searches places through the
// Google Play services app and the network, which Robolectric here lacks. This one only finishes;
// a test delivers the result itself (see Autocomplete for the result intent's extras).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
