/*
 * Spinner adapter for ramp choices, used from either the travel screen or the price-alert screen.
 * The closed spinner view uses the selected-header layout once the host fragment's
 * mbIsFirstItemSelectedInStart flag is set, and the plain travel layout otherwise. Drop-down rows
 * always use the sub layout. Names containing "Select" are styled as placeholders with the regular
 * font (plus a drop icon in the drop-down), and every other name uses the bold font.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welbevik.R;
import com.welbevik.customviews.CustomTextView;
import com.welbevik.fragments.PriceAlertFragment;
import com.welbevik.fragments.TravelFragment;
import com.welbevik.models.RampsModel;
import com.welbevik.utility.AppLog;

import java.util.ArrayList;

public class StartEntrySpinnerAdapter extends ArrayAdapter<RampsModel> {

    /**
     * The same list given to the superclass; getListData hands it back to callers.
     */
    private ArrayList<RampsModel> mObjects;
    private Fragment mFragment;

    // Constructor to get the object
    public StartEntrySpinnerAdapter(Fragment fragment, Context ctx, int txtViewResourceId, ArrayList<RampsModel> objects) {
        super(ctx, txtViewResourceId, objects);
        mFragment = fragment;
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call, and convertView is never reused.
        View mView = null;

        // Any host other than TravelFragment is cast to PriceAlertFragment, so only these two
        // fragment types can own this adapter.
        if (mFragment instanceof TravelFragment) {
            if (((TravelFragment) mFragment).mbIsFirstItemSelectedInStart) {
                mView = View.inflate(getContext(),
                        R.layout.adapter_route_spinner_travel_selected_header_layout,
                        null);
            } else {
                mView = View
                        .inflate(getContext(),
                                R.layout.adapter_route_spinner_travel_fragment,
                                null);
            }
        } else {
            if (((PriceAlertFragment) mFragment).mbIsFirstItemSelectedInStart) {
                mView = View.inflate(getContext(),
                        R.layout.adapter_route_spinner_travel_selected_header_layout,
                        null);
            } else {
                mView = View
                        .inflate(getContext(),
                                R.layout.adapter_route_spinner_travel_fragment,
                                null);
            }

        }
        CustomTextView tvLabel = (CustomTextView) mView
                .findViewById(R.id.tvRouteSpinnerAdapterName);

        if (position <= mObjects.size()) {
            // The placeholder check is a plain substring match, so any ramp name containing
            // "Select" is also styled as a placeholder.
            if (mObjects.get(position).getName().contains("Select")) {
                tvLabel.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
            } else {
                tvLabel.setFont(mFragment.getActivity(), "quicksand_bold.ttf");
            }
            tvLabel.setText(mObjects.get(position).getName());
        }
        return mView;

    }

    // It gets a View that displays in the drop down popup the data at the
    // specified position
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Drop-down rows are also inflated fresh on each call, ignoring convertView.
        View mView = View
                .inflate(getContext(),
                        R.layout.adapter_route_spinner_travel_sub_layout,
                        null);

        CustomTextView tvLabel = (CustomTextView) mView
                .findViewById(R.id.tvRouteSpinnerAdapterName);
        mView.findViewById(R.id.viewRouteSpinner);
        ImageView dropDownImg = (ImageView) mView.findViewById(R.id.ivRouteSpinnerAdapterDropIcon);

        // Placeholder entries show the drop icon and the regular font; real ramps hide the icon
        // and use the bold font.
        if (mObjects.get(position).getName().contains("Select")) {
            dropDownImg.setVisibility(View.VISIBLE);
            tvLabel.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
        } else {
            dropDownImg.setVisibility(View.GONE);
            tvLabel.setFont(mFragment.getActivity(), "quicksand_bold.ttf");

        }

        tvLabel.setText(mObjects.get(position).getName());

        AppLog.e("TAG", "posititon - " + position);

        return mView;
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
    public ArrayList<RampsModel> getListData() {
        return mObjects;
    }


}
