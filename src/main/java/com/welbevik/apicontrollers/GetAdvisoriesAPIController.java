/*
 * Fetches the list of advisories from the server and hands it to a listener. The public call
 * stores the listener and sends request code 113 with no body, key or token; WebAPIHelper then
 * calls onResponse or onErrorOccured. A 200 response is parsed with Gson, and a non-empty
 * successful list replaces the rows of advisories_master before the listener is told. Every other
 * outcome reaches the listener's onFailure as a message string.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.GetAdvisoriesModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class GetAdvisoriesAPIController implements ApiResponseCallback
{


    /**
     * Used only to resolve the string resources for failure messages.
     */
    private Context mContext;
    /**
     * Set by each call; if it is null, the response is parsed but nothing is stored or reported.
     */
    private GetAdvisoriesListener mGetAdvisoriesListener;

    public GetAdvisoriesAPIController(Context context)
    {
        this.mContext=context;
    }

    public void callWebAPI_Advisories(GetAdvisoriesListener getAdvisoriesListener)
    {
        this.mGetAdvisoriesListener=getAdvisoriesListener;
        WebAPIHelper.callWebAPI("infra_advisories",this,2,113,null);
    }
    /**
     * Returns the parsed list, or null when there is none. The same list is also passed to the
     * listener, and on every failure path the listener's onFailure is called instead.
     */
    private ArrayList<AdvisoriesModel> parserJsonResponse(String responseJson)
    {
        ArrayList<AdvisoriesModel>alAdvisoriesList=null;
        try
        {
            Gson	mGson=WelbeVik.getAppInstance().getGsonForExpose(true);
            GetAdvisoriesModel getAdvisoriesModel=mGson.fromJson(responseJson,GetAdvisoriesModel.class);

            if(getAdvisoriesModel!=null)
            {
                String errorMessage=getAdvisoriesModel.getErrorMessage();
                if(getAdvisoriesModel.getErrorCode()==0)
                {
                    alAdvisoriesList=getAdvisoriesModel.getMalAdvisoriesModel();
                    // A successful error code with a null list counts as no response from the
                    // server.
                    if(alAdvisoriesList!=null)
                    {
                        // The table refresh happens inside this check, so nothing is stored when
                        // no listener is set.
                        if(mGetAdvisoriesListener!=null)
                        {
                            // An empty list keeps the stored advisories but is still delivered to
                            // the listener.
                            if(alAdvisoriesList.size()>0)
                            {
                                DatabaseHelper databaseHelper=WelbeVik.getAppInstance().getDatabase();
                                databaseHelper.deleteTableRecords("advisories_master");
                                // The insert runs whatever count deleteTableRecords returns.
                                databaseHelper.insertAllAdvisoriesData(alAdvisoriesList);
                            }
                            mGetAdvisoriesListener.onGetAdvisoreis(alAdvisoriesList, responseJson);
                        }
                    }
                    else
                    {
                        if(mGetAdvisoriesListener !=null)
                        {
                            mGetAdvisoriesListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                        }
                    }
                }
                else
                {

                    if(mGetAdvisoriesListener !=null)
                    {

                        // A null or blank server message is replaced with a fallback string.
                        if(errorMessage==null || errorMessage.trim().length()==0) errorMessage=mContext.getString(R.string.alert_empty_api_response);
                        mGetAdvisoriesListener.onFailure(errorMessage);
                    }

                }
            }
            else
            {
                if(mGetAdvisoriesListener !=null)
                {
                    mGetAdvisoriesListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
                }

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if(mGetAdvisoriesListener !=null)
            {
                mGetAdvisoriesListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
        return alAdvisoriesList;
    }

    @Override
    public void onResponse(int statusCode,
            String responseJson, int requestType) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + responseJson);

        // Any status other than exactly 200 goes to onFailure with text from HttpRequestHelper.
        if(statusCode== 200)
        {
            parserJsonResponse(responseJson);

        }
        else
        {
            if(mGetAdvisoriesListener !=null)
            {
                String errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode,mContext);
                mGetAdvisoriesListener.onFailure(errorMessage);

            }
        }
    }

    /**
     * requestType is not checked, since this controller sends only one kind of request.
     */
    @Override
    public void onErrorOccured(int requestType,int errorCode) {
        if(mGetAdvisoriesListener !=null)
        {
            String errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode,mContext);
            mGetAdvisoriesListener.onFailure(errorMessage);

        }
    }

    /**
     * onGetAdvisoreis receives the list and the raw JSON; onFailure receives a message to show.
     */
    public interface GetAdvisoriesListener {
        public void onGetAdvisoreis(ArrayList<AdvisoriesModel> alAdvisoriesList, String responseJson);

        public void onFailure(String error);
    }
}
