/*
 * Spinner adapter for a fixed array of state names, used from the add-license-plate and payment
 * screens. The closed view switches to the selected-header layout when the host fragment reports
 * that a state is selected, and drop-down rows always use the sub layout. Entries containing
 * "State" are treated as the placeholder: regular font, and a visible drop icon in the drop-down.
 * All other entries use the bold font.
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
import com.welbevik.fragments.AddLicensePlateFragment;
import com.welbevik.fragments.PaymentProcessFragment;

public class StateListSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The array given to the superclass; rows are read from it by index.
     */
    private String[] malStateList;
    private Fragment mFragment;

    // Constructor to get the object
    public StateListSpinnerAdapter(Fragment fragment, Context ctx, int txtViewResourceId, String[] objects) {
        super(ctx, txtViewResourceId, objects);
        mFragment = fragment;
        malStateList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, and convertView is not reused.
        View mView = null;

        // Any host other than AddLicensePlateFragment is cast to PaymentProcessFragment, so only
        // these two fragment types can own this adapter.
        if (mFragment instanceof AddLicensePlateFragment){
            if(((AddLicensePlateFragment)mFragment).isAnyStateSelected()){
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
            if(((PaymentProcessFragment)mFragment).isAnyStateSelected()){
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

        tvLabel.setText(malStateList[position]);
        // A substring test on "State" decides the font, so any entry containing that word gets the
        // placeholder style.
        if (malStateList[position].contains("State")) {
            tvLabel.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
        } else {
            tvLabel.setFont(mFragment.getActivity(), "quicksand_bold.ttf");
        }

        return mView;

    }

    // It gets a View that displays in the drop down popup the data at the
    // specified position
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Drop-down rows are inflated fresh each time from the sub layout.
        View mView = View
                .inflate(getContext(),
                        R.layout.adapter_route_spinner_travel_sub_layout,
                        null);

        CustomTextView tvLabel = (CustomTextView) mView
                .findViewById(R.id.tvRouteSpinnerAdapterName);
        tvLabel.setText(malStateList[position]);

        ImageView dropDownImg = (ImageView) mView.findViewById(R.id.ivRouteSpinnerAdapterDropIcon);


        // The placeholder shows the drop icon in the regular font, and real states hide it and use
        // the bold font.
        if (malStateList[position].contains("State")) {
            dropDownImg.setVisibility(View.VISIBLE);
            tvLabel.setFont(mFragment.getActivity(), "quicksand_regular.ttf");
        } else {
            dropDownImg.setVisibility(View.GONE);
            tvLabel.setFont(mFragment.getActivity(), "quicksand_bold.ttf");
        }

        return mView;
    }

    /**
     * Returns the same array the adapter reads from.
     */
    public String[] getListData() {
        return malStateList;
    }
}
