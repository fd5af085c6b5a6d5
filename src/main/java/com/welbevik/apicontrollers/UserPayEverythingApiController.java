package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.UserPayEverythingApiRequest;
import com.welbevik.apimodels.UserPayEverythingApiResponse;
import com.welbevik.apimodels.UserPayEverythingChildRequest;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UserPayEverythingApiController  implements ApiResponseCallback{

	
	/**
	 * Context of the activity/service calling the remote WebAPI.
	 */
	private Context mContext;

	/**
	 * Job callback to be called when API response received.
	 */
	private UserPayEverythingListner mUserPayEverythingListner;

	/**
	 * Gson object used for json parsing.
	 */
	private Gson mGson;

	/**
	 * This is the constructor of the UserPayEverythingApiController class.
	 * 
	 * @param context
	 *            <code>Context</code> of Activity/Service, which is calling
	 *            this constructor.
	 */
	public UserPayEverythingApiController(Context context) {
		mContext = context;
	}

	/**
	 * This method calls the remote WebAPI request asynchronously.
	 * 
	 * @param listener
	 *            Interface of the activity or service, which wants to get call
	 *            back.
	 * 
	 */
	public void callWebAPI(UserPayEverythingListner listener) {
		mUserPayEverythingListner = listener;
		DatabaseHelper database = WelbeVik.getAppInstance()
				.getDatabase();
		ArrayList<LicensePlateModel> arrayList = database
				.getAllLicensePlates();
	
		ArrayList<UserPayEverythingChildRequest> childRequestList;
		if (arrayList != null && arrayList.size()!=0) 
		{
			childRequestList = getUserPayEverythingRequest(arrayList);
		}
		else
		{
			// An empty list replaces null so the size check before the request call cannot throw.
			arrayList =new  ArrayList<LicensePlateModel>(); 
			childRequestList = getUserPayEverythingRequest(arrayList);
		}
		
		WelbeVik welbeVik = WelbeVik.getAppInstance();
		mGson =welbeVik.getGson(true);
				
		UserPayEverythingApiRequest request = new UserPayEverythingApiRequest();
		request.setMalUserPayEverything(childRequestList);
		
		// The bare child list is serialized, not the request wrapper built just above, so the body
		// is a JSON array of plate and state pairs.
		String json =  mGson.toJson(childRequestList);
		String userToken = welbeVik
				.getUserToken();

		// The request is sent only when plates are stored; with none the listener gets
		// noLicensePlateAvailable alone. It is not null-checked, so a null listener throws here.
		if(arrayList.size()!=0)
		{
			WebAPIHelper.callWebAPI("user_pay_everything", this,
					1, 127, json,
					HttpRequestHelper.getAPIKey(), userToken);
		}
		else
		{
			mUserPayEverythingListner.noLicensePlateAvailable(mContext.getString(R.string.alert_no_license_plate_available));
		}
	}

	/**
	 * One child request per plate, keeping only plate number and state, in list order; an empty
	 * input gives an empty list.
	 */
	private ArrayList<UserPayEverythingChildRequest> getUserPayEverythingRequest(
			ArrayList<LicensePlateModel> arrayList) {
		ArrayList<UserPayEverythingChildRequest> childRequestList= new ArrayList<UserPayEverythingChildRequest>();
		for(LicensePlateModel model: arrayList)
		{
			UserPayEverythingChildRequest childRequest =new UserPayEverythingChildRequest();
			childRequest.setMsLicensePlate(model.getMsLicensePlateNo());
			childRequest.setMsLicenseState(model.getState());
			childRequestList.add(childRequest);
		}
		return childRequestList;
	}

	/**
	 * This method is used to parse the response of the remote WebAPI call.
	 * 
	 * @param json
	 *            Json string which is received in response of API call.
	 */
	private void parseWebAPIResponseJson(String json) {
		UserPayEverythingApiResponse response;
		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(
					true);
			response = mGson.fromJson(json,
					UserPayEverythingApiResponse.class);
			if (mUserPayEverythingListner != null) {
				if (response != null) {
					int errorCode = response.getErrorCode();
					if (errorCode == 0) {
						mUserPayEverythingListner.onUserPayEverythingReceived(response, json);
					} else {
						String msErrorMessage = response.getErrorMessage();
						if (msErrorMessage == null
								|| msErrorMessage.trim().length() == 0) {
							msErrorMessage = mContext
									.getString(R.string.alert_empty_api_response);
						}
						// The server's own error code is passed through; locally detected problems
						// use -1.
						mUserPayEverythingListner.onFailure(msErrorMessage,errorCode);
					}
				} else {
					if (mUserPayEverythingListner != null) {
						mUserPayEverythingListner.onFailure(mContext
								.getString(R.string.alert_no_response_from_remote_server),-1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mUserPayEverythingListner != null) {
				// Only this path checks mContext for null, and it skips onFailure entirely when it
				// is null.
				if(mContext!=null)
				{
				mUserPayEverythingListner.onFailure(mContext
						.getString(R.string.alert_response_parsing_error),-1);
			}
		}
	}
	}
	

	@Override
	public void onResponse(int httpCode, String json, int reqestCode) {
		AppLog.d("Login Response", "Respone Code := " + httpCode);
		AppLog.d("Login Response", "Respone Json := " + json);
		if (httpCode == 200) {
			/**
			 * API Response successful
			 */
			parseWebAPIResponseJson(json);
		} else {
			/**
			 * API call fail.Some error during execution
			 */
			if (mUserPayEverythingListner != null) {
				// The HTTP status is given as the error code so callers can tell it apart from
				// server error codes.
				mUserPayEverythingListner
						.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(
								httpCode, mContext),httpCode);
			}
		}
	}

	@Override
	public void onErrorOccured(int reqeustCode, int errorCode) {
		if (mUserPayEverythingListner != null) {
			mUserPayEverythingListner.onFailure(HttpRequestHelper
					.getHttpErrorMeessageFromCode(errorCode, mContext),errorCode);
		}

	}

	/**
	 * This interface would be used by the activity/service calling WebAPI, to
	 * get the callback.
	 * 
	 */
	public interface UserPayEverythingListner {

		void onUserPayEverythingReceived(UserPayEverythingApiResponse responcs, String strresponce);

		void onFailure(String message,int errorCode);

		void noLicensePlateAvailable(String message);
	}

}
