package com.welbevik.activities;

import androidx.fragment.app.FragmentActivity;

import com.welbevik.WelbeVik;

/**
 * Base activity that reports its screen name to analytics when resumed and tells WelbeVik whether
 * an app screen is showing.
 */
public class BaseActivity extends FragmentActivity {

	private String screenName;

	/**
	 * The name is sent as the analytics screen name on every resume, together with the concrete
	 * subclass's simple name.
	 */
	public BaseActivity(String screenName) {
		this.screenName = screenName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every app screen passes through here, so the visibility flag is true while any of them
		// is in front.
		WelbeVik.activityResumed();
		WelbeVik application = (WelbeVik) getApplication();
		// This cast works only while the manifest's application class is WelbeVik.
		application.mFirebaseAnalytics.setCurrentScreen(this, screenName, getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		WelbeVik.activityPaused();
	}
}
