package com.welbevik.listners;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for click events of dialogs with two buttons in applications
 */

public interface DoubleButtonClickListener {
    /**
     * Called for the positive button; the dialog closes after the call, so the implementer need
     * not dismiss it.
     */
    void onPositionButtonClick(Dialog dialog , View view);
    /**
     * Called for the negative button with the same dialog and view arguments.
     */
    void onNegativeButtonClick(Dialog dialog,View view);
}
