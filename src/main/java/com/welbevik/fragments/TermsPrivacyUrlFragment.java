/*
 * Shows a web page whose address arrives in the fragment arguments under "terms_url", in a WebView
 * with JavaScript enabled. A progress dialog built in onCreate is shown when the view is set up,
 * and dismissed when a page finishes loading or the view is destroyed. Links followed in the page
 * load in the same WebView.
 */
package com.welbevik.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbevik.R;
import com.welbevik.utility.CommonUtilities;

public class TermsPrivacyUrlFragment extends BaseFragment {
	
	private View mLearnView;
	private String msUrl;
	private  Dialog mLoadingDialog;
	
	
	public TermsPrivacyUrlFragment(){
		super("TermsPrivacy");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built in onCreate, so getActivity() must already be non-null there. It is
		// shown in initViews and closed when the page finishes loading or the view goes.
		mLoadingDialog = CommonUtilities.createCustomProgressDialog(getActivity(),getString(R.string.progress_msg_loading));

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLearnView = inflater.inflate(R.layout.fragment_terms_view, null, false);
		CommonUtilities.hideKeyboard(mLearnView, getActivity());
		// getArguments() returns null when no arguments were set, so the fragment must be created
		// with a bundle holding this key.
		msUrl = getArguments().getString("terms_url");
		initViews();
		return mLearnView;
	}
	
	private void initViews(){
		
		if(mLoadingDialog!=null && !mLoadingDialog.isShowing()){
			mLoadingDialog.show();
		}
		WebView wvLearnFragment = (WebView)mLearnView.findViewById(R.id.wvLearnFragment);
		wvLearnFragment.getSettings().setJavaScriptEnabled(true);
		wvLearnFragment.setWebViewClient(new AppWebViewClient());
		wvLearnFragment.loadUrl(msUrl);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Dismissed here so the dialog does not stay on screen after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	public class AppWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true after loading the URL here keeps every link inside this WebView instead
		 * of passing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// May run for each page loaded, so dismiss is only called while the dialog is still
			// showing.
			if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// The base implementation cancels the load, so pages with certificate errors do not
			// display.
			super.onReceivedSslError(view, handler, error);
		}
	}
	
}
