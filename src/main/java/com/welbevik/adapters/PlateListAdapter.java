/*
 * Renders missed-toll rows in one of two modes chosen per item: a license plate summary when the
 * item has no invoice, and an invoice letter row when it has one. Each row has a price bar that
 * toggles an expandable sub view. The open state is kept on the model, so it survives recycling.
 * Each row also has a pay area whose look and click action depend on the mode. Views are found
 * once per inflated row and kept in a holder in the row tag, and positions stored as view tags let
 * the click handlers find the model for their row.
 */
package com.welbevik.adapters;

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

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.fragments.MissedTollsFragment;
import com.welbevik.models.MissedTollsModel;
import com.welbevik.models.PaymentGotALetter;
import com.welbevik.models.PaymentMissedToll;
import com.welbevik.utility.CommonUtilities;

import java.util.ArrayList;

public class PlateListAdapter extends ArrayAdapter<String> {
	/**
	 * Stored as given and not passed to the superclass, so getCount and getView read rows from
	 * here.
	 */
	private final ArrayList<MissedTollsModel> aalPlateList;
	private final Context mContext;
	/**
	 * Shared by every bind: each getView call overwrites it with the holder of the row being
	 * bound, which is why the lambdas below capture a local copy.
	 */
	private PlateViewHolder viewHolder;
	
