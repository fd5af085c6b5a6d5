// Stand-in for play-services-location's LocationServices: the real one needs the Google Play
// services app, which Robolectric lacks. The app only names its API when building its client.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }
}
