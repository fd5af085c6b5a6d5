/*
 * Sends an account number and trip number to the server and returns the matching invoices with a
 * public key. The call builds a GotLetterAPIRequest, serializes it with Gson and sends it as
 * request code 109 along with the API key and user token. A 200 response is parsed into
 * GotLetterAPIResponse; error code 0 passes the invoices, key and raw JSON to the listener, and
 * every other outcome calls onFailure with a message.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.GotLetterAPIRequest;
import com.welbevik.apimodels.GotLetterAPIResponse;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * This class will act as a go between class for communicating between host-client.
 *
 */
public class GotLetterAPIController implements ApiResponseCallback
{
    /**
     * Used only to resolve the string resources for failure messages.
     */
    private Context mContext;

    /**
     * Holds getGson(true) while sending and getGsonForExpose(true) while parsing; each method
     * reassigns it before use.
     */
    private Gson mGson;

    /**
     * Set per call; if it is null, responses are parsed and dropped.
     */
    private GotLetterListener mGotLetterListener;

    public GotLetterAPIController(Context context)
    {
        this.mContext=context;
    }

    /**
     * Sends the letter details to the server to fetch the related invoices.
     * @param accountNumber
     * @param tripNumber
     * @param gotLetterListener
     */
    public void callWebAPI(String accountNumber,String tripNumber, GotLetterListener gotLetterListener)
    {
        this.mGotLetterListener=gotLetterListener;

        // The app instance is fetched once and supplies both the Gson and the user token.
        WelbeVik expressLansApp=WelbeVik.getAppInstance();
        mGson=expressLansApp.getGson(true);

        GotLetterAPIRequest gotALetterAPIRequest=new GotLetterAPIRequest(accountNumber,tripNumber);
        String json=mGson.toJson(gotALetterAPIRequest);

        String userToken=expressLansApp.getUserToken();
        // Tagged with request code 109, but the callbacks do not check the code, since this
        // controller sends only one request.
        WebAPIHelper.callWebAPI("user_gotaletter",this, 1, 109,json,HttpRequestHelper.getAPIKey(),userToken);
    }

    private void parseWebAPIResponseJson(String jsonResponse)
    {
        GotLetterAPIResponse gotALetterAPIResponse=null;
        try
        {
            mGson=WelbeVik.getAppInstance().getGsonForExpose(true);
            gotALetterAPIResponse=mGson.fromJson(jsonResponse,GotLetterAPIResponse.class);
            if(mGotLetterListener!=null)
            {
                if(gotALetterAPIResponse!=null)
                {
                    if(gotALetterAPIResponse.getErrorCode()==0)
                    {
                        // The key and the invoice list are passed on as parsed, without null
                        // checks, so the listener must handle missing values.
                        String publickKey=gotALetterAPIResponse.getPublicKey();
                        ArrayList<InvoiceModel> alInvoices=gotALetterAPIResponse.getAlInvoiceList();
                        mGotLetterListener.onInvoicesFetched(alInvoices,publickKey,jsonResponse);
                    }
                    else
                    {
                        String errorMessage=gotALetterAPIResponse.getErrorMessage();
                        // A null or blank server message is replaced with a fallback string.
                        if(errorMessage==null || errorMessage.trim().length()==0) errorMessage=mContext.getString(R.string.alert_empty_api_response);
                        mGotLetterListener.onFailure(errorMessage);
                    }
                }
                else
                {
                    // Reached when Gson yields null for the response body.
                    mGotLetterListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));

                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if(mGotLetterListener!=null)
            {
                mGotLetterListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    @Override
    public void onResponse(int statusCode,
            String responseJson, int requestType)
    {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + responseJson);

        // Only exactly 200 is parsed; any other status goes to onFailure with text from
        // HttpRequestHelper.
        if(statusCode== 200)
        {
            parseWebAPIResponseJson(responseJson);

        }
        else
        {
            if(mGotLetterListener!=null)
            {
                String errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode,mContext);
                mGotLetterListener.onFailure(errorMessage);

            }

        }
    }

    @Override
    public void onErrorOccured(int requestType,int errorCode)
    {
        // The error code is turned into text by the same helper used for HTTP status codes.
        if(mGotLetterListener!=null)
        {
            String errorMessage=HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode,mContext);
            mGotLetterListener.onFailure(errorMessage);
        }
    }

    /**
     * onInvoicesFetched gets the invoices, the public key and the raw JSON; onFailure gets a
     * message to show.
     */
    public interface GotLetterListener   {
        public void onInvoicesFetched(ArrayList<InvoiceModel>invoiceList,String publickKey,String responseJson);
        public void onFailure(String error);
    }
}
