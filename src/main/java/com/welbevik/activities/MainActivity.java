/*
 * Implements the FragmentChangeListner callbacks for the app's screens. Most callbacks either pass
 * mFragmentManager to a PayFragment helper, or pop the top back-stack entry and then tell
 * PayFragment to refresh the screen now on top. The activity also reads the device location for
 * Travel and carries the arguments across the permission prompt in mbPendingLocationRequest. It
 * wipes the local user data on logout, or when a different email logs in. miPendingTravelAction
 * connects the Travel actions that need a login to openPayDashboardFragment, which sends the user
 * back to Travel once the login is done.
 */
package com.welbevik.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.fragments.LearnFragment;
import com.welbevik.fragments.PayFragment;
import com.welbevik.fragments.TravelFragment;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.listners.UserLogOutListener;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.utility.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Travel, Pay and Learn tabs in flMainContainer. Each tab is added once and then shown or
 * hidden, so it keeps its state. The Pay screens go through the PayFragment helpers with this
 * activity's FragmentManager; a helper that expects the list screen on top gets it by popping the
 * add/edit screen first.
 */
public class MainActivity extends BaseActivity implements FragmentChangeListner, View.OnClickListener {

    /**
     * The last address resolved from the device's location, or null before the first one.
     */
    public String msAddress;

    /**
     * The support FragmentManager; each PayFragment helper called here gets this one, so the Pay
     * screens share a single back stack.
     */
    private FragmentManager mFragmentManager;
    /**
     * The tab fragments are made once in onCreate and kept here, so callbacks can reach them while
     * they are hidden.
     */
    private TravelFragment mTravelFragment;
    private PayFragment mPayFragment;
    private LearnFragment mLearnFragment;
    /**
     * The tab now shown, or null before the first showTab; showTab compares against it to skip a
     * repeat.
     */
    private Fragment mCurrentFragment;
    /**
     * Their selected state is set by showTab to match mCurrentFragment.
     */
    private View mtvTabTravel, mtvTabPay, mtvTabLearn;
    // What Travel asked for before sending the user to log in: 0 nothing, 1 saved trip list, 2 save trip.
    private int miPendingTravelAction;
    // The settingsrequest arguments waiting for the location permission, or null.
    private boolean[] mbPendingLocationRequest;

    public MainActivity() {
        // "Main" is the screen name BaseActivity reports to analytics on each resume.
        super("Main");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew below, so the fragments of a re-created activity are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        mTravelFragment = new TravelFragment();
        mPayFragment = new PayFragment();
        mLearnFragment = new LearnFragment();
        mtvTabTravel = findViewById(R.id.tvMainTabTravel);
        mtvTabPay = findViewById(R.id.tvMainTabPay);
        mtvTabLearn = findViewById(R.id.tvMainTabLearn);
        mtvTabTravel.setOnClickListener(this);
        mtvTabPay.setOnClickListener(this);
        mtvTabLearn.setOnClickListener(this);
        // Travel is the starting tab; mCurrentFragment is still null here, so showTab only adds
        // it.
        showTab(mTravelFragment);
    }

    @Override
    public void onClick(View v) {
        // Any tab tap drops a pending Travel action, so a later login does not jump back to
        // Travel.
        miPendingTravelAction = 0;
        if (v == mtvTabTravel) {
            showTab(mTravelFragment);
        } else if (v == mtvTabPay) {
            showTab(mPayFragment);
        } else {
            showTab(mLearnFragment);
        }
    }

