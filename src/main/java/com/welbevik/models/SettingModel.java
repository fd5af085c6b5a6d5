/*
 * Holds one settings row made of its label, a checked flag and a toggle flag, with both flags
 * false and the name null until set.
 */
package com.welbevik.models;

public class SettingModel {

    /**
     * The two flags are set separately, so marking a row as a toggle neither sets nor clears its
     * checked state.
     */
    private boolean mbIsSettingChecked, mbIsToggleSetting;
    private String msSettingName;

    public boolean isMbIsSettingChecked() {
        return mbIsSettingChecked;
    }

    public void setMbIsSettingChecked(boolean mbIsSettingChecked) {
        this.mbIsSettingChecked = mbIsSettingChecked;
    }

    public String getMsSettingName() {
        return msSettingName;
    }

    public void setMsSettingName(String msSettingName) {
        this.msSettingName = msSettingName;
    }

    public boolean isMbIsToggleSetting() {
        return mbIsToggleSetting;
    }

    public void setMbIsToggleSetting(boolean mbIsToggleSetting) {
        this.mbIsToggleSetting = mbIsToggleSetting;
    }
}
