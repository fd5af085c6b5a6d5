/*
 * Base for fragments that report a screen name to Firebase Analytics each time they resume, using
 * the fragment's simple class name as the screen class.
 */
package com.welbevik.fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.welbevik.WelbeVik;

/**
 * Base fragment that reports its screen name to analytics when resumed.
 */
public class BaseFragment extends Fragment {

	/**
	 * Name sent to analytics; fixed for the fragment's lifetime by the constructor.
	 */
	private String screenName;

	public BaseFragment(String screenName) {
		this.screenName = screenName;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when the fragment has no activity, so nothing is reported in that case.
		Activity mContext = getActivity();
		if (mContext != null) {
			WelbeVik application = (WelbeVik) mContext.getApplication();
			if (application != null) {
				// Called on every resume, so returning to the screen reports it again.
				application.mFirebaseAnalytics.setCurrentScreen(mContext, screenName, getClass().getSimpleName());
			}
		}
	}
}
