/*
 * Wraps the custom alert web endpoints: listing all custom alerts, fetching the signed-in user's
 * alert settings, saving one setting and deleting one alert by id. Each public call stores its
 * listener in a field, then hands the request to WebAPIHelper with this object as the callback and
 * a request code (114, 115, 117 or 121). WebAPIHelper later calls onResponse or onErrorOccured
 * with that code, which picks the matching parser or failure path; only status 200 is parsed. The
 * user settings path also replaces the rows of the custom_alert_master table before notifying its
 * listener. Each listener field holds only the latest caller of its kind, so overlapping calls of
 * one kind all report to the last listener given.
 */
package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.CommonResponse;
import com.welbevik.apimodels.CustomAlertAPIResponse;
import com.welbevik.apimodels.GenericAlertAPIResponse;
import com.welbevik.apimodels.UpdateCustomAlertAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AlertModel;
import com.welbevik.models.CustomAlertModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Write all method related to handle custom alerts
 */

public class CustomAlertsAPIController implements ApiResponseCallback
{

	/**
	 * Used only to resolve the localized error strings handed to listeners on failure.
	 */
	private Context mContext;

	/**
	 * Reassigned on every request and parse: getGson(true) when building a request body,
	 * getGsonForExpose(true) when reading a reply.
	 */
	private Gson mGson;
	/**
	 * Shared by the list call (114) and the user settings call (115); whichever call set it last
	 * receives the results and failures of both codes.
	 */
	private GetCustomALertListener mGetCustomALertListener;
	/**
	 * Set by callWebAPI_deleteCustomAlert and read when a 121 reply or error arrives; it is not
	 * cleared afterwards.
	 */
	private DeleteCustomAlertListener mDeleteCustomAlertListener;
	private UpdateCustomAlertListener mUpdateCustomAlertListener;

	/**
	 * Constructor
	 * @param mContext
	 */
	public CustomAlertsAPIController(Context mContext)
	{

		this.mContext = mContext;

	}

	/**
	 * Requests the list of all custom alerts under code 114, with no body and, unlike the other
	 * calls here, no API key or user token.
	 */
	public void callWebAPI_CustomAlertList(GetCustomALertListener customALertListener)
	{

		this.mGetCustomALertListener = customALertListener;

		WebAPIHelper.callWebAPI("alerts_custom" , this , 2 , 114  , null);

	}

	/**
	 * Call web to get custom alert settings set by user
	 */
	public void callWebAPI_GetCustomAlertUser(GetCustomALertListener customALertListener)
	{

		this.mGetCustomALertListener = customALertListener;

		// The current user's token is read at call time and passed to WebAPIHelper together with
		// the API key from HttpRequestHelper.
		String authToken = WelbeVik.getAppInstance().getUserToken();


		WebAPIHelper.callWebAPI("alerts_custom_user" , this ,
				2 , 115  , null, HttpRequestHelper.getAPIKey(), authToken);

	}

	/**
	 * Call web api to update the custom alert settings for users
	 * @param customAlertModel
	 * @param customAlertListener
	 */
	public void callWebAPI_updateCustomAlertUser(CustomAlertModel customAlertModel, UpdateCustomAlertListener customAlertListener)
	{

		this.mUpdateCustomAlertListener = customAlertListener;


		/**
		 * We are preparing the json string from the custom alert model
		 */

		mGson = WelbeVik.getAppInstance().getGson(true);
		// The whole model becomes the request body in the form Gson produces for it; code 117
		// routes the reply to parseWebAPIResponse_UpdateCustomAlert.
		String jsonString = mGson.toJson(customAlertModel);

		String authToken = WelbeVik.getAppInstance().getUserToken();

		WebAPIHelper.callWebAPI("alerts_custom_user" , this ,
				3 , 117  , jsonString, HttpRequestHelper.getAPIKey(), authToken);


	}

