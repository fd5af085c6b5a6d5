/*
 * Shows trip direction steps. Each item appears either as a start or end header row or as a step
 * row with an instruction, a distance and a highway icon. Items come from the list passed to the
 * constructor rather than from ArrayAdapter's own storage, so getCount and getView both read that
 * list, and a null list gives no rows. Every row view contains both layouts and switches their
 * visibility. A view holder cached in the view's tag saves repeated lookups when a row is
 * recycled.
 */
package com.welbevik.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbevik.R;
import com.welbevik.apimodels.MapTripStepsItem;

import java.util.ArrayList;

/**
 * <p>
 * DirectionsListAdapter.java
 * </p>
 * <p>
 * This class will be used to show Directions about the trip.
 * </p>
 */
public class DirectionsListAdapter extends ArrayAdapter<MapTripStepsItem> {

    /**
     * Used to inflate rows and to load the start, end and highway drawables.
     */
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list are seen on the next getView.
     */
    private ArrayList<MapTripStepsItem> malMaptripStepsList;

    /**
     * <p>
     * DirectionsListAdapter
     * </p>
     * <p>
     * This is the constructor of the adapter this is used to initialize the
     * values passed from the parent activity.
     * </p>
     *
     * @param resId              int
     * @param fragment           Fragment
     * @param context            Context
     * @param maptripStepsDetail ArrayList<MapTripStepsItem>
     */
    public DirectionsListAdapter(int resId, Fragment fragment, Context context,
                                 ArrayList<MapTripStepsItem> maptripStepsDetail) {
        // The superclass gets no items, which is why getCount and getView read malMaptripStepsList
        // instead.
        super(context, resId);

        malMaptripStepsList = maptripStepsDetail;
        mContext = context;

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return malMaptripStepsList == null ? 0 : malMaptripStepsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MapTripDirectionsViewHolder viewHolder;
        // Fetched before the recycling check; position must be below the list size.
        MapTripStepsItem item = malMaptripStepsList.get(position);

        // A row is inflated and its views looked up only when there is no recycled view to reuse.
        if (convertView == null) {
            viewHolder = new MapTripDirectionsViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_directions_child_item,
                    null, false);

            viewHolder.mtvDirectionInstruction = (TextView) convertView
                    .findViewById(R.id.tvAdapterDirectionInstruction);

            viewHolder.mivDirectionStatus = (ImageView) convertView
                    .findViewById(R.id.ivAdapterDirectionDirectionStatus);

            viewHolder.mtvDirectionDistance = (TextView) convertView
                    .findViewById(R.id.tvAdapterDirectionDistance);

            viewHolder.mllAdapterDirectionParent = (LinearLayout) convertView
                    .findViewById(R.id.llAdapterDirectionParent);

            viewHolder.mllAdapterDirectionChild = (LinearLayout) convertView
                    .findViewById(R.id.llAdapterDirectionChild);

            viewHolder.mtvAdapterDirectionInstructionParent = (TextView) convertView
                    .findViewById(R.id.tvAdapterDirectionInstructionParent);

            viewHolder.mivAdapterDirectionDirectionStartEnd = (ImageView) convertView
                    .findViewById(R.id.ivAdapterDirectionDirectionStartEnd);

            // The holder travels with the view, so a recycled row skips every findViewById call.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MapTripDirectionsViewHolder) convertView.getTag();
        }

        // Both layouts get their visibility set on each call, because a recycled view may last
        // have shown the other kind of item.
        if (item.isMbIsParent()) {

            viewHolder.mllAdapterDirectionChild.setVisibility(View.GONE);
            viewHolder.mllAdapterDirectionParent.setVisibility(View.VISIBLE);

            // The start row shows the start drawable and the end row the end drawable.
            if (item.isMbIsStart()) {
                viewHolder.mivAdapterDirectionDirectionStartEnd
                        .setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_orange_start_location));
            } else {
                viewHolder.mivAdapterDirectionDirectionStartEnd
                        .setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_orange_end_location));
            }

            // The instruction is parsed as HTML, so markup such as bold tags is rendered, not
            // shown as text.
            viewHolder.mtvAdapterDirectionInstructionParent.setText(Html.fromHtml(item.getMsInstructions()));

        } else {
            viewHolder.mllAdapterDirectionChild.setVisibility(View.VISIBLE);
            viewHolder.mllAdapterDirectionParent.setVisibility(View.GONE);

            String milesStr = item.getMsDistance();

            // An empty or null distance clears the text a reused row may still show.
            if (milesStr != null && !milesStr.isEmpty()) {
                viewHolder.mtvDirectionDistance.setText(item.getMsDistance());
            } else {
                viewHolder.mtvDirectionDistance.setText("");
            }
            String instrStr = item.getMsInstructions();
            // Same for the instruction text.
            if (instrStr != null && !instrStr.isEmpty()) {
                viewHolder.mtvDirectionInstruction.setText(Html.fromHtml(item
                        .getMsInstructions()));
            } else {
                viewHolder.mtvDirectionInstruction.setText("");
            }

            // Only exact matches, ignoring case, get an icon: "495" shows ic_495 and "95" shows
            // ic_95. Any other value, such as "I-95", clears the image so a reused row drops its
            // old icon.
            if (item.getMiToll().equalsIgnoreCase("495")) {
                viewHolder.mivDirectionStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_495));
            } else if (item.getMiToll().equalsIgnoreCase("95")) {
                viewHolder.mivDirectionStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_95));
            } else {
                viewHolder.mivDirectionStatus.setImageDrawable(null);
            }

        }

        return convertView;
    }

    /**
     * private class MapTripDirectionsViewHolder to hold all the variables of
     * DirectionsListAdapter row.
     */
    private static class MapTripDirectionsViewHolder {
        /**
         * Views of a step row.
         */
        TextView mtvDirectionInstruction;
        ImageView mivDirectionStatus;
        TextView mtvDirectionDistance;
        /**
         * The two containers that are switched between header rows and step rows.
         */
        LinearLayout mllAdapterDirectionParent;
        LinearLayout mllAdapterDirectionChild;
        /**
         * Views of a start or end header row.
         */
        ImageView mivAdapterDirectionDirectionStartEnd;
        TextView mtvAdapterDirectionInstructionParent;
    }
}
