package com.welbevik.apicontrollers;

import android.content.Context;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apimodels.UserMissedTollsAPIResponse;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.models.AccountModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.MissedTollApiModel;
import com.welbevik.models.MissedTollsModel;
import com.welbevik.utility.AppLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller class for WebAPI call named"User Missed Tolls". This call fetches
 * the list of missed tolls in a specified license plate.
 * 
 */
public class UserMissedTollsAPIController implements ApiResponseCallback {

	/**
	 * Context of the activity/service calling the remote WebAPI.
	 */
	private Context mContext;

	/**
	 * Job callback to be called when API response received.
	 */
	private GetUserMissedTollsListener mGetUserMissedTollsListener;

	/**
	 * Gson object used for json parsing.
	 */
	private Gson mGson;

	/**
	 * This is the constructor of the UserMissedTollsAPIController class.
	 * 
	 * @param context
	 *            <code>Context</code> of Activity/Service, which is calling
	 *            this constructor.
	 */
	public UserMissedTollsAPIController(Context context) {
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
	public void callWebAPI(GetUserMissedTollsListener listener) {
		mGetUserMissedTollsListener = listener;
		DatabaseHelper database = WelbeVik.getAppInstance()
				.getDatabase();
		ArrayList<LicensePlateModel> arrayList = database
				.getAllLicensePlates();
		// A null or empty plate list ends the call here, before any request is built, so
		// prepareJsonRequest never sees an empty list from this path and the listener gets
		// noLicensePlateAvailable instead of a network call.
		if (arrayList == null || arrayList.size() == 0) {
			if (mGetUserMissedTollsListener != null) {
				mGetUserMissedTollsListener
						.noLicensePlateAvailable(mContext.getString(R.string.alert_no_license_plate_available));
			}
			return;
		}
		 String json = prepareJsonRequest(arrayList);
		String userToken = WelbeVik.getAppInstance()
				.getUserToken();

		// Request code 108 is handed back in the callbacks, but onResponse here ignores it, so
		// every 200 reply is parsed as a missed-tolls response.
		WebAPIHelper.callWebAPI("user_missedatoll", this,
				1, 108, json,
				HttpRequestHelper.getAPIKey(), userToken);
	}

	/**
	 * This method calls the new remote WebAPI request asynchronously for Get
	 * All Letters (GAL) and Get Missed Toll (GMT)
	 * 
	 * @param listener
	 *            Interface of the activity or service, which wants to get call
	 *            back.
	 * 
	 */
	public void callNewWebAPIGalMat(GetUserMissedTollsListener listener) {
		mGetUserMissedTollsListener = listener;
		DatabaseHelper database = WelbeVik.getAppInstance()
				.getDatabase();
		// The missed-toll half of this request never reads stored plates; it is always the single
		// fixed entry built by prepareLicensePlateDetails, while the letter half carries every
		// stored account.
		ArrayList<LicensePlateModel> arrayListMisedATolls = prepareLicensePlateDetails();
		ArrayList<AccountModel> arrayLisAccounts = database
				.getAllAccountModels();

		String json = null;
		// getGson(true) serializes the request; responses are parsed with getGsonForExpose(true),
		// so the two directions may honour different field annotations.
		mGson = WelbeVik.getAppInstance().getGson(true);
		MissedTollApiModel apiModel = new MissedTollApiModel();
		apiModel.setMalGotALetterList(arrayLisAccounts);
		apiModel.setMalMissedTollList(arrayListMisedATolls);
		json = mGson.toJson(apiModel);
		String userToken = WelbeVik.getAppInstance()
				.getUserToken();

		WebAPIHelper.callWebAPI("user_gal_mat", this,
				1, 108, json,
				HttpRequestHelper.getAPIKey(), userToken);
	}

	/**
	 * Builds a one-element list whose plate and state are empty strings, with date_start and
	 * date_end "0" and flag_time_max, signup and flagAuto "1"; callers get a fresh list on each
	 * call.
	 */
	private ArrayList<LicensePlateModel> prepareLicensePlateDetails() {
		ArrayList<LicensePlateModel> arrayList = new ArrayList<LicensePlateModel>();
		LicensePlateModel licensePlateModel = new LicensePlateModel();
		licensePlateModel.setState("");
		licensePlateModel.setMsLicensePlateNo("");
		licensePlateModel.setDate_start("0");
		licensePlateModel.setDate_end("0");
		licensePlateModel.setFlag_time_max("1");
		licensePlateModel.setSignup("1");
		licensePlateModel.setFlagAuto("1");
		arrayList.add(licensePlateModel);
		return arrayList;
	}

	/**
	 * This method prepares JSON string containing required fields for
	 * "User Missed Tolls" API call.
	 * 
	 * @param arrayList
	 *            Object of ArrayList containing list of license plate models.
	 * @return JSON string, contains the request parameters in JSON format.
	 */
	private String prepareJsonRequest(ArrayList<LicensePlateModel> arrayList) {
		String json = null;
		int size = 0;
		if (arrayList != null) {
			size = arrayList.size();
		}
		// With a null or empty list, size stays 0 and the method returns null, which is then
		// logged and passed on as the request body.
		if (size > 0) {
			JSONArray array = null;
			try {
				array = new JSONArray();
				for (LicensePlateModel licensePlateModel : arrayList) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("license_plate",
							licensePlateModel.getMsLicensePlateNo());
					jsonObject.put("license_state",
							licensePlateModel.getState());
					// Start and end dates are fixed literal strings and flag_time_max and signup
					// are fixed at "1", so only plate and state vary per entry.
					jsonObject.put("date_start", "Add Start Date");
					jsonObject.put("date_end", "End Date");
					jsonObject.put("flag_time_max", "1");
					jsonObject.put("signup", "1");
					array.put(jsonObject);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// array is assigned before the loop can throw, so it is never null here; if a put
			// fails, the entries added so far are still serialized.
			json = array.toString();
		}
		AppLog.e(getClass().getSimpleName(), "JSON String :" + json);
		return json;
	}

	/**
	 * This method is used to parse the response of the remote WebAPI call.
	 * 
	 * @param json
	 *            Json string which is received in response of API call.
	 */
	private void parseWebAPIResponseJson(String json) {
		UserMissedTollsAPIResponse response;
		try {
			mGson = WelbeVik.getAppInstance().getGsonForExpose(
					true);
			response = mGson.fromJson(json,
					UserMissedTollsAPIResponse.class);
			if (mGetUserMissedTollsListener != null) {
				if (response != null) {
					int errorCode = response.getErrorCode();
					if (errorCode == 0) {
						String msPublicKey = response.getPubliKey();
						// Letter invoices are appended to the list returned by the response, so
						// this assumes getLicensePlatesList is not null whenever the error code is
						// 0; a null list throws and is reported as a parsing error by the catch
						// below.
						ArrayList<MissedTollsModel> arrayList = response
								.getLicensePlatesList();
						// Adding Get All Letter values to Arraylist
						ArrayList<UserMissedTollsAPIResponse.AccountNumberContainer> arrayListGal = response
								.getAccountContainerList();
						if (arrayListGal != null) {
							for (UserMissedTollsAPIResponse.AccountNumberContainer acoutnNumberCont : arrayListGal) {
								ArrayList<InvoiceModel> alInvoiceList = acoutnNumberCont
										.getAlInvoiceList();
								if (alInvoiceList != null) {
									for (InvoiceModel invoiceModel : alInvoiceList) {
										MissedTollsModel missedTollsModel = new MissedTollsModel();
										missedTollsModel
												.setmInvoiceModel(invoiceModel);
										missedTollsModel
												.setMsAccountNumber(acoutnNumberCont
														.getAccountNumnber());
										missedTollsModel
												.setMsTripNumbber(acoutnNumberCont
														.getTripNumber());
										
										// An invoice flagged as a past invoice is marked so the
										// pay-now action is disabled for it.
										missedTollsModel.setIsPayNowDisabled(invoiceModel.isPastInvoiceModel());
										arrayList.add(missedTollsModel);

									}
								}

							}
						}
						// The raw json is passed through along with the merged list so the
						// listener can keep the full response.
						mGetUserMissedTollsListener.onMissedTollsFetched(
								arrayList, msPublicKey, json);
					} else {
						String msErrorMessage = response.getErrorMessage();
						// A blank or missing server message is replaced with a local string so
						// onFailure never gets an empty message.
						if (msErrorMessage == null
								|| msErrorMessage.trim().length() == 0) {
							msErrorMessage = mContext
									.getString(R.string.alert_empty_api_response);
						}
						mGetUserMissedTollsListener.onFailure(msErrorMessage);
					}
				} else {
					if (mGetUserMissedTollsListener != null) {
						mGetUserMissedTollsListener.onFailure(mContext
								.getString(R.string.alert_no_response_from_remote_server));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mGetUserMissedTollsListener != null) {
				mGetUserMissedTollsListener.onFailure(mContext
						.getString(R.string.alert_response_parsing_error));
			}
		}
	}

	/**
	 * Any status other than 200 goes straight to onFailure without parsing the body.
	 */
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
			if (mGetUserMissedTollsListener != null) {
				mGetUserMissedTollsListener
						.onFailure(HttpRequestHelper.getHttpErrorMeessageFromCode(
								httpCode, mContext));
			}
		}
	}

	@Override
	public void onErrorOccured(int reqeustCode, int errorCode) {
		if (mGetUserMissedTollsListener != null) {
			mGetUserMissedTollsListener.onFailure(HttpRequestHelper
					.getHttpErrorMeessageFromCode(errorCode, mContext));
		}

	}

	/**
	 * This interface would be used by the activity/service calling WebAPI, to
	 * get the callback.
	 * 
	 */
	public interface GetUserMissedTollsListener {

		void onMissedTollsFetched(ArrayList<MissedTollsModel> arrayList,
				String publicKey, String responseJson);

		void onFailure(String message);

		void noLicensePlateAvailable(String message);
	}

}
