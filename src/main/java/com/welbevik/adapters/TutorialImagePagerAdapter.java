/*
 * Feeds a ViewPager with tutorial pages, one per entry in mResources, each inflated from the pager
 * item layout with its caption parsed as HTML from aalTutorialName. Each page view is returned as
 * its own key object, which isViewFromObject and destroyItem rely on.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbevik.R;

import java.util.ArrayList;

public class TutorialImagePagerAdapter extends PagerAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater mLayoutInflater;
	int[] mResources;
	ArrayList<String> aalTutorialName;

	public TutorialImagePagerAdapter(Context context, int[] mResources,
			ArrayList<String> tutorialNameArr) {
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResources = mResources;
		this.aalTutorialName = tutorialNameArr;
	}

	@Override
	public int getCount() {
		// The page count follows mResources, so aalTutorialName needs at least that many entries,
		// or get throws IndexOutOfBoundsException in instantiateItem.
		return mResources.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself; the cast assumes the pager item layout's root is a
		// RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated without being attached, added to the pager explicitly, then
		// returned as its own key.
		View mCurrentView = mLayoutInflater.inflate(R.layout.tutorial_pager_item, container,
				false);

		final TextView tvTutorialPagerItemName = (TextView) mCurrentView
				.findViewById(R.id.tvTutorialPagerItem);
		tvTutorialPagerItemName.setText(Html.fromHtml(aalTutorialName
				.get(position)));

		((ViewPager) container).addView(mCurrentView);

		return mCurrentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(((RelativeLayout) object));
	}

}
