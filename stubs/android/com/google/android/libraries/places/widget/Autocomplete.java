// Stand-in for the Places SDK's Autocomplete: the real SDK needs the Google Play services app and
// the network, which Robolectric here lacks. IntentBuilder names AutocompleteActivity; the place
// and the status are read back from the result intent that the caller hands in. A test builds
// that result intent with these extras:
//   RESULT_OK:    EXTRA_PLACE_NAME (String), EXTRA_PLACE_ADDRESS (String)
//   RESULT_ERROR: EXTRA_STATUS_MESSAGE (String)
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    public static final String EXTRA_PLACE_NAME = "places.place_name";
    public static final String EXTRA_PLACE_ADDRESS = "places.place_address";
    public static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), intent.getStringExtra(EXTRA_PLACE_ADDRESS));
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    /** The mode and fields only shape the real search screen, so they are not kept. */
    public static class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        /**
         * The country is ignored here; the Places SDK limits the search to it.
         */
        public IntentBuilder setCountry(String country) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
