/*
 * Changes the user's password by posting the email, old password and new password to the
 * "user_password_change" endpoint, then reports the result to a listener. callWebAPI wraps the
 * three strings in a ResetPasswordAPIRequest and serializes it with Gson. It sends that JSON with
 * the API key and the stored user token, with this controller as the callback. A 200 response is
 * parsed as a CommonResponse: error code 0 calls onPasswordChanged, and every other path reaches
 * onFailureOccured with a localized message.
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

/**
 * This class will manage all the task for changing password. This
 * will call change WebAPI and will call Listener methods after
 * getting success or failure response
 */
public class ChangePasswordAPIController implements ApiResponseCallback{

    private Context mContext;
    /**
     * Reassigned per use: getGson(true) writes the request and getGsonForExpose(true) reads the
     * response.
     */
    private Gson mGson;
    /**
     * Set by each callWebAPI call, so a later call replaces the listener for any response still
     * pending.
     */
    private PasswordChangeListener mPasswordChangeListener;

    public interface PasswordChangeListener{

        void onPasswordChanged(String strAPIToken , String strResponse);
        void onFailureOccured(String message);
    }

    public ChangePasswordAPIController(Context context){
        mContext = context;
    }


    /**
     * THIS METHOD WILL CALL CHANGE PASSWORD API USING WebAPIHelper.
     * @param strEmail
     * @param strOldPassword
     * @param strNewPassword
     */
    public void callWebAPI(String strEmail , String strOldPassword , String strNewPassword, PasswordChangeListener passwordChangeListener) {
        mPasswordChangeListener = passwordChangeListener;
        WelbeVik app   	= WelbeVik.getAppInstance();
        mGson = app.getGson(true);
        String requestData     = mGson.toJson(new ResetPasswordAPIRequest(strEmail, strOldPassword , strNewPassword));
        String strUserToken = app.getUserToken();
        
        // The outcome comes back through onResponse or onErrorOccured on this object.
        WebAPIHelper.callWebAPI("user_password_change", this, 3,
        		105, requestData, HttpRequestHelper.getAPIKey(),strUserToken);
    }


    private String prepareJsonRequest(String strOldPassword , String strNewPassword) {
        return null;
    }


    /**
     * THIS METOD PARSES JSON RESPONSE RECIEVED FROM THE SERVER
     * @param strResponse JSON RESPONSE
     *
     */
    private void parseJsonResponse(String strResponse) {
        try{
            mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
            CommonResponse response   = mGson.fromJson(strResponse, CommonResponse.class);
            // With no listener the parsed result is discarded, though parsing still runs.
            if(mPasswordChangeListener != null){
                if (response != null) {
                    int intErrorCode   = response.getErrorCode();
                    // On success the token argument is always an empty string, and the raw body is
                    // passed as the response.
                    if( intErrorCode== 0){
                        // handle password change success
                        mPasswordChangeListener.onPasswordChanged("" , strResponse);
                    }
                    else{
                        // handle failure
                        String strMessage = response.getErrorMessage();
                        // A null or blank server message falls back to the generic empty-response
                        // string.
                        if(strMessage == null || strMessage.trim().length() == 0 ){
                            strMessage = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mPasswordChangeListener.onFailureOccured(strMessage);
                    }
                }
                else{
                    // Gson returns null for an empty body, which is reported as no response from
                    // the remote server.
                    mPasswordChangeListener.onFailureOccured(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }
        catch (Exception e) {
            // Any exception while parsing becomes a parsing-error failure instead of propagating
            // out of onResponse.
            e.printStackTrace();
            if(mPasswordChangeListener != null){
                mPasswordChangeListener.onFailureOccured(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    @Override
    public void onResponse(int statusCode, String result, int requestCode) {
        AppLog.d("Response Code", "On Response() : Code =  " + statusCode);
        AppLog.d("Json Response", "On Response() :  Json = " + result );
        // Only status 200 is parsed; other statuses are turned into messages by HttpRequestHelper.
        if(statusCode == 200){
            parseJsonResponse(result);
        }
        else{
            if(mPasswordChangeListener != null){
                String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode , mContext);
                mPasswordChangeListener.onFailureOccured(strErrorMessage);
            }
        }
    }

    /**
     * Transport errors share the same code-to-message mapping as non-200 statuses.
     */
    @Override
    public void onErrorOccured(int requestCode, int errorCode) {
        if(mPasswordChangeListener != null){
            String strErrorMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext);
            mPasswordChangeListener.onFailureOccured(strErrorMessage);
        }
    }
}
