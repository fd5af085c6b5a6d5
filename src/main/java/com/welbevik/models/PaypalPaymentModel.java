/*
 * Groups a payment's total and invoice text with the missed-toll and got-a-letter lines it covers.
 * It is a plain holder with no Gson mapping, and every field stays null until its setter runs.
 */
package com.welbevik.models;

import java.util.List;

public class PaypalPaymentModel {
    private String msTotal, mspaypalInvoice;
    /**
     * Holds PaymentMissedToll, the all-string model, not the Gson-mapped PaymentMissedAToll.
     */
    private List<PaymentMissedToll> malMissedTollList;
    private List<PaymentGotALetter> malGotALetter;

    public String getMspaypalInvoice() {
        return mspaypalInvoice;
    }

    public void setMspaypalInvoice(String mspaypalInvoice) {
        this.mspaypalInvoice = mspaypalInvoice;
    }

    public List<PaymentMissedToll> getMalMissedTollList() {
        return malMissedTollList;
    }

    public void setMalMissedTollList(List<PaymentMissedToll> malMissedTollList) {
        this.malMissedTollList = malMissedTollList;
    }

    public List<PaymentGotALetter> getMalGotALetter() {
        return malGotALetter;
    }

    public void setMalGotALetter(List<PaymentGotALetter> malGotALetter) {
        this.malGotALetter = malGotALetter;
    }

    public String getMsTotal() {
        return msTotal;
    }

    public void setMsTotal(String msTotal) {
        this.msTotal = msTotal;
    }
}
