package com.welbevik.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbevik.WelbeVik;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.apimodels.RegistrationModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * Reads and writes the app's preference file "ExpressLanes". Keys are the ones the screens read;
 * where the app-load reply names a value differently, it is stored under the screen's key.
 */
public class AppSharedPreferences {

    private static final String PREFERENCE_NAME = "ExpressLanes";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_DETAILS = "user_details";
    private static final int DEFAULT_ZOOM_LEVEL = 11;

    private static SharedPreferences getPreferences(Context context) {
        // All reads and writes of this class use this one private file, except the three-argument
        // getString.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringToSahredPreference(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once. A null value removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return getString(getPreferences(context), key);
    }

    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key, null);
    }

    /**
     * Reads from the preference file named by preferenceName.
     */
    public static String getString(Context context, String key, String preferenceName) {
        // For reading a file other than "ExpressLanes", with the same null default.
        return getString(context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE), key);
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Returns {LatLng centre, Integer zoom} from the last app load, or the given centre and zoom 11
     * when nothing usable is stored.
     */
    public static Object[] getMapDefaultCenterAndZoomLevel(Context context, double defaultLatitude,
                                                           double defaultLongitude) {
        SharedPreferences preferences = getPreferences(context);
        // A null or unusable stored value falls back to the given centre. For example, before the
        // first app load the result is the default centre with zoom 11.
        double latitude = CommonUtilities.convertStringToDouble(preferences.getString("map_lat", null), defaultLatitude);
        double longitude = CommonUtilities.convertStringToDouble(preferences.getString("map_lon", null), defaultLongitude);
        // "map_zoom" is always written with putInt. Storing it as any other type would make getInt
        // throw ClassCastException.
        int zoomLevel = preferences.getInt("map_zoom", DEFAULT_ZOOM_LEVEL);
        // Callers cast: (LatLng) result[0] and (Integer) result[1].
        return new Object[]{new LatLng(latitude, longitude), zoomLevel};
    }

    /**
     * Stores the app-load values the screens read. The version and the camera colours are not read
     * by any screen and are not stored.
     */
    public static void addAppLoadDetailsToSharedPreferences(Context context, AppVersionModel appVersion,
                                                            String latitude, String longitude, String learnPageUrl,
                                                            int mapZoomLevel, String disclaimerPayUrl, String rulesPassword,
                                                            String color95, String color495North, String color495South,
                                                            String color395North, String color395South,
                                                            String routeColor, int flagAdvisories,
                                                            String colorEntry, String colorExit,
                                                            String colorNbCamera, String colorSbCamera) {
        // One editor and one apply, so all the values change together. A null string removes its
        // key, so a null latitude or longitude brings back the default centre.
        getPreferences(context).edit()
                .putString("map_lat", latitude)
                .putString("map_lon", longitude)
                .putInt("map_zoom", mapZoomLevel)
                .putString("learn_page_url", learnPageUrl)
                .putString("app_disclaimer_pay_url", disclaimerPayUrl)
                .putString("rules_password", rulesPassword)
                .putString("95_route_color", color95)
                .putString("495_north_route_color", color495North)
                .putString("495_south_route_color", color495South)
                .putString("395_north_route_color", color395North)
                .putString("395_south_route_color", color395South)
                .putString("selected_route_color", routeColor)
                .putInt("flag_advisory", flagAdvisories)
                .putString("key_entry_color", colorEntry)
                .putString("key_exit_color", colorExit)
                .apply();
    }

    /**
     * Stores the session token that WelbeVik.getUserToken returns; null (or empty) logs out.
     */
    public static void storeUserToken(String userToken) {
        // Always uses the application context, so it can be called without a screen.
        SharedPreferences.Editor editor = getPreferences(WelbeVik.getAppInstance()).edit();
        // An empty token is removed, not stored, so it can never be sent as a header.
        if (userToken == null || userToken.length() == 0) {
            editor.remove(KEY_USER_TOKEN);
        } else {
            editor.putString(KEY_USER_TOKEN, userToken);
        }
        editor.apply();
    }

    /**
     * Caches the profile shown by the settings and payment screens (names, email, zip, mobile;
     * never the password). The email is also stored as "email" for the password screens. A null
     * token leaves the stored token as it is.
     */
    public static void putUserDetailsToSharedPreference(Context context, RegistrationModel userDetails,
                                                        String userToken) {
        // Copies only these five fields into a fresh model, so nothing else from the reply,
        // password included, reaches the file. userDetails must not be null.
        RegistrationModel details = new RegistrationModel();
        details.setFirstName(userDetails.getFirstName());
        details.setLastName(userDetails.getLastName());
        details.setEmail(userDetails.getEmail());
        details.setZipCode(userDetails.getZipCode());
        details.setMobileNo(userDetails.getMobileNo());

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(KEY_USER_DETAILS, WelbeVik.getAppInstance().getmGson().toJson(details));
        // A null email leaves the previous "email" value in place.
        if (details.getEmail() != null) {
            editor.putString("email", details.getEmail());
        }
        editor.apply();

        // null leaves the stored token as it is. An empty string, however, reaches storeUserToken
        // and removes the token.
        if (userToken != null) {
            storeUserToken(userToken);
        }
    }

    /**
     * Returns null when no profile has been cached.
     */
    public static RegistrationModel getUserDetailSharePreference(Context context) {
        String json = getString(context, KEY_USER_DETAILS);
        if (json == null) {
            return null;
        }
        // The result holds only the five cached fields. Everything else stays null.
        return WelbeVik.getAppInstance().getmGson().fromJson(json, RegistrationModel.class);
    }
}
