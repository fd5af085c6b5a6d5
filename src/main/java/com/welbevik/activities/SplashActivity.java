/*
 * Shows a loading message while LoadAppApiController fetches the start-up data. On failure the
 * message gives way to an error view whose retry button starts the whole call again. On success
 * the server's version decides whether a prompt comes first, and then MainActivity starts and this
 * screen finishes, so Back does not return to it.
 */
package com.welbevik.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.welbevik.R;
import com.welbevik.apicontrollers.LoadAppApiController;
import com.welbevik.apimodels.AppVersionModel;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.models.AdvisoriesModel;
import com.welbevik.models.CameraModel;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

/**
 * Launcher screen. Loads the app data (ramps, cameras, advisories, road lines and settings) that
 * the tabs read on creation, checks the app version the reply carries, then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    private CustomTextView mtvSplashMessage;
    private View mErrorView;

    public SplashActivity() {
        // "Splash" is the screen name BaseActivity reports to analytics.
        super("Splash");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mtvSplashMessage = (CustomTextView) findViewById(R.id.tvSplashMessage);
        mErrorView = findViewById(R.id.splash_errorView);
        callWebAPI_LoadApp();
    }

    private void callWebAPI_LoadApp() {
        // Resets the views on each retry: the error view is hidden and the loading message shows
        // again.
        mErrorView.setVisibility(View.GONE);
        mtvSplashMessage.setVisibility(View.VISIBLE);
        // The listener must be non-null, or the settings the screens read are not stored.
        new LoadAppApiController(this).callWebAPI(new LoadAppApiController.OnAppLoadListener() {
            @Override
            public void onDataLoadedSuccessFully(ArrayList<RampsModel> rampsList, ArrayList<AdvisoriesModel> advisoriesList,
                                                 ArrayList<CameraModel> cameraList, AppVersionModel appversion, String jsonResponse) {
                // Only the version is used here; the lists and the raw JSON are not read in this
                // callback.
                checkAppVersion(appversion);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                mtvSplashMessage.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                // The retry button calls callWebAPI_LoadApp again; the forgot-password callback
                // does nothing on this screen.
                new CommonErrorView(mErrorView).bindErrorViewData(errorMessage,
                        getString(R.string.try_again).toUpperCase(), false, new ErrorPageEventListner() {
                            @Override
                            public void onTryAgainButtonClicked() {
                                callWebAPI_LoadApp();
                            }

                            @Override
                            public void onForgotPasswordClicked() {
                            }
                        });
            }
        });
    }

    /**
     * A server version other than the installed one prompts the user only when the server's alert
     * flag is 1; the app opens once the prompt is closed.
     */
    private void checkAppVersion(AppVersionModel appVersion) {
        // Stays null if the package lookup fails, and then any non-null server version counts as
        // different.
        String msInstalledVersion = null;
        try {
            msInstalledVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a server "2.1" with an installed "2.0" and is_alert "1" shows the prompt.
        // The same versions with is_alert "0", or equal versions, go straight on.
        if (appVersion != null && appVersion.getVersion() != null && !appVersion.getVersion().equals(msInstalledVersion)
                && CommonUtilities.convertStringToInteger(appVersion.getIsAlert(), 0) == 1) {
            CommonUtilities.showUserInteractiveAlertDialogWithSingleButton(this,
                    getString(R.string.alert_new_app_version), getString(R.string.ok), (dialog, view) -> openMainActivity());
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack.
        finish();
    }
}
