/*
 * Shows missed-toll and letter records as expandable list rows, each with a balance, tolls due,
 * fees, trip count and, for letter records, a web discount, and sends taps either to a payment
 * screen or to a phone call. Each MissedTollsUpdatedModel holds a letter model, a missed-toll
 * model or both; getView checks the letter model for null first, so the letter model wins when
 * both are present. Rows are recycled through a PlateViewHolder kept as the row's tag, and each
 * bind stores the position on the clickable views so their listeners find the current model when
 * tapped. A zero displayed price greys the row and sets an is_enable tag of 0 on the pay view,
 * which the pay listeners read before calling openPaymentProcessingAndSendData. That method turns
 * the tapped model into a PaymentProcessingMainModel and passes it to the owning fragment.
 */
package com.welbevik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.MissedTollsUpdatedModel;
import com.welbevik.apimodels.UserGotALetterMinModel;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.models.PaymentGotALetterMin;
import com.welbevik.models.PaymentMissedAToll;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

/**
 * Declared over String, but every row is read from the model list, and getCount is overridden to
 * follow that list.
 */
public class MissedTollListAdapter extends ArrayAdapter<String> {
    /**
     * Owning fragment; used only to open the payment view once a pay tap has built its model.
     */
    private final MissedTollsFragment mmisstooFragment;
    private final Context mContext;
    /**
     * The caller's list itself, assigned without a copy, so the caller's changes and the expanded
     * flags this adapter writes into the models are shared.
     */
    private final ArrayList<MissedTollsUpdatedModel> aalMissedTollList;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private PlateViewHolder viewHolder;

    public MissedTollListAdapter(MissedTollsFragment fragment , Context context,
                                 int resource, ArrayList<MissedTollsUpdatedModel> mMissedTollList) {
        // No list goes to ArrayAdapter, so its own storage stays empty and row data comes only
        // from aalMissedTollList.
        super(context, resource);
        mContext = context;
        mmisstooFragment = fragment;
        aalMissedTollList = mMissedTollList;

    }


    /**
     * ArrayAdapter returns the position itself as the id.
     */
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * A null list gives zero rows, so getView is never called and never reads from it.
     */
    public int getCount() {
        return aalMissedTollList == null ? 0 : aalMissedTollList.size();
    }


