package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.MapTripMainResponse;
import com.welbevik.apimodels.MapTripRequest;
import com.welbevik.apimodels.MapTripResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

/**
 * MapTripApiController class is used for get Price of Trip.
 */
public class MapTripApiController implements ApiResponseCallback {

    private MapTripLister mMapTripLister;
    private Gson mGson;
    private Context mContext;

    public MapTripApiController(Context context) {
        this.mContext = context;
    }

    /**
     * A public method to hit the map trip API.
     *
     * @param mapTripRequestModel : MapTripRequest model.
     * @param mapTripLister       : Call Back to activity.
     */
    public void callWebAPI_MapTrip(MapTripRequest mapTripRequestModel, MapTripLister mapTripLister) {
        // Only the latest listener is kept; an earlier pending request will report to this one.
        mMapTripLister = mapTripLister;

        // Create json string for request
        mGson = WelbeVik.getAppInstance().getGson(true);
        String json = mGson.toJson(mapTripRequestModel);
        String userToken = WelbeVik.getAppInstance().getUserToken();

        // fire the web API
        WebAPIHelper.callWebAPI("map_trip", this, 1, 125,
                json, HttpRequestHelper.getAPIKey(), userToken);

    }


    /**
     * Parse the response on success, otherwise notify the listener of the failure.
     */
    @Override
    public void onResponse(int statusCode, String jsonResponse, int requestHandlerId) {
        AppLog.d("Save License plate Response", "Respone Code := " + statusCode);
        AppLog.d("Save License plate Response", "Respone Json := " + jsonResponse);

        if (statusCode == HttpURLConnection.HTTP_OK) {
            // Call function to paese the trip response.
            parseWebAPIResponseMapTrip(jsonResponse);
        } else {
            String message = HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext);
            if (mMapTripLister != null)
                mMapTripLister.onFailure(message);
        }
    }

    /**
     * Notify the listener after erring the api call
     *
     * @param requestCode The request code.
     * @param statusCode  The status code.
     */
    @Override
    public void onErrorOccured(int requestCode, int statusCode) {
        String message = HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext);
        if (mMapTripLister != null)
            mMapTripLister.onFailure(message);

    }


    /**
     * Parse the map trip response and pass the result to the listener.
     */
    private void parseWebAPIResponseMapTrip(String jsonResponse) {
        try {
            mGson = WelbeVik.getAppInstance().getGsonForExpose(true); // Create Gson instance.
            MapTripResponse mapTripResponse = mGson.fromJson(jsonResponse, MapTripResponse.class); // Parse the response into object.
            if (mapTripResponse != null) {
                // The first callback argument is always true on this path; failures go through
                // onFailure instead.
                if (mapTripResponse.getErrorCode() == 0) {
                    if (mMapTripLister != null)
                        mMapTripLister.onMapTripReceived(true, jsonResponse, mapTripResponse.getMapTripMainResponse(), mapTripResponse.getMsRoadMessage()); //callback to activity.
                } else {
                    // With no listener, error messages are neither built nor reported.
                    if (mMapTripLister != null) {
                        String message = mapTripResponse.getErrorMessage();
                        if (message == null || message.trim().length() == 0) {
                            message = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mMapTripLister.onFailure(message); // callback to activity.
                    }
                }
            } else {
                if (mMapTripLister != null)
                    mMapTripLister.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server)); // callback to activity.
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mMapTripLister != null)
                mMapTripLister.onFailure(mContext.getString(R.string.alert_response_parsing_error)); // callback to activity.
        }
    }

    /**
     * CallBack Interface
     */
    public interface MapTripLister {
        public void onMapTripReceived(boolean isSuccess, String jsonresponse, MapTripMainResponse mapTripMainResponse, String msRoadMessage);

        public void onFailure(String message);
    }
}
