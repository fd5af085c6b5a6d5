/*
 * Hosts the pay section: it builds its layout, picks a starting screen from the stored user token,
 * and offers methods that stack other screens into the mflAllFragmentView container or hand
 * updates to whichever screen is on top. Most open methods add a new fragment with a slide
 * animation and push a back stack entry whose name equals the fragment's tag. The notify and menu
 * methods read the name of the top back stack entry and pass it to findFragmentByTag, so a
 * screen's tag and entry name must stay identical for its updates to arrive. The notify methods
 * drop an update unless the matching screen is on top, so callers must pop any screen above it
 * first. Every method except initView works on the FragmentManager the caller passes in.
 */
package com.welbevik.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.models.LicensePlateBundleModel;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.utility.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PayFragment extends BaseFragment {
    /**
     * Root of the inflated pay layout. onCreateView sets it, and initView then looks up the screen
     * container inside it, so those two steps must keep that order.
     */
    private View mPayView;
    private Gson mgson;
    private ImageView mivShowProfileMenu, mivcancelProfileMenu;
    private LinearLayout mllUserMenuView;

    public PayFragment() {
        // Required empty public constructor
        super("Pay");
        mgson=new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and without attaching; the fragment framework attaches the
        // returned view itself, so no layout parameters from the container are applied here.
        mPayView = layoutInflater.inflate(
                R.layout.fragment_pay, null, false);
        // Closes the soft keyboard each time this view is built, using the newly inflated view.
        CommonUtilities.hideKeyboard(mPayView,getActivity());
        // initView reads mPayView, so it has to run after the assignment above.
        initView();
        return mPayView;
    }

    /**
     * Chooses the first child screen from the session. With a user token it opens the missed tolls
     * dashboard; without one it opens the login screen. A re-created view keeps the screens the
     * container already holds.
     */
    private void initView() {
        FrameLayout mflAllFragmentView = (FrameLayout) mPayView.findViewById(R.id.mflAllFragmentView);
        // This is the manager that holds this fragment itself, so the screens added below and
        // their back stack entries sit in that same manager, not in a child manager.
        FragmentManager mfragmentManager = getFragmentManager();
        // Without this check, re-creating the view while a logged-in user's dashboard is still
        // present would add a second dashboard and a second back stack entry on top of it.
        if (mfragmentManager.findFragmentById(R.id.mflAllFragmentView) != null) {
            return;
        }
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        // With a token, the dashboard goes through openPayDashboardFragment, so it gets the
        // animation, the "openPayDashboardFragment" tag and a back stack entry at index 0, which
        // the notify methods rely on.
        if (WelbeVik.getAppInstance().getUserToken()!=null) {
            openPayDashboardFragment(mfragmentManager);
        }else {
            LoginFragment mloginFragment = new LoginFragment();
            // The login screen gets no tag and no back stack entry, so none of the top-entry
            // checks below can match it, and popping the back stack leaves it in place.
            mfragmentTransaction.add(R.id.mflAllFragmentView, mloginFragment);
            mfragmentTransaction.commit();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears all back stack entries and then puts the login screen into the container without an
     * entry of its own, so later pops cannot remove it.
     */
    public void openLoginFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            // popBackStack only queues a pop, so the count does not shrink while this loop runs
            // and one pop is queued per entry. With [dashboard, settings] two pops are queued and
            // both screens go; the login add below is committed later, so it runs after them.
            for (int i = 0; i < mfragmentManager.getBackStackEntryCount(); ++i) {
                mfragmentManager.popBackStack();
            }
            final LoginFragment mpayDashboardFragment = new LoginFragment();

            mfragmentTransaction = mfragmentManager.beginTransaction();
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment);
            mfragmentTransaction.commit();
        }
    }

    /**
     * Pushes the missed tolls dashboard. Every lookup of the dashboard in this class uses the
     * string "openPayDashboardFragment", so the tag and the back stack name here must change
     * together with those lookups.
     */
    public void openPayDashboardFragment(FragmentManager mfragmentManager) {
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final MissedTollsFragment mpayDashboardFragment = new MissedTollsFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            // add, not replace, leaves the previous screen in the container under the new one, so
            // popping this entry shows the earlier screen again without rebuilding it.
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openPayDashboardFragment");
            mfragmentTransaction.addToBackStack("openPayDashboardFragment");
            mfragmentTransaction.commit();
        }
    }

    /**
     * The dashboard is committed asynchronously, so it is executed before
     * openMissedTollFragmentMenu reads the top of the back stack.
     */
    public void openPayDashboardMenuFragment(FragmentManager mfragmentManager) {
        openPayDashboardFragment(mfragmentManager);
        mfragmentManager.executePendingTransactions();
        openMissedTollFragmentMenu(mfragmentManager);
    }
    /**
     * Opens the payment screen with the missed toll model under "payment_missedtoll" and the
     * pay-all flag under "pay_all". The payment screen can read these arguments only under the
     * same keys.
     */
    public void openPaymentProcessFragment(FragmentManager mfragmentManager,PaymentProcessingMainModel mmodel, boolean ispayall) {
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final PaymentProcessFragment mpayDashboardFragment = new PaymentProcessFragment();
            Bundle mbundle=new Bundle();
            mbundle.putSerializable("payment_missedtoll",mmodel);
            mbundle.putBoolean("pay_all",ispayall);
            mpayDashboardFragment.setArguments(mbundle);
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openPaymentProcessFragment");
            mfragmentTransaction.addToBackStack("openPaymentProcessFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * The tag and entry name "openSettingDialogFragment" are what notifyCurrentFragment checks
     * before refreshing the settings list.
     */
    public void openSettingDialogFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final SettingFragment mpayDashboardFragment = new SettingFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openSettingDialogFragment");
            mfragmentTransaction.addToBackStack("openSettingDialogFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * The tag is spelled "openGotaLetterFragment", with a capital L unlike the method name, so any
     * lookup of this screen must use the tag exactly as written here.
     */
    public void openGotaletterFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final GotALetterSelectedFragment mpayDashboardFragment = new GotALetterSelectedFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openGotaLetterFragment");
            mfragmentTransaction.addToBackStack("openGotaLetterFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Pushes the name and info screen under the tag and entry name "openNameInfoFragment".
     */
    public void openNameandInfoFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final NameInfoFragment mpayDashboardFragment = new NameInfoFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openNameInfoFragment");
            mfragmentTransaction.addToBackStack("openNameInfoFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * The tag "openLicenseFragment" is the name that notifyLicensePlateList and
     * notifyUpdateLicensePlateList compare with the top entry, so it must not be renamed on its
     * own.
     */
    public void openLicensePlateFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final LicensePlateFragment mpayDashboardFragment = new LicensePlateFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openLicenseFragment");
            mfragmentTransaction.addToBackStack("openLicenseFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Pushes the change password screen under "openChangePasswordFragment", following the same
     * pattern as the other open methods.
     */
    public void openChangePassword(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final ChangePasswordFragment mpayDashboardFragment = new ChangePasswordFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openChangePasswordFragment");
            mfragmentTransaction.addToBackStack("openChangePasswordFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * The alert id goes into the arguments as an int under "price_alert_id", so the price alert
     * screen gets a primitive it can read without a cast.
     */
    public void openPriceAlertView(FragmentManager mfragmentManager,int alertid){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final PriceAlertFragment mpayDashboardFragment = new PriceAlertFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            Bundle bundle=new Bundle();
            bundle.putInt("price_alert_id",alertid);
            mpayDashboardFragment.setArguments(bundle);
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openPriceAlertFragment");
            mfragmentTransaction.addToBackStack("openPriceAlertFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Opens the add/edit plate screen. The whole list is wrapped in a LicensePlateBundleModel so
     * it fits into the Bundle as one Serializable. A non-null value means edit mode and also sends
     * the plate and its position. With null (add mode) those two keys are absent and
     * licensePosition is ignored. Example: editing the plate at index 2 passes that model and 2,
     * while adding a plate passes null, and whatever position is given goes nowhere.
     */
    public void openAddEditLicensePlateFragment(ArrayList<LicensePlateModel> malLicensePlate,FragmentManager mfragmentManager,int licensePosition,LicensePlateModel value){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final AddLicensePlateFragment mpayDashboardFragment = new AddLicensePlateFragment();
            Bundle bundle=new Bundle();
            LicensePlateBundleModel mbundleModel=new LicensePlateBundleModel();
                mbundleModel.setMalLicensPlate(malLicensePlate);
                bundle.putSerializable("license_plate_list_model", mbundleModel);
            if(value!=null) {
                bundle.putSerializable("license_plate_model", value);
                bundle.putInt("license_plate_position", licensePosition);

            }
            mpayDashboardFragment.setArguments(bundle);
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openAddLicenseFragment");
            mfragmentTransaction.addToBackStack("openAddLicenseFragment");
            mfragmentTransaction.commit();
        }
    }

    /**
     * Pushes the forgot password screen under "openForgotPasswordFragment".
     */
    public void openForgotPasswrodFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final ForgotPassword mpayDashboardFragment = new ForgotPassword();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openForgotPasswordFragment");
            mfragmentTransaction.addToBackStack("openForgotPasswordFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * The page address travels as a plain string under "terms_url", and this screen gets its own
     * back stack entry like the other pushed screens.
     */
    public void openTermsFragment(FragmentManager mfragmentManager,String terms) {
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final TermsPrivacyUrlFragment mpayDashboardFragment = new TermsPrivacyUrlFragment();
            Bundle bundle=new Bundle();
            bundle.putString("terms_url",terms);
            mpayDashboardFragment.setArguments(bundle);
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openTermsFragment");
            mfragmentTransaction.addToBackStack("openTermsFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Refreshes the settings list only when settings is the top entry. Comparing with the constant
     * first also tolerates a top entry whose name is null. The cast works because settings is
     * added with a tag equal to its entry name.
     */
    public void notifyCurrentFragment(FragmentManager mfragmentManager) {
        if(mfragmentManager.getBackStackEntryCount()>0) {
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount() - 1).getName();
            if ("openSettingDialogFragment".equals(mstrCurrentFragmentName)) {
                SettingFragment msettingFragment = (SettingFragment) mfragmentManager.findFragmentByTag
                        (mstrCurrentFragmentName);
                msettingFragment.notifyList();
            }
        }
    }

    /**
     * Asks the dashboard to repeat its missed tolls call, but only when it is on top. With
     * [dashboard, license list] the top name is "openLicenseFragment" and nothing happens, so the
     * license list must already be popped when this runs.
     */
    public void notifyMissedTollFromLicensePlate(FragmentManager mfragmentManager){
        if(mfragmentManager.getBackStackEntryCount()>0) {
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount() - 1).getName();
            if (mstrCurrentFragmentName.equals("openPayDashboardFragment")) {
                MissedTollsFragment mdashBoardFragment = (MissedTollsFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mdashBoardFragment.notifyMissedTollApiCall();
            }
        }
    }
    /**
     * Passes invoice data, with its account and trip numbers and the encryption key, to the
     * dashboard, but only while the dashboard is on top. In any other state the data is dropped.
     */
    public void addInvoiceDataToMissedToll(FragmentManager mfragmentManager ,ArrayList<InvoiceModel> minvoiceModel,String mstrAccountNumber,String mstrTripNumber,String mstrEncryptionKey){
        if(mfragmentManager.getBackStackEntryCount()>0) {
            // The top entry is at index count - 1; with a single entry this reads index 0, which
            // is the dashboard when initView opened it.
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount() - 1).getName();
            if (mstrCurrentFragmentName.equals("openPayDashboardFragment")) {
                MissedTollsFragment mdashBoardFragment = (MissedTollsFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mdashBoardFragment.addInvoiceData(minvoiceModel,mstrAccountNumber,mstrTripNumber,mstrEncryptionKey);
            }
        }
    }

    /**
     * Closes the dashboard's menu only when the dashboard is on top; unlike
     * openMissedTollFragmentMenu, it pops nothing to reach it.
     */
    public void closeMissedTollFragmentMenu(FragmentManager mfragmentManager){
        if(mfragmentManager.getBackStackEntryCount()>0) {
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount() - 1).getName();
            if (mstrCurrentFragmentName.equals("openPayDashboardFragment")) {
                MissedTollsFragment mpayDashboardFragment = (MissedTollsFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.closeMenu();
            }
        }
    }

    /**
     * Makes sure the dashboard's side menu is opened. If the dashboard is not on top, the loop
     * walks down from the top entry to index 0. It pops each entry that is not the dashboard, and
     * opens the menu when the dashboard is found.
     */
    public void openMissedTollFragmentMenu(FragmentManager mfragmentManager) {
        if(mfragmentManager.getBackStackEntryCount()>0) {
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount() - 1).getName();
            if (!mstrCurrentFragmentName.equals("openPayDashboardFragment")) {
                // Pop entries until the dashboard is on top, then open its menu
                for (int i = mfragmentManager.getBackStackEntryCount()-1; i >= 0; i--) {
                    String mstrFragmentName=mfragmentManager.getBackStackEntryAt(i).getName();
                    if (mstrFragmentName.equals("openPayDashboardFragment")) {
                        MissedTollsFragment mdashBoardFragment = (MissedTollsFragment) mfragmentManager.findFragmentByTag("openPayDashboardFragment");
                        mdashBoardFragment.openMenu();
                        break;
                    }else {
                        // popBackStackImmediate removes the top entry at once, so after each pop
                        // the entry at index i - 1 is the new top and the loop stays in step with
                        // the shrinking stack. Example: [dashboard, settings, name info] pops name
                        // info at i = 2 and settings at i = 1, then finds the dashboard at i = 0
                        // and opens its menu. If no entry is the dashboard, every entry is popped
                        // and no menu opens.
                        mfragmentManager.popBackStackImmediate();
                    }
                }

            }else {
                // The dashboard is already on top, so its menu opens without popping anything.
                MissedTollsFragment mpayDashboardFragment =
                        (MissedTollsFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.openMenu();
            }

        }
    }

    /**
     * Refreshes the dashboard's list only while the dashboard is the top entry; from any other
     * screen the call does nothing.
     */
    public void notifyPayFragment(FragmentManager mfragmentManager){
        if(mfragmentManager.getBackStackEntryCount()>0){
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt(mfragmentManager.getBackStackEntryCount()-1).getName();
            if(mstrCurrentFragmentName.equals("openPayDashboardFragment")){
                MissedTollsFragment mpayDashboardFragment = (MissedTollsFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.notifyList();
            }
        }
    }
    /**
     * Hands a newly added plate to the license list only when that list is on top. The add/edit
     * screen pushed above it must therefore be popped before this call, or the plate is not passed
     * on.
     */
    public void notifyLicensePlateList(FragmentManager mfragmentManager,LicensePlateModel value){
        if(mfragmentManager.getBackStackEntryCount()>0){
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt
                    (mfragmentManager.getBackStackEntryCount()-1).getName();
            if(mstrCurrentFragmentName.equals("openLicenseFragment")){
                LicensePlateFragment mpayDashboardFragment
                        = (LicensePlateFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.notifyList(value);
            }
        }
    }

    /**
     * This screen gets a back stack name but no tag, so
     * findFragmentByTag("openRegistrationFragment") cannot find it, and none of the notify methods
     * here send it anything.
     */
    public void openRegistrationFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final RegistrationFragment mpayDashboardFragment = new RegistrationFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment);
            mfragmentTransaction.addToBackStack("openRegistrationFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Same top-entry rule as notifyLicensePlateList, but it passes the position so the list can
     * update that plate in place rather than add it.
     */
    public void notifyUpdateLicensePlateList(FragmentManager mfragmentManager,int licensePosition, LicensePlateModel value){
        if(mfragmentManager.getBackStackEntryCount()>0){
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt
                    (mfragmentManager.getBackStackEntryCount()-1).getName();
            if(mstrCurrentFragmentName.equals("openLicenseFragment")){
                LicensePlateFragment mpayDashboardFragment
                        = (LicensePlateFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.notifyUpdatedList(licensePosition,value);
            }
        }
    }

    /**
     * The dialog adds itself through show with the tag "SuccessFragment". It is not placed in
     * mflAllFragmentView and show creates no back stack entry, so it never becomes the top entry
     * that the notify methods read.
     */
    public void openSuccessDialogFragment(FragmentManager mfragmentManager) {
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            SuccessDialogFragment dialogFragment = new SuccessDialogFragment();
            dialogFragment.show(mfragmentManager,"SuccessFragment");
        }
    }

    /**
     * The tag "openSavedTripListFragment" is what both notifySavedTripe methods compare with the
     * top entry.
     */
    public void openSavedTripListFragment(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final SavedTripListFragment mpayDashboardFragment = new SavedTripListFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openSavedTripListFragment");
            mfragmentTransaction.addToBackStack("openSavedTripListFragment");
            mfragmentTransaction.commit();

        }
    }

    public void openSaveTripFragment(FragmentManager mfragmentManager,boolean isopentravel,SaveTripAPIRequestModel mrequestmodel){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final SaveTripsFragment mpayDashboardFragment = new SaveTripsFragment();
            Bundle mbundle=new Bundle();
            // The trip request model travels serialized under "save_trip_model". The tag used
            // below, "openSaveThisTripFragment", differs from the method's name.
            mbundle.putSerializable("save_trip_model",mrequestmodel);
            mbundle.putBoolean("is_open_from_travel",false);
            mpayDashboardFragment.setArguments(mbundle);
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openSaveThisTripFragment");
            mfragmentTransaction.addToBackStack("openSaveThisTripFragment");
            mfragmentTransaction.commit();

        }
    }

    /**
     * Adds a saved trip to the list only when the list is on top. If the save screen is still
     * above it, the top name is "openSaveThisTripFragment" and nothing is added, so that screen
     * must be popped first.
     */
    public void notifySavedTripeListAdd(FragmentManager mfragmentManager,SaveTripAPIRequestModel value){
        if(mfragmentManager.getBackStackEntryCount()>0){
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt
                    (mfragmentManager.getBackStackEntryCount()-1).getName();
            if(mstrCurrentFragmentName.equals("openSavedTripListFragment")){
                SavedTripListFragment mpayDashboardFragment
                        = (SavedTripListFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.addNewSavedTrip(value);
            }
        }
    }

    /**
     * Same rule as notifySavedTripeListAdd: the changed trip reaches the list only while the list
     * is the top entry.
     */
    public void notifySavedTripeListUpdate(FragmentManager mfragmentManager, SaveTripAPIRequestModel mrequestmodel) {
        if(mfragmentManager.getBackStackEntryCount()>0){
            String mstrCurrentFragmentName = mfragmentManager.getBackStackEntryAt
                    (mfragmentManager.getBackStackEntryCount()-1).getName();
            if(mstrCurrentFragmentName.equals("openSavedTripListFragment")){
                SavedTripListFragment mpayDashboardFragment
                        = (SavedTripListFragment) mfragmentManager.findFragmentByTag(mstrCurrentFragmentName);
                mpayDashboardFragment.updateNewSavedTrip(mrequestmodel);
            }
        }
    }

    /**
     * Pushes the reset password screen under "openResetPasswordFragment", so it can be found by
     * that tag while it stays in the container.
     */
    public void openResetPassword(FragmentManager mfragmentManager){
        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();
        if (mfragmentTransaction != null) {
            final ResetPasswordFragment mpayDashboardFragment = new ResetPasswordFragment();
            mfragmentTransaction = mfragmentManager.beginTransaction();
            CommonUtilities.animateLeftToRight(mfragmentTransaction);
            mfragmentTransaction.add(R.id.mflAllFragmentView, mpayDashboardFragment, "openResetPasswordFragment");
            mfragmentTransaction.addToBackStack("openResetPasswordFragment");
            mfragmentTransaction.commit();

        }
    }

}
