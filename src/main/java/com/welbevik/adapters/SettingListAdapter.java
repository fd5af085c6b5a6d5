/*
 * Backs the settings list: each AlertModel row is drawn from one shared layout, and the row's view
 * type decides which sections of it are shown. User edits are written straight back into the alert
 * objects. getItemViewType classifies a row from its generic, license-plate-button and
 * price-header flags. getView binds the matching section and wires listeners that read the row
 * position from view tags. Each edited alert is recorded once in a changed-items list that callers
 * read through getChangedItems. Delete, price-alert and license-plate actions are passed to the
 * owning SettingFragment and its change listener.
 */
package com.welbevik.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.fragments.SettingFragment;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.models.AlertModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.SwitchButton;

import java.util.ArrayList;

public class SettingListAdapter extends ArrayAdapter<AlertModel> implements SwitchButton.OnCheckedChangeListener {

    /**
     * False while getView is binding a row and true once binding ends; onCheckedChanged ignores
     * switch events while it is false, so setChecked calls made during binding are not taken as
     * user edits.
     */
    private boolean mbIsViewBind = false;
    private Context mContext;
    private ArrayList<AlertModel> malAlertList;
    /**
     * These row view types only choose which sections of the single inflated layout are visible;
     * every row uses the same layout.
     */
    private static final int ITEM_SETTING_TOGGLE = 0, ITEM_SETTING_CANCEL = 1, ITEM_SETTING_BUTTON_TOGGLE = 2,
            ITEM_SETTING_PRICE_ALERT_HEADER = 3;
    private SettingFragment mSettingFrg;
    /**
     * Alerts edited through any switch, each added once because contains is checked first;
     * getChangedItems returns this same list.
     */
    private ArrayList<AlertModel> malChangedAlertList = new ArrayList<>();

    /**
     * Holds the holder of the row currently being bound; getView reassigns it on each call, and
     * the listeners never read it.
     */
    private CommonSettingHolder mViewToggleHolder;

    public SettingListAdapter(SettingFragment mfFrg, ArrayList<AlertModel> alerts, Context context,
                              int resource) {
        // Rows come from malAlertList, not from the superclass storage, so getCount and getView
        // read the list passed here.
        super(context, resource);
        malAlertList = alerts;
        mContext = context;
        mSettingFrg = mfFrg;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        // A null alert list gives zero rows instead of failing.
        return (malAlertList == null) ? 0 : malAlertList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: generic with the plate button gives TOGGLE (0), generic with the button gives
        // BUTTON_TOGGLE (2), non-generic with the price header gives PRICE_ALERT_HEADER (3), and
        // non-generic without the header gives CANCEL (1).
        if (malAlertList.get(position).isGenericAlert() && !malAlertList.get(position).isMbShallShowLicensePlateButton()) {
            return ITEM_SETTING_TOGGLE;
        } else if (malAlertList.get(position).isGenericAlert() && malAlertList.get(position).isMbShallShowLicensePlateButton()) {
            return ITEM_SETTING_BUTTON_TOGGLE;
        } else if (!malAlertList.get(position).isGenericAlert() && malAlertList.get(position).isMbShallShowAlertPriceHeader()) {
            return ITEM_SETTING_PRICE_ALERT_HEADER;
        } else
            return ITEM_SETTING_CANCEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mCurrentView;

        // bind view values with Alert model
        mbIsViewBind = false;
        AlertModel alert = malAlertList.get(position);

        // A new row inflates the combined layout, caches its subviews in a holder kept as the view
        // tag, and hides the price header by default; a recycled row just reads the holder back.
        if (convertView == null) {
            mViewToggleHolder = new CommonSettingHolder();
            mCurrentView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.adapter_setting_toggle_cancel_view, null, false);

            mViewToggleHolder.mtvSettingName = (CustomTextView) mCurrentView
                    .findViewById(R.id.tvAdapterSettingName);
            mViewToggleHolder.mibtnRemoveSetting = (ImageButton) mCurrentView
                    .findViewById(R.id.ibtnAdapterSettingCancel);
            mViewToggleHolder.mrlAlertView = (RelativeLayout) mCurrentView.findViewById(R.id.rlPriceAlertChildView);
            mViewToggleHolder.mSwAlertSetting = (SwitchButton) mCurrentView.findViewById(R.id.sw_alert_settings);
            mViewToggleHolder.mllAlertSettingToggleView = (LinearLayout) mCurrentView.findViewById(
                    R.id.llAdapterSettingNewsOffers);
            mViewToggleHolder.mrlAlertSettingTextView = (RelativeLayout) mCurrentView.findViewById(
                    R.id.rlPriceAlertChildView);
            mViewToggleHolder.mtvAlertSettingSectionName = (TextView) mCurrentView
                    .findViewById(R.id.tvAdapterSettingSectionName);
            mViewToggleHolder.mswAlertEmail = (SwitchButton) mCurrentView.findViewById(R.id.swAdapterSettingEmail);
            mViewToggleHolder.mswAlertSms = (SwitchButton) mCurrentView.findViewById(R.id.swAdapterSettingSms);
            mViewToggleHolder.mswAlertPush = (SwitchButton) mCurrentView.findViewById(R.id.swAdapterSettingPush);
            mViewToggleHolder.mllBottomButtonView = (LinearLayout) mCurrentView
                    .findViewById(R.id.llAdapterSettingToggleLicensePlateBtn);
            mViewToggleHolder.mllViewLicensePlate = (LinearLayout) mCurrentView
                    .findViewById(R.id.llSettingFrgEditNotification);

            mViewToggleHolder.mtvAdapterSettingDescription = mCurrentView
                    .findViewById(R.id.tvAdapterSettingDescription);

            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader = mCurrentView
                    .findViewById(R.id.llAdapterSettingTogglePriceAlertHeader);
            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader.setVisibility(View.GONE);
            mCurrentView.setTag(mViewToggleHolder);
        } else {
            mViewToggleHolder = (CommonSettingHolder) convertView.getTag();
            mCurrentView = convertView;
        }
        // Positions are stored in tags so the shared listeners can tell which alert a widget
        // belongs to after the row is recycled for another position.
        mViewToggleHolder.mSwAlertSetting.setTag(position);
        mViewToggleHolder.mibtnRemoveSetting.setTag(position);
        mViewToggleHolder.mrlAlertView.setTag(position);