	/**
	 * Prepare json for the custom alert settings
	 * @param customAlertModel
	 * @return
	 */
	private String prepareJson(CustomAlertModel customAlertModel)
	{
		String data = null;
		try
		{

			JSONObject jo = new JSONObject();

			jo.put("id", customAlertModel.getCustomAlertID());
			jo.put("from", customAlertModel.getEntryPoint());
			jo.put("to", customAlertModel.getExitPoint());
			jo.put("days", customAlertModel.getDay());
			jo.put("hour", customAlertModel.getHours());
			jo.put("min", customAlertModel.getMinutes());
			jo.put("notify_email", customAlertModel.isNotifyEmail() ? "1" : 0);
			jo.put("notify_sms", customAlertModel.isNotifySMS() ? "1" : 0);
			jo.put("source", "app_android");

			data = jo.toString();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * Call web api to delete the custom alert
	 * @param customAlertID
	 * @param deleteCustomAlertListener
	 */
	public void callWebAPI_deleteCustomAlert(int customAlertID , DeleteCustomAlertListener deleteCustomAlertListener)
	{

		this.mDeleteCustomAlertListener = deleteCustomAlertListener;

		// The id travels in the query string, so id 42 gives "alerts_custom_user?id=42"; no body
		// is sent.
		String webUrlWithCustomAlertID = prepareQueryString("alerts_custom_user" , customAlertID);

		String authToken = WelbeVik.getAppInstance().getUserToken();

		WebAPIHelper.callWebAPI(webUrlWithCustomAlertID , this ,
				4 , 121  ,
				null, HttpRequestHelper.getAPIKey(), authToken);


	}

	/**
	 * Preparing the querstring for the web api
	 * @param baseWebApiUrl
	 * @param customAlertID
	 * @return
	 */
	private String prepareQueryString(String baseWebApiUrl, int customAlertID)
	{
		// Returns null for a null or blank base; otherwise "?id=" and the id are appended, so the
		// base must not already carry a query string.
		if(baseWebApiUrl != null && baseWebApiUrl.trim().length() > 0)
		{
			return baseWebApiUrl.concat("?id=").concat(Integer.toString(customAlertID));
		}

		return null;
	}


	/**
	 * Parse the web api response for getting custom alert details
	 * @param webApiResonse
	 */
	private void parseWebAPIResponse_GetCustomAlertDetails(String webApiResonse)
	{

		try
		{

			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);

			// Gson returns null for an empty reply, which leads to the no-response branch below,
			// while malformed JSON throws and lands in the catch.
			CustomAlertAPIResponse customAlertAPIResponse = mGson.fromJson(webApiResonse, CustomAlertAPIResponse.class);

			// With no listener registered, the reply is parsed and then dropped without any
			// report.
			if(mGetCustomALertListener != null)
			{

				if(customAlertAPIResponse != null)
				{

					// Error code 0 means success; any other code reports the server's own message.
					if(customAlertAPIResponse.getErrorCode() == 0)
					{
						ArrayList<CustomAlertAPIResponse.AlertData> alldata = customAlertAPIResponse.getMalAlertData();
						mGetCustomALertListener.getAllCustomAlertDataForUI(alldata , webApiResonse);
					}
					else
					{

						String errorMessage = customAlertAPIResponse.getErrorMessage();

						// A null or whitespace-only server message is replaced by the generic
						// empty-response text, so the listener does not get a blank message here.
						errorMessage = (errorMessage == null || errorMessage.trim().length() == 0
								? mContext.getString(R.string.alert_empty_api_response) : errorMessage);

						mGetCustomALertListener.onFailure(errorMessage);

					}

				}
				else
				{
					mGetCustomALertListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
				}

			}

		}
		catch(Exception e)
		{

			// Any exception from the try, whether from Gson or from a listener callback, is
			// reported as a parsing error.
			if(mGetCustomALertListener != null)
			{
				mGetCustomALertListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}

		}

	}

	/**
	 * Parse user custom alert settings
	 * @param webApiResponse
	 */
	private void parseWebAPIResponse_GetCustomAlertUser(String webApiResponse)
	{
		try
		{

			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);

			GenericAlertAPIResponse customAlertAPIResponse = mGson.fromJson(webApiResponse, GenericAlertAPIResponse.class);

			// The database work below sits inside this check, so without a listener the stored
			// settings are left untouched.
			if(mGetCustomALertListener != null)
			{

				if(customAlertAPIResponse != null)
				{

					if(customAlertAPIResponse.getErrorCode() == 0)
					{
						ArrayList<AlertModel> alldata = customAlertAPIResponse.getUserGenricAlertList();

						/**
						 * We are going to save all custom alert settings in database and then update the UI
						 */
						DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
						// The table is cleared first so rows from an earlier fetch are not kept
						// alongside the new ones.
						int deletedRows = databaseHelper.deleteTableRecords("custom_alert_master");
						// A negative count skips the insert, yet the listener below still receives
						// the list.
						if(deletedRows >= 0)
						{
							databaseHelper.insertCustomAlerts(alldata);
						}

						mGetCustomALertListener.getUserCustomAlertSettings(alldata , webApiResponse);
					}
					else
					{

						String errorMessage = customAlertAPIResponse.getErrorMessage();

						errorMessage = (errorMessage == null || errorMessage.trim().length() == 0
								? mContext.getString(R.string.alert_empty_api_response) : errorMessage);

						mGetCustomALertListener.onFailure(errorMessage);

					}

				}
				else
				{

					if(mGetCustomALertListener != null)
					{
						mGetCustomALertListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
					}

				}

			}

		}
		catch(Exception e)
		{

			// Exceptions from the database calls end here as well, reported as a parsing error
			// even though the reply itself was read.
			if(mGetCustomALertListener != null)
			{
				mGetCustomALertListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}

		}

	}


