/*
 * Fetches ramp data in two ways: the full list under request code 120, or the ramps relative to a
 * given ramp under code 107. Both calls store one shared listener, and the server's answer comes
 * back through onResponse or onErrorOccured, where the code picks the parser. The full list is
 * written to the database through updateRampDetail before the listener sees it, while the relative
 * list is only passed on. Non-200 statuses and reported errors become message strings for
 * onFailure.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.AllRampsAPIResponse;
import com.welbevik.apimodels.RelativeRampsAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class GetRampAPIController implements ApiResponseCallback {
    private Context mContext;
    /**
     * Shared by both request codes; the last call's listener receives whichever response arrives.
     */
    private GetRampsListener mGetRampsListener;

    public GetRampAPIController(Context context) {
        mContext = context;
    }

    public void callWebAPI_GetAllRamps(GetRampsListener getRampsListener) {
        mGetRampsListener = getRampsListener;

        WebAPIHelper.callWebAPI("infra_ramps", this,
                2,
                120, null);
    }

    /**
     * Sends the direction and ramp id as query parameters. For example, direction 1 and rampId
     * "R7" give "infra_ramps_relative?ramp_direction=1&ramp_id=R7". A null rampId makes the URL
     * null, and it is passed on as null.
     */
    public void callWebAPI_RelativeRamps(int rampDirection, String rampId,
            GetRampsListener getRampsListener) {
        mGetRampsListener = getRampsListener;

        String url = "infra_ramps_relative";
        url = prepareQueryString(url, rampDirection, rampId);

        // This request goes through a new WebAPIHelper instance and callWebService, not the static
        // callWebAPI used for code 120.
        WebAPIHelper webAPIHelper = new WebAPIHelper();
        webAPIHelper.callWebService(url, this, 2,
                107, null, null, null);
    }

    /**
     * Returns null when baseUrl is null or blank, or when rampId is null. Otherwise it appends
     * both parameters, with rampId added exactly as given.
     */
    private String prepareQueryString(String baseUrl, int rampDirection, String rampId) {
        String result;
        if (baseUrl == null || baseUrl.trim().length() <= 0 || rampId == null) {
            result = null;
        } else {
            result = baseUrl.concat("?ramp_direction=").concat(Integer.toString(rampDirection))
                    .concat("&ramp_id=").concat(rampId);
        }
        return result;
    }

    /**
     * Passes the relative ramps to the listener without storing them locally.
     */
    private void parseWebAPIResponse_GetRelativeRamps(String responseJson) {
        RelativeRampsAPIResponse rampsAPIResponse;
        try {
            Gson gson = WelbeVik.getAppInstance().getGsonForExpose(true);
            rampsAPIResponse = gson.fromJson(responseJson, RelativeRampsAPIResponse.class);

            if (mGetRampsListener != null) {
                if (rampsAPIResponse != null) {
                    // Error code 0 is success; a non-zero code carries the server's message, or a
                    // fallback when that message is blank.
                    if (rampsAPIResponse.getErrorCode() == 0) {
                        mGetRampsListener.onGetRamps(rampsAPIResponse.getRampsList(), responseJson);
                    } else {
                        String errorMessage = rampsAPIResponse.getErrorMessage();
                        if ((errorMessage == null) || (errorMessage.trim().length() == 0)) {
                            errorMessage = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mGetRampsListener.onFailure(errorMessage);
                    }
                } else {
                    mGetRampsListener.onFailure(
                            mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mGetRampsListener != null) {
                mGetRampsListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }

    }

    /**
     * Parses the full ramp list, and on error code 0 stores it through updateRampDetail before
     * notifying the listener.
     */
    private void parseWebAPIResponse_GetAllRamps(String responseJson) {
        AllRampsAPIResponse apiResponse;
        try {
            Gson gson = WelbeVik.getAppInstance().getGsonForExpose(true);
            apiResponse = gson.fromJson(responseJson, AllRampsAPIResponse.class);

            if (mGetRampsListener != null) {
                if (apiResponse != null) {
                    if (apiResponse.getErrorCode() == 0) {

                        ArrayList<RampsModel> alRamps = apiResponse.getAlRampsList();
                        // Stored first, so a listener reading the database sees the new ramps; an
                        // exception here goes to the parsing-error failure.
                        WelbeVik.getAppInstance().getDatabase().updateRampDetail(alRamps);
                        mGetRampsListener.onGetRamps(apiResponse.getAlRampsList(), responseJson);
                    } else {
                        String errorMessage = apiResponse.getErrorMessage();
                        if ((errorMessage == null) || (errorMessage.trim().length() == 0)) {
                            errorMessage = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mGetRampsListener.onFailure(errorMessage);
                    }
                } else {
                    mGetRampsListener.onFailure(
                            mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mGetRampsListener != null) {
                mGetRampsListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }

    }

    @Override
    public void onResponse(int statusCode, String responseJson, int requestType) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + responseJson);

        // Request codes other than 120 and 107 are ignored on a 200 status.
        if (statusCode == 200) {
            switch (requestType) {
                case 120:
                    parseWebAPIResponse_GetAllRamps(responseJson);
                    break;
                case 107:
                    parseWebAPIResponse_GetRelativeRamps(responseJson);
                    break;
            }

        } else {
            // A non-200 status is reported the same way for both request codes.
            if (mGetRampsListener != null) {
                String errorMessage = HttpRequestHelper
                        .getHttpErrorMeessageFromCode(statusCode, mContext);
                mGetRampsListener.onFailure(errorMessage);
            }
        }
    }

    @Override
    public void onErrorOccured(int requestType, int errorCode) {
        // requestType is ignored, since both requests share one listener.
        if (mGetRampsListener != null) {
            String errorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext);
            mGetRampsListener.onFailure(errorMessage);
        }

    }

    /**
     * onGetRamps serves both calls, so the listener cannot tell a full list from a relative one.
     */
    public interface GetRampsListener {
        public void onGetRamps(ArrayList<RampsModel> alRamps, String responseJson);

        public void onFailure(String error);
    }

}