        if (getItemViewType(position) == ITEM_SETTING_TOGGLE) {

            // Only the alert whose ID matches the missed-toll ID string, compared ignoring case,
            // shows the description line; every other toggle row hides it.
            if (alert.getAlertID().equalsIgnoreCase(((mContext).getString(R.string.alert_missed_toll_id)))) {
                mViewToggleHolder.mtvAdapterSettingDescription.setVisibility(View.VISIBLE);
                mViewToggleHolder.mtvAdapterSettingDescription.setText((mContext)
                        .getString(R.string.alert_missed_toll_description));
            } else
                mViewToggleHolder.mtvAdapterSettingDescription.setVisibility(View.GONE);

            mViewToggleHolder.mllAlertSettingToggleView.setVisibility(View.VISIBLE);
            mViewToggleHolder.mrlAlertSettingTextView.setVisibility(View.GONE);
            mViewToggleHolder.mllBottomButtonView.setVisibility(View.GONE);
            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader.setVisibility(View.GONE);

            mViewToggleHolder.mtvAlertSettingSectionName.setText(CommonUtilities.toTitleCase(alert.getMsSettingName()));
            mViewToggleHolder.mswAlertPush.setTag(position);
            mViewToggleHolder.mswAlertSms.setTag(position);
            mViewToggleHolder.mswAlertEmail.setTag(position);

            // Listeners are detached before setChecked so that restoring the stored email, SMS and
            // push states does not reach onCheckedChanged, and are then reattached for user taps.
            mViewToggleHolder.mswAlertEmail.setOnCheckedChangeListener(null);
            mViewToggleHolder.mswAlertSms.setOnCheckedChangeListener(null);
            mViewToggleHolder.mswAlertPush.setOnCheckedChangeListener(null);


            mViewToggleHolder.mswAlertEmail.setChecked(isEmailItemSelected(alert));
            mViewToggleHolder.mswAlertSms.setChecked(isSmsItemSelected(alert));
            mViewToggleHolder.mswAlertPush.setChecked(isPushItemSelected(alert));

            mViewToggleHolder.mswAlertEmail.setOnCheckedChangeListener(this);
            mViewToggleHolder.mswAlertSms.setOnCheckedChangeListener(this);
            mViewToggleHolder.mswAlertPush.setOnCheckedChangeListener(this);


        } else if (getItemViewType(position) == ITEM_SETTING_BUTTON_TOGGLE) {
            // The button-toggle row shows only the bottom button area, which opens the license
            // plate screen through the fragment's change listener.
            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader.setVisibility(View.GONE);
            mViewToggleHolder.mllAlertSettingToggleView.setVisibility(View.GONE);
            mViewToggleHolder.mrlAlertSettingTextView.setVisibility(View.GONE);
            mViewToggleHolder.mllBottomButtonView.setVisibility(View.VISIBLE);

            // Click handler for license plate list
            mViewToggleHolder.mllViewLicensePlate.setOnClickListener(view -> mSettingFrg.mfrgChangeListener.openLicensePlate());
        } else if (getItemViewType(position) == ITEM_SETTING_PRICE_ALERT_HEADER) {
            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader.setVisibility(View.VISIBLE);
            mViewToggleHolder.mllAlertSettingToggleView.setVisibility(View.GONE);
            mViewToggleHolder.mrlAlertSettingTextView.setVisibility(View.GONE);
            mViewToggleHolder.mllBottomButtonView.setVisibility(View.GONE);
        } else {
            mViewToggleHolder.mllAdapterSettingTogglePriceAlertHeader.setVisibility(View.GONE);
            mViewToggleHolder.mllAlertSettingToggleView.setVisibility(View.GONE);
            mViewToggleHolder.mrlAlertSettingTextView.setVisibility(View.VISIBLE);
            mViewToggleHolder.mllBottomButtonView.setVisibility(View.GONE);
            // A cancel row shows its route as "entry - exit" in bold, hides the row switch and
            // shows the remove button.
            mViewToggleHolder.mtvSettingName.setFont(mContext, "quicksand_bold.ttf");
            mViewToggleHolder.mtvSettingName.setText(alert.getEntryPoint().concat(" - ").concat(alert.getExitPoint()));
            mViewToggleHolder.mSwAlertSetting.setVisibility(View.GONE);
            mViewToggleHolder.mibtnRemoveSetting.setVisibility(View.VISIBLE);
        }


