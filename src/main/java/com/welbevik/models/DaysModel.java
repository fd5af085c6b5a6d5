package com.welbevik.models;

/**
 * DaysModel class define days in settings for user to enable disable alert
 */

public class DaysModel {
    /**
     * Day label paired with its checked state for the alert settings.
     */
    private String msDaysName;
    private boolean mbIsDayChecked;

    public String getMsDaysName() {
        return msDaysName;
    }

    public void setMsDaysName(String msDaysName) {
        this.msDaysName = msDaysName;
    }

    public boolean isMbIsDayChecked() {
        return mbIsDayChecked;
    }

    public void setMbIsDayChecked(boolean mbIsDayChecked) {
        this.mbIsDayChecked = mbIsDayChecked;
    }
}
