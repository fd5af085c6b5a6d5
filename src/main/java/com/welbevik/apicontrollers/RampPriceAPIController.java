package com.welbevik.apicontrollers;

import android.content.Context;
import android.net.Uri;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.RampPriceAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

/**
 * RampPriceAPIController class is used for get price for given ramp_entry and ramp_exit.
 */
public class RampPriceAPIController implements ApiResponseCallback{


    private Context mContext;
    private GetRampPriceListener mGetRampPriceListener;

    public interface GetRampPriceListener{
        public void onGetRampPrice(String price95, String price495, String time95, String time495, String rampEntry, String rampExit, int isOpenOrNot, String direction95, String jsonResponse);
        public void onFailure(String message);
    }


    /**
     * Constructor of RampPriceAPIController controller class.
     * @param context : A Context object
     */
    public RampPriceAPIController(Context context) {
        mContext = context;
    }

    /**
     * A call to api to get price for given ramps.
     * @param rampEntry : A String ramp entry.
     * @param rampExit : A String ramp exit.
     * @param getRampPriceListener: A Activity call back object.
     */
    public void getRampPrice(String rampEntry, String rampExit, GetRampPriceListener getRampPriceListener){
        // Only the latest listener is kept; a pending earlier request reports to this one.
        mGetRampPriceListener = getRampPriceListener;
        // Entry and exit are URL-encoded; for "A" and "B" this gives
        // "infra_ramps_price?ramp_entry=A&ramp_exit=B".
        String query_String = prepareQueryString("infra_ramps_price", rampEntry, rampExit);

        // fire the web API
        WebAPIHelper.callWebAPI(query_String, this, 2, 106, null);
    }

    /**
     * Private method to prepare query_string for web api
     * @param action:  request_code.
     * @param rampEntry : A ramp entry
     * @param rampExit : A ramp exit
     * @return : A constructed query_string
     */
    private String prepareQueryString(String action, String rampEntry, String rampExit){
        String query_string = null;
        // A blank action returns null; a null ramp throws from concat instead.
        if(action == null || action.trim().length() <= 0){
            return query_string;
        }

        query_string = action.concat("?ramp_entry=").concat(Uri.encode(rampEntry)).concat("&ramp_exit=").concat(Uri.encode(rampExit));

        return query_string;
    }


    /**
     * Parse the ramp price response and pass the result to the listener.
     * @param jsonResponse
     */
    private void parseJsonResponse(String jsonResponse){
        try {
            Gson gson = WelbeVik.getAppInstance().getGsonForExpose(true);

            // Parsing is skipped entirely when there is no listener, since the result would have
            // nowhere to go.
            if(mGetRampPriceListener != null){
                RampPriceAPIResponse rampPriceAPIResponse = gson.fromJson(jsonResponse, RampPriceAPIResponse.class);
                if(rampPriceAPIResponse != null){
                    if(rampPriceAPIResponse.getErrorCode() == 0){
                        // Any status other than "open", in any letter case, counts as closed; a
                        // null status throws and is reported as a parsing error.
                        boolean isOpen = rampPriceAPIResponse.getStatus95().equalsIgnoreCase("open");
                        String mstRampentry = rampPriceAPIResponse.getRampEntry();
                        String mstRampExit = rampPriceAPIResponse.getRampExit();
                        String mstDirection95 = rampPriceAPIResponse.getDirection95();
                        // The open flag is passed as an int: 1 for open, 0 otherwise.
                        mGetRampPriceListener.onGetRampPrice(rampPriceAPIResponse.getPrice95(), rampPriceAPIResponse.getPrice495(),
                                rampPriceAPIResponse.getTime95(), rampPriceAPIResponse.getTime495(), mstRampentry, mstRampExit, (isOpen ? 1 : 0), mstDirection95, jsonResponse);
                    }else{
                        String errorMessage = rampPriceAPIResponse.getErrorMessage();
                        if(errorMessage == null || errorMessage.trim().length() == 0){
                            errorMessage = mContext.getString(R.string.alert_empty_api_response);
                        }
                        mGetRampPriceListener.onFailure(errorMessage);
                    }
                }else{
                    // A null parse result here reports the empty-response message, unlike the
                    // other controllers, which report no response from the server.
                    mGetRampPriceListener.onFailure(mContext.getString(R.string.alert_empty_api_response));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if(mGetRampPriceListener != null)
                mGetRampPriceListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
        }
    }


    @Override
    public void onResponse(int statusCode, String jsonResponse, int requestHandlerId) {
        AppLog.d("Login Response", "Respone Code := "+statusCode);
        AppLog.d("Login Response", "Respone Json := "+jsonResponse);
        // Only 200 is parsed; any other status becomes an HTTP error message.
        if(statusCode == HttpURLConnection.HTTP_OK)
            parseJsonResponse(jsonResponse);
        else{
            if(mGetRampPriceListener != null)
                mGetRampPriceListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext));
        }
    }

    @Override
    public void onErrorOccured(int requestCode, int statusCode) {
        if(mGetRampPriceListener != null)
            mGetRampPriceListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext));
    }
}
