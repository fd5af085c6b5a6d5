package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.models.PaymentGotALetter;
import com.welbevik.models.PaymentMissedToll;
import com.welbevik.models.PaypalPaymentModel;
import com.welbevik.utility.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * PaypalPaymentAPI controller class.
 */
public class PaypalPaymentAPIController implements ApiResponseCallback {

    private OnPaypalPaymentListener mOnPaypalPaymentListener;
    private Context mContext;

    public interface OnPaypalPaymentListener {
        public void onPaypalPaymentSuccess(String jsonResponse);

        public void onPaypalPaymentFailed(String errorMessage);
    }

    public PaypalPaymentAPIController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Paypal web api call.
     *
     * @param paypalPaymentModel Model obj.
     */
    public void callwebAPI(PaypalPaymentModel paypalPaymentModel, OnPaypalPaymentListener onPaypalPaymentListener) {
        // Only the latest listener is kept; a pending earlier payment reports to this one.
        mOnPaypalPaymentListener = onPaypalPaymentListener;

        // Create API parameters json string
        String body_params = prepareRequestJson(paypalPaymentModel);

        String userTocken = WelbeVik.getAppInstance().getUserToken(); // get user token from Application field

        // call the web API
        WebAPIHelper.callWebAPI("user_payment_paypal", this, 1,
                119, body_params,
                HttpRequestHelper.getAPIKey(), userTocken);
    }

    /**
     * Prepare json string from given model data.
     *
     * @param paypalPaymentModel Model obj.
     */
    private String prepareRequestJson(PaypalPaymentModel paypalPaymentModel) {
        String body_params = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("invoice", paypalPaymentModel.getMspaypalInvoice());

            // Create a json array.
            JSONArray jsonArray = new JSONArray();

            if (paypalPaymentModel.getMalMissedTollList() != null) {
                // get the data from the model list.
                for (int i = 0; i < paypalPaymentModel.getMalMissedTollList().size(); i++) {
                    PaymentMissedToll paymentMissedToll
                            = paypalPaymentModel.getMalMissedTollList().get(i);
                    JSONObject jsonObjecttoll = new JSONObject();
                    try {
                        // A failure on one toll entry still appends the partly filled object, so
                        // the array keeps one element per missed toll.
                        jsonObjecttoll.put("license_plate", paymentMissedToll.getMsLicensePlateNo());
                        jsonObjecttoll.put("license_state", paymentMissedToll.getMsState());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Added json object to array.
                    jsonArray.put(jsonObjecttoll);
                }
            }

            // add json array intro the main object.
            jsonObject.put("payment_missedatoll", jsonArray);


            // Create a json array.
            JSONArray jsonArrayLetter = new JSONArray();
            if (paypalPaymentModel.getMalGotALetter() != null) {
                // get the data from the model list.
                for (int i = 0; i < paypalPaymentModel.getMalGotALetter().size(); i++) {
                    PaymentGotALetter paymentGotALetter
                            = paypalPaymentModel.getMalGotALetter().get(i);

                    JSONObject jsonObjecttoll = new JSONObject();
                    try {
                        // every id of the letter goes in one "invoice_id" array.
                        JSONArray jsonArrayInvoice = new JSONArray();
                        for (int j = 0; j < paymentGotALetter.getMsInvoiceId().size(); j++)
                            jsonArrayInvoice.put(paymentGotALetter.getMsInvoiceId().get(j));
                        jsonObjecttoll.put("invoice_id", jsonArrayInvoice);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Added json object to array.
                    jsonArrayLetter.put(jsonObjecttoll);
                }
            }

            // add json array intro the main object.
            jsonObject.put("payment_gotaletter", jsonArrayLetter);

            // The total is sent exactly as the model holds it, with no formatting or
            // recalculation.
            jsonObject.put("total", paypalPaymentModel.getMsTotal());

            body_params = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body_params;
    }

    @Override
    public void onResponse(int statusCode, String jsonResponse, int requestHandlerId) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response", "Respone Json := " + jsonResponse);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            // PayPall payment.
            parseWebapiResponsePaypalPayment(jsonResponse);
        } else {
            if (mOnPaypalPaymentListener != null)
                mOnPaypalPaymentListener.onPaypalPaymentFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext)); // callback to activity.
        }
    }

    /**
     * Handles the Error occurred while the request is processed.
     *
     * @param requestCode The request code.
     * @param statusCode  The status code.
     */
    @Override
    public void onErrorOccured(int requestCode, int statusCode) {
        if (mOnPaypalPaymentListener != null)
            mOnPaypalPaymentListener.onPaypalPaymentFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext)); // callback to activity.

    }

    /**
     * Parse the paypall api success response.
     *
     * @param jsonResponse - json response string.
     */
    private void parseWebapiResponsePaypalPayment(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // A missing or non-numeric "error" throws JSONException, reported as a parsing error.
            int error_code = jsonObject.getInt("error");
            // optString gives an empty string rather than null for a missing key, so the fallback
            // below covers both cases.
            String error_message = jsonObject.optString("error_text");
            // Success hands back the raw response string; no fields are extracted here.
            if (error_code == 0) {
                // Success.
                if (mOnPaypalPaymentListener != null)
                    mOnPaypalPaymentListener.onPaypalPaymentSuccess(jsonResponse); //callback to activity.
            } else {
                if (mOnPaypalPaymentListener != null) {
                    String message = error_message;
                    if (message == null || message.trim().length() == 0) {
                        message = mContext.getString(R.string.alert_empty_api_response);
                    }
                    mOnPaypalPaymentListener.onPaypalPaymentFailed(message); // callback to activity.
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mOnPaypalPaymentListener != null)
                mOnPaypalPaymentListener.onPaypalPaymentFailed(mContext.getString(R.string.alert_response_parsing_error)); // callback to activity.
        }
    }

}
