/*
 * Adapts a list of ramps to a spinner hosted by either a TravelFragment or a PriceAlertFragment.
 * The closed view picks its layout from that fragment's mbIsFirstItemSelectedInEnd flag. In both
 * views, a name containing "Select" is drawn in regular type and any other name in bold, and the
 * drop-down shows its icon only beside those "Select" entries. Every call inflates a fresh view
 * and ignores convertView.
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

public class EndEntrySpinnerAdapter extends ArrayAdapter<RampsModel> {

    /**
     * Supplies the layout flag and the activity used to load fonts.
     */
    private Fragment mFragment;
    private ArrayList<RampsModel> mObjects;

    public EndEntrySpinnerAdapter(Fragment fragment, Context context, int resource, ArrayList<RampsModel> objects) {
        super(context, resource, objects);
        mFragment = fragment;
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Any fragment that is not a TravelFragment is cast to PriceAlertFragment.
        if (mFragment instanceof TravelFragment) {
            if (((TravelFragment) mFragment).mbIsFirstItemSelectedInEnd) {
                view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_selected_header_layout, null);
            } else {
                view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_fragment, null);
            }
        } else {
            if (((PriceAlertFragment) mFragment).mbIsFirstItemSelectedInEnd) {
                view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_selected_header_layout, null);
            } else {
                view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_fragment, null);
            }
        }
        CustomTextView tvItemName = view.findViewById(R.id.tvRouteSpinnerAdapterName);
        if(position<=mObjects.size()) {
            // The match is case-sensitive: "Select ramp" gets quicksand_regular, while "Exit 12"
            // or "select" gets quicksand_bold.
            if (mObjects.get(position).getName().contains("Select")) {
                tvItemName.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
            } else {
                tvItemName.setFont(mFragment.getActivity(), "quicksand_bold.ttf");
            }
            tvItemName.setText(mObjects.get(position).getName());
        }
        AppLog.e("TAG", "Position - " + position);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_sub_layout, null);
        CustomTextView tvItemName = view.findViewById(R.id.tvRouteSpinnerAdapterName);
        view.findViewById(R.id.viewRouteSpinner);
        ImageView ivSelectedIcon = view.findViewById(R.id.ivRouteSpinnerAdapterDropIcon);
        if (mObjects.get(position).getName().contains("Select")) {
            // The icon marks the "Select" entry; every other row hides it, and the fonts follow
            // the same rule as the closed view.
            ivSelectedIcon.setVisibility(View.VISIBLE);
            tvItemName.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
        } else {
            ivSelectedIcon.setVisibility(View.GONE);
            tvItemName.setFont(mFragment.getActivity(), "quicksand_bold.ttf");
        }
        tvItemName.setText(mObjects.get(position).getName());
        AppLog.e("TAG", "posititon - " + position);

        return view;
    }
}
