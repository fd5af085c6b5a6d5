// Stand-in for Firebase Messaging's FirebaseMessagingService: the real one receives pushes through
// the Google Play services app, which Robolectric lacks. A plain Service; a test calls
// onNewToken / onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
