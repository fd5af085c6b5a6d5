/*
 * Plain holder for paying one got-a-letter account: account and trip numbers, a total as a string
 * and the list of invoice ids. It has no Gson annotations and is listed in CardPaymentModel; every
 * field is null until its setter runs.
 */
package com.welbevik.models;

import java.util.ArrayList;

/**
 * PaymentGotALetter holds api request for toll
 */

public class PaymentGotALetter {
    private String msAccountNo;
    private String msTripNumber;
    private String msTotal;
    private ArrayList<String> msInvoiceId;

    public String getMsAccountNo() {
        return msAccountNo;
    }

    public void setMsAccountNo(String msAccountNo) {
        this.msAccountNo = msAccountNo;
    }

    public String getMsTripNumber() {
        return msTripNumber;
    }

    public void setMsTripNumber(String msTripNumber) {
        this.msTripNumber = msTripNumber;
    }

    public String getMsTotal() {
        return msTotal;
    }

    public void setMsTotal(String msTotal) {
        this.msTotal = msTotal;
    }

    public ArrayList<String> getMsInvoiceId() {
        return msInvoiceId;
    }

    public void setMsInvoiceId(ArrayList<String> msInvoiceId) {
        this.msInvoiceId = msInvoiceId;
    }
}
