package com.welbevik.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used in the layouts; it adds nothing to EditText.
 */
public class CustomEditText extends EditText {

    /**
     * Inflation from XML uses the two-argument constructor.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
