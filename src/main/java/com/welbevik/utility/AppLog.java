package com.welbevik.utility;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so that logging can be changed in one place.
 */
public class AppLog {

    /**
     * Nothing is filtered here, so debug lines are logged in every build.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
