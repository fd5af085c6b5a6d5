/*
 * Binds a list of license plate models to rows that show state and number, each row with an edit
 * button and a remove button. getView inflates a row or reuses a recycled one through a view
 * holder kept in the row's tag, writes the model's fields, and tags both buttons with the row
 * position. Two shared click listeners read that position back and hand the work to the owning
 * fragment, which must be a LicensePlateFragment. Edit passes the index and model; delete passes a
 * confirmation message from resources and the index, leaving any removal to the fragment.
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
import com.welbevik.fragments.LicensePlateFragment;
import com.welbevik.models.LicensePlateModel;

import java.util.List;

public class LicensePlateAdapter extends ArrayAdapter<LicensePlateModel>
{
    /**
     * Both click listeners cast this to LicensePlateFragment, so any other Fragment subclass makes
     * a click throw ClassCastException.
     */
    private Fragment mFragment;

    private Context mContext;
    /**
     * Stored as given and never handed to the superclass, so getCount and getView must read rows
     * from here.
     */
    private List<LicensePlateModel> malLicensePlateList;

    public LicensePlateAdapter(int resource, Fragment mFragment, Context context, List<LicensePlateModel> objects) {
        // Only context and resource reach ArrayAdapter, so its own item list stays empty.
        super(context, resource);

        this.malLicensePlateList = objects;
        this.mContext = context;
        this.mFragment = mFragment;
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested.
        return malLicensePlateList == null ? 0 : malLicensePlateList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LicensePlateViewHolder viewHolder;

        LicensePlateModel mCurrentLicensePlate = malLicensePlateList.get(position);

        // A new row is inflated and its holder stored in the tag only when nothing can be
        // recycled; a recycled row brings its holder back through getTag.
        if (convertView == null) {
            viewHolder = new LicensePlateViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.license_plate_list_item, null,
                    false);

            viewHolder.txtLicenseState = (TextView) rowView.findViewById(R.id.txt_licenceplate_name);

            viewHolder.txtLicenseNo = (TextView) rowView.findViewById(R.id.txt_licenceplate_no);

            viewHolder.ibtnRemoveLicensePlate = (ImageButton) rowView.findViewById(R.id.ibtnRemoveLicensePlate);

            viewHolder.mibtnEditLicensePlate = (ImageButton) rowView.findViewById(R.id.ibtnAdapterLicensePlateEdit);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (LicensePlateViewHolder) convertView.getTag();
        }

        viewHolder.txtLicenseState.setText(mCurrentLicensePlate.getState());
        viewHolder.txtLicenseNo.setText(" " + mCurrentLicensePlate.getMsLicensePlateNo());

        // Positions are written on every bind because a recycled button keeps the tag of the row
        // it showed before; the listeners read them back.
        viewHolder.ibtnRemoveLicensePlate.setTag(position);
        viewHolder.ibtnRemoveLicensePlate.setOnClickListener(mDeleteButtonClickListner);

        viewHolder.mibtnEditLicensePlate.setTag(position);
        viewHolder.mibtnEditLicensePlate.setOnClickListener(mEditButtonClickListner);

        return rowView;
    }

    /**
     * OnClickListener for Edit button
     */
    View.OnClickListener mEditButtonClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag picks the model, e.g. 2 selects the third item, and both index and model go
            // to the fragment.
            int position = (int)view.getTag();
            LicensePlateModel mSelectedModel = malLicensePlateList.get(position);
            ((LicensePlateFragment)mFragment).editSelectedLicensePlate(position, mSelectedModel);
        }
    };

    /**
     * OnClickListener for Delete button
     */
    View.OnClickListener mDeleteButtonClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (int)view.getTag();
            // Only the message and position reach the fragment, which shows the confirmation and
            // does any removal.
            String message = mContext.getResources().getString(R.string.alert_delete_license_plate);
            ((LicensePlateFragment)mFragment).showDeleteConfirmationAlert(message, position);
        }
    };

    private static class LicensePlateViewHolder {
        TextView txtLicenseState;
        TextView txtLicenseNo;
        ImageButton ibtnRemoveLicensePlate;
        ImageButton mibtnEditLicensePlate;
    }
}
