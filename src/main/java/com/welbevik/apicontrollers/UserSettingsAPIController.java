package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.apimodels.UserSettingsAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.google.gson.Gson;

/**
 * Controller class for WebAPI call named"User Settings". This call registers
 * the user for the account. This call will also update user details just like
 * phone number, email of the user.
 * 
 */
public class UserSettingsAPIController implements ApiResponseCallback {

	/**
	 * Context of the activity/service calling the remote WebAPI.
	 */
	private Context mContext;

	/**
	 * Job callback to be called when API response received.
	 */
	private OnUserRegistrationListener mOnUserRegistrationListener;

	/**
	 * Job callback to be called when user registration detail fetch API
	 * response received.
	 */
	private GetUserDetailsListener mGetUserDetailsListener;

	/**
	 * For user registration detail update API call.
	 */
	private UpdateUserDetailsListener mUpdateUserDetailsListener;

	/**
	 * Gson object used for json parsing.
	 */
	private Gson mGson;

	/**
	 * This is the constructor of the UserSettingsAPIController class.
	 * 
	 * @param context
	 *            <code>Context</code> of Activity/Service, which is calling
	 *            this constructor.
	 */
	public UserSettingsAPIController(Context context) {
		mContext = context;
	}

	/**
	 * This method calls the Remote API request asynchronously. This API call is
	 * for creating the user account onto the remote server.
	 * 
	 * @param model
	 *            This object contains the required user information for
	 *            registration.
	 * @param listener
	 *            Interface of the activity or service, which wants to get call
	 *            back.
	 */
	public void callWebAPI_RegisterUser(RegistrationModel model,
			OnUserRegistrationListener listener) {
		mOnUserRegistrationListener = listener;
		String json = prepareJsonString(model);
		// Registration sends no API key or user token; the token is only obtained from a
		// successful reply.
		WebAPIHelper.callWebAPI("user_settings", this,1, 102, json);
	}

	/**
	 * This method calls the Remote API request asynchronously. This API call is
	 * for fetching the already registered user information from remote server.
	 * 
	 * @param listener
	 *            Interface of the activity or service, which wants to get call
	 *            back.
	 */
	public void callWebAPI_GetRegistrationDetails(GetUserDetailsListener listener) {
		mGetUserDetailsListener = listener;
		String userToken = WelbeVik.getAppInstance().getUserToken();
		// Fetching details sends a null body; request code 103 routes the reply to
		// parseJson_GetUserDetails.
		WebAPIHelper.callWebAPI("user_settings", this,2, 103, null,HttpRequestHelper.getAPIKey(), userToken);
	}

	/**
	 * This method calls the Remote API request asynchronously. This API call is
	 * for updating user information.
	 * 
	 * @param model
	 *            This object contains the updated user information.
	 * @param listener
	 *            Interface of the activity or service, which wants to get call
	 *            back.
	 */
	public void callWebAPI_UpdateUserDetails(RegistrationModel model,
			UpdateUserDetailsListener listener) {
		mUpdateUserDetailsListener = listener;
		String json = prepareJsonString(model);
		String userToken = WelbeVik.getAppInstance().getUserToken();
		// Update uses a separate request code, 104, so its reply reaches
		// parseJson_UpdateUserDetails even though all three calls share the "user_settings"
		// endpoint.
		WebAPIHelper.callWebAPI("user_settings", this,3, 104, json,HttpRequestHelper.getAPIKey(), userToken);
	}

