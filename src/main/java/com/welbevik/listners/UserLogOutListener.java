package com.welbevik.listners;

/**
 * Listener for loging out from application
 */

public interface UserLogOutListener {
    /**
     * Called after logout succeeds; onLogOutFailed is called when it fails.
     */
    void onLogOut();
    void onLogOutFailed();
}
