package com.welbevik.listners;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for click events of single bitton in applications
 */

public interface SingleButtonClickListener {
    /**
     * Called for the single button; the dialog is passed so the implementer can dismiss it.
     */
    void onButtonClick(Dialog dialog ,View view);
}