        // One shared listener serves every remove button; the tag set above tells it which row was
        // tapped.
        mViewToggleHolder.mibtnRemoveSetting.setOnClickListener(mDeleteButtonClickListner);

        // The row switch stores the checked flag and sets active to "Y" or "N" (unchecking gives
        // false and "N"), then records the alert as changed.
        mViewToggleHolder.mSwAlertSetting.setOnCheckedChangeListener((button, isChecked) -> {

            int pos = (Integer) button.getTag();

            malAlertList.get(pos).setMbIsSettingChecked(isChecked);
            malAlertList.get(pos).setIsActive(isChecked ? "Y" : "N");

            if (!malChangedAlertList.contains(malAlertList.get(pos)))
                malChangedAlertList.add(malAlertList.get(pos));
        });
        // Taps open the price alert screen only for cancel-type rows; the ID comes from the alert
        // captured when this row was bound and is converted to an integer, with 0 passed as the
        // default.
        mViewToggleHolder.mrlAlertView.setOnClickListener(view -> {
            int pos = (Integer) view.getTag();

            if (getItemViewType(pos) == ITEM_SETTING_CANCEL) {
                AppLog.e("Setting Adapter", "alertModel.getAlertID-->" + alert.getAlertID());
                mSettingFrg.mfrgChangeListener.openPriceAlertView(CommonUtilities.convertStringToInteger(alert.getAlertID(), 0));
            }
        });

        mbIsViewBind = true;

