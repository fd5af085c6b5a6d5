/*
 * Sends a password reset request for an email address and reports the outcome to a listener.
 * callWebAPI stores the listener, serializes a ForgotPasswordAPIRequest with Gson and passes it to
 * WebAPIHelper with this object as the callback. The reply returns through onResponse or
 * onErrorOccured. A 200 reply is read as a CommonResponse whose error code 0 means success, while
 * other outcomes reach onFailure with a localized message when a listener is set.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.ForgotPasswordAPIRequest;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

/**
 * This class handle mehtod related to forget password API.
 *
 */
public class ForgetPasswrodAPIController implements ApiResponseCallback
{

	private Context mContext;

	private Gson mGson;
	/**
	 * Replaced on each callWebAPI, so overlapping requests all report to the last listener given.
	 */
	private OnForgotPasswordListener mOnForgotPasswordListener;

	public ForgetPasswrodAPIController(Context context)
	{

		this.mContext = context;
	}


	/**
	 * Call Password reset web service call by passing user email id
	 * @param emailId
	 */
	public void callWebAPI(String emailId, OnForgotPasswordListener onForgotPasswordListener)
	{

		this.mOnForgotPasswordListener = onForgotPasswordListener;

		/**
		 * We are preparing the json string for the password reset request
		 */

		mGson = WelbeVik.getAppInstance().getGson(true);
		ForgotPasswordAPIRequest forgotPasswordAPIRequest = new ForgotPasswordAPIRequest(emailId);

		String jsonString = mGson.toJson(forgotPasswordAPIRequest);


		// No API key or user token is sent; code 101 is never checked on the way back because this
		// controller makes only this one request.
		WebAPIHelper.callWebAPI("user_password_forgot" , this ,
				1 , 101 , jsonString);

	}




	/**
	 * Parse response json string
	 *
	 * @param jsonResponse
	 */
	private void parseJsonResponse(String jsonResponse)
	{
		try
		{

			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			CommonResponse  commonResponse = mGson.fromJson(jsonResponse, CommonResponse.class);


			if(mOnForgotPasswordListener != null)
			{

				if(commonResponse != null)
				{

					if(commonResponse.getErrorCode() == 0)
					{
						mOnForgotPasswordListener.onPasswordReset(jsonResponse);
					}
					else
					{
						String errorMessage = commonResponse.getErrorMessage();

						// A null or whitespace-only server message falls back to the generic
						// empty-response text.
						errorMessage = (errorMessage == null || errorMessage.trim().length() == 0
								? mContext.getString(R.string.alert_empty_api_response) : errorMessage);

						mOnForgotPasswordListener.onFailure(errorMessage);
					}
				}
				else
				{

					if(mOnForgotPasswordListener != null)
					{
						mOnForgotPasswordListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
					}

				}
			}


		}
		catch(Exception e)
		{
			// Gson failures and exceptions from onPasswordReset alike are reported as a parsing
			// error.
			e.printStackTrace();
			if(mOnForgotPasswordListener != null)
			{
				mOnForgotPasswordListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}

		}
	}



	@Override
	public void onResponse(int statusCode, String webAPIResponse, int webAPICode)
	{


		AppLog.d("Login Response", "Respone Code := " + statusCode);
		AppLog.d("Login Response", "Respone Json := " + webAPIResponse);

		// Any status other than 200 skips parsing and is turned into a message by
		// HttpRequestHelper.
		if (statusCode == 200)
		{
			parseJsonResponse(webAPIResponse);
		}
		else
		{

			if(mOnForgotPasswordListener != null)
			{
				mOnForgotPasswordListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode , mContext));
			}

		}

	}

	@Override
	public void onErrorOccured(int webAPICode, int errorCode)
	{


		if(mOnForgotPasswordListener != null)
		{
			mOnForgotPasswordListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext));
		}

	}


	public interface OnForgotPasswordListener
	{

		void onPasswordReset(String webApiResponseJson);
		void onFailure(String errorMessage);

	}

}
