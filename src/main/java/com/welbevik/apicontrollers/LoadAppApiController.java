/*
 * Fetches the app-load data from the web API, parses it with Gson, and replaces the local tables
 * for ramps, advisories, cameras and road coordinates. It then saves settings from the response to
 * shared preferences and reports the result to a listener. callWebAPI stores the listener and
 * fires the request, and the HTTP helper answers through onResponse or onErrorOccured. Only a 200
 * status reaches parseResponseJson. Failures reach the listener's onFailure with a resource or
 * server message when a listener is set.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.AppLoadDataModel;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonUtilities;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * One instance keeps a single listener, so a second callWebAPI replaces it and only the newest
 * caller gets the results of later responses.
 */
public class LoadAppApiController implements ApiResponseCallback {

    private OnAppLoadListener mOnAppLoadListener;
    private Context mContext;

    public interface OnAppLoadListener {
        public void onDataLoadedSuccessFully(ArrayList<RampsModel> rampsList, ArrayList<AdvisoriesModel> advisoriesList,
                                             ArrayList<CameraModel> cameraList, AppVersionModel appversion, String jsonResponse);

        public void onFailure(String errorMessage, int errorCode);
    }

    public LoadAppApiController(Context context) {
        mContext = context;
    }

    /**
     * API call to fetch data for Ramps, Advisories, Cameras and Road Tracking.
     *
     * @param onAppLoadListener
     */
    public void callWebAPI(OnAppLoadListener onAppLoadListener) {
        // The listener must be set before the request fires, because the response callbacks read
        // this field to report results.
        mOnAppLoadListener = onAppLoadListener; // save the listener object.
        // fire the web API
        WebAPIHelper.callWebAPI_LoadAppData("app_load",
                this, 2, 100);
    }

    /**
     * Parse the json string. Set OnAppLoadListener callback if json is parsed successfully or any failure.
     *
     * @param jsonResponse
     */
    private void parseResponseJson(String jsonResponse) {
        try {
            Gson gson = WelbeVik.getAppInstance().getGsonForExpose(true); // create gson object for parsing json string into model object
            AppLoadDataModel appLoadDataModel = gson.fromJson(jsonResponse, AppLoadDataModel.class); // parse json string
            // Gson returns null for an empty response string, so an empty body ends here with the
            // no-response message instead of reaching the parsing below.
            if (appLoadDataModel == null) {
                if (mOnAppLoadListener != null)
                    mOnAppLoadListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server),
                            0);
                return;
            }

