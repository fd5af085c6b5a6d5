/*
 * Holds one missed-toll line as four strings, the total included, with no Gson annotations and no
 * Serializable.
 */
package com.welbevik.models;

public class PaymentMissedToll {
    /**
     * All four fields start null, and the total is kept as text, so a caller must parse it before
     * doing any arithmetic.
     */
    private String msLicensePlateNo, msState, msTotal, msStore;

    public String getMsTotal() {
        return msTotal;
    }

    public void setMsTotal(String msTotal) {
        this.msTotal = msTotal;
    }

    public String getMsStore() {
        return msStore;
    }

    public void setMsStore(String msStore) {
        this.msStore = msStore;
    }

    public String getMsLicensePlateNo() {
        return msLicensePlateNo;
    }

    public void setMsLicensePlateNo(String msLicensePlateNo) {
        this.msLicensePlateNo = msLicensePlateNo;
    }

    public String getMsState() {
        return msState;
    }

    public void setMsState(String msState) {
        this.msState = msState;
    }
}
