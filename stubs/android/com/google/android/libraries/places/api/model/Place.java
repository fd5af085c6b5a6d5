// Stand-in for the Places SDK's Place: the real SDK needs the Google Play services app and the
// network, which Robolectric here lacks. A place with the two fields the app asks for.
package com.google.android.libraries.places.api.model;

public class Place {

    private final String msName;
    private final String msAddress;

    public Place(String name, String address) {
        msName = name;
        msAddress = address;
    }

    public enum Field {
        NAME,
        ADDRESS
    }

    public String getName() {
        return msName;
    }

    public String getAddress() {
        return msAddress;
    }
}
