/*
 * Submits a payment and reports success or failure to a listener. callwebAPI serializes a
 * PaymentProcessingMainModel with Gson and posts it, with the API key and user token, to the
 * "user_payment" endpoint. This controller is the callback. The 200 response is read with org.json
 * rather than Gson: the numeric "error" field decides success, and "error_text" supplies the
 * failure message. prepareRequestJson builds a separate JSON body by hand from a CardPaymentModel:
 * it encrypts the card number and adds one array of missed-toll entries and one of letter
 * payments.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.models.CardPaymentModel;
import com.welbevik.models.PaymentGotALetter;
import com.welbevik.models.PaymentMissedToll;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.EncryptionHelper;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentApiController implements ApiResponseCallback{

    private Context mContext;
    /**
     * Replaced by each callwebAPI call and null-checked before every callback, so results with no
     * listener are dropped.
     */
    private OnCardPaymentListener mOnCardPaymentListener;

    public interface OnCardPaymentListener{
        public void onPaymentSuccess(String strResposne);
        public void onPaymentFailed(String strMessage);
    }

    public CardPaymentApiController(Context context){
        mContext = context;
    }

    public void callwebAPI(PaymentProcessingMainModel paymentProcessingMainModel , OnCardPaymentListener onCardPaymentListener){
        mOnCardPaymentListener = onCardPaymentListener;

        Gson gson = WelbeVik.getAppInstance().getGson(true);
        String requestData = gson.toJson(paymentProcessingMainModel);
        String strUserToken = WelbeVik.getAppInstance().getUserToken();
        // The result comes back through onResponse or onErrorOccured on this object.
        WebAPIHelper.callWebAPI("user_payment"  , this , 1 ,
                118 , requestData , HttpRequestHelper.getAPIKey() , strUserToken);
    }

    private String prepareRequestJson(CardPaymentModel cardPaymentModel) {
        String strJson = null;

        // Only the card number is encrypted, using the public key held by the application
        // instance; the other fields are put in as the model returns them.
        String strEncryptedCardNumber = EncryptionHelper.enCryptStringWithPublicKey(WelbeVik.getAppInstance().getEncryptionKey(), cardPaymentModel.getMsCardNumber());
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", cardPaymentModel.getMsCardPaymentType());
            jsonObject.put("card", strEncryptedCardNumber);
            jsonObject.put("expiration_month", cardPaymentModel.getMsCardExpirationMonth());
            jsonObject.put("expiration_year", cardPaymentModel.getMsCardExpirationYear());
            jsonObject.put("cvv", cardPaymentModel.getMsCardCVV());
            jsonObject.put("name", cardPaymentModel.getMsUserName());
            jsonObject.put("zip", cardPaymentModel.getMsZip());
            jsonObject.put("email", cardPaymentModel.getMsEmail());

            // This array is always added to the payload, so a null or empty toll list is sent as
            // [].
            JSONArray jsonArrayPaymentMissedToll = new JSONArray();
            if(cardPaymentModel.getMalMissedTollList() != null){
                for(int i = 0 ; i < cardPaymentModel.getMalMissedTollList().size() ; i++){
                    PaymentMissedToll paymentMissedToll = cardPaymentModel.getMalMissedTollList().get(i);
                    JSONObject jsonObjectPaymentMissedTollObject = new JSONObject();
                    // Each entry has its own try, so a JSONException here is logged and the partly
                    // filled object is still appended.
                    try {
                        jsonObjectPaymentMissedTollObject.put("license_plate" , paymentMissedToll.getMsLicensePlateNo());
                        jsonObjectPaymentMissedTollObject.put("license_state" , paymentMissedToll.getMsState());
                        jsonObjectPaymentMissedTollObject.put("total" , paymentMissedToll.getMsTotal());
                        jsonObjectPaymentMissedTollObject.put("store" , paymentMissedToll.getMsStore());
                        // Every toll entry is tagged with the same "app_android" source value.
                        jsonObjectPaymentMissedTollObject.put("source" , "app_android");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArrayPaymentMissedToll.put(jsonObjectPaymentMissedTollObject);
                }
            }
            jsonObject.put("payment_missedatoll" , jsonArrayPaymentMissedToll);


            // Like the toll array, this one is always present and is [] when the letter list is
            // null.
            JSONArray jsonArrayPaymentGotALetter = new JSONArray();
            if(cardPaymentModel.getMalGotALetter() != null){
                for(int i = 0 ; i < cardPaymentModel.getMalGotALetter().size() ; i++){
                    PaymentGotALetter paymentGotALetter = cardPaymentModel.getMalGotALetter().get(i);
                    JSONObject jsonObjectPaymentGotALetterObject = new JSONObject();
                    try {
                        JSONArray jsonArrayInvoice = new JSONArray();
                        // Invoice ids are copied one by one into a JSON array, keeping list order.
                        for(int j = 0 ; j < paymentGotALetter.getMsInvoiceId().size() ; j++){
                            jsonArrayInvoice.put(paymentGotALetter.getMsInvoiceId().get(j));
                        }

                        jsonObjectPaymentGotALetterObject.put("invoice_id" , jsonArrayInvoice);
                        jsonObjectPaymentGotALetterObject.put("acct" , paymentGotALetter.getMsAccountNo());
                        jsonObjectPaymentGotALetterObject.put("trip" , paymentGotALetter.getMsTripNumber());
                        jsonObjectPaymentGotALetterObject.put("source" , "app_android");
                        // The string total is converted to a double, with 0 passed as the fallback
                        // to convertStringToDouble. The double is then formatted by
                        // doubleDigitDecimalFormat and stored as a string by concatenation with
                        // "".
                        jsonObjectPaymentGotALetterObject.put("total" , "" + CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble
                                (paymentGotALetter.getMsTotal() , 0)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArrayPaymentGotALetter.put(jsonObjectPaymentGotALetterObject);
                }
            }

            jsonObject.put("payment_gotaletter" , jsonArrayPaymentGotALetter);

            jsonObject.put("total", cardPaymentModel.getMsTotal());
            // strJson stays null if any top-level put throws, so the caller receives null rather
            // than partial JSON.
            strJson = jsonObject.toString();

        }
        catch (JSONException e){
            e.printStackTrace();
        }

        return strJson;
    }




    @Override
    public void onResponse(int statusCode, String result, int requestCode) {
        AppLog.d("Login Response", "Respone Code := " + statusCode);
        AppLog.d("Login Response" , "Respone Json := " + result);
        // Only status 200 is parsed; other statuses become a failure message from
        // HttpRequestHelper.
        if(statusCode == 200){
            parseWebapiResponseCardPaymentApi(result);
        }
        else{
            if(mOnCardPaymentListener != null){
                String strMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode, mContext);
                mOnCardPaymentListener.onPaymentFailed(strMessage);
            }
        }
    }

    private void parseWebapiResponseCardPaymentApi(String responseJson) {
        try{
            JSONObject jsonObject = new JSONObject(responseJson);
            // A missing or non-numeric "error" throws JSONException, reported as a parsing error.
            int intErrorCode = jsonObject.getInt("error");
            // optString returns an empty string when "error_text" is missing, so the blank check
            // below needs no null test.
            String strErrorMessage = jsonObject.optString("error_text");

            if(intErrorCode == 0){
                // success
                if(mOnCardPaymentListener != null){
                    // Success passes the whole raw response body to the listener.
                    mOnCardPaymentListener.onPaymentSuccess(responseJson);
                }
            }
            else{
                if(mOnCardPaymentListener != null){
                    // A blank error text such as "  " is replaced by the generic empty-response
                    // string.
                    if(strErrorMessage.trim().length() == 0){
                        strErrorMessage = mContext.getString(R.string.alert_empty_api_response);
                    }
                    mOnCardPaymentListener.onPaymentFailed(strErrorMessage);
                }
            }
        }
        catch (JSONException e){
            // Only JSONException is caught here; malformed JSON is reported to the listener as a
            // parsing-error failure.
            e.printStackTrace();
            if(mOnCardPaymentListener != null){
                mOnCardPaymentListener.onPaymentFailed(mContext.getString(R.string.alert_response_parsing_error));
            }
        }
    }

    /**
     * Transport-level errors use the same code-to-message mapping as non-200 statuses.
     */
    @Override
    public void onErrorOccured(int requestCode, int errorCode) {
        if(mOnCardPaymentListener != null){
            String strMessage = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext);
            mOnCardPaymentListener.onPaymentFailed(strMessage);
        }
    }
}
