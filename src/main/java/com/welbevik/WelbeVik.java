package com.welbevik;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.welbevik.database.DatabaseHelper;
import com.welbevik.utility.AppSharedPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.util.UUID;

/**
 * The application object: one instance per process, reached through getAppInstance(). It holds
 * the shared database, the Gson objects, the card encryption key and the analytics handle.
 */
public class WelbeVik extends Application {

    private static WelbeVik sAppInstance;
    private static boolean sbActivityVisible;
    private static PayPalConfiguration sPaypalConfig;

    public FirebaseAnalytics mFirebaseAnalytics;

    private DatabaseHelper mDatabaseHelper;
    private Gson mGson;
    private String msEncryptionKey;
    private String msDeviceId;

    @Override
    public void onCreate() {
        // Assigned first: the database and the preferences reach the context through it.
        sAppInstance = this;
        // Every WelbeVik method that reaches the database or preferences relies on sAppInstance
        // being set by now.
        super.onCreate();
        mGson = new Gson();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static WelbeVik getAppInstance() {
        return sAppInstance;
    }

    /**
     * Logs an analytics event. A null name is skipped; a null bundle means no parameters.
     */
    public void trackEvent(String eventName, Bundle params) {
        // This also skips events when the analytics handle is not set yet, which happens before
        // onCreate has run.
        if (eventName == null || mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * One helper for the whole app; every public method of it opens and closes the database.
     */
    public DatabaseHelper getDatabase() {
        // The helper is made on first use, not in onCreate, so an app that never touches the
        // database never opens it.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(this);
        }
        return mDatabaseHelper;
    }

    /**
     * The session token stored by AppSharedPreferences.storeUserToken, or null when logged out.
     */
    public String getUserToken() {
        return AppSharedPreferences.getString(this, "user_token");
    }

    /**
     * Gson for request bodies: every field is written, with or without @Expose. true leaves
     * characters such as '=' and '&' unescaped.
     */
    public Gson getGson(boolean bDisableHtmlEscaping) {
        // Each call builds a new Gson. Keep it in a local variable rather than calling this
        // repeatedly.
        GsonBuilder builder = new GsonBuilder();
        if (bDisableHtmlEscaping) {
            builder.disableHtmlEscaping();
        }
        return builder.create();
    }

    /**
     * Gson for replies: only fields marked @Expose are read.
     */
    public Gson getGsonForExpose(boolean bDisableHtmlEscaping) {
        // Fields without @Expose are neither written nor read here. These include
        // RegistrationModel's password, device_id and device_token.
        GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        if (bDisableHtmlEscaping) {
            builder.disableHtmlEscaping();
        }
        return builder.create();
    }

    /**
     * This is the one Gson made in onCreate. It writes every field and escapes HTML characters.
     */
    public Gson getmGson() {
        return mGson;
    }

    /**
     * The server's public key for card numbers; kept in memory only, so null until a dashboard or
     * letter fetch has set it.
     */
    public void setEncryptionKey(String encryptionKey) {
        msEncryptionKey = encryptionKey;
    }

    public String getEncryptionKey() {
        return msEncryptionKey;
    }

    /**
     * ANDROID_ID, or a random id kept for the life of the process when the platform has none.
     */
    public String getUniqueDeviceId() {
        // The id is looked up once and cached. The random fallback changes with every new process.
        if (msDeviceId == null) {
            msDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (msDeviceId == null) {
                msDeviceId = UUID.randomUUID().toString();
            }
        }
        return msDeviceId;
    }

    /**
     * BaseActivity sets this true on resume and false on pause. Android pauses the old screen
     * before resuming the next one, so the flag is true during a switch between app screens.
     */
    public static boolean isActivityVisible() {
        return sbActivityVisible;
    }

    public static void activityResumed() {
        sbActivityVisible = true;
    }

    public static void activityPaused() {
        sbActivityVisible = false;
    }

    /**
     * PayPal runs without network here; the client id comes from R.string.paypal_client_id.
     */
    public static PayPalConfiguration getPaypalConfig() {
        // The config is built once per process and reads sAppInstance, so it must not be called
        // before WelbeVik.onCreate.
        if (sPaypalConfig == null) {
            sPaypalConfig = new PayPalConfiguration()
                    .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
                    .clientId(sAppInstance.getString(R.string.paypal_client_id));
        }
        return sPaypalConfig;
    }
}
