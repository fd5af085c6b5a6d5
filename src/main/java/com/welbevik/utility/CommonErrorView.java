package com.welbevik.utility;

import android.view.View;
import android.widget.TextView;

import com.welbevik.R;
import com.welbevik.listners.ErrorPageEventListner;

/**
 * Fills the shared error layout (common_error_view) of a screen: message, button label, the
 * optional forgot password link, and their clicks. Callers show and hide the layout themselves.
 */
public class CommonErrorView {

    private final TextView mtvErrorMessage;
    private final View mrlErrorButton;
    private final TextView mtvErrorButtonText;
    private final TextView mtvForgotPassword;

    /**
     * @param errorView root of an included common_error_view
     */
    public CommonErrorView(View errorView) {
        // Looked up within errorView only, so a screen with several error layouts keeps each one
        // apart.
        mtvErrorMessage = (TextView) errorView.findViewById(R.id.tvCommonErrorMessage);
        mrlErrorButton = errorView.findViewById(R.id.rlCommonErrorButton);
        mtvErrorButtonText = (TextView) errorView.findViewById(R.id.tvCommonErrorButtonText);
        mtvForgotPassword = (TextView) errorView.findViewById(R.id.tvCommonFrgForgotPassword);
    }

    /**
     * Sets the texts and clicks; the forgot password link is shown only when asked for.
     */
    public void bindErrorViewData(String message, String buttonText, boolean showForgotPassword,
                                  final ErrorPageEventListner listener) {
        mtvErrorMessage.setText(message);
        mtvErrorButtonText.setText(buttonText);
        // GONE, not INVISIBLE, so the hidden link leaves no gap in the layout.
        mtvForgotPassword.setVisibility(showForgotPassword ? View.VISIBLE : View.GONE);
        // Setting a listener replaces any earlier one, so binding again does not stack clicks.
        mrlErrorButton.setOnClickListener(view -> listener.onTryAgainButtonClicked());
        // Set even when the link is hidden, since a GONE view receives no clicks.
        mtvForgotPassword.setOnClickListener(view -> listener.onForgotPasswordClicked());
    }
}
