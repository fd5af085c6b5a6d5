/*
 * Fetches the current application version from the "app_version" endpoint and delivers it to a
 * listener. getApplicationVersion stores the listener and calls WebAPIHelper with this controller
 * as the callback. A 200 response is parsed as an AppVersionModel: error code 0 yields the
 * version, the alert flag as an int and the raw JSON. Every other path reaches onFailure with a
 * localized message. saveApplicationVersioName writes a version string to shared preferences under
 * the key "app_version".
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;

/**
 * This class manages getting the Application Version name
 * from remote url. It calls the webAPI with some parameters. and after get response or
 * error from api call. It informs the listener through interface.
 */
public class AppVersionAPIController implements ApiResponseCallback{

    private Context mContext;
    /**
     * Replaced by each getApplicationVersion call and null-checked before every callback.
     */
    private OnApplicationVersionListener mOnApplicationVersionListener;

    public interface OnApplicationVersionListener{
        /**
         * This will be called when application version is got successfully
         * @param message
         * @param strJsonResponse
         */
        public void onApplicationVersion(String message , int intFalg , String strJsonResponse);

        /**
         * This will be called when any error will be occured in api call or parsing
         * @param errorMessage
         */
        public void onFailure(String errorMessage);

    }

    public AppVersionAPIController(Context context){
        mContext = context;
    }

    public void getApplicationVersion(OnApplicationVersionListener onApplicationVersionListener){
        mOnApplicationVersionListener = onApplicationVersionListener;

        // No request body and no user token are sent, only the API key.
        WebAPIHelper.callWebAPI("app_version" , this , 2 ,
                112, null, HttpRequestHelper.getAPIKey(),null);
    }

    private void saveApplicationVersioName(String strVersioName){
        AppSharedPreferences.putStringToSahredPreference(mContext , "app_version" , strVersioName);
    }

    private void parseWebAPIResponseJson(String strResponse){
        try{
            AppVersionModel appVersionModel = WelbeVik.getAppInstance().getGsonForExpose(true).fromJson(strResponse, AppVersionModel.class);
            // With no listener the parsed result is discarded, though parsing still runs and can
            // still log a stack trace.
            if(mOnApplicationVersionListener != null){
                if(appVersionModel != null){
                    // On success the isAlert string goes through Integer.parseInt, so "1" gives 1.
                    // A null or non-numeric value throws NumberFormatException and ends in the
                    // parsing-error failure below.
                    if(appVersionModel.getErrorCode()  == 0){
                        // handle success
                        mOnApplicationVersionListener.onApplicationVersion(appVersionModel.getVersion(),
                                Integer.parseInt(appVersionModel.getIsAlert()) , strResponse);
                    }
                    else{
                        // handle failure
                        String strErrorMessage = appVersionModel.getErrorMessage();
                        // A null or blank error text falls back to the generic empty-response
                        // message.
                        if(strErrorMessage == null || strErrorMessage.trim().length() == 0){
                            strErrorMessage =  mContext.getString(R.string.alert_empty_api_response);
                        }

                        mOnApplicationVersionListener.onFailure(strErrorMessage);
                    }
                }
                else{
                    // Gson yields null for an empty body; that is reported as no response from the
                    // remote server.
                    mOnApplicationVersionListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }
        catch (Exception e){
            // Any exception from JSON parsing or from the integer conversion is turned into a
            // parsing-error failure.
            e.printStackTrace();
            if(mOnApplicationVersionListener != null){
                mOnApplicationVersionListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    @Override
    public void onResponse(int iStatusCode, String result, int iRequestCode) {
        AppLog.d("Login Response" , "Respone Code := " + iStatusCode);
        AppLog.d("Login Response" , "Respone Json := " + result);
        // Only status 200 reaches the parser; other statuses are mapped to messages by
        // HttpRequestHelper.
        if(iStatusCode == 200){
            parseWebAPIResponseJson(result);
        }
        else{
            if(mOnApplicationVersionListener != null){
                String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(iStatusCode , mContext);
                mOnApplicationVersionListener.onFailure(strErrorMessage);
            }
        }
    }

    @Override
    public void onErrorOccured(int iRequestCode, int errorCode) {
        if(mOnApplicationVersionListener != null){
            String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext);
            mOnApplicationVersionListener.onFailure(strErrorMessage);
        }
    }
}
