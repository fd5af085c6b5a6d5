package com.welbevik.listners;

/**
 * Callbacks for the error page; each method handles one control only, not the whole view.
 */
public interface ErrorPageEventListner {
    /**
     * Provide further implementation for onclick event of try again button click
     * @note it only provide click event methods for tryagian button, not for the full view
     */
    void onTryAgainButtonClicked();
    /**
     * Provide further implementation for onclick event of forgot password click
     */
    void onForgotPasswordClicked();
}
