/*
 * Fetches the user's saved trips and saves a trip, both through the "map_trip_saved" endpoint, and
 * sends each reply to the listener of its own kind of request. callWebAPI_GetSavedTrip sends no
 * body under tag 124. callWebAPI_SaveSavedTripTrip serializes a SavedTripPutRequest and sends it
 * under tag 128. The helper passes the tag back into onResponse and onErrorOccured, which use it
 * to pick the parser and listener. Each kind of request keeps a single listener field, so two
 * overlapping calls of the same kind both report to the later caller's listener.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.GetSavedTripListApiResponse;
import com.welbevik.apimodels.SaveSavedTripResponse;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.apimodels.SavedTripPutRequest;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SavedTripApiController implements ApiResponseCallback {
	private Context mContext;
	private SavedTripListner mSavedTripListner;
	private SaveSavedTripListner mSaveSavedTripListner;
	
	private Gson mGson;
	
	private String TAG=SavedTripApiController.class.getSimpleName();
	
	/**
	 * Listener for the fetch: success delivers the trip list from getAalSaveTripAPIModel together
	 * with the raw JSON.
	 */
	public interface SavedTripListner {
		void onSavedTripReceiveSuccess(boolean isNewRequest, ArrayList<SaveTripAPIRequestModel> savedTripArray, String response);
		void onFailure(String message);
	}
	
	/**
	 * Listener for the save: success delivers only the raw JSON.
	 */
	public interface SaveSavedTripListner {
		void onTripSaveSuccess(boolean isNewRequest, String response);
		void onFailure(String message);
	}

	public SavedTripApiController(Context mContext) {

		this.mContext = mContext;
	}

	/*
	 *  CALL FOR GET SAVED TRIP API
	 */
	
	public void callWebAPI_GetSavedTrip(SavedTripListner listner) {
		// Stored before the send because the tag-124 callbacks read this field.
		mSavedTripListner = listner;
		
		mGson = WelbeVik.getAppInstance().getGson(true);
		String userToken = WelbeVik.getAppInstance().getUserToken();

		// Tag 124 comes back in onResponse and onErrorOccured and routes the reply to the fetch
		// listener; the request carries no body.
		WebAPIHelper.callWebAPI("map_trip_saved",
				this, 
				2, 
				124, 
				null, 
				HttpRequestHelper.getAPIKey(), 
				userToken);
	}
	

	/*
	 *  CALL FOR SAVE SAVED TRIP API
	 */
	
	public void callWebAPI_SaveSavedTripTrip(SaveSavedTripListner listner, SavedTripPutRequest saveSavedTripPutRequest) {
		// Stored before the send because the tag-128 callbacks read this field.
		mSaveSavedTripListner = listner;
		
		mGson = WelbeVik.getAppInstance().getGson(true);
		
		String mJsonRequest = mGson.toJson(saveSavedTripPutRequest);
		
		String userToken = WelbeVik.getAppInstance().getUserToken();

		// Tag 128 routes this reply to parseWebAPIResponseSaveSaveTrip and the save listener.
		WebAPIHelper.callWebAPI("map_trip_saved",
				this, 
				3,
				128, 
				mJsonRequest, 
				HttpRequestHelper.getAPIKey(), 
				userToken);
	}

	@Override
	public void onResponse(int responseCode, String response , int requestTag) {
		
		AppLog.d("Save License plate Response", "Respone Code := " + responseCode);
		AppLog.d("Save License plate Response", "Respone Json := " + response);

		if (responseCode == HttpURLConnection.HTTP_OK) {
			
			// Tags other than 124 and 128 match no case, so such a reply produces no callback.
			switch (requestTag) {
			case 124:
				parseWebAPIResponseGetSavedTrip(response);
				break;

			case 128:
				parseWebAPIResponseSaveSaveTrip(response);
				break;
			}

			

		} else {
			// A non-200 status is sent to the listener of the request it belongs to.
			String errorMsg = HttpRequestHelper.getHttpErrorMeessageFromCode(responseCode, mContext);
			if (requestTag == 124 && mSavedTripListner != null) {
				mSavedTripListner.onFailure(errorMsg);
			} else if (requestTag == 128 && mSaveSavedTripListner != null) {
				mSaveSavedTripListner.onFailure(errorMsg);
			}

		}
	}

	@Override
	public void onErrorOccured(int requestCode, int errorCode) {
		// Errors are sent to the listener of the request they belong to.
		String errorMsg = HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext);
		if (requestCode == 124 && mSavedTripListner != null) {
			mSavedTripListner.onFailure(errorMsg);
		} else if (requestCode == 128 && mSaveSavedTripListner != null) {
			mSaveSavedTripListner.onFailure(errorMsg);
		}

	}

	/**
	 * Parses the list reply. If Gson returns null, for example for an empty body, getErrorCode
	 * throws and the catch reports alert_response_parsing_error. A nonzero code reports the
	 * server's message, or alert_empty_api_response when that is blank. Success always passes true
	 * as isNewRequest.
	 */
	private void parseWebAPIResponseGetSavedTrip(String mResponse) {

		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			GetSavedTripListApiResponse savedTripListApiResponse= mGson.fromJson(mResponse, GetSavedTripListApiResponse.class);

			if (mSavedTripListner != null) {
				if (savedTripListApiResponse.getErrorCode() == 0) {
					if (mSavedTripListner != null) {

						mSavedTripListner.onSavedTripReceiveSuccess(true, savedTripListApiResponse.getAalSaveTripAPIModel(), mResponse);

					}

				} else {
					if (mSavedTripListner != null) {
						String errorMsg = savedTripListApiResponse.getErrorMessage();
						if (errorMsg == null || errorMsg.trim().length() == 0) {
							errorMsg = mContext.getString(R.string.alert_empty_api_response);
						}
						mSavedTripListner.onFailure(errorMsg);
					}
				}
			} else {
				if (mSavedTripListner != null) {
					mSavedTripListner.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (mSavedTripListner != null) {
				mSavedTripListner.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}
		}
	}
	
	/**
	 * Same steps as the list parser, but the reply is read as a SaveSavedTripResponse and the
	 * result goes to mSaveSavedTripListner.
	 */
	private void parseWebAPIResponseSaveSaveTrip(String mResponse) {

		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			SaveSavedTripResponse saveSavedTripResponse= mGson.fromJson(mResponse, SaveSavedTripResponse.class);

			if (mSaveSavedTripListner != null) {
				if (saveSavedTripResponse.getErrorCode() == 0) {
					if (mSaveSavedTripListner != null) {

						mSaveSavedTripListner.onTripSaveSuccess(true, mResponse);

					}

				} else {
					if (mSaveSavedTripListner != null) {
						String errorMsg = saveSavedTripResponse.getErrorMessage();
						if (errorMsg == null || errorMsg.trim().length() == 0) {
							errorMsg = mContext.getString(R.string.alert_empty_api_response);
						}
						mSaveSavedTripListner.onFailure(errorMsg);
					}
				}
			} else {
				if (mSaveSavedTripListner != null) {
					mSaveSavedTripListner.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (mSaveSavedTripListner != null) {
				mSaveSavedTripListner.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}
		}
	}
	
	

}
