/*
 * Lists saved trips by name, each row with an edit button and a remove button. getView reuses rows
 * through a holder kept in the row tag and tags both buttons with the row position. Shared
 * listeners read that position and pass the trip itself to the owning fragment, which opens the
 * trip for editing or shows a delete confirmation using a message from resources. The fragment
 * must be a SavedTripListFragment, since both listeners cast to it.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbevik.R;
import com.welbevik.apimodels.SaveTripAPIRequestModel;
import com.welbevik.fragments.SavedTripListFragment;

import java.util.List;

public class SavedTripListAdapter extends ArrayAdapter<SaveTripAPIRequestModel> {
    private Context mContext;
    /**
     * Stored as given and not passed to the superclass; getCount and getView read it directly.
     */
    private List<SaveTripAPIRequestModel> malSavedTripList;
    private Fragment mFragment;

    public SavedTripListAdapter(int textViewResourceId, Fragment fragment, Context context,
                                List<SaveTripAPIRequestModel> objects) {
        // ArrayAdapter receives no items, so its own list stays empty.
        super(context, textViewResourceId);

        this.malSavedTripList = objects;
        mContext = context;

        mFragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position itself as the id.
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

        // Views are inflated and looked up only for a fresh row; recycled rows return their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new SavedTripViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.adapter_saved_trip_item, null,
                    false);

            viewHolder.mtvSavedTripName = (TextView) rowView.findViewById(R.id.tvAdapterSavedTripTripName);
            viewHolder.mibtnRemoveSavedTrip = (ImageButton) rowView.findViewById(R.id.ibtnAdapterSavedTripRemove);
            viewHolder.mibtnEditSavedTrip = (ImageButton) rowView.findViewById(R.id.ibtnAdapterSavedTripEdit);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SavedTripViewHolder) convertView.getTag();
        }

        viewHolder.mtvSavedTripName.setText(mCurrentSavedTrip.getMsName());

        // Tags are reset on every bind because recycled buttons keep the position of the row they
        // showed before.
        viewHolder.mibtnEditSavedTrip.setTag(position);
        viewHolder.mibtnEditSavedTrip.setOnClickListener(mEditButtonClickListner);

        viewHolder.mibtnRemoveSavedTrip.setTag(position);
        viewHolder.mibtnRemoveSavedTrip.setOnClickListener(mDeleteButtonClickListner);
        return rowView;
    }

    /**
     * OnClickListener for Edit button
     */
    View.OnClickListener mEditButtonClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tagged position is resolved against the list at click time, and the trip at that
            // index is opened for editing.
            int position = (int) view.getTag();
            ((SavedTripListFragment) mFragment).openSaveTripFragment(malSavedTripList.get(position));
        }
    };

    /**
     * OnClickListener for Delete button
     */
    View.OnClickListener mDeleteButtonClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fragment receives the message and the trip object itself; confirming and
            // removing are left to it.
            int position = (int) view.getTag();
            String message = mContext.getResources().getString(R.string.alert_delete_saved_trip);
            ((SavedTripListFragment) mFragment).showDeleteConfirmationAlert(message, malSavedTripList.get(position));
        }
    };


    private static class SavedTripViewHolder {
        TextView mtvSavedTripName;
        ImageButton mibtnEditSavedTrip;
        ImageButton mibtnRemoveSavedTrip;
    }
}
