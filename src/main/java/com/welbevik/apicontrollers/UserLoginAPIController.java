/*
 * Logs a user in and registers the device's id and token with the server, each with its own
 * listener. callwebAPI serializes email, password, device id and token, saves the email to shared
 * preferences, and sends to "user_login" under tag 101 with no API key or user token.
 * callUserDeviceWebAPI sends the device id and token to "user_device" under tag 126 with the API
 * key and the app's user token. onResponse and onErrorOccured route on the tag: 126 goes to the
 * device listener and any other tag to the login listener. A successful login stores the returned
 * user token through AppSharedPreferences.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.UserDeviceApiRequest;
import com.welbevik.apimodels.UserLoginAPIRequest;
import com.welbevik.apimodels.UserLoginAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class UserLoginAPIController implements ApiResponseCallback {
	private Gson mGson;
	private OnUserLoginListener mOnUserLoginListener;
	private OnUserDeviceIdUpdatedListener mOnUserDeviceIdUpdatedListener;
	private Context mContext;
    
	/**
	 * The login type in the reply chooses between onUserLoginSuccess and onForgetPasswordSuccess,
	 * and both receive the token and raw JSON.
	 */
	public interface OnUserLoginListener {
		void onUserLoginSuccess(String userToken, String response);
		void onForgetPasswordSuccess(String userToken, String response);
		void onUserLoginFailed(String message);
	}

	/**
	 * Success passes the token the app already holds together with the raw reply; failure passes
	 * display text.
	 */
	public interface OnUserDeviceIdUpdatedListener {
		void onUserDeviceIdUpdatedSuccess(String userToken, String response);
		void onUserDeviceIdUpdatedFailed(String message);
	}

	/**
	 * The constructor takes the application's Gson, but each prepare and parse method fetches its
	 * own before use, so this value is replaced on the first call.
	 */
	public UserLoginAPIController(Context mContext) {
		this.mContext = mContext;

		WelbeVik application = WelbeVik.getAppInstance();
		mGson = application.getmGson();
	}

	public void callwebAPI(String email, String password, String msDeviceId, String msDeviceToken, OnUserLoginListener listener) {

		// Stored before the send because the login callbacks read this field.
		mOnUserLoginListener = listener;
		
		// prepareRequestJson returns null if serialization throws, and that null is then passed to
		// the helper as the body.
		String jsonRequest = prepareRequestJson(email, password, msDeviceId, msDeviceToken);
		
		WebAPIHelper.callWebAPI("user_login", this, 
				1, 101, jsonRequest);
	}

	public void callUserDeviceWebAPI(String msDeviceId, String msDeviceToken, OnUserDeviceIdUpdatedListener  onUserDeviceIdUpdatedListener) {
		// Stored before the send because the tag-126 callbacks read this field.
		mOnUserDeviceIdUpdatedListener = onUserDeviceIdUpdatedListener;
		String jsonRequest = prepareUserDeviceRequestJson(msDeviceId, msDeviceToken);
		String userToken = WelbeVik.getAppInstance().getUserToken();
		WebAPIHelper.callWebAPI("user_device", this,
				1, 126,
				jsonRequest,  HttpRequestHelper.getAPIKey(), userToken);
	}

	private String prepareRequestJson(String email, String password, String msDeviceId, String msDeviceToken) {
		try {

			mGson = WelbeVik.getAppInstance().getmGson();
			UserLoginAPIRequest user = new UserLoginAPIRequest();
			user.setEmail(email);
			user.setPassword(password);
			user.setMsDeviceId(msDeviceId);
			user.setMsDeviceToken(msDeviceToken);
			String json = mGson.toJson(user);

			// The email is saved under key "email" while the body is being built, before the
			// server answers, so it stays saved even if the login then fails.
			AppSharedPreferences.putStringToSahredPreference(mContext, 
					"email", email);

			// the request carries the password, so its body is not logged
			AppLog.i(getClass().getSimpleName(), "prepareRequestJson() : Json prepared");

			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	private String prepareUserDeviceRequestJson(String msDeviceId, String msDeviceToken) {
		try {

			mGson = WelbeVik.getAppInstance().getmGson();
			UserDeviceApiRequest user = new UserDeviceApiRequest();
			user.setMsDeviceId(msDeviceId);
			user.setMsDeviceToken(msDeviceToken);
			String json = mGson.toJson(user);

			AppLog.i(getClass().getSimpleName(), "prepareRequestJson() : Json = " + json);

			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Error code and login type arrive as strings and are read with Integer.parseInt, so a
	 * non-numeric value throws and the listener receives alert_response_parsing_error.
	 */
	private void parseWebapiResponseLogin(String response) {

		try {
			
			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			UserLoginAPIResponse userLoginAPIResponse = mGson.fromJson(response, UserLoginAPIResponse.class);

			if (userLoginAPIResponse != null) {

				int errorCode = Integer.parseInt(userLoginAPIResponse.getErrorCode());

				// With no login listener set, the reply is parsed but no token is stored and
				// nothing is reported.
				if (mOnUserLoginListener != null) {
					if (errorCode == 0) {

						String userToken = userLoginAPIResponse.getUserToken();

						// A reply with error code 0 but no login type is reported as a failure,
						// using the server's message or alert_empty_api_response.
						if (userLoginAPIResponse.getUserLoginType() != null)
						{
							int loginType = Integer.parseInt(userLoginAPIResponse.getUserLoginType());

							// The token is stored before the listener is called and for any login
							// type. A type other than 1 or 2 stores the token but calls no
							// listener method.
							AppSharedPreferences.storeUserToken(
									userToken);
						
							if (loginType == 1) {
								mOnUserLoginListener
										.onUserLoginSuccess(
												userToken, response);

							} else if (loginType == 2){
								mOnUserLoginListener
										.onForgetPasswordSuccess(
												userToken, response);
							}
						} else {

							String errorMsg = userLoginAPIResponse
									.getErrorMessage();

							if (errorMsg == null || errorMsg.trim().length() == 0) {
								errorMsg = mContext
										.getString(R.string.alert_empty_api_response);
							}

							mOnUserLoginListener
									.onUserLoginFailed(errorMsg);
						}

					} else {
						String errorMsg = userLoginAPIResponse
								.getErrorMessage();

						if (errorMsg == null || errorMsg.trim().length() == 0) {
							errorMsg = mContext
									.getString(R.string.alert_empty_api_response);
						}
						mOnUserLoginListener.onUserLoginFailed(errorMsg);
					}
				}
				
			}else {
				if (mOnUserLoginListener != null) {
					mOnUserLoginListener.onUserLoginFailed(mContext.getString(R.string.alert_no_response_from_remote_server));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnUserLoginListener != null){
				mOnUserLoginListener.onUserLoginFailed(mContext.getString(R.string.alert_response_parsing_error));
			}
		}
	}

	/**
	 * Parses the reply to a device registration, which carries only an error code and text.
	 */
	private void parseWebapiResponseUserDevice(String response) {
		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);
			CommonResponse commonResponse = mGson.fromJson(response, CommonResponse.class);
			if (mOnUserDeviceIdUpdatedListener != null) {
				// A null parse result and a nonzero code both go to the failure branch, where the
				// null case gets alert_empty_api_response.
				if (commonResponse != null && commonResponse.getErrorCode() == 0) {
					mOnUserDeviceIdUpdatedListener.onUserDeviceIdUpdatedSuccess(WelbeVik.getAppInstance().getUserToken(), response);
				} else {
					String errorMsg = commonResponse == null ? null : commonResponse.getErrorMessage();
					if (errorMsg == null || errorMsg.trim().length() == 0) {
						errorMsg = mContext.getString(R.string.alert_empty_api_response);
					}
					mOnUserDeviceIdUpdatedListener.onUserDeviceIdUpdatedFailed(errorMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnUserDeviceIdUpdatedListener != null) {
				mOnUserDeviceIdUpdatedListener.onUserDeviceIdUpdatedFailed(mContext.getString(R.string.alert_response_parsing_error));
			}
		}
	}

	@Override
	public void onResponse(int responseCode, String response, int requestCode) {
		AppLog.d("Login Response", "Respone Code := " + responseCode);
		// the response carries the user token, so its body is not logged
		AppLog.d("Login Response", "Respone Json received");

		// Only HTTP 200 is parsed, a device registration's reply (tag 126) as such. Other statuses
		// become a message from getHttpErrorMeessageFromCode.
		if (responseCode == HttpURLConnection.HTTP_OK) {

			// Tag 126 picks the device parser, and every other tag, 101 included, picks the login
			// parser.
			if (requestCode == 126) {
				parseWebapiResponseUserDevice(response);
			} else {
				parseWebapiResponseLogin(response);
			}

		} else if (requestCode == 126) {
			if (mOnUserDeviceIdUpdatedListener != null) {
				mOnUserDeviceIdUpdatedListener.onUserDeviceIdUpdatedFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(responseCode, mContext));
			}
		} else {
			if (mOnUserLoginListener != null) {
				mOnUserLoginListener.onUserLoginFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(responseCode, mContext));
			}
		}
	}

	@Override
	public void onErrorOccured(int requestCode, int errorCode) {

		// Routes the same way as onResponse: tag 126 goes to the device listener and any other tag
		// to the login listener.
		if (requestCode == 126) {
			if (mOnUserDeviceIdUpdatedListener != null) {
				mOnUserDeviceIdUpdatedListener.onUserDeviceIdUpdatedFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext));
			}
		} else if (mOnUserLoginListener != null) {
			mOnUserLoginListener.onUserLoginFailed(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode, mContext));
		}
	}
}
