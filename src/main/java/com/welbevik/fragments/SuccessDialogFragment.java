package com.welbevik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.welbevik.R;
import com.welbevik.listners.FragmentChangeListner;

/**
 * Shown after a card payment goes through. Its button closes it, closes the payment screen under
 * it and reloads the dashboard's amounts owed.
 */
public class SuccessDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_dialog, container, false);
        // The host activity must implement FragmentChangeListner. It is cast here without a check.
        view.findViewById(R.id.tvSuccessDialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is not left over the screen that is being popped.
                dismiss();
                // Pops the payment screen, then the dashboard fetches what is owed again.
                ((FragmentChangeListner) getActivity()).notifyMissedTollAsApiCalled();
            }
        });
        return view;
    }
}
