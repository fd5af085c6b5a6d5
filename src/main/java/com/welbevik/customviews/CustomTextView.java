package com.welbevik.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welbevik.utility.CommonUtilities;

/**
 * TextView whose font can be set from a font file in the assets.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * The font is not read from XML attributes. Call setFont after inflation.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fontName file name of the font in the assets, for example "quicksand_bold.ttf"
     */
    public void setFont(Context context, String fontName) {
        // Each call replaces the current typeface.
        setTypeface(CommonUtilities.getTypeFace(context, fontName));
    }
}
