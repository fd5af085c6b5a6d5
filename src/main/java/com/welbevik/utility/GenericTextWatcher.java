package com.welbevik.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Returns a field to its neutral look while the user types; it is judged again when it loses
 * focus.
 */
public class GenericTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final Context mContext;

    public GenericTextWatcher(EditText editText, Context context) {
        mEditText = editText;
        mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Also fires for setText from code, not only for typing, so filling a field in code resets its
     * look too.
     */
    @Override
    public void afterTextChanged(Editable s) {
        CommonUtilities.setDefaultEditText(mContext, mEditText);
    }
}
