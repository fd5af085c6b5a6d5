/*
 * Handles Firebase Cloud Messaging callbacks. On a new token it stores the token under
 * "push_token" in shared preferences. When a user token exists, it also sends the new token with
 * the device id through UserLoginAPIController and ignores the result. Each received message
 * becomes a system notification showing the notification body, or empty text when there is none.
 * Where a tap leads depends on whether WelbeVik reports an activity as visible, and every
 * notification reuses id 0.
 */
package com.welbevik.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.SplashActivity;
import com.welbevik.apicontrollers.UserLoginAPIController;
import com.welbevik.utility.AppSharedPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // The token is saved before any server call, so it is kept even when no user token exists
        // or the call fails.
        AppSharedPreferences.putStringToSahredPreference(WelbeVik.getAppInstance(), "push_token", token);

        // Only when a user token is present is the new push token sent to the server, together
        // with the device id.
        if (WelbeVik.getAppInstance().getUserToken() != null) {
            new UserLoginAPIController(WelbeVik.getAppInstance()).callUserDeviceWebAPI(WelbeVik.getAppInstance().getUniqueDeviceId(), token, new UserLoginAPIController.OnUserDeviceIdUpdatedListener() {
                // Both callbacks are empty, so success and failure alike are dropped and nothing
                // here retries.
                @Override
                public void onUserDeviceIdUpdatedSuccess(String message, String sToken) {

                }

                @Override
                public void onUserDeviceIdUpdatedFailed(String message) {

                }
            });
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            Log.e(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        } else {
            sendNotification("");
        }
    }

    private void sendNotification(String messageBody) {

        PendingIntent pendingIntent;
        if (!WelbeVik.isActivityVisible()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity is visible, a tap opens SplashActivity in a new task. Request code
            // 0 with FLAG_UPDATE_CURRENT makes each call match the same pending intent slot.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent();
            // This intent names no component or action, so it points at no screen of this app, and
            // auto-cancel still removes the notification when tapped.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This builder has no channel id; the app targets SDK 25, so Android 8.0 and later post
        // the notification on their default channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_app_icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_icon_small))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the notification still showing instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
