/*
 * Shows a web page whose address is read from shared preferences under learn_page_url, and sends
 * any link followed inside it to another app. onCreateView builds the web view and
 * onActivityCreated loads the URL into it, so the view must exist before the page is loaded. The
 * inner WebViewClient stops in-page navigation, fires a VIEW intent for the link when some
 * activity can handle it, and records a navigation event. The profile image calls MainActivity to
 * move to the pay tab and open the menu.
 */
package com.welbevik.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welbevik.WelbeVik;
import com.welbevik.R;
import com.welbevik.activities.MainActivity;

import com.welbevik.utility.AppLog;
import com.welbevik.utility.AppSharedPreferences;
import com.welbevik.utility.CommonUtilities;

/**
 * fragment->BaseFragment->LearnFragment
 * purpose: Fragment for learn view
 */

public class LearnFragment extends BaseFragment implements OnClickListener {

    private WebView mWebView;
    private View mLearnView;

    public LearnFragment() {
        super("Learn");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mLearnView = layoutInflater.inflate(R.layout.fragment_learn, null, false);
        CommonUtilities.hideKeyboard(mLearnView, getActivity());
        initViews();
        return mLearnView;
    }

    private void initViews() {
        mWebView = (WebView) mLearnView.findViewById(R.id.wvLearnFragment);
        // JavaScript is enabled and the custom client is installed here, before onActivityCreated
        // loads any URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        ImageView ivUser = (ImageView) mLearnView.findViewById(R.id.ivUserProfile);
        ivUser.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        String strLearnPageUrl = AppSharedPreferences.getString(getActivity(),
                "learn_page_url");
        // A missing or blank preference leaves the web view empty rather than loading a blank
        // address.
        if ((strLearnPageUrl != null) && (strLearnPageUrl.trim().length() > 0)) {
            mWebView.loadUrl(strLearnPageUrl);
        }
        super.onActivityCreated(arg0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUserProfile:
                ((MainActivity) getActivity()).scrollToPayTabAndOpenMenu();
                break;

            default:
                break;
        }
    }

    /**
     * This inner class shares its name with the platform class and extends it by full name, so
     * inside this fragment WebViewClient means this class.
     */
    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            AppLog.e(this.getClass().getSimpleName(), "shouldOverrideUrlLoading() : URL :  " + urlNewString);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlNewString));
            // With no activity to handle the link, nothing opens and nothing is tracked; true is
            // still returned, so the web view never navigates by itself.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
                trackEventForLink(urlNewString);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Defers to the platform's default handling of certificate errors, which cancels the
            // load.
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Records the full followed URL under the key "uri" as a navigation event.
     */
    private void trackEventForLink(String urlNewString) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", urlNewString);
        WelbeVik.getAppInstance().trackEvent("navigation", bundle);
    }

}