    /**
     * A tab is added the first time it is shown, so Pay and Learn load only when opened. The commit
     * is asynchronous: Travel's layout adds the map fragment to this FragmentManager, which must not
     * happen while the manager moves its fragments through onCreate's state change.
     */
    private void showTab(Fragment fragment) {
        // A tap on the tab already shown makes no transaction at all.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // On the first call there is no tab to hide.
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.flMainContainer, fragment);
        }
        transaction.commit();
        // This is set at once, although the commit runs later, so a second call before it runs
        // compares against the new tab.
        mCurrentFragment = fragment;
        mtvTabTravel.setSelected(fragment == mTravelFragment);
        mtvTabPay.setSelected(fragment == mPayFragment);
        mtvTabLearn.setSelected(fragment == mLearnFragment);
    }

    /**
     * Puts the device's address into msAddress and, when pSetField is true, into Travel's start
     * (pIsStartField) or destination field. Asks for the location permission first when needed.
     */
    public void settingsrequest(boolean pSetField, boolean pIsStartField) {
        // Either fine or coarse location is enough; the prompt appears only when neither one is
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Saved so onRequestPermissionsResult can repeat this call; a second request before
            // the answer overwrites the first.
            mbPendingLocationRequest = new boolean[]{pSetField, pIsStartField};
            // 2001 is the code that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2001);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Only enabled providers are tried, and the first one with a last known fix wins. No new
        // fix is requested, so with no cached fix the method returns with msAddress and the fields
        // unchanged.
        for (String provider : locationManager.getProviders(true)) {
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                break;
            }
        }
        if (location == null) {
            return;
        }
        // The coordinate text is the fallback; for example 40.7 and -74.0 give "40.7,-74.0". It
        // stays if the geocoder throws or returns no address line.
        msAddress = location.getLatitude() + "," + location.getLongitude();
        try {
            // Asks for at most one address; an exception here is caught below and the coordinate
            // text is kept.
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                msAddress = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field gets either the geocoded address or the coordinate text.
        if (pSetField) {
            mTravelFragment.setTextToFields(msAddress, pIsStartField);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place search is started from Travel through this activity.
        if (requestCode == TravelFragment.REQUEST_CODE_AUTOCOMPLETE) {
            mTravelFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode != 2001) {
            return;
        }
        // Read and cleared first, so the pending request is replayed at most once and is dropped
        // when the permission is denied.
        boolean[] pending = mbPendingLocationRequest;
        mbPendingLocationRequest = null;
        // One granted entry, fine or coarse, is enough to enable the map's location layer and
        // replay the request. An empty result array, as from a cancelled prompt, does nothing.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                mTravelFragment.setMyLocationEnabledForMap();
                if (pending != null) {
                    settingsrequest(pending[0], pending[1]);
                }
                return;
            }
        }
    }

    public void scrollToPayTabAndOpenMenu() {
        showTab(mPayFragment);
        // When logged out only the tab changes; there is no dashboard to bring forward.
        if (WelbeVik.getAppInstance().getUserToken() != null) {
            // Brings the dashboard to the top.
            mFragmentManager.popBackStackImmediate("openPayDashboardFragment", 0);
            mPayFragment.openMissedTollFragmentMenu(mFragmentManager);
        }
    }

    public void openLoginFragmentToSavedTripList() {
        // 1 asks for the saved trip list; the login happens on the Pay tab, and
        // openPayDashboardFragment reads this value afterwards.
        miPendingTravelAction = 1;
        showTab(mPayFragment);
    }

    public void openLoginFragmentToSaveTrips() {
        // 2 asks for the save trip screen after the login.
        miPendingTravelAction = 2;
        showTab(mPayFragment);
    }

    /**
     * Clears the local data of the previous user when another user logs in, then calls the listener
     * once. The "email" preference is written before the login reply, so the last user's email is
     * kept under its own key.
     */
    public void clearLastLoggedInUserDetails(String email, UserLogOutListener listener) {
        boolean bCleared = true;
        try {
            if (!email.trim().equalsIgnoreCase(AppSharedPreferences.getString(this, "last_user_email"))) {
                clearUserData();
            }
            // Written even when unchanged, so the stored value is always the trimmed latest email.
            AppSharedPreferences.putStringToSahredPreference(this, "last_user_email", email.trim());
        } catch (Exception e) {
            e.printStackTrace();
            bCleared = false;
        }
        // The listener is called outside the try, so an exception thrown by the listener is not
        // reported as a failed clear.
        if (bCleared) {
            listener.onLogOut();
        } else {
            listener.onLogOutFailed();
        }
    }

    /**
     * Steps run in order: the table rows are deleted, then the stored user details are replaced
     * with an empty model, then the in-memory key is dropped. If the delete throws, the later
     * steps do not run and the exception reaches the caller.
     */
    private void clearUserData() throws Exception {
        WelbeVik.getAppInstance().getDatabase().deleteTableRecords("license_plate", "account",
                "custom_alert_master", "generic_alerts_master");
        AppSharedPreferences.putUserDetailsToSharedPreference(this, new RegistrationModel(), null);
        WelbeVik.getAppInstance().setEncryptionKey(null);
    }

    @Override
    public void doLogOut() {
        // The token is cleared before the data, so the user counts as logged out even when
        // clearUserData fails.
        AppSharedPreferences.storeUserToken(null);
        try {
            clearUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The login screen opens whether or not the clear succeeded.
        openLoginFragment();
    }

    @Override
    public void openDashBoardWithOpenMenuFragment() {
        mPayFragment.openPayDashboardMenuFragment(mFragmentManager);
    }

    @Override
    public void openLoginFragment() {
        mPayFragment.openLoginFragment(mFragmentManager);
    }

    @Override
    public void openRegistrationFragment() {
        mPayFragment.openRegistrationFragment(mFragmentManager);
    }

    @Override
    public void openNameandInfo() {
        mPayFragment.openNameandInfoFragment(mFragmentManager);
    }

    @Override
    public void openAddSaveTripView(boolean isEdit, SaveTripAPIRequestModel saveTripModel) {
        mPayFragment.openSaveTripFragment(mFragmentManager, isEdit, saveTripModel);
    }

    @Override
    public void openLicensePlate() {
        mPayFragment.openLicensePlateFragment(mFragmentManager);
    }

    @Override
    public void notifyLicensePlateList(LicensePlateModel licensePlateModel) {
        // The add/edit screen is popped first, so the list screen is on top when PayFragment adds
        // the plate.
        mFragmentManager.popBackStackImmediate();
        mPayFragment.notifyLicensePlateList(mFragmentManager, licensePlateModel);
    }

    @Override
    public void notifySavedTripListAdd(SaveTripAPIRequestModel saveTripItem) {
        mFragmentManager.popBackStackImmediate();
        mPayFragment.notifySavedTripeListAdd(mFragmentManager, saveTripItem);
    }

    @Override
    public void notifySavedTripListUpdate(SaveTripAPIRequestModel saveTripItem) {
        mFragmentManager.popBackStackImmediate();
        mPayFragment.notifySavedTripeListUpdate(mFragmentManager, saveTripItem);
    }

    @Override
    public void notifyUpdatedLicensePlateList(int position, LicensePlateModel licensePlateModel) {
        mFragmentManager.popBackStackImmediate();
        mPayFragment.notifyUpdateLicensePlateList(mFragmentManager, position, licensePlateModel);
    }

    @Override
    public void openAddEditLicensePlateView(ArrayList<LicensePlateModel> licensePlateModelArrayList, int position,
                                            LicensePlateModel licensePlateModel) {
        mPayFragment.openAddEditLicensePlateFragment(licensePlateModelArrayList, mFragmentManager, position, licensePlateModel);
    }

    @Override
    public void openChnagePassword() {
        mPayFragment.openChangePassword(mFragmentManager);
    }

    @Override
    public void openSavedTripList() {
        mPayFragment.openSavedTripListFragment(mFragmentManager);
    }

    @Override
    public void openGotALetterDialogFragment() {
        mPayFragment.openGotaletterFragment(mFragmentManager);
    }

    @Override
    public void openSettingDialogFragment() {
        mPayFragment.openSettingDialogFragment(mFragmentManager);
    }

    @Override
    public void openSuccessDialog() {
        mPayFragment.openSuccessDialogFragment(mFragmentManager);
    }

    /**
     * After a login, goes back to Travel for what it asked for before sending the user to log in.
     */
    @Override
    public void openPayDashboardFragment() {
        // The dashboard is opened on Pay first, so it is there when the user returns to the Pay
        // tab.
        mPayFragment.openPayDashboardFragment(mFragmentManager);
        int action = miPendingTravelAction;
        // Reset before acting, so the Travel action runs once per login.
        miPendingTravelAction = 0;
        if (action != 0) {
            showTab(mTravelFragment);
            // 1 opens the saved trip list; any other non-zero value, which is 2 from
            // openLoginFragmentToSaveTrips, opens the save trip screen.
            if (action == 1) {
                mTravelFragment.openSavedTripList();
            } else {
                mTravelFragment.openSaveTripsFragment();
            }
        }
    }

    @Override
    public void openPaymentProcessFragment(PaymentProcessingMainModel paymentProcessingModel, boolean isPayAll) {
        mPayFragment.openPaymentProcessFragment(mFragmentManager, paymentProcessingModel, isPayAll);
    }

    @Override
    public void notifyMissedTollAsApiCalled() {
        mFragmentManager.popBackStackImmediate();
        mPayFragment.notifyMissedTollFromLicensePlate(mFragmentManager);
    }

    @Override
    public void openForgotPasswordFragment() {
        mPayFragment.openForgotPasswrodFragment(mFragmentManager);
    }

    @Override
    public void removeLastFragment() {
        mFragmentManager.popBackStackImmediate();
        // After the pop, PayFragment is told which of its screens is now on top.
        mPayFragment.notifyCurrentFragment(mFragmentManager);
    }

    @Override
    public void removeLastFragmentAndCloseMenu() {
        mFragmentManager.popBackStackImmediate();
        // Pops the top screen, then closes the missed-toll menu.
        mPayFragment.closeMissedTollFragmentMenu(mFragmentManager);
    }

    @Override
    public void removeLastTwoFragment() {
        // Each pop runs at once; with only one entry on the stack the second pop finds nothing to
        // remove.
        mFragmentManager.popBackStackImmediate();
        mFragmentManager.popBackStackImmediate();
    }

    @Override
    public void removeLastWithSameStateFragment() {
        mFragmentManager.popBackStackImmediate();
        // Also hides Travel's frame layout after the pop.
        mTravelFragment.hideFrameLayout();
    }

    @Override
    public void openResetPasswordFragment() {
        mPayFragment.openResetPassword(mFragmentManager);
    }

    @Override
    public void notifyMissedTollAndAdd(ArrayList<InvoiceModel> invoiceList, String accountNumber, String tripNumber, String encryptionKey) {
        mFragmentManager.popBackStackImmediate();
        // The missed-toll screen gets the letter's invoices together with the account, trip number
        // and key.
        mPayFragment.addInvoiceDataToMissedToll(mFragmentManager, invoiceList, accountNumber, tripNumber, encryptionKey);
    }

    @Override
    public void openPayFragmentAndSendData() {
        // Unlike scrollToPayTabAndOpenMenu, there is no token check before PayFragment is
        // notified.
        showTab(mPayFragment);
        mPayFragment.notifyPayFragment(mFragmentManager);
    }

    @Override
    public void openPriceAlertView(int alertId) {
        mPayFragment.openPriceAlertView(mFragmentManager, alertId);
    }

    @Override
    public void openTermsWebFragment(String agreement) {
        mPayFragment.openTermsFragment(mFragmentManager, agreement);
    }
}
