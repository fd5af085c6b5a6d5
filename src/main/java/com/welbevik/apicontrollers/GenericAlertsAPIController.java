/*
 * Talks to the server about generic alerts: two calls fetch alert settings, and a third sends the
 * user's changed settings back. Each public call first stores its listener in a field, then hands
 * the request to WebAPIHelper with a request code (110, 111 or 116), and WebAPIHelper later calls
 * onResponse or onErrorOccured with that code. A 200 status is parsed with Gson and checked for a
 * zero error code; any other outcome becomes a message string given to the listener's onFailure. A
 * successful fetch with a non-empty list also replaces the rows of the generic_alerts_master
 * table. Both fetch calls share one listener field, so whichever listener was set last receives
 * the result.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.GenericAlertAPIResponse;
import com.welbevik.apimodels.UpdatedAlertModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AlertModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericAlertsAPIController implements ApiResponseCallback
{
    /**
     * Used only to resolve the string resources for failure messages.
     */
    private Context mContext;

    /**
     * Reassigned on each use: getGson(true) when serializing a request, getGsonForExpose(true)
     * when parsing a response, so it holds whichever was fetched last.
     */
    private Gson mGson;

    /**
     * Shared by request codes 110 and 111; if it is null, fetch results are parsed but reach no
     * one.
     */
    private GetGenericAlertsListener mGetGenericAlertsListener;

    /**
     * Receives the outcome of request code 116 only.
     */
    private UpdateGenericAlertListener mUpdateGenericAlertListener;

    public GenericAlertsAPIController(Context context)
    {
        this.mContext=context;
    }

    /**
     * This method will fetch the current list of all generic alerts from server
     */
    public void callWebAPI_GetGenericAlertList(GetGenericAlertsListener getGenericAlertsListener)
    {
        this.mGetGenericAlertsListener=getGenericAlertsListener;
        // Sent with no body, API key or user token; the response is handled by the same parser as
        // code 111.
        WebAPIHelper.callWebAPI("alerts_generic",this,2,110,null);
    }

    // Fetches the user's generic alert settings from server
    public void callWebAPI_GenericAlertUser(GetGenericAlertsListener getGenericAlertsListener)
    {
        this.mGetGenericAlertsListener=getGenericAlertsListener;
        // The token is read at call time, so a later token change affects only later requests.
        String token=WelbeVik
                .getAppInstance().getUserToken();
        // Unlike the code 110 fetch, this request carries the API key and the user token.
        WebAPIHelper.callWebAPI("alerts_generic_user", this, 2, 111, null,
                HttpRequestHelper.getAPIKey(), token);
    }
    /**
     * Serializes the whole list with Gson and sends it as the body of request code 116 with the
     * API key and token; the result arrives through UpdateGenericAlertListener.
     */
    public void updateGenericAlertSettingUser(ArrayList<UpdatedAlertModel>updateAlertList,UpdateGenericAlertListener updateGenericAlertListener)
    {
        this.mUpdateGenericAlertListener=updateGenericAlertListener;

        mGson=WelbeVik.getAppInstance().getGson(true);
        String json = mGson.toJson(updateAlertList);
        String token=WelbeVik
                .getAppInstance().getUserToken();
        WebAPIHelper.callWebAPI("alerts_generic_user", this, 3, 116, json,
                HttpRequestHelper.getAPIKey(), token);
    }

    /**
     * Builds a JSON array with one object per alert, holding its id, value, active flag and a
     * fixed source tag; for example, a two-element list gives a two-object array string. It
     * returns null for a null or empty list, and also when a JSONException occurs.
     */
    private String prepareJsonRequest(ArrayList<AlertModel> updatedAlertList)
    {
        String requestJson=null;
        if(updatedAlertList!=null)
        {
            if(updatedAlertList.size()>0)
            {
                try
                {
                    JSONArray jsonArr=new JSONArray();
                    for(AlertModel alertModel:updatedAlertList)
                    {
                        JSONObject obj=new JSONObject();
                        obj.put("id",alertModel.getAlertID());
                        obj.put("value",alertModel.getValue());
                        obj.put("active",alertModel.getIsActive());
                        obj.put("source","app_android");

                        jsonArr.put(obj);
                    }
                    requestJson=jsonArr.toString();
                }
                catch(JSONException jex)
                {
                    // requestJson is assigned only after the loop, so any partly built array is
                    // discarded and null is returned.
                    jex.printStackTrace();
                }
            }
        }
        return requestJson;
    }
    /**
     * Gives the listener one of four outcomes: onUpdateGenericAlertSetting on error code 0; the
     * server message or a fallback on a non-zero code; a no-response message when Gson yields
     * null; and a parsing-error message on any exception.
     */
    private void parseWebAPIResponse_UpdateGenericAlert(String responseJson)
    {
        CommonResponse commonResponse=null;
        try
        {
            mGson=WelbeVik.getAppInstance().getGsonForExpose(true);
            commonResponse=mGson.fromJson(responseJson,CommonResponse.class);

            // With no listener set, the response is parsed and then dropped.
            if(mUpdateGenericAlertListener!=null)
            {
                if(commonResponse!=null)
                {
                    int errorCode=commonResponse.getErrorCode();
                    String status="";
                    if(errorCode==0)
                    {
                        // On success the status is an empty string, never null.
                        status="";
                        mUpdateGenericAlertListener.onUpdateGenericAlertSetting(status,responseJson);

                    }
                    else
                    {
                        status=commonResponse.getErrorMessage();
                        // A null or whitespace-only server message is replaced so the listener
                        // never gets a blank error.
                        if(status==null || status.trim().length()==0) status=mContext.getString(R.string.alert_empty_api_response);
                        mUpdateGenericAlertListener.onFailure(status);
                    }
                }
                else
                {
                    mUpdateGenericAlertListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if(mUpdateGenericAlertListener!=null)
            {
                mUpdateGenericAlertListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    /**
     * Handles both fetch codes. On error code 0 it refreshes the local alert table when the list
     * is non-empty, then passes the list and the raw JSON to getUserGenericAlertSettings. Other
     * outcomes map to onFailure in the same way as the update parser.
     */
    private void parseWebAPIResponse_GetUserGenericAlertsList(String responseJson)
    {
        GenericAlertAPIResponse alertAPIResponse=null;

        try
        {
            mGson=WelbeVik.getAppInstance().getGsonForExpose(true);
            alertAPIResponse=mGson.fromJson(responseJson,GenericAlertAPIResponse.class);

            if(mGetGenericAlertsListener!=null)
            {
                if(alertAPIResponse!=null)
                {
                    if(alertAPIResponse.getErrorCode()==0)
                    {
                        ArrayList<AlertModel> userList=alertAPIResponse.getUserGenricAlertList();
                        DatabaseHelper databaseHelper=WelbeVik.getAppInstance().getDatabase();

                        // A null or empty list leaves the stored alerts untouched rather than
                        // clearing them.
                        if(userList!=null && userList.size()>0)
                        {
                            // Deleting first makes the table hold only the latest list. The insert
                            // is skipped if deleteTableRecords returns a negative count.
                            long deletedRows=databaseHelper.deleteTableRecords("generic_alerts_master");
                            if(deletedRows>=0)
                            {
                                databaseHelper.insertGenericAlerts(userList);
                            }

                        }
                        // Called even when the list is null or empty, so the listener must handle
                        // both.
                        mGetGenericAlertsListener.getUserGenericAlertSettings(userList,responseJson);

                    }
                    else
                    {
                        String errorMessage=alertAPIResponse.getErrorMessage();
                        if(errorMessage==null || errorMessage.trim().length()==0) errorMessage=mContext.getString(R.string.alert_empty_api_response);
                        mGetGenericAlertsListener.onFailure(errorMessage);
                    }
                }
                else
                {
                    mGetGenericAlertsListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                }
            }
        }
        catch(Exception ex)
        {
            if(mGetGenericAlertsListener!=null)
            {
                mGetGenericAlertsListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));

            }
        }
    }

    /**
     * Only exactly 200 counts as success. Request codes other than 110, 111 and 116 are ignored in
     * both branches.
     */
    @Override
    public void onResponse(int statusCode,
            String responseJson, int requestType) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + responseJson);

        if(statusCode==200)
        {
            switch(requestType)
            {
                case 110:
                case 111:
                    parseWebAPIResponse_GetUserGenericAlertsList(responseJson);
                    break;
                case 116:
                    parseWebAPIResponse_UpdateGenericAlert(responseJson);
                    break;
            }
        }
        else
        {
            // A non-200 status is turned into text by HttpRequestHelper and sent to the listener
            // that matches the request code.
            String errorMessage=null;
            switch(requestType)
            {
                case 110:
                case 111:
                    if(mGetGenericAlertsListener!=null)
                    {
                        errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode,mContext);
                        mGetGenericAlertsListener.onFailure(errorMessage);

                    }
                    break;
                case 116:
                    if(mUpdateGenericAlertListener!=null)
                    {
                        errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode,mContext);
                        mUpdateGenericAlertListener.onFailure(errorMessage);

                    }
                    break;
            }
        }
    }

    /**
     * Error codes reported by WebAPIHelper are mapped to text through the same helper used for
     * HTTP status codes.
     */
    @Override
    public void onErrorOccured(int requestType,int errorCode)
    {
        String errorMessage=null;
        switch(requestType)
        {
            case 110:
            case 111:
                if(mGetGenericAlertsListener!=null)
                {
                    if(mGetGenericAlertsListener!=null)
                    {

                        errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode,mContext);
                        mGetGenericAlertsListener.onFailure(errorMessage);

                    }
                }
                break;
            case 116:
                if(mUpdateGenericAlertListener!=null)
                {
                    errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode,mContext);
                    mUpdateGenericAlertListener.onFailure(errorMessage);

                }
                break;
        }
    }
    /**
     * Callback for both fetch calls; in this class, successes arrive through
     * getUserGenericAlertSettings.
     */
    public interface GetGenericAlertsListener
    {
        public void getAllGenericsAlertsList(ArrayList<String> arrGenericList,String jsonResponse);
        public void getUserGenericAlertSettings(ArrayList<AlertModel>alertList,String jsonResponse);
        public void onFailure(String errorMessage);
    }
    /**
     * Callback for the settings update; on success, status is an empty string.
     */
    public interface UpdateGenericAlertListener
    {
        public void onUpdateGenericAlertSetting(String status,String jsonResponse);
        public void onFailure(String error);

    }

}
