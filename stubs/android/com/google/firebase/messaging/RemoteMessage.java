// Stand-in for Firebase Messaging's RemoteMessage: the real one arrives through the Google Play
// services app, which Robolectric lacks. Built from a Bundle as the real one is: "from" holds the
// sender, and "gcm.notification.body", when present, makes the notification with that body.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public Notification getNotification() {
        return mBundle.containsKey("gcm.notification.body") ? new Notification(mBundle.getString("gcm.notification.body")) : null;
    }

    public static class Notification {

        private final String msBody;

        private Notification(String body) {
            msBody = body;
        }

        public String getBody() {
            return msBody;
        }
    }
}
