/*
 * Shows the signed-in user's unpaid toll balances and mailed invoices, one row per licence plate,
 * in a list with a header (total, disclaimer, profile menu) and a footer (add plate, got a letter,
 * call link), and lets the user pay everything at once. onCreateView builds the views and asks for
 * registration details, whose plates replace the local license_plate table; onActivityCreated then
 * posts the pay-everything request, whose toll and letter lists are deduplicated and merged into
 * malMissedTollsUpdatedModel. The adapter shows that list and notifyTotalPrice sums it into
 * mdprice, which setPriceView displays. Tapping the total turns the rows into a payment model
 * handed to the host activity. The host must implement FragmentChangeListner and can push invoices
 * or reloads through the public methods.
 */
package com.welbevik.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.adapters.MissedTollListAdapter;
import com.welbevik.apicontrollers.UserMissedTollsAPIController;
import com.welbevik.apicontrollers.UserPayEverythingApiController;
import com.welbevik.apicontrollers.UserSettingsAPIController;
import com.welbevik.apimodels.InvoiceModel;
import com.welbevik.apimodels.LicensePlateApiResponseModel;
import com.welbevik.apimodels.MissedTollsUpdatedModel;
import com.welbevik.apimodels.RegistrationModel;
import com.welbevik.apimodels.UserGotALetterMinModel;
import com.welbevik.apimodels.UserMissedATollModel;
import com.welbevik.apimodels.UserPayEverythingApiResponse;
import com.welbevik.database.DatabaseHelper;
import com.welbevik.listners.ErrorPageEventListner;
import com.welbevik.listners.FragmentChangeListner;
import com.welbevik.models.LicensePlateModel;
import com.welbevik.models.MissedTollsModel;
import com.welbevik.models.PaymentGotALetter;
import com.welbevik.models.PaymentGotALetterMin;
import com.welbevik.models.PaymentMissedAToll;
import com.welbevik.models.PaymentMissedToll;
import com.welbevik.models.PaymentProcessingMainModel;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonErrorView;
import com.welbevik.utility.CommonUtilities;
import com.welbevik.utility.FrameAnimation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Every click listener set in intiView is this fragment, so onClick tells the sources apart by
 * view id; a swipe on the refresh layout arrives in onRefresh.
 */