	/**
	 * Parse the web api response for updating the custom alert settings
	 * @param webApiResponse
	 */
	private void parseWebAPIResponse_UpdateCustomAlert(String webApiResponse)
	{
		try
		{

			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);

			if(mUpdateCustomAlertListener != null)
			{

				// The reply is parsed only when a listener is registered to receive it.
				UpdateCustomAlertAPIResponse commonResponse = mGson.fromJson(webApiResponse, UpdateCustomAlertAPIResponse.class);
				if(commonResponse != null)
				{

					if(commonResponse.getErrorCode() == 0)
					{
						int customAlertID = commonResponse.getAlertID();
						// On success the listener gets an empty message and the alert id taken
						// from the reply.
						mUpdateCustomAlertListener.onUpdateCustomAlertSettings("" , customAlertID, webApiResponse);
					}
					else
					{

						String errorMessage = commonResponse.getErrorMessage();

						errorMessage = (errorMessage == null || errorMessage.trim().length() == 0
								? mContext.getString(R.string.alert_empty_api_response) : errorMessage);

						mUpdateCustomAlertListener.onFailure(errorMessage);

					}

				}
				else
				{

					if(mUpdateCustomAlertListener != null)
					{
						mUpdateCustomAlertListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
					}

				}

			}

		}
		catch(Exception e)
		{

			if(mUpdateCustomAlertListener != null)
			{
				mUpdateCustomAlertListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}

		}
	}


	/**
	 * Parse the web api response for deleting the custom alerts
	 * @param webApiResponse
	 */
	private void parserWebAPIResponse_deleteCustomAlert(String webApiResponse)
	{
		try
		{

			mGson = WelbeVik.getAppInstance().getGsonForExpose(true);

			if(mDeleteCustomAlertListener != null)
			{

				CommonResponse customAlertDeleteResponse = mGson.fromJson(webApiResponse, CommonResponse.class);
				if(customAlertDeleteResponse != null)
				{

					if(customAlertDeleteResponse.getErrorCode() == 0)
					{
						// Success is reported with the fixed message "Success" plus the raw reply.
						mDeleteCustomAlertListener.onCustomAlertsDeleteSuccess("Success" , webApiResponse);
					}
					else
					{

						String errorMessage = customAlertDeleteResponse.getErrorMessage();

						errorMessage = (errorMessage == null || errorMessage.trim().length() == 0
								? mContext.getString(R.string.alert_empty_api_response) : errorMessage);

						mDeleteCustomAlertListener.onFailure(errorMessage);

					}

				}
				else
				{

					if(mDeleteCustomAlertListener != null)
					{
						mDeleteCustomAlertListener.onFailure(mContext.getString(R.string.alert_no_response_from_remote_server));
					}

				}

			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(mDeleteCustomAlertListener != null)
			{
				mDeleteCustomAlertListener.onFailure(mContext.getString(R.string.alert_response_parsing_error));
			}

		}
	}



	@Override
	public void onResponse(int statusCode, String webAPIResponse, int webAPICode)
	{


		AppLog.d("Login Response", "Respone Code := " + statusCode);
		AppLog.d("Login Response", "Respone Json := " + webAPIResponse);

		// Only HTTP 200 reaches a parser; for any other status the body is ignored and the status
		// is turned into a message for the listener of that code.
		if (statusCode == 200)
		{
			// 114: custom alert list, 115: user settings, 117: update, 121: delete
			switch (webAPICode)
			{
				case 114:
				{
					parseWebAPIResponse_GetCustomAlertDetails(webAPIResponse);
					break;
				}

				case 115:
				{
					parseWebAPIResponse_GetCustomAlertUser(webAPIResponse);
					break;
				}

				case 117:
				{
					parseWebAPIResponse_UpdateCustomAlert(webAPIResponse);
					break;
				}

				case 121:
				{
					parserWebAPIResponse_deleteCustomAlert(webAPIResponse);
					break;
				}
				default:
					break;

			}
		}
		else
		{
			switch (webAPICode)
			{

				// Codes 114 and 115 share one listener, so a failure of either goes to the same
				// place.
				case 114:
				case 115:
				{


					if(mGetCustomALertListener != null)
					{
						mGetCustomALertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode , mContext));
					}

					break;

				}

				case 117:
				{


					if(mUpdateCustomAlertListener != null)
					{
						mUpdateCustomAlertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode , mContext));
					}

					break;

				}
				case 121:
				{


					if(mDeleteCustomAlertListener != null)
					{
						mDeleteCustomAlertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(statusCode , mContext));
					}

					break;

				}

				// Codes this controller never sends fall through with no callback.
				default:
					break;

			}
		}

	}

	/**
	 * Reports a request failure signalled by WebAPIHelper; errorCode is turned into text by the
	 * same helper used for non-200 statuses, and the listener is chosen by request code as in
	 * onResponse.
	 */
	@Override
	public void onErrorOccured(int webAPICode, int errorCode)
	{

		switch (webAPICode)
		{


			case 114:
			case 115:
			{


				if(mGetCustomALertListener != null)
				{
					mGetCustomALertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext));
				}

				break;

			}

			case 117:
			{


				if(mUpdateCustomAlertListener != null)
				{
					mUpdateCustomAlertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext));
				}

				break;

			}

			case 121:
			{


				if(mDeleteCustomAlertListener != null)
				{
					mDeleteCustomAlertListener.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(errorCode , mContext));
				}

				break;

			}

			default:
				break;

		}

	}



	/**
	 * The list call delivers through getAllCustomAlertDataForUI and the user settings call through
	 * getUserCustomAlertSettings; both share onFailure.
	 */
	public interface GetCustomALertListener
	{

		public void getAllCustomAlertDataForUI(ArrayList<CustomAlertAPIResponse.AlertData> alertDataList, String webApiResponseJson);
		void  getUserCustomAlertSettings(ArrayList<AlertModel> alertData, String webApiResponseJson);
		void  onFailure(String errorMessage);

	}

	/**
	 * onUpdateCustomAlertSettings always receives an empty message, so implementers should rely on
	 * the alert id and the raw JSON.
	 */
	public interface UpdateCustomAlertListener
	{

		void  onUpdateCustomAlertSettings(String message, int customAlertID, String webApiResponseJson);
		void  onFailure(String errorMessage);

	}

	/**
	 * The success message is always "Success"; the raw reply is passed for any further detail.
	 */
	public interface DeleteCustomAlertListener
	{

		void onCustomAlertsDeleteSuccess(String message, String webApiResponseJson);
		void  onFailure(String errorMessage);

	}

}
