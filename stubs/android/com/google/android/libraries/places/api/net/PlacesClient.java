// Stand-in for the Places SDK's PlacesClient: the real SDK needs the Google Play services app and
// the network, which Robolectric here lacks. The app only creates one and never calls it.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
