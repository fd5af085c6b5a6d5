/*
 * Pairs a missed-toll record with a got-a-letter record, plus an expanded flag for the plate
 * sub-view. It has no Gson annotations and is built and changed only through its setters.
 */
package com.welbevik.apimodels;

/**
 * Data model which is bound to the missed tolls UI
 */
public class MissedTollsUpdatedModel {

    private UserMissedATollModel mMissedATollModel;
    private UserGotALetterMinModel mGotALetterModel;
    /**
     * Starts false, so the sub-view starts collapsed until setMbIsPlateSubViewExpanded(true) is
     * called.
     */
    private boolean mbIsPlateSubViewExpanded = false;

    public boolean isMbIsPlateSubViewExpanded() {
        return mbIsPlateSubViewExpanded;
    }

    public void setMbIsPlateSubViewExpanded(boolean mbIsPlateSubViewExpanded) {
        this.mbIsPlateSubViewExpanded = mbIsPlateSubViewExpanded;
    }

    public UserGotALetterMinModel getmGotALetterModel() {
        return mGotALetterModel;
    }

    public void setmGotALetterModel(UserGotALetterMinModel mGotALetterModel) {
        this.mGotALetterModel = mGotALetterModel;
    }

    public UserMissedATollModel getmMissedATollModel() {
        return mMissedATollModel;
    }

    public void setmMissedATollModel(UserMissedATollModel mMissedATollModel) {
        this.mMissedATollModel = mMissedATollModel;
    }
}