            // Save the data in local database if error code is 0
            if (Integer.parseInt(appLoadDataModel.getErrorCode()) == 0) {
                DatabaseHelper db = WelbeVik.getAppInstance().getDatabase(); // create database instance object

                ArrayList<RampsModel> omRamps = appLoadDataModel.getRampsList();
                // A table is replaced only when the server sends a non-empty list, so an empty
                // list keeps the old rows; the list itself is still passed to the listener below.
                if (omRamps != null && omRamps.size() > 0) {
                    db.deleteTableRecords("ramp_master"); // delete all previous records
                    db.insertAllRampsData(omRamps); // add new records
                }

                ArrayList<AdvisoriesModel> omAdvisories = appLoadDataModel.getAdvisoriesList();
                if (omAdvisories != null) {
                    if (omAdvisories.size() > 0) {
                        db.deleteTableRecords("advisories_master");
                        db.insertAllAdvisoriesData(omAdvisories);
                    }
                }

                ArrayList<CameraModel> omCameras = appLoadDataModel.getCameraList();
                if (omCameras != null && omCameras.size() > 0) {
                    db.deleteTableRecords("camera_master");
                    db.insertCameraData(omCameras);
                }

                // All five road coordinate tables are cleared together before the whole coordinate
                // object is inserted, so no table keeps rows from an older load.
                if (appLoadDataModel.getRoadCoordinatesList() != null) {
                    db.deleteTableRecords("road_coords_95", "road_coords_95North",
                            "road_coords_95South", "road_coords_395North",
                            "road_coords_395South");

                    db.insertRoadCordinates(appLoadDataModel.getRoadCoordinatesList());
                }

                AppVersionModel appVersion = appLoadDataModel.getAppVersion();
                // The database has already been rewritten at this point, but with no listener the
                // preferences below are not updated and nothing is reported.
                if (mOnAppLoadListener == null) return;

                //Saved api value to shared preferences
                String latitude         = appLoadDataModel.getTatitude();
                String longitude        = appLoadDataModel.getLongitude();
                String learnPageUrl     = appLoadDataModel.getLearnPageUrl();
                String mapZoomLevel     = appLoadDataModel.getMapZoomLeve();
                String appDisclaimerURL = appLoadDataModel.getAppDisclaimerPayURL();
                String rulesPassword    = appLoadDataModel.getRules_password();

                // These chained calls read the road coordinate object and its five sub-lists; if
                // any of them is null, a NullPointerException goes to the catch below and the
                // listener gets the parsing-error message even though the tables were already
                // updated.
                String mscolor95        = appLoadDataModel.getRoadCoordinatesList().getCoordinatesList95().getMscolor();
                String mscolor495n      = appLoadDataModel.getRoadCoordinatesList().getNorthCoordinatesList495().getMscolor();
                String mscolor495s      = appLoadDataModel.getRoadCoordinatesList().getSouthCoordinatesList495().getMscolor();
                String mscolor395n      = appLoadDataModel.getRoadCoordinatesList().getNorthCoordinatesList395().getMscolor();
                String mscolor395s      = appLoadDataModel.getRoadCoordinatesList().getSouthCoordinatesList395().getMscolor();

                String msRouteColor     = appLoadDataModel.getMsRouteColor();
                int miFlagAdvisories    = appLoadDataModel.getMiFlagAdvisories();
                String msColorEntry     = appLoadDataModel.getMsColorEntry();
                String msColorExit      = appLoadDataModel.getMsColorExit();
                String msColornbCamera  = appLoadDataModel.getMsColornbCamera();
                String msColorsbCamera  = appLoadDataModel.getMsColorsbCamera();


                storeApplicationDetails(appVersion, latitude, longitude, learnPageUrl,
                        mapZoomLevel, appDisclaimerURL, rulesPassword,
                        mscolor95, mscolor495n, mscolor495s,
                        mscolor395n, mscolor395s,
                        msRouteColor, miFlagAdvisories, msColorEntry, msColorExit, msColornbCamera, msColorsbCamera);

                // The lists handed over are the parsed ones, so they may be null or empty when the
                // server omitted them.
                mOnAppLoadListener.onDataLoadedSuccessFully(omRamps, omAdvisories, omCameras, appVersion, jsonResponse);
            } else {
                // When the server reports an error and no listener is set, the response is dropped
                // without any other effect.
                if (mOnAppLoadListener == null) return;
                String message = appLoadDataModel.getErrorMessage();
                if (message == null || message.trim().length() == 0) {
                    message = mContext.getString(R.string.alert_empty_api_response);
                }
                // Server-side errors pass 0 as the code, while HTTP failures in onResponse pass
                // the status, which lets the listener tell the two apart.
                mOnAppLoadListener.onFailure(message, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from parsing, from the database writes or from storing preferences
            // ends here, so the listener sees a single generic parsing message for all of them.
            if (mOnAppLoadListener != null)
                mOnAppLoadListener.onFailure(mContext.getString(R.string.alert_response_parsing_error), 0);
        }
    }

    /**
     * Collects the values from one response and writes them in a single shared-preferences call;
     * the zoom level string is converted to an int first.
     */
    private void storeApplicationDetails(AppVersionModel appVersion, String latitude, String longitude,
                                         String learnPageUrl, String mapZoomLevel, String appDisclaimerURL, String rulesPassword,
                                         String mscolor95, String mscolor495n, String mscolor495s,
                                         String mscolor395n, String mscolor395s,
                                         String msRouteColor, int miFlagAdvisories, String msColorEntry, String msColorExit, String msColornbCamera, String msColorsbCamera) {

        // The converted int is what is stored, not the raw string from the response.
        int mapZoomLevelInt = CommonUtilities.convertStringToInteger(mapZoomLevel, 1);

        AppSharedPreferences.addAppLoadDetailsToSharedPreferences(mContext, appVersion,
                latitude, longitude, learnPageUrl, mapZoomLevelInt, appDisclaimerURL, rulesPassword,
                mscolor95, mscolor495n, mscolor495s,
                mscolor395n, mscolor395s,
                msRouteColor, miFlagAdvisories, msColorEntry, msColorExit, msColornbCamera, msColorsbCamera);
    }


    @Override
    public void onResponse(int statusCode, String jsonResponse, int requestHandlerId) {
        // The full response body is logged, so large payloads go to the log as well.
        AppLog.d("Response Code", "On Response() : Code =  " + statusCode);
        AppLog.d("Json Response", "On Response() :  Json = " + jsonResponse);
        // Only 200 is treated as success; for example a 404 is turned into a message by the
        // helper, and 404 is passed as the error code.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            parseResponseJson(jsonResponse);
        } else {
            if (mOnAppLoadListener != null)
                mOnAppLoadListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext), statusCode);
        }
    }

    @Override
    public void onErrorOccured(int requestCode, int statusCode) {
        // Transport-level errors always report code 0, unlike non-200 responses, which pass their
        // HTTP status.
        if (mOnAppLoadListener != null)
            mOnAppLoadListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext),
                    0);
    }
}