    /**
     * Binds one row; every branch sets visibility, text, colour and enabled state explicitly
     * because a recycled view still carries whatever the previous row left on it.
     */
    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    public View getView(int position, View view, ViewGroup vg) {

        // The model is read before any view work, so a position past the end of the list throws
        // here.
        final MissedTollsUpdatedModel model = aalMissedTollList.get(position);
        View listView = view;
        if (view == null) {
            viewHolder = new PlateViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and not attached; the ListView attaches the returned view
            // itself.
            listView = inflater.inflate(R.layout.adapter_license_plate_item, null, false);
            viewHolder.mtvPrice = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterPrice);
            viewHolder.mtvNumber = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterNumber);
            viewHolder.tvTripCount = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterTripCount);
            viewHolder.mllPriceView = (LinearLayout) listView.findViewById(R.id.llLicensePlateAdapterPriceView);
            viewHolder.mllPlateSubView = (LinearLayout) listView.findViewById(R.id.llLicensePlateAdapterPriceSubView);
            viewHolder.mllPriceView = (LinearLayout) listView.findViewById(R.id.llLicensePlateAdapterPriceView);
            viewHolder.mrlPayView = (RelativeLayout) listView.findViewById(R.id.rlLicensePlateAdapterPayView);
            viewHolder.mtvTollDue = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewTollsDue);
            viewHolder.tvPaynow = (CustomTextView) listView.findViewById(R.id.adapter_license_plate_item_tv_paynow);
            viewHolder.imgArrow = listView.findViewById(R.id.adapter_license_plate_item_img_arrow);
            viewHolder.mtvFees = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewFees);
            viewHolder.mllContainer = (LinearLayout) listView.findViewById(R.id.adapter_license_plate_item_lin_container);
            viewHolder.tvEmptyText = (CustomTextView) listView.findViewById(R.id.tv_empty_list_license);
            viewHolder.llWebDiscountContainer = (LinearLayout) listView.findViewById(R.id.llLicensePlateAdapter_discountContainer);
            viewHolder.llTriCountContainer = (LinearLayout) listView.findViewById(R.id.llLicensePlateAdapter_tripCountContainer);
            viewHolder.tvWebDiscount = (TextView) listView.findViewById(R.id.tvLicensePlateAdapterWebDiscount);
            viewHolder.mllTotalAmount = listView.findViewById(R.id.llAdapterLicensePlateTollAmount);
            viewHolder.mllFees = listView.findViewById(R.id.llAdapterLicensePlateFees);
            viewHolder.mSepFees = listView.findViewById(R.id.viewAdapterLicensePlateFees);
            viewHolder.mSepTollAmount = listView.findViewById(R.id.viewAdapterLicensePlateTotalAmount);
            viewHolder.mllContactUs = listView.findViewById(R.id.adapter_license_plate_item_ll_contact);
            viewHolder.mSepContactusGreen = listView.findViewById(R.id.adapter_license_plate_item_sep_contact_us);
            viewHolder.mtvNoUnpaidTrips = listView.findViewById(R.id.adapter_license_plate_item_tv_disable_pay_now);
            viewHolder.mllPayNow = listView.findViewById(R.id.adapter_license_plate_item_ll_paynow);
            viewHolder.mtvDetails = listView.findViewById(R.id.tvDetails);
            viewHolder.mtvPriceStub = listView.findViewById(R.id.tvLicensePlateAdapterPriceStub);
            viewHolder.mivDetailDownIcon = listView.findViewById(R.id.ivDetailsDownicon);
            viewHolder.mtvLicensePlateAdapterPriceSubViewTollsDueStub = listView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewTollsDueStub);
            viewHolder.mtvLicensePlateAdapterPriceSubViewFeesStub = listView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewFeesStub);
            viewHolder.mtvLicensePlateAdapterWebDiscountStubMinus = listView.findViewById(R.id.tvLicensePlateAdapterWebDiscountStubMinus);
            viewHolder.tvLicensePlateAdapterWebDiscountStub = listView.findViewById(R.id.tvLicensePlateAdapterWebDiscountStub);
            // The holder rides on the row as its plain tag so later binds of this view skip all
            // the lookups.
            listView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the holder built when this view was first inflated.
            viewHolder = (PlateViewHolder) listView.getTag();
        }

        // Positions are stored as tags because the listeners below must find the model at tap
        // time, and a recycled view may since have been bound to another position.
        viewHolder.mllPlateSubView.setTag(position);
        viewHolder.mllPriceView.setTag(position);
        viewHolder.mrlPayView.setTag(position);


        // The container shows when at least one sub-model is null, and the empty text replaces it
        // only when both are set; for example, a row with only a missed-toll model shows the
        // container.
        if (model.getmGotALetterModel() == null || model.getmMissedATollModel() == null) {
            viewHolder.mllContainer.setVisibility(View.VISIBLE);
            viewHolder.tvEmptyText.setVisibility(View.GONE);
        } else {
            viewHolder.tvEmptyText.setVisibility(View.VISIBLE);
            viewHolder.mllContainer.setVisibility(View.GONE);
        }

        // The expanded state lives in the model, so a recycled view is reset to that model's state
        // with no animation.
        if (model.isMbIsPlateSubViewExpanded()) {
            viewHolder.mllPlateSubView.setVisibility(View.VISIBLE);

        } else {
            viewHolder.mllPlateSubView.setVisibility(View.GONE);
        }

        // A final local for the lambdas below; they can't see a mutable local, and the viewHolder
        // field would point at whichever row was bound last.
        final PlateViewHolder holder = viewHolder;

        // Toggles the sub-view under the price row.
        viewHolder.mllPriceView.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            // Flips the model's flag before animating, passing true when opening and false when
            // closing, so the next bind of this row keeps the state the user chose.
            if (aalMissedTollList.get(pos).isMbIsPlateSubViewExpanded()) {
                aalMissedTollList.get(pos).setMbIsPlateSubViewExpanded(false);
                Animation slide = CommonUtilities.expandAnimate(holder.mllPlateSubView, false);
                holder.mllPlateSubView.startAnimation(slide);

            } else {
                aalMissedTollList.get(pos).setMbIsPlateSubViewExpanded(true);
                Animation slide = CommonUtilities.expandAnimate(holder.mllPlateSubView, true);
                holder.mllPlateSubView.startAnimation(slide);
            }
        });


        // No letter model: the row is filled from the missed-toll model, whose amounts arrive as
        // strings and are parsed with 0.0 passed as the fallback before being formatted.
        if (model.getmGotALetterModel() == null) {
            holder.llWebDiscountContainer.setVisibility(View.GONE);
            holder.llTriCountContainer.setVisibility(View.VISIBLE);
            holder.mtvTollDue.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(model.getmMissedATollModel().getMsTollsDue(), 0.0)));
            holder.mtvFees.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(model.getmMissedATollModel().getMsFees(), 0.0)));
            // Concatenating with an empty string turns the trip count into text whatever its type.
            holder.tvTripCount.setText("" + model.getmMissedATollModel().getMsTripCount());
            holder.mtvPrice.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(model.getmMissedATollModel().getMsBalanceDue(), 0.0)));
            // The plate is shown with a leading "#".
            holder.mtvNumber.setText("#".concat(model.getmMissedATollModel().getMsLicensePlate()));
            holder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_quicksand_bold));
            holder.tvPaynow.setText("" + mContext.getString(R.string.pay_now));
            // Letter-only views are hidden first because a recycled row may have shown them;
            // pay-now is hidden too until the balance check below decides.
            holder.mllContactUs.setVisibility(View.GONE);
            holder.mSepContactusGreen.setVisibility(View.GONE);
            holder.mtvNoUnpaidTrips.setVisibility(View.GONE);
            holder.mllPayNow.setVisibility(View.GONE);
            // The check re-parses the text just put into mtvPrice rather than the model, and it is
            // an exact comparison with 0, so any non-zero parse, however small, takes the pay
            // branch.
            if (CommonUtilities.convertStringToDouble(holder.mtvPrice.getText().toString(), 0.0) == 0) {
                holder.mllPayNow.setVisibility(View.GONE);
                holder.mtvNoUnpaidTrips.setVisibility(View.VISIBLE);
                holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_license_plate_first_box_bg));
                // Disabled state: all amount texts turn grey, and the is_enable tag below makes
                // the pay listener ignore taps.
                holder.mrlPayView.setEnabled(false);
                holder.imgArrow.setEnabled(false);
                holder.tvPaynow.setEnabled(false);
                // is_enable tag: 1 lets the pay view open the payment screen
                holder.mrlPayView.setTag(R.string.is_enable, 0);
                holder.mtvLicensePlateAdapterPriceSubViewTollsDueStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvTollDue.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvLicensePlateAdapterPriceSubViewFeesStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvFees.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvLicensePlateAdapterWebDiscountStubMinus.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.tvLicensePlateAdapterWebDiscountStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.tvWebDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.tvTripCount.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mivDetailDownIcon.setImageResource(R.drawable.ic_new_black_down_arrow);
                holder.mtvDetails.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                holder.mtvPriceStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
            } else {
                // Payable state: pay-now shows, the views are enabled and the amount texts turn
                // orange.
                holder.mllPayNow.setVisibility(View.VISIBLE);
                holder.mtvNoUnpaidTrips.setVisibility(View.GONE);
                holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
                holder.mrlPayView.setEnabled(true);
                holder.imgArrow.setEnabled(true);
                holder.tvPaynow.setEnabled(true);
                // 1 lets the listener below open the payment screen for this row.
                holder.mrlPayView.setTag(R.string.is_enable, 1);

                holder.mivDetailDownIcon.setImageResource(R.drawable.ic_new_orange_down_arrow);
                holder.mtvDetails.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvPriceStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvLicensePlateAdapterPriceSubViewTollsDueStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvTollDue.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvLicensePlateAdapterPriceSubViewFeesStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvFees.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvLicensePlateAdapterWebDiscountStubMinus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.tvLicensePlateAdapterWebDiscountStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.tvWebDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.tvTripCount.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

            }
            // Set again on each bind, so the pay view always carries the listener for its model's
            // kind. Example: a balance due of "25" leaves the tag at 1, and a tap sends one
            // PaymentMissedAToll with a total of 25.0.
            holder.mrlPayView.setOnClickListener(v -> {
                int pos = (int) v.getTag();
                if ((int) v.getTag(R.string.is_enable) == 1)
                    openPaymentProcessingAndSendData(aalMissedTollList.get(pos));
            });

            // Missed-toll rows show the total-amount and fees rows; the letter branch hides the
            // total-amount row.
            holder.mllTotalAmount.setVisibility(View.VISIBLE);
            holder.mllFees.setVisibility(View.VISIBLE);

        } else {
            // Letter branch: the web discount row shows and the total-amount row is hidden.
            holder.llWebDiscountContainer.setVisibility(View.VISIBLE);
            holder.mllTotalAmount.setVisibility(View.GONE);
            UserGotALetterMinModel gotALetterModel = model.getmGotALetterModel();

            holder.tvTripCount.setText(gotALetterModel.getMsTripCount());
            // Fees come as a number here and are formatted directly, unlike the string amounts of
            // the missed-toll branch.
            holder.mtvFees.setText(CommonUtilities.doubleDigitDecimalFormat(gotALetterModel.getMdFees()));
            holder.tvWebDiscount.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(gotALetterModel.getMsWebDiscount(), 0.0)));
            // The invoice total is turned into text with an empty-string concatenation, parsed
            // back and then formatted.
            holder.mtvPrice.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble("" + gotALetterModel.getMdInvoiceTotal(), 0.0)));
            holder.mtvNumber.setText("#".concat("" + gotALetterModel.getMsLicensePlate()));

            // Starts enabled; only the zero-total path below, for records that are not past,
            // disables it.
            holder.mrlPayView.setEnabled(true);
            holder.imgArrow.setEnabled(true);
            holder.tvPaynow.setEnabled(true);
            holder.mllContactUs.setVisibility(View.GONE);
            holder.mSepContactusGreen.setVisibility(View.GONE);
            holder.mtvNoUnpaidTrips.setVisibility(View.GONE);
            // Past records swap pay-now for a contact row and relabel the action text; no
            // is_enable tag is written here, and the past-record path of the listener never reads
            // one.
            if (gotALetterModel.isPastRecord()) {
                holder.mllContactUs.setVisibility(View.VISIBLE);
                holder.mSepContactusGreen.setVisibility(View.VISIBLE);
                holder.mllPayNow.setVisibility(View.GONE);
                holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_disclaimer_text_color));
                holder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_quicksand_bold));
                holder.tvPaynow.setText("" + mContext.getString(R.string.contact_about_trips));

            } else {
                // Not a past record: the contact row is hidden and pay-now is shown with its pay
                // label before the amount check.
                holder.mllContactUs.setVisibility(View.GONE);
                holder.mSepContactusGreen.setVisibility(View.GONE);
                holder.mllPayNow.setVisibility(View.VISIBLE);
                holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
                holder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_quicksand_bold));
                holder.tvPaynow.setText("" + mContext.getString(R.string.pay_now));
                // Same zero check as the missed-toll branch, with the same rule: grey, disabled,
                // is_enable 0.
                if (CommonUtilities.convertStringToDouble(holder.mtvPrice.getText().toString(), 0.0) == 0) {
                    holder.mllPayNow.setVisibility(View.GONE);
                    holder.mtvNoUnpaidTrips.setVisibility(View.VISIBLE);
                    holder.mivDetailDownIcon.setImageResource(R.drawable.ic_new_black_down_arrow);
                    holder.mtvDetails.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvPriceStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_license_plate_first_box_bg));
                    holder.mrlPayView.setEnabled(false);
                    holder.imgArrow.setEnabled(false);
                    holder.tvPaynow.setEnabled(false);
                    // Blocks the payment screen for this zero-total row.
                    holder.mrlPayView.setTag(R.string.is_enable, 0);

                    holder.mtvLicensePlateAdapterPriceSubViewTollsDueStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvTollDue.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvLicensePlateAdapterPriceSubViewFeesStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvFees.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.mtvLicensePlateAdapterWebDiscountStubMinus.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.tvLicensePlateAdapterWebDiscountStub.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.tvWebDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    holder.tvTripCount.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));

                } else {
                    // Non-zero total: this row is payable, with its amounts shown in orange.
                    holder.mtvNoUnpaidTrips.setVisibility(View.GONE);
                    holder.mllPayNow.setVisibility(View.VISIBLE);
                    holder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
                    holder.mrlPayView.setEnabled(true);
                    holder.imgArrow.setEnabled(true);
                    holder.tvPaynow.setEnabled(true);
                    // Lets a tap on this row open payment.
                    holder.mrlPayView.setTag(R.string.is_enable, 1);

                    holder.mivDetailDownIcon.setImageResource(R.drawable.ic_new_orange_down_arrow);
                    holder.mtvDetails.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvPriceStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

                    holder.mtvLicensePlateAdapterPriceSubViewTollsDueStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvTollDue.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvLicensePlateAdapterPriceSubViewFeesStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvFees.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.mtvLicensePlateAdapterWebDiscountStubMinus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.tvLicensePlateAdapterWebDiscountStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.tvWebDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.tvTripCount.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

                }
            }
            // A past record paints the details arrow, details text and price orange; the other
            // rows got their colours from the total above.
            if (gotALetterModel.isPastRecord()) {
                holder.mivDetailDownIcon.setImageResource(R.drawable.ic_new_orange_down_arrow);
                holder.mtvDetails.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.mtvPriceStub.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            }
            // The model is read again at tap time by position, so the branch taken follows the
            // model now at that position, not the one that was bound.
            holder.mrlPayView.setOnClickListener(v -> {
                int pos = (int) v.getTag();
                MissedTollsUpdatedModel clickedModel = aalMissedTollList.get(pos);
                // With a letter model, a past record always dials, and any other record pays only
                // when is_enable is 1.
                if (clickedModel.getmGotALetterModel() != null) {
                    if (clickedModel.getmGotALetterModel().isPastRecord()) {
                        // Dialing only happens when the device reports telephony; otherwise an
                        // error dialog explains that calling is not available.
                        if (CommonUtilities.hasTelePhonyFeature(mContext)) {
                            Bundle parms = new Bundle();
                            parms.putString("reason", "pay");
                            parms.putString("telephone", "1-800-555-0100");
                            // The call event, with its reason and number, is logged before the
                            // dialer is started.
                            WelbeVik.getAppInstance().trackEvent("call", parms);
                            CommonUtilities.callPhone(mContext, "1-800-555-0100");
                        } else {
                            CommonUtilities.showErrorDialog(mContext, mContext.getString(R.string.uh_oh), mContext.getString(R.string.alert_phone_has_no_calling_feature));
                        }

                    } else {
                        // Zero-total letter records have is_enable 0, so taps do nothing.
                        if ((int) v.getTag(R.string.is_enable) == 1)
                            openPaymentProcessingAndSendData(aalMissedTollList.get(pos));
                    }
                } else if ((int) v.getTag(R.string.is_enable) == 1)
                    openPaymentProcessingAndSendData(aalMissedTollList.get(pos));
                else {
                    // Without a letter model and with payment disabled, the tap dials the same
                    // fixed number, with the same telephony check.
                    if (CommonUtilities.hasTelePhonyFeature(mContext)) {
                        Bundle parms = new Bundle();
                        parms.putString("reason", "pay");
                        parms.putString("telephone", "1-800-555-0100");
                        WelbeVik.getAppInstance().trackEvent("call", parms);
                        CommonUtilities.callPhone(mContext, "1-800-555-0100");
                    } else {
                        CommonUtilities.showErrorDialog(mContext, mContext.getString(R.string.uh_oh), mContext.getString(R.string.alert_phone_has_no_calling_feature));
                    }
                }
            });

        }

        // The same view, new or recycled, is handed back so the ListView keeps reusing it.
        return listView;
    }

    /**
     * Builds the payment request for one row and sends it to the fragment; the letter model is
     * checked first, so a row with both models produces only a letter entry.
     */
    private void openPaymentProcessingAndSendData(MissedTollsUpdatedModel mPosClick) {
        PaymentProcessingMainModel payModel = new PaymentProcessingMainModel();

        ArrayList<PaymentGotALetterMin> lsGotALetter = new ArrayList<>();
        ArrayList<PaymentMissedAToll> lsMissedTolls = new ArrayList<>();

        // A past record adds nothing: both lists stay empty, setMdTotal is not called, and the
        // fragment is still called below.
        if (mPosClick.getmGotALetterModel() != null) {
            // One PaymentGotALetterMin per row, carrying plate, state, a single invoice id and the
            // invoice total.
            if (!mPosClick.getmGotALetterModel().isPastRecord()) {
                PaymentGotALetterMin gotALetterMin = new PaymentGotALetterMin();
                gotALetterMin.setMsLicensePlate(mPosClick.getmGotALetterModel().getMsLicensePlate());
                gotALetterMin.setMsLicenseState(mPosClick.getmGotALetterModel().getMsLicenseState());
                ArrayList<String> invoiceList = new ArrayList<>();
                // The invoice number is turned into text and becomes the only item in the invoice
                // id list.
                invoiceList.add("" + mPosClick.getmGotALetterModel().getMdInvoiceNumber());
                gotALetterMin.setMalInvoiceId(invoiceList);
                gotALetterMin.setMdTotal(mPosClick.getmGotALetterModel().getMdInvoiceTotal());
                lsGotALetter.add(gotALetterMin);

                // The overall total matches the single entry's total.
                payModel.setMdTotal(mPosClick.getmGotALetterModel().getMdInvoiceTotal());


            }
        } else if (mPosClick.getmMissedATollModel() != null) {
            // Only a positive balance creates an entry. Example: "18.75" parses to 18.75 and is
            // used both as the entry's total and as the overall total, while "0" adds nothing.
            if (CommonUtilities.convertStringToDouble(mPosClick.getmMissedATollModel().getMsBalanceDue(), 0.0) > 0) {
                PaymentMissedAToll missedATollModel = new PaymentMissedAToll();
                missedATollModel.setMdTotal(CommonUtilities.convertStringToDouble(mPosClick.getmMissedATollModel().getMsBalanceDue(), 0.0));
                missedATollModel.setMsLicensePlate(mPosClick.getmMissedATollModel().getMsLicensePlate());
                missedATollModel.setMsLicensePlateState(mPosClick.getmMissedATollModel().getMsLicenseState());
                lsMissedTolls.add(missedATollModel);

                payModel.setMdTotal(CommonUtilities.convertStringToDouble(mPosClick.getmMissedATollModel().getMsBalanceDue(), 0.0));

            }
        }

        // Both lists are always set, even when empty, so the payment model never holds a null list
        // from this method.
        payModel.setMalPaymentGotALetterMin(lsGotALetter);
        payModel.setMalPaymentMissedToll(lsMissedTolls);

        // Hands the request to the fragment, which opens the payment view.
        mmisstooFragment.openPaymentView(payModel, false);


    }

    /**
     * Holds the view references looked up once per inflated row; one instance is stored as each
     * row's tag.
     */
    private static class PlateViewHolder {
        TextView mtvPrice;
        TextView mtvNumber;
        LinearLayout mllPriceView;
        TextView mtvFees;
        TextView tvTripCount;
        LinearLayout mllFees;
        CustomTextView tvEmptyText;
        ImageView imgArrow;
        LinearLayout llWebDiscountContainer,llTriCountContainer;
        TextView tvWebDiscount;
        LinearLayout mllPlateSubView;
        TextView mtvTollDue;
        RelativeLayout mrlPayView;
        LinearLayout mllTotalAmount;
        View mSepTollAmount;
        View mSepFees;
        LinearLayout mllContactUs;
        View mSepContactusGreen;
        TextView mtvNoUnpaidTrips;
        CustomTextView tvPaynow;
        LinearLayout mllPayNow;
        TextView mtvDetails;
        TextView mtvPriceStub;
        LinearLayout mllContainer;

        ImageView mivDetailDownIcon;
        /**
         * Label texts beside the amounts; they only get colour changes, grey or orange, to match
         * the row's payable state.
         */
        TextView mtvLicensePlateAdapterPriceSubViewTollsDueStub,mtvLicensePlateAdapterPriceSubViewFeesStub,mtvLicensePlateAdapterWebDiscountStubMinus,tvLicensePlateAdapterWebDiscountStub;

    }


}