	/**
	 * This method prepares JSON string containing required fields for
	 * "User Settings" API call
	 * 
	 * @param param
	 *            All parameters required for the API call in the form of
	 *            RegistrationModel object.
	 * @return JSON string, contains the request parameters in JSON format.
	 */
	private String prepareJsonString(RegistrationModel param) {
		String json = null;
		try {
			mGson = WelbeVik.getAppInstance().getGson(true);
			// A null model gives a null body; serialization errors are printed and also give null.
			if(param!=null)
			{
				json = mGson.toJson(param);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * This method is used to parse the JSON response for new user registration
	 * API call
	 * 
	 * @param json
	 *            Json string which is received in response of API call.
	 * 
	 */
	private void parseJson_RegisterUser(String json) {
		UserSettingsAPIResponse response;
		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(
					true);
			response = mGson.fromJson(json, UserSettingsAPIResponse.class);
			if (mOnUserRegistrationListener != null) {
				if (response != null) {
					int errorCode = response.getErrorCode();
					if (errorCode == 0) {
						String msUserToken = response.getUserToken();
						// The token is saved before the listener is told, so code run from
						// onUserRegisterSuccess can already read it from preferences.
						AppSharedPreferences.storeUserToken(msUserToken);
						mOnUserRegistrationListener.onUserRegisterSuccess(
								msUserToken, json);
					} else {
						String msErrorMessage = response.getErrorMessage();
						if (msErrorMessage == null
								|| msErrorMessage.trim().length() == 0) {
							msErrorMessage = mContext
									.getString(R.string.alert_empty_api_response);
						}
						// Unlike the other parsers, server error codes are not passed on here; the
						// listener always gets -1.
						mOnUserRegistrationListener.onFailure(msErrorMessage,-1);
					}
				} else {
					if (mOnUserRegistrationListener != null) {
						mOnUserRegistrationListener.onFailure(mContext
								.getString(R.string.alert_no_response_from_remote_server),-1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnUserRegistrationListener != null) {
				mOnUserRegistrationListener.onFailure(mContext
						.getString(R.string.alert_response_parsing_error),-1);
			}
		}
	}

	/**
	 * This method is used to parse the JSON response of "Get User Details"web process call.
	 * 
	 * @param json
	 *            Json string which is received in response of API call.
	 */
	private void parseJson_GetUserDetails(String json) {
		UserSettingsAPIResponse response;
		try {
			// The response is not parsed at all when no listener is set, so nothing is stored in
			// preferences in that case.
			if (mGetUserDetailsListener != null) {
				mGson = WelbeVik.getAppInstance().getGsonForExpose(
						true);
				response = mGson
						.fromJson(json, UserSettingsAPIResponse.class);
				if (response != null) {
					int errorCode = response.getErrorCode();
					if (errorCode == 0) {
						// Details are stored before onUserDetailsReceived so the listener sees the
						// updated preferences.
						storeUserDetailSharedPreference(response);
						mGetUserDetailsListener.onUserDetailsReceived(response,
								json);
					} else {
						String msErrorMessage = response.getErrorMessage();
						if (msErrorMessage == null
								|| msErrorMessage.trim().length() == 0) {
							msErrorMessage = mContext
									.getString(R.string.alert_empty_api_response);
						}
						mGetUserDetailsListener.onFailure(msErrorMessage,errorCode);
					}
				} else {
					mGetUserDetailsListener.onFailure(mContext
							.getString(R.string.alert_no_response_from_remote_server),-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mGetUserDetailsListener != null) {
				mGetUserDetailsListener.onFailure(mContext
						.getString(R.string.alert_response_parsing_error),-1);
			}
		}
	}

	/**
	 * This method is used to parse the JSON response of "User details Update"
	 * web process call.
	 * 
	 * @param json
	 *            Json string which is received in response of API call.
	 */
	private void parseJson_UpdateUserDetails(String json) {
		CommonResponse response;
		try {
			mGson = WelbeVik.getAppInstance()
					.getGsonForExpose(true);
			response = mGson.fromJson(json, CommonResponse.class);
			if (response != null) {
				int errorCode = response.getErrorCode();
				if (errorCode == 0) {
					if (mUpdateUserDetailsListener != null) {
						// The update reply carries no token, so an empty string is passed in the
						// token slot.
						mUpdateUserDetailsListener.onUserDetailsUpdateSuccess(
								"", json);
					}
				} else {
					if (mUpdateUserDetailsListener != null) {
						String msErrorMessage = response.getErrorMessage();
						if (msErrorMessage == null
								|| msErrorMessage.trim().length() == 0) {
							msErrorMessage = mContext
									.getString(R.string.alert_empty_api_response);
						}
						mUpdateUserDetailsListener
								.onFailure(msErrorMessage,-1);
					}
				}
			} else {
				if (mUpdateUserDetailsListener != null) {
					mUpdateUserDetailsListener.onFailure(mContext
							.getString(R.string.alert_no_response_from_remote_server),-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mUpdateUserDetailsListener != null) {
				mUpdateUserDetailsListener.onFailure(mContext
						.getString(R.string.alert_response_parsing_error),-1);
			}
		}
	}

	/**
	 * This method is used to store fetched user details into form of
	 * SharedPreference for future use.
	 * 
	 * @param param
	 *            User register model which contains required information.
	 */
	private void storeUserDetailSharedPreference(RegistrationModel param) {
		AppSharedPreferences.putUserDetailsToSharedPreference(mContext,
				param, null);
	}

	@Override
	public void onResponse(int httpCode, String json, int reqestCode) {
		AppLog.d("Login Response", "Respone Code := " + httpCode);
		AppLog.d("Login Response", "Respone Json := " + json);
		if (httpCode == 200) {
			/**
			 * API Response successful
			 */
			switch (reqestCode) {
			case 102:
				parseJson_RegisterUser(json);
				break;

			case 103:
				parseJson_GetUserDetails(json);
				break;

			case 104:
				parseJson_UpdateUserDetails(json);
				break;
			}
		} else {
			/**
			 * API call fail.Some error during execution
			 */
			String httpErrorMeessageFromCode = HttpRequestHelper
					.getHttpErrorMeessageFromCode(httpCode, mContext);
			// The failure goes to the listener of the call its request code names.
			if (reqestCode == 102) {
				if (mOnUserRegistrationListener != null) {
					mOnUserRegistrationListener.onFailure(httpErrorMeessageFromCode,httpCode);
				}
			} else if (reqestCode == 103) {
				if (mGetUserDetailsListener != null) {
					mGetUserDetailsListener.onFailure(httpErrorMeessageFromCode,httpCode);
				}
			} else if (reqestCode == 104) {
				if (mUpdateUserDetailsListener != null) {
					mUpdateUserDetailsListener.onFailure(httpErrorMeessageFromCode,httpCode);
				}
			}
		}
	}

	@Override
	public void onErrorOccured(int reqeustCode, int errorCode) {
		String httpErrorMeessageFromCode = HttpRequestHelper
				.getHttpErrorMeessageFromCode(errorCode, mContext);
		// As in onResponse, the request code picks the listener.
		if (reqeustCode == 102) {
			if (mOnUserRegistrationListener != null) {
				mOnUserRegistrationListener.onFailure(httpErrorMeessageFromCode,errorCode);
			}
		} else if (reqeustCode == 103) {
			if (mGetUserDetailsListener != null) {
				mGetUserDetailsListener.onFailure(httpErrorMeessageFromCode,errorCode);
			}
		} else if (reqeustCode == 104) {
			if (mUpdateUserDetailsListener != null) {
				mUpdateUserDetailsListener.onFailure(httpErrorMeessageFromCode,errorCode);
			}
		}
	}

	/**
	 * This class is for defining error callback on failure.
	 * 
	 */
	public interface UserRegisterCallback {
		void onFailure(String message,int errorCode);
	}

	/**
	 * This interface would be used by the activity/service calling Remote API
	 * "User Settings" for get status on new user registration.
	 */
	public interface OnUserRegistrationListener extends UserRegisterCallback {
		void onUserRegisterSuccess(String userToken, String json);
	}

	/**
	 * This interface would be used by the activity/service calling Remote API
	 * "User Settings" for get user details which was previously added.
	 */
	public interface GetUserDetailsListener extends UserRegisterCallback {
		void onUserDetailsReceived(RegistrationModel response, String json);
	}

	/**
	 * This interface would be used by the activity/service calling Remote API
	 * "User Settings" for get user update status.
	 */
	public interface UpdateUserDetailsListener extends UserRegisterCallback {
		void onUserDetailsUpdateSuccess(String userToken, String json);
	}
}
