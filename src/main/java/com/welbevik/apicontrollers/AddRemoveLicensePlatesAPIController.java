/*
 * Sends a license-plate add/remove request to the "user_settings_plates" endpoint and reports the
 * outcome to a listener. callWebAPI_AddRemoveLicensePlate serializes the request object with Gson.
 * It hands the JSON, the API key and the stored user token to WebAPIHelper, with this controller
 * as the callback. A 200 response is parsed as a CommonResponse, and every other path ends in
 * onFailure with a localized message. The listener lives in a field, so each call replaces the
 * previous one.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.AddRemoveLicePlatesRequest;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

public class AddRemoveLicensePlatesAPIController implements ApiResponseCallback{

    /**
     * Reassigned on each use: the request is written with getGson(true) and the response is read
     * with getGsonForExpose(true).
     */
    private Gson mGson;
    private Context mContext;
    /**
     * Set by each call and null-checked before every callback, so an outcome that arrives with no
     * listener is dropped silently.
     */
    private AddRemoveLicensePlateListener mAddRemoveLicensePlateListener;

    public interface AddRemoveLicensePlateListener{

        public void onPlatesAddedandRemoved(boolean isSuccess,String message);
        public void onFailure(String message);
    }

    public AddRemoveLicensePlatesAPIController(Context context){
        mContext = context;
    }

    public void callWebAPI_AddRemoveLicensePlate(AddRemoveLicePlatesRequest addRemoveLicePlatesRequest,
                                                AddRemoveLicensePlateListener addRemoveLicensePlateListener){
        mAddRemoveLicensePlateListener = addRemoveLicensePlateListener;
        mGson = WelbeVik.getAppInstance().getGson(true);
        String requestData = mGson.toJson(addRemoveLicePlatesRequest);
        String strUserToken = WelbeVik.getAppInstance().getUserToken();
        // The controller itself is passed as the callback, so the result comes back through
        // onResponse or onErrorOccured.
        WebAPIHelper.callWebAPI("user_settings_plates", this, 3,
                122, requestData, HttpRequestHelper.getAPIKey(), strUserToken);

    }


    /*parse response i.e success and failure*/

    private void parseWebAPIResponse_AddRemoveLicensePlate(String strResponse) {
        try{
            mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
            CommonResponse commonResponse = mGson.fromJson(strResponse, CommonResponse.class);
            if (commonResponse != null) {
                int intErrorCode = commonResponse.getErrorCode();
                // Error code 0 means success; any other value, negative included, is treated as a
                // failure.
                if(intErrorCode == 0){
                    // handle success
                    if(mAddRemoveLicensePlateListener != null){
                        // The message argument carries the whole raw JSON body, not a
                        // human-readable text.
                        mAddRemoveLicensePlateListener.onPlatesAddedandRemoved(true , strResponse);
                    }
                }
                else{
                    // handle failure
                    if(mAddRemoveLicensePlateListener != null){
                        String strMessage = commonResponse.getErrorMessage();
                        // A null, empty or whitespace-only server message such as "  " is replaced
                        // by the generic empty-response string.
                        if(strMessage == null || strMessage.trim().length() == 0){
                            strMessage = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mAddRemoveLicensePlateListener.onFailure(strMessage);
                    }
                }
            }
            else{
                // Gson returns null for an empty body, which is reported as no response from the
                // remote server.
                if(mAddRemoveLicensePlateListener != null){
                    mAddRemoveLicensePlateListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }
        catch (Exception e) {
            // Malformed JSON or any other exception during parsing becomes a parsing-error failure
            // instead of propagating out of onResponse.
            e.printStackTrace();
            if (mAddRemoveLicensePlateListener != null) {
                mAddRemoveLicensePlateListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }


    /*handle api response*/

    @Override
    public void onResponse(int statusCode, String result, int requestCode) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + result);
        // Only HTTP 200 is parsed; any other status is mapped to a message by HttpRequestHelper
        // without reading the body.
        if(statusCode == 200) {
            parseWebAPIResponse_AddRemoveLicensePlate(result);
        }
        else {
            String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext);
            if(mAddRemoveLicensePlateListener != null){
                mAddRemoveLicensePlateListener.onFailure(strErrorMessage);
            }
        }
    }

    /**
     * Transport-level errors use the same code-to-message mapping as non-200 statuses.
     */
    @Override
    public void onErrorOccured(int requestCode, int errorCode) {
        String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext);
        if(mAddRemoveLicensePlateListener != null){
            mAddRemoveLicensePlateListener.onFailure(strErrorMessage);
        }
    }
}