        return mCurrentView;
    }

    /**
     * Channel flags are stored as ints, and only the value 1 counts as on.
     */
    private boolean isEmailItemSelected(AlertModel alert) {
        return alert.getMlAlertEmail() == 1;
    }

    private boolean isSmsItemSelected(AlertModel alert) {
        return alert.getMlAlertSms() == 1;
    }

    private boolean isPushItemSelected(AlertModel alert) {
        return alert.getMlAlertPush() == 1;
    }

    public static class CommonSettingHolder {
        LinearLayout mllAlertSettingToggleView, mllBottomButtonView, mllAdapterSettingTogglePriceAlertHeader;
        RelativeLayout mrlAlertSettingTextView, mrlAlertView;
        SwitchButton mSwAlertSetting, mswAlertEmail, mswAlertSms, mswAlertPush;
        CustomTextView mtvSettingName;
        ImageButton mibtnRemoveSetting;
        TextView mtvAlertSettingSectionName, mtvAdapterSettingDescription;
        LinearLayout mllViewLicensePlate;

    }

    /**
     * Reads the row position from the tag. Only for cancel-type rows does it ask the fragment to
     * confirm deletion, using the price-alert message.
     */
    View.OnClickListener mDeleteButtonClickListner = view -> {

        int position = (Integer) view.getTag();

        String message;
        if (getItemViewType(position) == ITEM_SETTING_CANCEL) {
            message = mContext.getResources().getString(R.string.alert_delete_price_alert);
            mSettingFrg.showDeleteConfirmationAlert(message, position);
        }
    };

    /**
     * Returns the live list, not a copy, so the caller sees later edits as well.
     */
    public ArrayList<AlertModel> getChangedItems() {
        return malChangedAlertList;
    }

    /**
     * Handles the email, SMS and push switches of toggle rows, mapping a switch to its channel by
     * view ID and to its alert by the position tag.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        int pos = (Integer) view.getTag();
        if (mbIsViewBind) {
            switch (view.getId()) {
                case R.id.swAdapterSettingEmail:
                    if (isChecked) {
                        // Turning a channel on for the opt-in alert needs at least one saved
                        // license plate. Without one, the model keeps its old value and the dialog
                        // is shown instead. Other alerts simply store 1, and switching off always
                        // stores 0.
                        if (isOptInAlert(pos)) {
                            if (IsLicensePlateExist()) {
                                malAlertList.get(pos).setMlAlertEmail(1);
                            } else
                                showConfirmationDialog();
                        } else
                            malAlertList.get(pos).setMlAlertEmail(1);
                    } else {
                        malAlertList.get(pos).setMlAlertEmail(0);
                    }
                    break;
                case R.id.swAdapterSettingSms:
                    if (isChecked) {
                        if (isOptInAlert(pos)) {
                            if (IsLicensePlateExist())
                                malAlertList.get(pos).setMlAlertSms(1);
                            else {
                                showConfirmationDialog();
                            }
                        } else
                            malAlertList.get(pos).setMlAlertSms(1);
                    } else {
                        malAlertList.get(pos).setMlAlertSms(0);
                    }
                    break;
                case R.id.swAdapterSettingPush:
                    if (isChecked) {
                        if (isOptInAlert(pos)) {
                            if (IsLicensePlateExist())
                                malAlertList.get(pos).setMlAlertPush(1);
                            else
                                showConfirmationDialog();
                        } else
                            malAlertList.get(pos).setMlAlertPush(1);
                    } else {
                        malAlertList.get(pos).setMlAlertPush(0);
                    }
                    break;
            }
            // The refresh rebinds every switch from the model, so a refused opt-in switch goes
            // back off. The alert is added to the changed list even when no value changed.
            notifyDataSetChanged();
            if (!malChangedAlertList.contains(malAlertList.get(pos)))
                malChangedAlertList.add(malAlertList.get(pos));
        }
    }

    private boolean isOptInAlert(int position) {
        // An alert counts as opt-in when its ID matches the opt-in setting string, compared
        // ignoring case.
        return malAlertList.get(position).getAlertID().equalsIgnoreCase(mContext.getString(R.string.setting_opt_in));
    }

    /**
     * To check whether the user has added license plate or not
     *
     * @return true if exist else false
     */
    private boolean IsLicensePlateExist() {
        // Reads the plate list from the app database; a null list and an empty list both count as
        // no plate saved.
        DatabaseHelper database = WelbeVik.getAppInstance()
                .getDatabase();
        return ((database.getAllLicensePlates() != null) && (database
                .getAllLicensePlates().size() > 0));
    }

    /**
     * show confirmation dialog
     */
    private void showConfirmationDialog() {

        // Shows a two-button dialog saying no license plate is saved, with the ok and
        // view-license-plate labels; mDoubleBtnClickListner handles the buttons.
        CommonUtilities.showUserInteractiveStackTwoButtonDialog(mContext.getResources().getString(R.string.uh_oh), mContext, mContext.getResources().getString(R.string.alert_no_license_plate_saved_setting),
                mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.view_license_plate), mDoubleBtnClickListner);
    }
    /**
     * The positive-button callback does nothing here; the negative button asks the fragment's
     * change listener to open the license plate screen.
     */
    DoubleButtonClickListener mDoubleBtnClickListner = new DoubleButtonClickListener() {
        @Override
        public void onPositionButtonClick(Dialog dialog, View view) {
        }

        @Override
        public void onNegativeButtonClick(Dialog dialog, View view) {
            mSettingFrg.mfrgChangeListener.openLicensePlate();
        }
    };
}