	/**
	 * The fragment argument is not stored; only the context and the list are kept.
	 */
	public PlateListAdapter(MissedTollsFragment fragment, Context context, int resource, ArrayList<MissedTollsModel> aalPlateList) {
		super(context, resource);
		
		this.mContext = context;
		this.aalPlateList = aalPlateList;
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return aalPlateList == null ? 0 : aalPlateList.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		final MissedTollsModel mCurrentPlateItem = aalPlateList.get(position);
		
		// Views are looked up only for a freshly inflated row; a recycled row returns its holder
		// through getTag.
		if (convertView == null) {
			viewHolder = new PlateViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.adapter_license_plate_item, null, false);
			
			viewHolder.mtvPrice = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterPrice);
			viewHolder.mtvNumber = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterNumber);
			viewHolder.tvTripCount = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterTripCount);
			viewHolder.mllPriceView  = (LinearLayout) rowView.findViewById(R.id.llLicensePlateAdapterPriceView);
			viewHolder.mllPlateSubView = (LinearLayout) rowView.findViewById(R.id.llLicensePlateAdapterPriceSubView);
			viewHolder.mllPriceView = (LinearLayout) rowView.findViewById(R.id.llLicensePlateAdapterPriceView);
			viewHolder.mrlPayView = (RelativeLayout) rowView.findViewById(R.id.rlLicensePlateAdapterPayView);
			viewHolder.mtvTollDue = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewTollsDue);
			viewHolder.tvPaynow = (CustomTextView) rowView.findViewById(R.id.adapter_license_plate_item_tv_paynow);
			viewHolder.imgArrow = (ImageView) rowView.findViewById(R.id.adapter_license_plate_item_img_arrow);
			viewHolder.mtvFees = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterPriceSubViewFees);
			viewHolder.mllContainer = (LinearLayout) rowView.findViewById(R.id.adapter_license_plate_item_lin_container);
			viewHolder.tvEmptyText = (CustomTextView) rowView.findViewById(R.id.tv_empty_list_license);
			viewHolder.llWebDiscountContainer = (LinearLayout) rowView.findViewById(R.id.llLicensePlateAdapter_discountContainer);
			viewHolder.llTriCountContainer = (LinearLayout) rowView.findViewById(R.id.llLicensePlateAdapter_tripCountContainer);
			viewHolder.tvWebDiscount = (TextView) rowView.findViewById(R.id.tvLicensePlateAdapterWebDiscount);
			viewHolder.mllTotalAmount = (LinearLayout) rowView.findViewById(R.id.llAdapterLicensePlateTollAmount);
			viewHolder.mllFees = (LinearLayout) rowView.findViewById(R.id.llAdapterLicensePlateFees);
			viewHolder.mSepFees = rowView.findViewById(R.id.viewAdapterLicensePlateFees);
			viewHolder.mSepTollAmount  = rowView.findViewById(R.id.viewAdapterLicensePlateTotalAmount);


			rowView.setTag(viewHolder);
		} else {
			viewHolder = (PlateViewHolder) convertView.getTag();
		}
		
		// Tags are rewritten on every bind because recycled views keep the positions of their
		// previous rows; the click handlers read them back.
		viewHolder.mllPlateSubView.setTag(position);
		viewHolder.mllPriceView.setTag(position);
		viewHolder.mrlPayView.setTag(position);
		
		// An item whose plate number is exactly "No" shows the empty text view in place of the
		// whole row content; a null plate number falls to the normal branch.
		if (mCurrentPlateItem.getPlateNumber() != null && mCurrentPlateItem.getPlateNumber().equals("No")) {
			viewHolder.tvEmptyText.setVisibility(View.VISIBLE);
			viewHolder.mllContainer.setVisibility(View.GONE);
		} else {
			viewHolder.mllContainer.setVisibility(View.VISIBLE);
			viewHolder.tvEmptyText.setVisibility(View.GONE);
		}
		
		// Visibility follows the flag stored on the model, so a row reused for another position
		// shows that item's state and not the previous one.
		if (mCurrentPlateItem.isMbIsPlateSubViewExpanded()) {
			viewHolder.mllPlateSubView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mllPlateSubView.setVisibility(View.GONE);
		}
		
		// A final local copy is needed because the field changes on each later bind; without it a
		// click would animate whichever row was bound last.
		final PlateViewHolder capturedHolder = viewHolder;
		viewHolder.mllPriceView.setOnClickListener(v -> {
			// The flag is flipped on the list item before the animation starts, so any later
			// rebind of this position shows the new state.
			int mSelectedIndex = (int) v.getTag();
			MissedTollsModel mModel = aalPlateList.get(mSelectedIndex);
			if (mModel.isMbIsPlateSubViewExpanded()) {
				aalPlateList.get(mSelectedIndex).setMbIsPlateSubViewExpanded(false);
				Animation mPlateSubViewExpandAnimation = CommonUtilities.expandAnimate(capturedHolder.mllPlateSubView, false);
				capturedHolder.mllPlateSubView.startAnimation(mPlateSubViewExpandAnimation);
			} else {
				aalPlateList.get(mSelectedIndex).setMbIsPlateSubViewExpanded(true);
				Animation mPlateSubViewExpandAnimation = CommonUtilities.expandAnimate(capturedHolder.mllPlateSubView, true);
				capturedHolder.mllPlateSubView.startAnimation(mPlateSubViewExpandAnimation);
			}
			
			
		});

		// No invoice means plate mode: trip count, toll amount and fee rows are shown. With an
		// invoice, the web discount row replaces the trip count and the toll amount and fee rows
		// are hidden.
		if(mCurrentPlateItem.getmInvoiceModel() == null) {

			viewHolder.llWebDiscountContainer.setVisibility(View.GONE);
			viewHolder.llTriCountContainer.setVisibility(View.VISIBLE);
            viewHolder.mtvTollDue.setText(CommonUtilities.doubleDigitDecimalFormat(mCurrentPlateItem.getTollsDue()));
            viewHolder.mtvFees.setText(CommonUtilities.doubleDigitDecimalFormat(mCurrentPlateItem.getFees()));
			viewHolder.tvTripCount.setText(mCurrentPlateItem.getTripCount() + "");
			// The plate price string is converted to a number, with 0.0 passed as the default,
			// before it is formatted.
			viewHolder.mtvPrice.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(mCurrentPlateItem.getMsPlatePrice(), 0.0)));
			viewHolder.mtvNumber.setText("License Plate #".concat(mCurrentPlateItem.getLicensePlateNumber()));

			// Font, arrow and label are reset here because a recycled row may come from the
			// invoice branch, which can change all three.
			viewHolder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_medium));
			viewHolder.imgArrow.setVisibility(View.VISIBLE);
			viewHolder.tvPaynow.setText(mContext.getString(R.string.pay_now));

			// The check parses the text just written to the price view, not the model value. A
			// price that parses to 0.0 greys the label and disables the pay area, arrow and label;
			// any other value restores the red label and enables them.
			if(CommonUtilities.convertStringToDouble(viewHolder.mtvPrice.getText().toString(), 0.0) == 0.0) {
				viewHolder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_license_plate_first_box_bg));
				viewHolder.mrlPayView.setEnabled(false);
				viewHolder.imgArrow.setEnabled(false);
				viewHolder.tvPaynow.setEnabled(false);
			} else {
				viewHolder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_total_unpaid_red_bg));
				viewHolder.mrlPayView.setEnabled(true);
				viewHolder.imgArrow.setEnabled(true);
				viewHolder.tvPaynow.setEnabled(true);
			}
			viewHolder.mrlPayView.setOnClickListener(v -> {
				int pos = (int) v.getTag();
				MissedTollsModel mModel = aalPlateList.get(pos);
				PaymentMissedToll paymentMissedToll = new PaymentMissedToll();
				paymentMissedToll.setMsState(mModel.getPlateState());
				paymentMissedToll.setMsLicensePlateNo(mModel.getLicensePlateNumber());
				paymentMissedToll.setMsStore("n");
				paymentMissedToll.setMsTotal(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(mModel.getMsPlatePrice(), 0.0)));

				ArrayList<PaymentMissedToll> missedTollsList = new ArrayList<PaymentMissedToll>();
				missedTollsList.add(paymentMissedToll);
			});

			// These rows are shown again here because the invoice branch hides them on the same
			// recycled views.
			viewHolder.mllTotalAmount.setVisibility(View.VISIBLE);
			viewHolder.mllFees.setVisibility(View.VISIBLE);
			viewHolder.mSepFees.setVisibility(View.VISIBLE);
			viewHolder.mSepTollAmount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llWebDiscountContainer.setVisibility(View.VISIBLE);
			viewHolder.llTriCountContainer.setVisibility(View.GONE);

			InvoiceModel invoiceModel = mCurrentPlateItem.getmInvoiceModel();

            viewHolder.mtvTollDue.setText(CommonUtilities.doubleDigitDecimalFormat(mCurrentPlateItem.getTollsDue()));
            viewHolder.mtvFees.setText(CommonUtilities.doubleDigitDecimalFormat(mCurrentPlateItem.getFees()));
			// Web discount and total come from the invoice model's strings, converted with 0.0
			// passed as the default; toll due and fees still come from the item.
			viewHolder.tvWebDiscount.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(invoiceModel.getWebDiscount(), 0.0)));
			viewHolder.mtvPrice.setText(CommonUtilities.doubleDigitDecimalFormat(CommonUtilities.convertStringToDouble(invoiceModel.getInvoiceTotal(), 0.0)));
			viewHolder.mtvNumber.setText(mContext.getString(R.string.invoice_letter_number).concat(invoiceModel.getInvoiceNumber()));

			// All three are enabled here because the recycled row may have been disabled by the
			// zero-price case of the plate branch. In this mode the pay area stays clickable even
			// when pay now is disabled, so the click can start the call.
			viewHolder.mrlPayView.setEnabled(true);
			viewHolder.imgArrow.setEnabled(true);
			viewHolder.tvPaynow.setEnabled(true);

			// When pay now is disabled, the red label and the arrow are replaced by an italic
			// contact prompt in the disclaimer colour.
			if(mCurrentPlateItem.isPayNowDisabled()){
				viewHolder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_disclaimer_text_color));
				viewHolder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_medium_italic));
				viewHolder.tvPaynow.setText(mContext.getString(R.string.contact_about_trips));
				viewHolder.imgArrow.setVisibility(View.GONE);
			} else {
				viewHolder.tvPaynow.setTextColor(mContext.getResources().getColor(R.color.miss_toll_total_unpaid_red_bg));
				viewHolder.tvPaynow.setFont(mContext, mContext.getString(R.string.font_medium));
				viewHolder.tvPaynow.setText(mContext.getString(R.string.pay_now));
				viewHolder.imgArrow.setVisibility(View.VISIBLE);
			}
			viewHolder.mrlPayView.setOnClickListener(v -> {
				int pos = (int) v.getTag();
				// The disabled check reads the item captured when the row was bound, while pos
				// comes from the tag at click time.
				if(!mCurrentPlateItem.isPayNowDisabled()){
					MissedTollsModel mModel = aalPlateList.get(pos);
					ArrayList<PaymentGotALetter> gotALetterList = new ArrayList<PaymentGotALetter>();
					PaymentGotALetter gotALetter = new PaymentGotALetter();
					ArrayList<String> invoiceNo = new ArrayList<String>();
					invoiceNo.add(mModel.getmInvoiceModel().getInvoiceNumber());
					gotALetter.setMsInvoiceId(invoiceNo);
					gotALetter.setMsAccountNo(mModel.getMsAccountNumber());
					gotALetter.setMsTotal(mModel.getmInvoiceModel().getInvoiceTotal());
					gotALetter.setMsTripNumber(mModel.getMsTripNumbber());
					gotALetterList.add(gotALetter);
				} else {
					// Before dialing, a "call" event is tracked with reason "pay". Devices without
					// telephony get an error dialog instead of a call attempt.
					if (CommonUtilities.hasTelePhonyFeature(mContext)) {
						Bundle params = new Bundle();
						params.putString("reason", "pay"); // Call Reason
						params.putString("telephone", "1-555-555-0100"); // Call Telephone Number
						WelbeVik.getAppInstance().trackEvent("call", params);
						CommonUtilities.callPhone(mContext, "1-555-555-0100");
					} else {
						CommonUtilities.showErrorDialog(mContext, mContext.getString(R.string.uh_oh), mContext.getString(R.string.alert_phone_has_no_calling_feature));
					}
				}
			});

			viewHolder.mllTotalAmount.setVisibility(View.GONE);
			viewHolder.mllFees.setVisibility(View.GONE);
			viewHolder.mSepFees.setVisibility(View.GONE);
			viewHolder.mSepTollAmount.setVisibility(View.GONE);
		}
		return rowView;
	}
	
	/**
	 * Holds the views found once per inflated row, so later binds skip findViewById.
	 */
	private static class PlateViewHolder {
		TextView mtvPrice;
		TextView mtvNumber;
		TextView tvTripCount;
		LinearLayout mllPriceView;
		LinearLayout mllPlateSubView;
		RelativeLayout mrlPayView;
		TextView mtvTollDue;
		CustomTextView tvPaynow;
		ImageView imgArrow;
		TextView mtvFees;
		LinearLayout mllContainer;
		CustomTextView tvEmptyText;
		LinearLayout llWebDiscountContainer;
		LinearLayout llTriCountContainer;
		TextView tvWebDiscount;
		LinearLayout mllTotalAmount;
		LinearLayout mllFees;
		View mSepFees;
		View mSepTollAmount ;
	}
}
