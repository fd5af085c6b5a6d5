// Stand-in for play-services-base's ConnectionResult: the real one reports on the Google Play
// services app, which Robolectric lacks.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
