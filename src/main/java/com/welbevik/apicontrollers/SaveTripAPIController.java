/*
 * Saves a trip on the server and reports the outcome through a SaveTripListner.
 * callWebAPI_SaveTrip serializes the caller's SavedTripPutRequest and sends it to the
 * "map_trip_saved" endpoint with the API key and user token under request tag 123. The reply
 * returns through onResponse or onErrorOccured. Only an HTTP 200 body whose CommonResponse error
 * code is 0 counts as success.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.SavedTripPutRequest;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class SaveTripAPIController implements ApiResponseCallback {
	private Context mContext;
	private SaveTripListner mSaveTripListner;
	private Gson mGson;

	/**
	 * onTripSavedSuccess is always called with true and the raw response body; onFailure receives
	 * display text.
	 */
	public interface SaveTripListner {
		void onTripSavedSuccess(boolean isNewRequest, String response);
		void onFailure(String message);
	}

	/**
	 * The context is kept only to resolve failure strings.
	 */
	public SaveTripAPIController(Context _mContext) {
		this.mContext = _mContext;
	}

	public void callWebAPI_SaveTrip(SavedTripPutRequest mTripRequest, SaveTripListner listner) {
		// Set before the send because both callbacks read this field; a later call replaces it.
		mSaveTripListner = listner;

		mGson = WelbeVik.getAppInstance().getGson(true);
		String mJsonRequest = mGson.toJson(mTripRequest);
		String userToken = WelbeVik.getAppInstance().getUserToken();

		WebAPIHelper.callWebAPI("map_trip_saved", //api end point
				this, 
				3, //api type
				123, // api request tag
				mJsonRequest, 
				HttpRequestHelper.getAPIKey(), //api key
				userToken);
	}
	
	@Override
	public void onResponse(int responseCode,String response, int requestTag) {
		AppLog.d("Save License plate Response", "Respone Code := " + responseCode);
		AppLog.d("Save License plate Response", "Respone Json := " + response);

		// requestTag is not checked because this class issues requests only under tag 123.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			parseWebAPIResponseSaveTrip(response);
		} else {
			String errorMsg = HttpRequestHelper.getHttpErrorMeessageFromCode(responseCode, mContext);
			if (mSaveTripListner != null) {
				mSaveTripListner.onFailure(errorMsg);
			}
		}
	}
	
	@Override
	public void onErrorOccured(int requestCode, int errorCode) {
		String errorMsg = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext);
		if (mSaveTripListner != null) {
			mSaveTripListner.onFailure(errorMsg);
		}
	}
	
	/**
	 * Failure text is the server's message, or alert_empty_api_response when that is null or
	 * blank, or alert_no_response_from_remote_server when Gson returns null, or
	 * alert_response_parsing_error when parsing throws.
	 */
	private void parseWebAPIResponseSaveTrip(String mResponse) {

		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			CommonResponse mSaveTripAPIResponse = mGson.fromJson(mResponse, CommonResponse.class);

			if (mSaveTripAPIResponse != null) {
				if (mSaveTripAPIResponse.getErrorCode() == 0) {
					if (mSaveTripListner != null) {

						mSaveTripListner.onTripSavedSuccess(true, mResponse);

					}

				} else {
					if (mSaveTripListner != null) {
						String errorMsg = mSaveTripAPIResponse.getErrorMessage();
						if (errorMsg == null || errorMsg.trim().length() == 0) {
							errorMsg = mContext.getString(R.string.alert_empty_api_response);
						}
						mSaveTripListner.onFailure(errorMsg);
					}
				}
			} else {
				if (mSaveTripListner != null) {
					mSaveTripListner.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (mSaveTripListner != null) {
				mSaveTripListner.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}
		}
	}
}