public class MissedTollsFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The host activity, cast in onAttach; navigation, logout and the payment hand-off all go
	 * through it.
	 */
	private FragmentChangeListner mfrgChangeListner;
	/**
	 * Header and footer are inflated on their own and attached to the ListView, so most widgets
	 * are looked up on mHeaderView or mFooterView rather than on the fragment root.
	 */
	private View mMissTollView, mHeaderView, mFooterView, mLoadingView;
	private ListView mlvPlateList;
	private LinearLayout mllPayallSeperatorView;
	private LinearLayout mllTotalPricePayAllView;
	private RelativeLayout mllTotalPriceWholePayView;

	private TextView mtvIndividualLicensePlateBreak;
	private TextView mtvMisstollfrgTotalPriceDollar;
	private TextView mtvMisstollfrgTotalUnpaid;

	private ImageView mivShowProfileMenu, mivcancelProfileMenu;
	private LinearLayout mllUserMenuView;
	private RelativeLayout rlDisclaimerView;

	private TextView mtvTotalPrice;
	private TextView mtvDisclaimerText;
	private View mNoLicensePlateView;
	private View mErroView;
	/**
	 * Total due of the shown rows. Only notifyTotalPrice computes it, failure paths reset it to 0,
	 * and setPriceView picks the orange or green style by whether it is above 0.
	 */
	private double mdprice = 0;
	/**
	 * Lets openMenu skip the expand animation when the menu is already open.
	 */
	private boolean mbIsMenuOpen = false;
	private static final String TAG = MissedTollsFragment.class.getSimpleName();
	/**
	 * Rebuilt from each registration response and then written to the database, which
	 * callWebApiUserPayEverythingApi reads to decide whether to call the server.
	 */
	private ArrayList<LicensePlateModel> licensePlatesList;
	/**
	 * Letter rows built by the last addInvoiceData call; the no-plate callback of
	 * callWebAPI_GetUserMissedTolls copies them back into mAlMissedTollsList.
	 */
	private ArrayList<MissedTollsModel> malGotLetterDataList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MissedTollListAdapter mMissedTollListAdapter;
	/**
	 * Rows from the missed-tolls endpoint and from addInvoiceData; once created, the same list
	 * object is cleared and refilled instead of replaced.
	 */
	private ArrayList<MissedTollsModel> mAlMissedTollsList;
	/**
	 * The list the adapter shows and notifyTotalPrice sums. setAdapter swaps in a new list and a
	 * new adapter, while the other paths change it in place and call notifyDataSetChanged, so the
	 * adapter must always be bound to the object this field holds.
	 */
	private ArrayList<MissedTollsUpdatedModel> malMissedTollsUpdatedModel = new ArrayList<MissedTollsUpdatedModel>();
	private List<PaymentMissedToll> malMissedToll;
	private List<PaymentGotALetter> malGotALetter;
	/**
	 * Read when registration details arrive; when true they are followed by the pay-everything
	 * request.
	 */
	private boolean mbShallCallMissedTollApi = false;
	/**
	 * Set by the first pay-everything request; from then on each registration refresh, such as a
	 * swipe, ends by reloading pay-everything instead of only stopping the spinner.
	 */
	private boolean mbIsApiCalled = false;
	/**
	 * Entries dropped as repeated zero-balance rows in the last dedup pass; cleared at the start
	 * of each pass.
	 */
	private ArrayList<UserMissedATollModel> malRemovedMissedTollItems = new ArrayList<UserMissedATollModel>();
	private ArrayList<UserGotALetterMinModel> malRemovedGotALetterTollItems = new ArrayList<UserGotALetterMinModel>();

	public MissedTollsFragment() {
		super("MissedTolls");
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Takes the listener from getActivity() rather than the parameter; a host that does not
		// implement FragmentChangeListner makes this cast throw ClassCastException.
		mfrgChangeListner = (FragmentChangeListner) getActivity();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so addInvoiceData and the no-plate callback always find a list, even before
		// any invoice was added.
		malGotLetterDataList = new ArrayList<MissedTollsModel>();
		WelbeVik.getAppInstance().getmGson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated without a parent because the ListView attaches the header and footer
		// itself and the framework attaches the returned root.
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMissTollView = mInflater.inflate(R.layout.fragment_miss_toll, null, false);
		mHeaderView = mInflater.inflate(R.layout.fragment_miss_toll_header, null, false);
		mFooterView = mInflater.inflate(R.layout.fragment_miss_toll_footer, null, false);
		CommonUtilities.hideKeyboard(mMissTollView, getActivity());
		// intiView must run first: the registration callbacks touch the swipe layout, the list,
		// the header views and the adapter that it sets up.
		intiView();
		callWebAPI_UserSettings();
		return mMissTollView;
	}

	/**
	 * Finds the header, footer and loading widgets, builds the clickable texts, sizes the loading
	 * icon, attaches header, footer and adapter to the list, registers the click and refresh
	 * listeners, and leaves the profile menu open.
	 */
	private void intiView() {

		rlDisclaimerView = (RelativeLayout) mHeaderView.findViewById(R.id.rlMissTollHeaderDisclaimerView);
		ImageButton mibDisclaimerCancel = (ImageButton) mHeaderView.findViewById(R.id.ibtnMissTollFrgCancelDisclaimer);
		mtvTotalPrice = (TextView) mHeaderView.findViewById(R.id.tvMisstollfrgTotalPrice);
		mNoLicensePlateView = mHeaderView.findViewById(R.id.fragment_missed_tolls_noLicensePlateView);
		TextView mtvMissedTollFrg = (TextView) mHeaderView.findViewById(R.id.tvSuccessDialogSuccesssubHeader);
		TextView mtvMissedTollFrg2 = (TextView) mHeaderView.findViewById(R.id.tvSuccessDialogSuccesssubSecondHeader);
		TextView mtvBottomCallingNumber = (TextView) mFooterView.findViewById(R.id.tv_bottom_calling_number_text);

		String getStatemdLicesnseplateText = getString(R.string.no_license_plates);
		SpannableString getStatemdLicesnseplateString = new SpannableString(
				getStatemdLicesnseplateText);

		String getStatemdLicesnseplateText2 = getString(R.string.no_license_plate_second);
		SpannableString getStatemdLicesnseplateString2 = new SpannableString(
				getStatemdLicesnseplateText2);

		// Opens the website only if some activity can handle the view intent, so a device without
		// a browser gets no ActivityNotFoundException.
		ClickableSpan getStatemdLicesnseplatespanableText = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://www.ezpassva.com"));
				if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(browserIntent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.button_blue));
			}
		};

		// Span bounds are character offsets into the no_license_plates string; if the resource
		// text changes they must move with it, and an end past the text length makes setSpan throw
		// IndexOutOfBoundsException.
		getStatemdLicesnseplateString.setSpan(getStatemdLicesnseplatespanableText, 16, 23,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan getStatemdLicesnseplatespanableText2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://www.ezpassva.com"));
				if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(browserIntent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.button_blue));
			}
		};
		// This span also goes on the no_license_plates text, at offsets 77 to 84, so that string
		// must be at least 84 characters long.
		getStatemdLicesnseplateString.setSpan(getStatemdLicesnseplatespanableText2, 77, 84,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mtvMissedTollFrg.setText(getStatemdLicesnseplateString);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
		mtvMissedTollFrg.setMovementMethod(LinkMovementMethod.getInstance());

		String stringCallNumberForTesting = getString(R.string.question_call_number);
		SpannableString mCallNumberStringCodeVerification = new SpannableString(
				stringCallNumberForTesting);

		// On devices with telephony, logs a "call" analytics event carrying the reason and number
		// and then dials; otherwise an error dialog tells the user the phone cannot call.
		ClickableSpan mcallNumberSpanForverify = new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				if (CommonUtilities.hasTelePhonyFeature(getActivity())) {
					Bundle params = new Bundle();
					params.putString("reason", "help");
					params.putString("telephone", "1-800-555-0100");
					WelbeVik.getAppInstance().trackEvent("call", params);
					CommonUtilities.callPhone(getActivity(), "1-800-555-0100");
				} else {
					CommonUtilities.showErrorDialog(getActivity(), getString(R.string.uh_oh),
							getString(R.string.alert_phone_has_no_calling_feature));
				}

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.button_blue));
			}
		};

		// Offsets 23 to 37 of question_call_number mark the tappable number; they must follow any
		// change to that text.
		mCallNumberStringCodeVerification.setSpan(mcallNumberSpanForverify, 23, 37,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mtvBottomCallingNumber.setText(mCallNumberStringCodeVerification);
		mtvBottomCallingNumber.setMovementMethod(LinkMovementMethod.getInstance());

		mLoadingView = mMissTollView.findViewById(R.id.fragment_missed_tolls_animation);
		ImageView imageView = (ImageView) mLoadingView
				.findViewById(R.id.dialog_customprogress_icon);
		// Near-opaque white (alpha f0) so the list behind the loading overlay is mostly hidden.
		mLoadingView.setBackgroundDrawable(new ColorDrawable(0xf0ffffff));
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		// Icon is full screen width and 28% as tall; a 1080 px wide screen gives 302.4, rounded to
		// 302 px.
		double height =  (width * 0.28);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				Math.round(width), Math.round((float) height));
		param.bottomMargin = 20;
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(param);
		int[] iconRes = CommonUtilities.getResForIcon(getActivity());
		FrameAnimation frame = new FrameAnimation(imageView, iconRes, 50, true);
		// The listener only logs start, end and repeat; nothing else reacts to the animation.
		frame.setAnimationListener(new FrameAnimation.AnimationListener() {
			@Override
			public void onAnimationStart() {
				Log.d(TAG, "start");
			}

			@Override
			public void onAnimationEnd() {
				Log.d(TAG, "end");
			}

			@Override
			public void onAnimationRepeat() {
				Log.d(TAG, "repeat");
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) mMissTollView
				.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);

		mtvTotalPrice.setIncludeFontPadding(false);

		mllTotalPricePayAllView = (LinearLayout) mHeaderView
				.findViewById(R.id.llMissTollfrgPayAllView);
		mllTotalPriceWholePayView = (RelativeLayout) mHeaderView
				.findViewById(R.id.llMissTollfrgWholePriceView);

		mtvIndividualLicensePlateBreak = (TextView) mHeaderView
				.findViewById(R.id.tvMissTollfrgIndividualPlatebreak);

		mllPayallSeperatorView = (LinearLayout) mHeaderView
				.findViewById(R.id.llMissTollfrgPayAllseperator);

		mtvMisstollfrgTotalPriceDollar = (TextView) mHeaderView
				.findViewById(R.id.tvMisstollfrgTotalPriceDollar);

		mtvMisstollfrgTotalUnpaid = (TextView) mHeaderView
				.findViewById(R.id.tvMisstollfrgTotalUnpaid);

		mivShowProfileMenu = (ImageView) mHeaderView.findViewById(R.id.ivUserProfile);

		mivcancelProfileMenu = (ImageView) mHeaderView.findViewById(R.id.ivCommonCancel);

		mllUserMenuView = (LinearLayout) mHeaderView.findViewById(R.id.llMUserMenu);

		TextView mtvProfileSettingView = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileSettings);

		TextView mtvProfileNameinfo = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileNameInfo);

		TextView mtvProfileLicenceplate = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileLicensePlate);

		TextView mtvProfileCPassword = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileChangePassword);

		TextView mtvProfileLogOut = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileLogOut);

		mtvDisclaimerText = (TextView) mHeaderView.findViewById(R.id.tvMissTollFrgDisclaimer);

		TextView mtvProfileTripSetting = (TextView) mHeaderView
				.findViewById(R.id.tvCommonuserProfileTripSetting);

		LinearLayout mllMGal = (LinearLayout) mFooterView.findViewById(R.id.mllMissTollGotALetter);

		LinearLayout mllAddAplatenmumber = (LinearLayout) mFooterView
				.findViewById(R.id.llMissTollAddLicensePlate);

		mlvPlateList = (ListView) mMissTollView.findViewById(R.id.lvMissTollFrgNumberPlateList);
		// Header and footer are added before setAdapter, which older platform versions require for
		// addHeaderView and addFooterView.
		mlvPlateList.addHeaderView(mHeaderView);
		mlvPlateList.addFooterView(mFooterView);
		mlvPlateList.setHeaderDividersEnabled(false);
		mlvPlateList.setFooterDividersEnabled(false);
		mlvPlateList.setClipToPadding(false);

		// Bound to malMissedTollsUpdatedModel, which is still empty here, so the list starts with
		// only header and footer.
		mMissedTollListAdapter = new MissedTollListAdapter(MissedTollsFragment.this,
				getActivity(), 0, malMissedTollsUpdatedModel);
		mlvPlateList.setAdapter(mMissedTollListAdapter);

		mibDisclaimerCancel.setOnClickListener(this);
		mllMGal.setOnClickListener(this);
		mllAddAplatenmumber.setOnClickListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mivShowProfileMenu.setOnClickListener(this);
		mivcancelProfileMenu.setOnClickListener(this);
		mtvProfileSettingView.setOnClickListener(this);
		mtvProfileCPassword.setOnClickListener(this);
		mtvProfileLicenceplate.setOnClickListener(this);
		mtvProfileLogOut.setOnClickListener(this);
		mtvProfileTripSetting.setOnClickListener(this);
		mtvProfileNameinfo.setOnClickListener(this);
		mllTotalPriceWholePayView.setOnClickListener(this);
		// Needs mtvDisclaimerText, which is looked up a few steps above.
		setDisclaimerString();
		mtvProfileTripSetting.setOnClickListener(this);
		// The screen starts with the profile menu expanded: the icons are swapped and mbIsMenuOpen
		// is true, so openMenu does nothing until the menu is closed.
		mivShowProfileMenu.setVisibility(View.GONE);
		mivcancelProfileMenu.setVisibility(View.VISIBLE);
		mbIsMenuOpen = true;
		Animation anim = CommonUtilities.expandAnimate(mllUserMenuView, true);
		mllUserMenuView.startAnimation(anim);
	}

	/**
	 * VISIBLE hides the list and shows the overlay with the fetching message; any other value
	 * hides the overlay and switches the header to the no-plate state.
	 */
	private void setLoadingAnimationVisibility(int val) {

		ImageView imageView = (ImageView) mLoadingView
				.findViewById(R.id.dialog_customprogress_icon);
		if (val == View.VISIBLE) {
			mlvPlateList.setVisibility(View.GONE);
			TextView txtTitle = (TextView) mLoadingView
					.findViewById(R.id.dialog_customprogress_title);
			mLoadingView.setVisibility(View.VISIBLE);

			txtTitle.setText(getString(R.string.progress_msg_fetch_missed_tolls));
		} else {
			mLoadingView.setVisibility(View.GONE);
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles only the overlay; unlike setLoadingAnimationVisibility it leaves the list and header
	 * views alone.
	 */
	private void setLoadingAnimationVisible(int val) {

		ImageView imageView = (ImageView) mLoadingView
				.findViewById(R.id.dialog_customprogress_icon);
		if (val == View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}

	}

	/**
	 * Makes part of the disclaimer open disclaimer_url in a browser and logs a "navigation" event
	 * whose "uri" value comes from the app_disclaimer_pay_url preference, with "ExpressLanes" as
	 * the default.
	 */
	private void setDisclaimerString() {
		SpannableString mDisclaimerString = new SpannableString(getResources().getString(
				R.string.disclaimer_text));
		ClickableSpan mclicSpanCallEzpas = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String disclaimerUrl = AppSharedPreferences.getString(getActivity(), "app_disclaimer_pay_url", "ExpressLanes");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						getResources().getString(R.string.disclaimer_url)));
				startActivity(browserIntent);
				Bundle params = new Bundle();
				params.putString("uri", disclaimerUrl);
				WelbeVik.getAppInstance().trackEvent("navigation", params);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.button_blue));
			}
		};
		// Offsets 114 to 124 of disclaimer_text mark the link and must track edits to that text.
		mDisclaimerString.setSpan(mclicSpanCallEzpas, 114, 124, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mtvDisclaimerText.setText(mDisclaimerString);
		mtvDisclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Hides the whole refresh layout, and with it the list, behind the error panel; the panel's
	 * button brings the list back and, only when the given code is 12, also logs the user out.
	 */
	private void setErrorViewEnabled(String message, String buttonText, final int errorCode) {
		mErroView = (View) mMissTollView.findViewById(R.id.fragment_missedtolls_errorView);
		mSwipeRefreshLayout.setVisibility(View.GONE);
		mErroView.setVisibility(View.VISIBLE);
		CommonErrorView errorView = new CommonErrorView(mErroView);
		errorView.bindErrorViewData(message, buttonText, false, new ErrorPageEventListner() {
			@Override
			public void onTryAgainButtonClicked() {
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
				mErroView.setVisibility(View.GONE);
				if (errorCode == 12) {
					mfrgChangeListner.doLogOut();
				}
			}

			@Override
			public void onForgotPasswordClicked() {

			}
		});
	}

	/**
	 * Recomputes mdprice and styles the total bar by it. With rows due 5.25 and 0.00, mdprice is
	 * 5.25, so the bar turns orange and the pay-all part shows; when everything is 0 it turns
	 * green and pay-all is hidden. Any exception is printed and ignored.
	 */
	private void setPriceView() {
		try {
			notifyTotalPrice();
			// onClick parses this text back to decide whether paying is allowed, so the format
			// must stay readable by convertStringToDouble.
			mtvTotalPrice.setText(CommonUtilities.doubleDigitDecimalFormat(mdprice));

			if (mdprice > 0) {
				mllPayallSeperatorView.setVisibility(View.VISIBLE);
				mllTotalPricePayAllView.setVisibility(View.VISIBLE);
				mtvMisstollfrgTotalPriceDollar.setTextColor(getResources().getColor(R.color.white));
				mtvMisstollfrgTotalUnpaid.setTextColor(getResources().getColor(R.color.white));
				mtvTotalPrice.setTextColor(getResources().getColor(R.color.white));
				mllTotalPriceWholePayView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.new_orange_corner_bg));
			} else {
				mllTotalPriceWholePayView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_green_round_corner_bg));
				mtvMisstollfrgTotalPriceDollar
						.setTextColor(getResources().getColor(R.color.dark_blue));
				mtvMisstollfrgTotalUnpaid.setTextColor(getResources().getColor(R.color.dark_blue));
				mtvTotalPrice.setTextColor(getResources().getColor(R.color.dark_blue));
				mllPayallSeperatorView.setVisibility(View.GONE);
				mllTotalPricePayAllView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Header state first: null and empty lists both show the no-plate view and hide the total and
	 * breakdown.
	 */
	private void setMissedTollsDataToListView(ArrayList<MissedTollsModel> list) {
		DatabaseHelper dbHelper = WelbeVik.getAppInstance().getDatabase();
		if (list == null) {
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		} else if (list.size() == 0) {
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		} else {
			mNoLicensePlateView.setVisibility(View.GONE);
			mllTotalPriceWholePayView.setVisibility(View.VISIBLE);
			mtvIndividualLicensePlateBreak.setVisibility(View.VISIBLE);
		}
		// The adapter and the total read malMissedTollsUpdatedModel, so the given rows become its
		// rows: a plate row keeps its amounts, a letter row is built from its invoice.
		malMissedTollsUpdatedModel.clear();
		// The loop condition repeats the null check, so a null list just leaves
		// malMissedTollsUpdatedModel empty.
		for (int i = 0; list != null && i < list.size(); i++) {
			MissedTollsUpdatedModel missedTollsUpdatedModel = new MissedTollsUpdatedModel();
			InvoiceModel invoiceModel = list.get(i).getmInvoiceModel();
			if (invoiceModel == null) {
				// A plate row is turned into a UserMissedATollModel by a JSON round trip through
				// the Gson from getGsonForExpose(true), so only fields that Gson writes and that
				// the target class declares carry over.
				Gson gson = WelbeVik.getAppInstance().getGsonForExpose(true);
				missedTollsUpdatedModel.setmMissedATollModel(gson.fromJson(gson.toJson(list.get(i)), UserMissedATollModel.class));
			} else {
				UserGotALetterMinModel gotALetterModel = new UserGotALetterMinModel();
				// Plate and state come from the first invoice detail; an invoice with an empty
				// details list throws IndexOutOfBoundsException here.
				gotALetterModel.setMsLicensePlate(invoiceModel.getDetailsList().get(0).getLicensePlate());
				gotALetterModel.setMsLicenseState(invoiceModel.getDetailsList().get(0).getLiceseState());
				// Invoice number and total fall back to 0 when they cannot be parsed.
				gotALetterModel.setMdInvoiceNumber(CommonUtilities.convertStringToDouble(invoiceModel.getInvoiceNumber(), 0));
				gotALetterModel.setMdInvoiceTotal(CommonUtilities.convertStringToDouble(invoiceModel.getInvoiceTotal(), 0));
				gotALetterModel.setMdFees(list.get(i).getFees());
				gotALetterModel.setMsWebDiscount(invoiceModel.getWebDiscount());
				// Trip count is the number of detail lines as text; three details give "3".
				gotALetterModel.setMsTripCount("" + invoiceModel.getDetailsList().size());
				// Stores "1" when pay-now is disabled for the row, "0" otherwise.
				gotALetterModel.setMsPast(list.get(i).isPayNowDisabled() ? "1" : "0");
				gotALetterModel.setMsDueDate(invoiceModel.getDueDate());
				missedTollsUpdatedModel.setmGotALetterModel(gotALetterModel);
			}
			malMissedTollsUpdatedModel.add(missedTollsUpdatedModel);
		}
		// The adapter is only created here if intiView has not made one; usually it already holds
		// malMissedTollsUpdatedModel and just needs a redraw.
		if (mMissedTollListAdapter == null) {
			mMissedTollListAdapter = new MissedTollListAdapter(MissedTollsFragment.this,
					getActivity(), 0, malMissedTollsUpdatedModel);
			mlvPlateList.setAdapter(mMissedTollListAdapter);
		} else {
			mMissedTollListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only switches the header between empty and filled states; the rows are left as they are.
	 */
	private void setMissedTollsUpdatedDataToListView(ArrayList<MissedTollsUpdatedModel> list) {
		DatabaseHelper dbHelper = WelbeVik.getAppInstance().getDatabase();
		if (list == null) {
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		} else if (list.size() == 0) {
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		} else {
			mNoLicensePlateView.setVisibility(View.GONE);
			mllTotalPriceWholePayView.setVisibility(View.VISIBLE);
			mtvIndividualLicensePlateBreak.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches registration details, replaces the stored plates with the valid ones from the
	 * server, then either moves on to the pay-everything request or stops the refresh spinner.
	 * Both onCreateView and onRefresh start here.
	 */
	private void callWebAPI_UserSettings() {

		final UserSettingsAPIController userSettingController = new UserSettingsAPIController(
				getActivity());
		userSettingController
				.callWebAPI_GetRegistrationDetails(
						new UserSettingsAPIController.GetUserDetailsListener() {
							@Override
							public void onUserDetailsReceived(RegistrationModel userDetails,
															  String json) {
								ArrayList<LicensePlateApiResponseModel> licensePlateList = userDetails
										.getAlNewLicensePlateList();
								if (licensePlateList != null) {
									DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
									licensePlatesList = new ArrayList<>();
									for (int i = 0; i < licensePlateList.size(); i++) {
										String mslp = licensePlateList.get(i).getMslp();
										// Null and blank plate strings are skipped.
										if ((mslp != null) && (mslp.trim().length() > 0)) {
											// First two characters hold the state, the rest is the plate number
											LicensePlateModel licensePlateModel = new LicensePlateModel();
											// Assumes each entry is at least two characters:
											// "VAABC123" gives state "VA" and plate "ABC123",
											// while a single character would make substring throw
											// StringIndexOutOfBoundsException.
											licensePlateModel.setState(mslp.substring(0,2));
											licensePlateModel.setMsLicensePlateNo(mslp.substring(2));
											licensePlatesList.add(licensePlateModel);
										}

									}

									if (licensePlatesList != null && licensePlatesList.size() > 0) {
										try {
											// The table is emptied and refilled so it mirrors the
											// server; when no valid plate came back the stored
											// plates stay unchanged. Database errors are printed
											// and ignored.
											databaseHelper.deleteTableRecords("license_plate");
											databaseHelper.insertLicesePlate(licensePlatesList);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										mNoLicensePlateView.setVisibility(View.VISIBLE);
										mllTotalPriceWholePayView.setVisibility(View.GONE);
										mlvPlateList.setVisibility(View.VISIBLE);
										mtvIndividualLicensePlateBreak.setVisibility(View.GONE);

									}
								}

								// Either flag leads to the pay-everything request, whose callbacks
								// stop the spinner; otherwise it is stopped here.
								if (mbShallCallMissedTollApi) {
									callWebApiUserPayEverythingApi();
								} else {
									mSwipeRefreshLayout.setRefreshing(false);
								}

								// After the first load this flag is true, so a swipe refresh ends
								// by reloading the pay-everything data.
								if (mbIsApiCalled) {
									callWebApiUserPayEverythingApi();
								} else {
									mSwipeRefreshLayout.setRefreshing(false);
								}

							}

							@Override
							public void onFailure(String errorMsg, int errorCode) {
								mSwipeRefreshLayout.setRefreshing(false);
								mNoLicensePlateView.setVisibility(View.VISIBLE);
								mllTotalPriceWholePayView.setVisibility(View.GONE);
								malMissedTollsUpdatedModel.clear();
								mMissedTollListAdapter.notifyDataSetChanged();
								mlvPlateList.setVisibility(View.VISIBLE);
								mtvIndividualLicensePlateBreak.setVisibility(View.GONE);

								if (errorCode == 12) {
									setErrorViewEnabled(errorMsg, "ok", errorCode);
								}

							}
						});

	}

	/**
	 * Reloads rows from the missed-tolls endpoint (reached through notifyList), stores the key it
	 * returns, and redraws the list and total.
	 */
	private void callWebAPI_GetUserMissedTolls() {

		mSwipeRefreshLayout.setRefreshing(true);

		final UserMissedTollsAPIController userMissedTollsAPIController = new UserMissedTollsAPIController(
				getActivity());
		userMissedTollsAPIController
				.callNewWebAPIGalMat(new UserMissedTollsAPIController.GetUserMissedTollsListener() {
					@Override
					public void onMissedTollsFetched(ArrayList<MissedTollsModel> list,
							String msEncryptionKey, String statuscode) {
						mSwipeRefreshLayout.setRefreshing(false);
						WelbeVik.getAppInstance().setEncryptionKey(msEncryptionKey);
						// The first result list is kept as the field itself; later results are
						// copied into that same object.
						if (mAlMissedTollsList == null) {
							mAlMissedTollsList = list;
						} else {
							mAlMissedTollsList.clear();
							mAlMissedTollsList.addAll(list);
						}
						setMissedTollsDataToListView(mAlMissedTollsList);
						setPriceView();
					}

					@Override
					public void noLicensePlateAvailable(String errorMessage) {
						mSwipeRefreshLayout.setRefreshing(false);
						// No plates: a non-empty list is replaced by the cached letter rows, while
						// an empty list stays empty and a missing one is created empty.
						if (mAlMissedTollsList != null && mAlMissedTollsList.size() > 0) {
							mAlMissedTollsList.clear();
							mAlMissedTollsList.addAll(malGotLetterDataList);
						} else if (mAlMissedTollsList == null) {
							mAlMissedTollsList = new ArrayList<MissedTollsModel>();
						}
						setMissedTollsDataToListView(mAlMissedTollsList);
						setPriceView();
					}

					@Override
					public void onFailure(String errorMsg) {
						setErrorViewEnabled(errorMsg, "ok", -1);
						mSwipeRefreshLayout.setRefreshing(false);
						if (mAlMissedTollsList == null) {
							mAlMissedTollsList = new ArrayList<MissedTollsModel>();
						}
						setMissedTollsDataToListView(mAlMissedTollsList);

						// On failure the earlier rows stay in the list, but the total is forced to
						// 0, and the error panel covers the list.
						mdprice = 0;
						setPriceView();
						setErrorViewEnabled(errorMsg, getString(R.string.try_again).toUpperCase(), -1);
					}
				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Posting to the refresh layout defers the first request until the view is attached and
		// laid out, so the spinner it starts can actually be shown.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				callWebApiUserPayEverythingApi();
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Without stored plates nothing is sent and the empty state is shown. Otherwise the response's
	 * toll and letter lists are deduplicated into new rows, the total is recomputed and the
	 * returned public key is stored.
	 */
	private void callWebApiUserPayEverythingApi() {
		mbIsApiCalled = true;
		setLoadingAnimationVisible(View.VISIBLE);
		DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
		if (databaseHelper.getAllLicensePlates() != null && databaseHelper.getAllLicensePlates().size() > 0) {
			mbShallCallMissedTollApi = false;
			mSwipeRefreshLayout.setRefreshing(true);
			final UserPayEverythingApiController userPayEverythingApiController = new UserPayEverythingApiController(
					getActivity());
			userPayEverythingApiController
					.callWebAPI(new UserPayEverythingApiController.UserPayEverythingListner() {
						@Override
						public void onUserPayEverythingReceived(
								UserPayEverythingApiResponse model, String json) {

							setLoadingAnimationVisible(View.GONE);
							mNoLicensePlateView.setVisibility(View.GONE);
							mllTotalPriceWholePayView.setVisibility(View.VISIBLE);
							mlvPlateList.setVisibility(View.VISIBLE);
							mtvIndividualLicensePlateBreak.setVisibility(View.VISIBLE);
							// setAdapter must run before setPriceView so the total is summed from
							// the new rows.
							setAdapter(model);
							setMissedTollsUpdatedDataToListView(malMissedTollsUpdatedModel);
							mSwipeRefreshLayout.setRefreshing(false);
							WelbeVik.getAppInstance().setEncryptionKey(
									model.getMsPublicKey());
							setPriceView();


						}

						@Override
						public void onFailure(String errorMsg, int errorcode) {
							// The server's code is passed on, so code 12 logs out when the panel
							// button is pressed; rows are emptied and the total reset to 0.
							setErrorViewEnabled(errorMsg, "OK",errorcode);
							setLoadingAnimationVisible(View.GONE);
							mSwipeRefreshLayout.setRefreshing(false);
							malMissedTollsUpdatedModel.clear();
							if (mMissedTollListAdapter != null) {
								mMissedTollListAdapter.notifyDataSetChanged();
							} else {
								mMissedTollListAdapter = new MissedTollListAdapter(
										MissedTollsFragment.this, getActivity(),
										0, malMissedTollsUpdatedModel);
								mlvPlateList.setAdapter(mMissedTollListAdapter);
							}
							mdprice = 0;
							setPriceView();

						}

						// The server reports no plates: only the header switches to the empty
						// state; the rows are left as they were.
						@Override
						public void noLicensePlateAvailable(String errorMsg) {

							setLoadingAnimationVisible(View.GONE);
							mSwipeRefreshLayout.setRefreshing(false);

							mNoLicensePlateView.setVisibility(View.VISIBLE);
							mllTotalPriceWholePayView.setVisibility(View.GONE);
							mtvIndividualLicensePlateBreak.setVisibility(View.GONE);

						}
					});
		} else {
			setLoadingAnimationVisible(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		}
	}

	/**
	 * Deduplicates both server lists, merges them into a new row list, and binds a new adapter to
	 * it.
	 */
	private void setAdapter(UserPayEverythingApiResponse model) {
		ArrayList<UserMissedATollModel> alUniqueMissedTollList = getUniqueMissedTollModelForBlankOrZero(model);
		ArrayList<UserGotALetterMinModel> alUniqueGotAletterList = getUniqueGotALetterModelForBlankOrZero(model);

		malMissedTollsUpdatedModel.clear();
		// Clearing first also empties the old list object, which the old adapter still held; the
		// field then points at the newly merged list.
		malMissedTollsUpdatedModel = getUniqueDataForMissedTollAndGAL(alUniqueMissedTollList, alUniqueGotAletterList);
		mMissedTollListAdapter = new MissedTollListAdapter(MissedTollsFragment.this,
				getActivity(), 0, malMissedTollsUpdatedModel);
		mlvPlateList.setAdapter(mMissedTollListAdapter);

	}

	/**
	 * A plate found in only one list keeps its rows. A plate in both is settled by comparing
	 * amounts: both 0 or only the toll above 0 keeps the toll row, only the letter above 0 keeps
	 * the letter row, both above 0 keeps both. Example: tolls [VA/ABC due 0], letters [VA/ABC
	 * total 12.50, MD/XYZ total 3] give the letter rows XYZ then ABC.
	 */
	private ArrayList<MissedTollsUpdatedModel> getUniqueDataForMissedTollAndGAL(ArrayList<UserMissedATollModel> alUniqueMissedTollList,
			ArrayList<UserGotALetterMinModel> alUniqueGotALetterList) {
		ArrayList<MissedTollsUpdatedModel> mAlMissedGotALetterList = new ArrayList<MissedTollsUpdatedModel>();

		ArrayList<UserMissedATollModel> alServerMissedTollList = new ArrayList<UserMissedATollModel>();
		ArrayList<UserGotALetterMinModel> alServerGotALetterList = new ArrayList<UserGotALetterMinModel>();

		alServerMissedTollList.clear();
		alServerGotALetterList.clear();

		if (alUniqueMissedTollList.size() > 0 && alUniqueGotALetterList.size() > 0) {
			for (int i = 0; i < alUniqueMissedTollList.size(); i++) {
				UserMissedATollModel userMissTollModel = alUniqueMissedTollList.get(i);
				boolean bIsTollDataExist = false;
				for (int j = 0; j < alUniqueGotALetterList.size(); j++) {
					UserGotALetterMinModel userGotALetterModel = alUniqueGotALetterList.get(j);
					// Plate and state are compared ignoring case; a row counts as shared when both
					// match.
					if (userMissTollModel.getMsLicensePlate().equalsIgnoreCase(userGotALetterModel.getMsLicensePlate())
							&& userMissTollModel.getMsLicenseState().equalsIgnoreCase(userGotALetterModel.getMsLicenseState())) {
						bIsTollDataExist = true;
					}
				}
				if (!bIsTollDataExist) {
					alServerMissedTollList.add(userMissTollModel);
				}

			}

			for (int i = 0; i < alUniqueGotALetterList.size(); i++) {
				UserGotALetterMinModel userGotALetterModel = alUniqueGotALetterList.get(i);
				boolean bIsGotALetterDataExist = false;
				for (int j = 0; j < alUniqueMissedTollList.size(); j++) {
					UserMissedATollModel userMissTollModel = alUniqueMissedTollList.get(j);
					if (userGotALetterModel.getMsLicensePlate().equalsIgnoreCase(userMissTollModel.getMsLicensePlate())
							&& userGotALetterModel.getMsLicenseState().equalsIgnoreCase(userMissTollModel.getMsLicenseState())) {
						bIsGotALetterDataExist = true;

					}
				}
				if (!bIsGotALetterDataExist) {
					alServerGotALetterList.add(userGotALetterModel);
				}

			}

			// Plates present in both lists: keep whichever side has an amount due
			for (UserMissedATollModel userMissTollModel : alUniqueMissedTollList) {
				// Each amount goes through doubleDigitDecimalFormat and is parsed back, so the
				// comparisons below use the formatted value; text that Double.parseDouble cannot
				// read throws NumberFormatException.
				Double userTollPrice = Double.parseDouble(CommonUtilities.doubleDigitDecimalFormat(
						CommonUtilities.convertStringToDouble("" + userMissTollModel.getMsBalanceDue(), 0)));
				for (UserGotALetterMinModel userGotALetterModel : alUniqueGotALetterList) {

					Double userGotALetterModelPrice = Double.parseDouble(CommonUtilities.doubleDigitDecimalFormat(
							CommonUtilities.convertStringToDouble("" + userGotALetterModel.getMdInvoiceTotal(), 0)));
					if (userMissTollModel.getMsLicensePlate().equalsIgnoreCase(userGotALetterModel.getMsLicensePlate())
							&& userMissTollModel.getMsLicenseState().equalsIgnoreCase(userGotALetterModel.getMsLicenseState())) {
						// A negative amount on either side fits none of these branches, so that
						// plate's rows are left out of the result.
						if (userTollPrice == 0 && userGotALetterModelPrice == 0) {
							// Every matching pair is checked, so a plate listed twice can add the
							// same object more than once; the LinkedHashSet step below removes
							// those repeats.
							alServerMissedTollList.add(userMissTollModel);
						} else if (userTollPrice > 0 && userGotALetterModelPrice == 0) {
							alServerMissedTollList.add(userMissTollModel);
						} else if (userTollPrice == 0 && userGotALetterModelPrice > 0) {
							alServerGotALetterList.add(userGotALetterModel);
						} else if (userTollPrice > 0 && userGotALetterModelPrice > 0) {
							alServerMissedTollList.add(userMissTollModel);
							alServerGotALetterList.add(userGotALetterModel);
						}
					}
				}
			}
		} else if (alUniqueMissedTollList.size() > 0 && alUniqueGotALetterList.size() == 0) {
			alServerMissedTollList.addAll(alUniqueMissedTollList);
		} else if (alUniqueMissedTollList.size() == 0 && alUniqueGotALetterList.size() > 0) {
			alServerGotALetterList.addAll(alUniqueGotALetterList);
		}

		for (int i = 0; i < alServerMissedTollList.size(); i++) {
			AppLog.e(TAG, "Number MAT -> " + alServerMissedTollList.get(i).getMsLicensePlate());
		}

		for (int i = 0; i < alServerGotALetterList.size(); i++) {
			AppLog.e(TAG, "Number GAL -> " + alServerGotALetterList.get(i).getMsLicensePlate());
		}

		System.out.println("getUniqueDataForMissedTollAnd MAT before-> item count: " + alServerMissedTollList.size());
		// LinkedHashSet drops repeated entries and keeps the first-seen order.
		LinkedHashSet<UserMissedATollModel> hsMAT = new LinkedHashSet<UserMissedATollModel>(alServerMissedTollList);
		System.out.println("getUniqueDataForMissedTollAnd MAT after->  item count: " + hsMAT.size());
		alServerMissedTollList.clear();
		alServerMissedTollList.addAll(hsMAT);
		System.out.println("getUniqueDataForMissedTollAnd GAL before ->  item count: " + alServerGotALetterList.size());
		LinkedHashSet<UserGotALetterMinModel> hsGAL = new LinkedHashSet<UserGotALetterMinModel>(alServerGotALetterList);
		System.out.println("getUniqueDataForMissedTollAnd GAL after ->  item count: " + hsGAL.size());
		alServerGotALetterList.clear();
		alServerGotALetterList.addAll(hsGAL);

		for (int i = 0; i < alServerMissedTollList.size(); i++) {
			AppLog.e(TAG, "Number MAT -> " + alServerMissedTollList.get(i).getMsLicensePlate());
		}

		for (int i = 0; i < alServerGotALetterList.size(); i++) {
			AppLog.e(TAG, "Number GAL -> " + alServerGotALetterList.get(i).getMsLicensePlate());
		}

		mAlMissedGotALetterList.clear();

		// Toll rows come first, then letter rows, each starting collapsed.
		for (int i = 0; i < alServerMissedTollList.size(); i++) {
			MissedTollsUpdatedModel missedTollsUpdatedModel = new MissedTollsUpdatedModel();
			missedTollsUpdatedModel.setMbIsPlateSubViewExpanded(false);
			missedTollsUpdatedModel.setmMissedATollModel(alServerMissedTollList.get(i));
			mAlMissedGotALetterList.add(missedTollsUpdatedModel);
		}

		for (int i = 0; i < alServerGotALetterList.size(); i++) {
			MissedTollsUpdatedModel missedTollsUpdatedModel = new MissedTollsUpdatedModel();
			missedTollsUpdatedModel.setMbIsPlateSubViewExpanded(false);
			missedTollsUpdatedModel.setmGotALetterModel(alServerGotALetterList.get(i));
			mAlMissedGotALetterList.add(missedTollsUpdatedModel);
		}
		return mAlMissedGotALetterList;
	}

	/**
	 * Keeps just one zero-balance entry for a plate and state that appears more than once. Pairs
	 * (i, j) are scanned; the first zero-balance j found for a key is kept and any other
	 * zero-balance j with the same key is marked for removal. Example: [ABC 0, ABC 0, ABC 4.00]
	 * keeps index 1 and removes index 0, giving [ABC 0, ABC 4.00]. Entries with a balance and lone
	 * entries are never removed.
	 */
	private ArrayList<UserMissedATollModel> getUniqueMissedTollModelForBlankOrZero(UserPayEverythingApiResponse model) {
		List<UserMissedATollModel> malDefaultModels = new ArrayList<UserMissedATollModel>();
		malDefaultModels.clear();
		malDefaultModels.addAll(model.getMalMissedAToll());

		ArrayList<UserMissedATollModel> uniqueMissedTollList = new ArrayList<UserMissedATollModel>();
		uniqueMissedTollList.clear();

		ArrayList<Integer> mAlExistingMissedTollItem = new ArrayList<Integer>();
		mAlExistingMissedTollItem.clear();

		ArrayList<String> mAlState = new ArrayList<String>();
		mAlState.clear();

		ArrayList<String> mAlMissedTollLicPlates = new ArrayList<String>();
		mAlMissedTollLicPlates.clear();

		ArrayList<Integer> mAlNewMissedTollItems = new ArrayList<Integer>();
		mAlNewMissedTollItems.clear();

		uniqueMissedTollList.addAll(malDefaultModels);

		// Keeps one zero-balance entry per plate and state, collects the repeats for removal
		for (int i = 0; i < malDefaultModels.size(); i++) {
			UserMissedATollModel a = malDefaultModels.get(i);
			for (int j = 0; j < malDefaultModels.size(); j++) {
				UserMissedATollModel b = malDefaultModels.get(j);
				double newDue = Double.parseDouble(CommonUtilities.doubleDigitDecimalFormat(
						CommonUtilities.convertStringToDouble(b.getMsBalanceDue(), 0)));
				if (i != j && newDue == 0 && a.getMsLicensePlate().equalsIgnoreCase(b.getMsLicensePlate())
						&& a.getMsLicenseState().equalsIgnoreCase(b.getMsLicenseState())) {
					// Plate and state are checked as a pair: the plate list holds state + "/" + plate.
					if (!mAlMissedTollLicPlates.contains(b.getMsLicenseState() + "/" + b.getMsLicensePlate())) {
						mAlState.add(b.getMsLicenseState());
						mAlMissedTollLicPlates.add(b.getMsLicenseState() + "/" + b.getMsLicensePlate());
						mAlExistingMissedTollItem.add(j);
					} else {
						if (!mAlExistingMissedTollItem.contains(j)) {
							mAlNewMissedTollItems.add(j);
						}
					}
				}
			}
		}
		System.out.println("Removed item count: " + mAlNewMissedTollItems.size());
		// The same index can be marked once for each i, so duplicates are removed before the list
		// is used.
		LinkedHashSet<Integer> mAlNewMissedTollItemsList = new LinkedHashSet<Integer>(
				mAlNewMissedTollItems);

		System.out.println(
				"Unique uniqueRemovedItemList item count: " + mAlNewMissedTollItemsList.size());

		mAlNewMissedTollItems.clear();
		mAlNewMissedTollItems.addAll(mAlNewMissedTollItemsList);

		System.out.println("Unique Removed item count: " + mAlNewMissedTollItems.size());

		System.out.println("item count before remove: " + uniqueMissedTollList.size());

		malRemovedMissedTollItems.clear();

		for (int i = 0; i < mAlNewMissedTollItems.size(); i++) {
			// Removes the marked entry by object, using the model's equals, taking the first match
			// in the copy.
			uniqueMissedTollList.remove(malDefaultModels.get((mAlNewMissedTollItems.get(i))));
			malRemovedMissedTollItems
					.add(malDefaultModels.get((mAlNewMissedTollItems.get(i))));
		}

		System.out.println("item count after remove: " + uniqueMissedTollList.size());

		for (int i = 0; i < uniqueMissedTollList.size(); i++) {
			AppLog.e(TAG, "Number MAT -> " + uniqueMissedTollList.get(i).getMsLicensePlate());
		}

		return uniqueMissedTollList;
	}

	/**
	 * Same pass as getUniqueMissedTollModelForBlankOrZero, but for letters, where zero means a
	 * zero invoice total; for example [ABC 0, ABC 0, ABC 9.00] keeps the second zero entry and the
	 * 9.00 one.
	 */
	private ArrayList<UserGotALetterMinModel> getUniqueGotALetterModelForBlankOrZero(UserPayEverythingApiResponse model) {
		List<UserGotALetterMinModel> malDefaultModels = new ArrayList<UserGotALetterMinModel>();
		malDefaultModels.clear();
		malDefaultModels.addAll(model.getMalUserGotALetter());

		ArrayList<UserGotALetterMinModel> uniqueGotALetterList = new ArrayList<UserGotALetterMinModel>();
		uniqueGotALetterList.clear();

		ArrayList<Integer> mAlExistingGotALetterItem = new ArrayList<Integer>();
		mAlExistingGotALetterItem.clear();

		ArrayList<String> mAlState = new ArrayList<String>();
		mAlState.clear();

		ArrayList<String> mAlGotALetterLicPlates = new ArrayList<String>();
		mAlGotALetterLicPlates.clear();

		ArrayList<Integer> mAlNewGotALetterItems = new ArrayList<Integer>();
		mAlNewGotALetterItems.clear();

		AppLog.e(TAG, "GotALetter malDefaultModels size -> " + malDefaultModels.size());

		uniqueGotALetterList.addAll(malDefaultModels);

		// Keeps one zero-total entry per plate and state, collects the repeats for removal
		for (int i = 0; i < malDefaultModels.size(); i++) {
			UserGotALetterMinModel a = malDefaultModels.get(i);
			for (int j = 0; j < malDefaultModels.size(); j++) {
				UserGotALetterMinModel b = malDefaultModels.get(j);
				double newDue = Double.parseDouble(CommonUtilities.doubleDigitDecimalFormat(
						CommonUtilities.convertStringToDouble("" + b.getMdInvoiceTotal(), 0)));
				if (i != j && newDue == 0 && a.getMsLicensePlate().equalsIgnoreCase(b.getMsLicensePlate())
						&& a.getMsLicenseState().equalsIgnoreCase(b.getMsLicenseState())) {
					if (!mAlGotALetterLicPlates.contains(b.getMsLicenseState() + "/" + b.getMsLicensePlate())) {
						mAlState.add(b.getMsLicenseState());
						mAlGotALetterLicPlates.add(b.getMsLicenseState() + "/" + b.getMsLicensePlate());
						mAlExistingGotALetterItem.add(j);
					} else {
						if (!mAlExistingGotALetterItem.contains(j)) {
							mAlNewGotALetterItems.add(j);
						}
					}
				}
			}
		}
		System.out.println("GotALetter Removed item count: " + mAlNewGotALetterItems.size());
		LinkedHashSet<Integer> mAlNewGotALetterItemsList = new LinkedHashSet<Integer>(
				mAlNewGotALetterItems);

		System.out.println("GotALetter Unique Removed item count: " + mAlNewGotALetterItemsList.size());

		mAlNewGotALetterItems.clear();
		mAlNewGotALetterItems.addAll(mAlNewGotALetterItemsList);

		malRemovedGotALetterTollItems.clear();
		for (int i = 0; i < mAlNewGotALetterItems.size(); i++) {
			uniqueGotALetterList
					.remove(malDefaultModels.get((mAlNewGotALetterItems.get(i))));
			malRemovedGotALetterTollItems
					.add(malDefaultModels.get((mAlNewGotALetterItems.get(i))));
		}

		for (int i = 0; i < uniqueGotALetterList.size(); i++) {
			AppLog.e(TAG, "Number GAL -> " + uniqueGotALetterList.get(i).getMsLicensePlate());
		}

		AppLog.e(TAG, "GotALetter after malDefaultModels size -> " + uniqueGotALetterList.size());
		return uniqueGotALetterList;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llMissTollAddLicensePlate:
				mfrgChangeListner.openLicensePlate();
				break;
			case R.id.mllMissTollGotALetter:
				mfrgChangeListner.openGotALetterDialogFragment();
				break;
			case R.id.ibtnMissTollFrgCancelDisclaimer: {
				rlDisclaimerView.setVisibility(View.GONE);
			}
			break;
			case R.id.tvCommonuserProfileSettings:
				mfrgChangeListner.openSettingDialogFragment();
				break;
			case R.id.tvCommonuserProfileNameInfo:
				mfrgChangeListner.openNameandInfo();
				break;
			case R.id.tvCommonuserProfileTripSetting:
				mfrgChangeListner.openSavedTripList();
				break;
			case R.id.tvCommonuserProfileChangePassword:
				mfrgChangeListner.openChnagePassword();
				break;
			case R.id.tvCommonuserProfileLicensePlate:
				mfrgChangeListner.openLicensePlate();
				break;
			case R.id.tvCommonuserProfileLogOut:
				mfrgChangeListner.doLogOut();
				break;
			case R.id.ivUserProfile:
				mivShowProfileMenu.setVisibility(View.GONE);
				mivcancelProfileMenu.setVisibility(View.VISIBLE);
				mbIsMenuOpen = true;
				Animation anim = CommonUtilities.expandAnimate(mllUserMenuView, true);
				mllUserMenuView.startAnimation(anim);
				break;
			case R.id.ivCommonCancel: {
				mbIsMenuOpen = false;
				Animation animation = CommonUtilities.expandAnimate(mllUserMenuView, false);
				mllUserMenuView.startAnimation(animation);
				mivShowProfileMenu.setVisibility(View.VISIBLE);
				mivcancelProfileMenu.setVisibility(View.GONE);
			}
			break;

			// Reads the shown total back; a value of 0 or below, or text that cannot be parsed,
			// leaves the tap with no effect.
			case R.id.llMissTollfrgWholePriceView: {
				double dPrice = CommonUtilities.convertStringToDouble(
						mtvTotalPrice.getText().toString().trim(), 0);
				if (dPrice <= 0) {
					return;
				}
				openPaymentProcessingAndSendData(malMissedTollsUpdatedModel);
			}
			break;
		}
	}

	/**
	 * isPayAll is passed on to the host unchanged; this fragment's own pay-all path passes true.
	 */
	public void openPaymentView(PaymentProcessingMainModel paymentProcessingMainModel, boolean isPayAll) {
		mfrgChangeListner.openPaymentProcessFragment(paymentProcessingMainModel, isPayAll);
	}

	/**
	 * Animates only when the menu is closed; closeMenu always runs its animation.
	 */
	public void openMenu() {
		if (!mbIsMenuOpen) {
			mbIsMenuOpen = true;
			Animation anim = CommonUtilities.expandAnimate(mllUserMenuView, true);
			mllUserMenuView.startAnimation(anim);
			mivShowProfileMenu.setVisibility(View.GONE);
			mivcancelProfileMenu.setVisibility(View.VISIBLE);
		}
	}

	public void closeMenu() {
		mbIsMenuOpen = false;
		Animation animation = CommonUtilities.expandAnimate(mllUserMenuView, false);
		mllUserMenuView.startAnimation(animation);
		mivShowProfileMenu.setVisibility(View.VISIBLE);
		mivcancelProfileMenu.setVisibility(View.GONE);
	}

	/**
	 * Replaces the cached letter rows with the given invoices and appends them to the missed-tolls
	 * list. Earlier letter rows already in that list are not removed, and null invoices are
	 * skipped. With plates stored, the dashboard then reloads what the server lists, which now
	 * includes the letter; with none, no list is asked for and the dashboard shows these rows.
	 */
	public void addInvoiceData(ArrayList<InvoiceModel> invoiceModels,
			String msAccountNuber, String msTripNumber, String msEncryptionKey) {
		// The key is stored even when invoiceModels is null.
		WelbeVik.getAppInstance().setEncryptionKey(msEncryptionKey);
		if (invoiceModels != null) {
			if (malGotLetterDataList == null) {
				malGotLetterDataList = new ArrayList<MissedTollsModel>();
			}
			if (mAlMissedTollsList == null) {
				mAlMissedTollsList = new ArrayList<MissedTollsModel>();
			}
			if (malGotLetterDataList.size() > 0) {
				malGotLetterDataList.clear();
			}
			for (InvoiceModel invoiceModel : invoiceModels) {
				if (invoiceModel != null) {
					MissedTollsModel missedTollsModel = new MissedTollsModel();
					missedTollsModel.setmInvoiceModel(invoiceModel);
					missedTollsModel.setMsAccountNumber(msAccountNuber);
					missedTollsModel.setMsTripNumbber(msTripNumber);
					missedTollsModel.setIsPayNowDisabled(invoiceModel.isPastInvoiceModel());
					malGotLetterDataList.add(missedTollsModel);
				}
			}
			mAlMissedTollsList.addAll(malGotLetterDataList);
		}
		DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
		if (databaseHelper.getAllLicensePlates() != null && databaseHelper.getAllLicensePlates().size() > 0) {
			callWebApiUserPayEverythingApi();
		} else {
			setMissedTollsDataToListView(mAlMissedTollsList);
		}
		// The total is summed at once from the current rows; when a pay-everything request was
		// just sent, its response calls setPriceView again with the new rows.
		setPriceView();
	}

	/**
	 * Lets the host reload rows from the missed-tolls endpoint instead of pay-everything.
	 */
	public void notifyList() {
		callWebAPI_GetUserMissedTolls();
	}

	/**
	 * With no stored plates the rows are emptied in place, the total is reset to 0 and the empty
	 * state is shown; otherwise pay-everything is reloaded.
	 */
	public void notifyMissedTollApiCall() {
		DatabaseHelper databaseHelper = WelbeVik.getAppInstance().getDatabase();
		if (databaseHelper.getAllLicensePlates() != null && databaseHelper.getAllLicensePlates().size() > 0) {
			callWebApiUserPayEverythingApi();
		} else {
			malMissedTollsUpdatedModel.clear();
			if (mMissedTollListAdapter != null) {
				mMissedTollListAdapter.notifyDataSetChanged();
			} else {
				mMissedTollListAdapter = new MissedTollListAdapter(
						MissedTollsFragment.this, getActivity(),
						0, malMissedTollsUpdatedModel);
				mlvPlateList.setAdapter(mMissedTollListAdapter);
			}
			mdprice = 0;
			setPriceView();
			mNoLicensePlateView.setVisibility(View.VISIBLE);
			mllTotalPriceWholePayView.setVisibility(View.GONE);
			mtvIndividualLicensePlateBreak.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds letter totals not marked as past records and every toll balance; text that cannot be
	 * parsed counts as 0. Example: a toll due 4.50, a letter for 10 and a past letter for 7 give
	 * 14.50.
	 */
	private void notifyTotalPrice() {
		Double dTotalPrice = 0.0;
		Double dPayNowTotalPrice = 0.0;
		if (malMissedTollsUpdatedModel.size() > 0) {
			for (int i = 0; i < malMissedTollsUpdatedModel.size(); i++) {
				MissedTollsUpdatedModel mAlUpdatedModel = malMissedTollsUpdatedModel
						.get(i);
				if (mAlUpdatedModel.getmGotALetterModel() != null) {
					if (!mAlUpdatedModel.getmGotALetterModel().isPastRecord()) {
						dTotalPrice = dTotalPrice + CommonUtilities.convertStringToDouble(""
								+ mAlUpdatedModel.getmGotALetterModel().getMdInvoiceTotal(), 0);
						dPayNowTotalPrice = dPayNowTotalPrice + CommonUtilities
								.convertStringToDouble(""
										+ mAlUpdatedModel.getmGotALetterModel().getMdInvoiceTotal(), 0);
					}
				} else {
					dPayNowTotalPrice = dPayNowTotalPrice + CommonUtilities.convertStringToDouble(
							mAlUpdatedModel.getmMissedATollModel().getMsBalanceDue(), 0);
					dTotalPrice = dTotalPrice + CommonUtilities.convertStringToDouble(
							mAlUpdatedModel.getmMissedATollModel().getMsBalanceDue(), 0);
				}
			}
		}
		mdprice = dTotalPrice;
	}

	/**
	 * A swipe reloads registration first; pay-everything follows only once mbIsApiCalled is set.
	 */
	@Override
	public void onRefresh() {
		callWebAPI_UserSettings();
	}

	/**
	 * Builds the pay-all model from the rows: letters that are not past records, each with its
	 * invoice number as a one-item id list, plus tolls with a balance above 0. Letters are added
	 * whatever their total. Example: toll 4.50, toll 0.00 and letter 10 give one toll payment, one
	 * letter payment and a total of 14.50.
	 */
	private void openPaymentProcessingAndSendData(
			ArrayList<MissedTollsUpdatedModel> malMissedTollsUpdatedModel) {
		PaymentProcessingMainModel paymentProcessingMainModel = new PaymentProcessingMainModel();

		ArrayList<PaymentGotALetterMin> malPaymentGotALetterMin = new ArrayList<>();
		ArrayList<PaymentMissedAToll> malPaymentMissedAToll = new ArrayList<>();

		double dTotal = 0;

		for (MissedTollsUpdatedModel missedTollsUpdatedModel : malMissedTollsUpdatedModel) {

			if (missedTollsUpdatedModel.getmGotALetterModel() != null) {
				if(missedTollsUpdatedModel.getmGotALetterModel().isPastRecord()){
					continue;
				}

				PaymentGotALetterMin paymentGotALetterMin = new PaymentGotALetterMin();
				paymentGotALetterMin.setMsLicensePlate(missedTollsUpdatedModel.getmGotALetterModel().getMsLicensePlate());
				paymentGotALetterMin.setMsLicenseState(missedTollsUpdatedModel.getmGotALetterModel().getMsLicenseState());
				ArrayList<String> mAlInvoiceId = new ArrayList<String>();
				mAlInvoiceId.add("" + missedTollsUpdatedModel.getmGotALetterModel()
						.getMdInvoiceNumber());
				paymentGotALetterMin.setMalInvoiceId(mAlInvoiceId);
				paymentGotALetterMin.setMdTotal(missedTollsUpdatedModel.getmGotALetterModel()
						.getMdInvoiceTotal());
				malPaymentGotALetterMin.add(paymentGotALetterMin);
				dTotal = dTotal + missedTollsUpdatedModel.getmGotALetterModel()
						.getMdInvoiceTotal();
			} else {
				// A row holding neither model is skipped.
				if(missedTollsUpdatedModel.getmMissedATollModel() == null){
					continue;
				}
				if (CommonUtilities.convertStringToDouble(missedTollsUpdatedModel
						.getmMissedATollModel().getMsBalanceDue(), 0) > 0) {
					PaymentMissedAToll paymentMissedAToll = new PaymentMissedAToll();
					paymentMissedAToll.setMdTotal(CommonUtilities
							.convertStringToDouble(missedTollsUpdatedModel
									.getmMissedATollModel().getMsBalanceDue(), 0));
					paymentMissedAToll.setMsLicensePlate(missedTollsUpdatedModel
							.getmMissedATollModel().getMsLicensePlate());
					paymentMissedAToll.setMsLicensePlateState(missedTollsUpdatedModel
							.getmMissedATollModel().getMsLicenseState());
					malPaymentMissedAToll.add(paymentMissedAToll);
					dTotal = dTotal + CommonUtilities.convertStringToDouble(
							missedTollsUpdatedModel.getmMissedATollModel().getMsBalanceDue(),
							0);
				}

			}
		}

		// dTotal is summed from the same amounts put in the payment lists, so it matches them.
		paymentProcessingMainModel.setMdTotal(dTotal);

		paymentProcessingMainModel.setMalPaymentGotALetterMin(malPaymentGotALetterMin);
		paymentProcessingMainModel.setMalPaymentMissedToll(malPaymentMissedAToll);
		openPaymentView(paymentProcessingMainModel, true);
	}

}
