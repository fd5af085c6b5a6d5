/*
 * Sends a password change for the signed-in user and reports the outcome through a
 * PasswordResetListener. callWebAPI stores the listener, serializes email, old and new password
 * with the app's Gson, and passes the body, API key and user token to WebAPIHelper under request
 * tag 129. The helper answers through onResponse or onErrorOccured. An HTTP 200 body is parsed as
 * a CommonResponse whose error code 0 means success, and every other outcome reaches
 * onFailureOccured as a text message. The listener is one shared field, so a second call made
 * before the first reply arrives sends both replies to the newer listener.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.ResetPasswordAPIRequest;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class ResetPasswordApiController implements ApiResponseCallback {

    Context mContext;
    PasswordResetListener mPasswordResetListener;
    private Gson mGson;

    /**
     * onPasswordReset always receives an empty message and the raw JSON body; onFailureOccured
     * receives display text taken from string resources or from the server.
     */
    public interface PasswordResetListener {
        void onPasswordReset(String msg, String response);
        void onFailureOccured(String error);
    }

    /**
     * The context is used only to resolve string resources for failure messages.
     */
    public ResetPasswordApiController(Context context) {

        this.mContext = context;
    }

    public void callWebAPI(String email, String oldPassword, String newPassword, PasswordResetListener listener){
        // Stored before the request is sent because both callbacks read this field; with no
        // listener the reply is still logged but nothing is reported.
        mPasswordResetListener = listener;

        WelbeVik app = WelbeVik.getAppInstance();
        mGson = app.getGson(true);
        String jsonReq = mGson.toJson(new ResetPasswordAPIRequest(email, oldPassword, newPassword));
        String userToken = app.getUserToken();

        WebAPIHelper.callWebAPI("user_password_change", this,
                3, 129,
                jsonReq, HttpRequestHelper.getAPIKey(), userToken);

    }

    @Override
    public void onResponse(int responseCode, String response, int requestTag) {

        AppLog.d("ResetPassword Code", "On Response() : Code =  " + responseCode);
        AppLog.d("ResetPassword Response", "On Response() :  Json = " + response);

        // Only status 200 is parsed; any other code becomes a message from
        // getHttpErrorMeessageFromCode.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            parseJsonResponse(response);
        }else {
            if (mPasswordResetListener != null){
                mPasswordResetListener.onFailureOccured(HttpRequestHelper.getHttpErrorMeessageFromCode(responseCode, mContext));
            }
        }
    }

    /**
     * Picks one of three failure texts: the server's errorMessage (or alert_empty_api_response
     * when blank), alert_no_response_from_remote_server when Gson yields null as it does for an
     * empty body, and alert_response_parsing_error when parsing throws.
     */
    private void parseJsonResponse(String response){
        try {

            mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
            CommonResponse respons = mGson.fromJson(response, CommonResponse.class);

            if (mPasswordResetListener != null){

                if (respons != null){
                    // Error code 0 is success; for example errorCode 5 with message " " trims to
                    // length 0 and falls back to the empty-response text.
                    if (respons.getErrorCode() == 0){
                        mPasswordResetListener.onPasswordReset("", response);
                    }else {
                        String errorMsg = respons.getErrorMessage();

                        if (errorMsg == null || errorMsg.trim().length() == 0){
                            errorMsg = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mPasswordResetListener.onFailureOccured(errorMsg);
                    }
                }else {
                    mPasswordResetListener.onFailureOccured(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (mPasswordResetListener != null){
                mPasswordResetListener.onFailureOccured(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    /**
     * Failures the helper reports without a response body go through the same message lookup as
     * non-200 statuses.
     */
    @Override
    public void onErrorOccured(int requestCode, int errorCode) {

        if (mPasswordResetListener != null){
            mPasswordResetListener.onFailureOccured(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext));
        }
    }

    private String prepareJsonRequest(String email, String password){
        return null;
    }
}
