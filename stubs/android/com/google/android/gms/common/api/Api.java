// Stand-in for play-services-base's Api: the real one names a service of the Google Play services
// app, which Robolectric lacks. Only a name here.
package com.google.android.gms.common.api;

public final class Api {

    private final String msName;

    public Api(String name) {
        msName = name;
    }

    public String getName() {
        return msName;
    }
}
