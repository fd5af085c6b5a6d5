/*
 * Read-only variant that lists saved trips by name alone, using a layout without edit controls. It
 * has no buttons, listeners or fragment. Rows are reused through a holder kept in the row tag.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welbevik.R;
import com.welbevik.apimodels.SaveTripAPIRequestModel;

import java.util.List;

public class SavedTripListTravelAdapter extends ArrayAdapter<SaveTripAPIRequestModel> {
    private Context mContext;
    /**
     * Stored as given and not passed to the superclass; getCount and getView read it.
     */
    private List<SaveTripAPIRequestModel> malSavedTripList;

    public SavedTripListTravelAdapter(int textViewResourceId, Context context,
                                      List<SaveTripAPIRequestModel> objects) {
        super(context, textViewResourceId);

        this.malSavedTripList = objects;
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return malSavedTripList == null ? 0 : malSavedTripList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        SavedTripViewHolder viewHolder;

        SaveTripAPIRequestModel mCurrentSavedTrip = malSavedTripList.get(position);

        // Only a fresh row is inflated and searched for its views; recycled rows bring their
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new SavedTripViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.adapter_savd_trip_item_without_edit, null,
                    false);

            viewHolder.mtvSavedTripName = (TextView) rowView.findViewById(R.id.tvAdapterSavedTripTripName);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SavedTripViewHolder) convertView.getTag();
        }

        // The name is written on every bind, since a recycled row still shows its previous trip.
        viewHolder.mtvSavedTripName.setText(mCurrentSavedTrip.getMsName());
       return rowView;
    }

    private static class SavedTripViewHolder {
        TextView mtvSavedTripName;
    }
}
