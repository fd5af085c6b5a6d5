/*
 * Backs a spinner of week days. Its closed view shows only the day name, and each drop-down row
 * adds a checkbox. Ticking a box writes the new state into the DaysModel at that row's position in
 * the list given to the constructor, so callers read the selections back from that same list.
 * Every call inflates a fresh view, and convertView is never reused.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welbevik.R;
import com.welbevik.models.DaysModel;

import java.util.List;

public class DayofWeekAdapter extends ArrayAdapter<DaysModel> {

    public List<DaysModel> mObjects;

    public DayofWeekAdapter(Context context, int resource, List<DaysModel> objects) {
        super(context, resource, objects);
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.adapter_route_spinner_travel_fragment, null);
        TextView tvItemName = (TextView) view.findViewById(R.id.tvRouteSpinnerAdapterName);
        tvItemName.setText(mObjects.get(position).getMsDaysName());
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(getContext(), R.layout.adapter_day_of_week_child, null);
        TextView tvItemName = (TextView) view.findViewById(R.id.tvRouteSpinnerAdapterName);
        CheckBox cbDays = (CheckBox) view.findViewById(R.id.cbDayofWeekSelection);
        tvItemName.setText(mObjects.get(position).getMsDaysName());
        cbDays.setChecked(mObjects.get(position).isMbIsDayChecked());
        // The position is kept as the tag so the listener finds its item. The listener is attached
        // after setChecked, so the initial check state does not fire it.
        cbDays.setTag(position);
        cbDays.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int iCurrentPosition = (Integer) buttonView.getTag();
            DaysModel daysModel = mObjects.get(iCurrentPosition);
            daysModel.setMbIsDayChecked(isChecked);
            // set stores back the same object that was just changed, so the list content stays the
            // same either way.
            mObjects.set(iCurrentPosition, daysModel);
        });
        return view;
    }
}
