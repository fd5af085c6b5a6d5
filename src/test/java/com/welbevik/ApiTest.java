/*
 * Drives the login and settings controllers and WebAPIHelper directly against the stub server,
 * with no screen open, and checks what reaches each listener. Each listener writes its token,
 * model, message or error code into fixed slots of an array the test owns, and waitFor runs the
 * main looper until the slot it watches is filled. Most tests log in first, because the later
 * calls send the token the login leaves in the app instance.
 */
package com.welbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbevik.apicontrollers.UserLoginAPIController;
import com.welbevik.apicontrollers.UserSettingsAPIController;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.apiutility.ApiResponseCallback;
import com.welbevik.apiutility.HttpRequestHelper;
import com.welbevik.apiutility.WebAPIHelper;
import com.welbevik.stubserver.StubServer;
import com.welbevik.utility.AppSharedPreferences;

import org.junit.Test;

/**
 * WebAPIHelper and the controllers' reply parsing, against the stub server: the key and token
 * travel with a call, server errors reach the listeners, and other HTTP statuses are not parsed.
 */
public class ApiTest extends AppTestCase {

    /**
     * After each login the test reads getUserToken here to see the token the controller kept, and
     * it passes the same value as the token argument of the raw WebAPIHelper call.
     */
    private final WelbeVik mApp = WelbeVik.getAppInstance();

    @Test
    public void loginStoresTheTokenThatLaterCallsCarry() {
        // Slot 0 takes the login token and slot 1 takes the RegistrationModel from the details
        // call, so the second wait cannot be met by the first reply.
        Object[] result = new Object[2];
        new UserLoginAPIController(mApp).callwebAPI(EMAIL, PASSWORD, "device", "push", new LoginListener(result));
        waitFor(() -> result[0] != null);
        assertEquals(result[0], mApp.getUserToken());

        new UserSettingsAPIController(mApp).callWebAPI_GetRegistrationDetails(new DetailsListener(result));
        waitFor(() -> result[1] != null);
        assertEquals("Sam", ((RegistrationModel) result[1]).getFirstName());
    }

    @Test
    public void serverErrorsReachTheListeners() {
        Object[] result = new Object[2];
        // With a wrong password only onUserLoginFailed fires, so the wait is on slot 1, and
        // neither the listener nor the app ends up with a token.
        new UserLoginAPIController(mApp).callwebAPI(EMAIL, "wrong", "device", "push", new LoginListener(result));
        waitFor(() -> result[1] != null);
        assertNull(result[0]);
        assertNull(mApp.getUserToken());

        // An unknown session is error 12, which the dashboard turns into a logout.
        AppSharedPreferences.storeUserToken("not-a-session");
        // This clears the login failure message so that the wait below can only be met by the
        // details call.
        result[1] = null;
        new UserSettingsAPIController(mApp).callWebAPI_GetRegistrationDetails(new DetailsListener(result));
        waitFor(() -> result[1] != null);
        // onFailure stores the errorCode boxed as an Integer, so 12 is compared as an Integer too.
        assertEquals(12, result[1]);
    }

    @Test
    public void anotherHttpStatusReachesOnResponseWithItsRequestCode() {
        // Slot 0 takes the HTTP status or the error code, and slot 1 takes the request code. Both
        // start at 0, which the wait reads as no reply yet.
        int[] result = new int[2];
        // Only the token matters here, so the login result goes to a throwaway array and the wait
        // polls the app instead.
        new UserLoginAPIController(mApp).callwebAPI(EMAIL, PASSWORD, "device", "push", new LoginListener(new Object[2]));
        waitFor(() -> mApp.getUserToken() != null);
        WebAPIHelper.callWebAPI("no_such_endpoint", new ApiResponseCallback() {
            @Override
            public void onResponse(int httpStatus, String json, int requestCode) {
                result[0] = httpStatus;
                result[1] = requestCode;
            }

            @Override
            public void onErrorOccured(int requestCode, int errorCode) {
                result[0] = errorCode;
            }
        }, 2, 7, null, HttpRequestHelper.getAPIKey(), mApp.getUserToken());
        waitFor(() -> result[0] != 0);
        // Slot 1 is written only by onResponse, so a 7 there shows that the 404 came through
        // onResponse and not through onErrorOccured.
        assertEquals(404, result[0]);
        assertEquals(7, result[1]);
    }

    private static class LoginListener implements UserLoginAPIController.OnUserLoginListener {
        private final Object[] mResult;

        LoginListener(Object[] result) {
            mResult = result;
        }

        @Override
        public void onUserLoginSuccess(String userToken, String response) {
            mResult[0] = userToken;
        }

        @Override
        public void onForgetPasswordSuccess(String userToken, String response) {
            mResult[0] = userToken;
        }

        @Override
        public void onUserLoginFailed(String message) {
            mResult[1] = message;
        }
    }

    /**
     * Both the model and a failure code go into slot 1, so a test tells them apart by the value's
     * type. Slot 0 is left for a login listener that shares the array.
     */
    private static class DetailsListener implements UserSettingsAPIController.GetUserDetailsListener {
        private final Object[] mResult;

        DetailsListener(Object[] result) {
            mResult = result;
        }

        @Override
        public void onUserDetailsReceived(RegistrationModel response, String json) {
            mResult[1] = response;
        }

        @Override
        public void onFailure(String message, int errorCode) {
            mResult[1] = errorCode;
        }
    }

    @Test
    public void eachReplyReachesTheListenerOfItsOwnCall() {
        // There are three slots so that no two listeners write to the same place: registration
        // error in 0, details in 1, device update in 2.
        Object[] result = new Object[3];
        new UserLoginAPIController(mApp).callwebAPI(EMAIL, PASSWORD, "device", "push", new LoginListener(new Object[2]));
        waitFor(() -> mApp.getUserToken() != null);
        new UserLoginAPIController(mApp).callUserDeviceWebAPI("device", "push-2", new UserLoginAPIController.OnUserDeviceIdUpdatedListener() {
            @Override
            public void onUserDeviceIdUpdatedSuccess(String userToken, String response) {
                result[2] = userToken;
            }

            @Override
            public void onUserDeviceIdUpdatedFailed(String message) {
                result[2] = message;
            }
        });
        waitFor(() -> result[2] != null);
        assertEquals(mApp.getUserToken(), result[2]);

        // A registration leaves its listener set; a later call's HTTP error still goes to its own.
        UserSettingsAPIController settings = new UserSettingsAPIController(mApp);
        // The empty model must be refused, because only onFailure fills slot 0 and the wait needs
        // it.
        settings.callWebAPI_RegisterUser(new RegistrationModel(), new UserSettingsAPIController.OnUserRegistrationListener() {
            @Override
            public void onUserRegisterSuccess(String userToken, String json) {
            }

            @Override
            public void onFailure(String message, int errorCode) {
                result[0] = errorCode;
            }
        });
        waitFor(() -> result[0] != null);
        // With the server down, the 503 must reach this call's DetailsListener and not the
        // registration listener that is still set, which would write slot 0.
        StubServer.down(true);
        settings.callWebAPI_GetRegistrationDetails(new DetailsListener(result));
        waitFor(() -> result[1] != null);
        assertEquals(503, result[1]);
    }
}
