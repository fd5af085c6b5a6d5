package com.welbevik.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch used in the alert layouts. Its listener type receives the SwitchButton itself.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A CompoundButton listener whose callback takes the SwitchButton, so it can be passed to
     * setOnCheckedChangeListener.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {

        /**
         * This is the only abstract method, so a lambda implements this form.
         */
        void onCheckedChanged(SwitchButton view, boolean isChecked);

        @Override
        default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A listener set on any other kind of CompoundButton would throw ClassCastException
            // here.
            onCheckedChanged((SwitchButton) buttonView, isChecked);
        }
    }
}
