/*
 * Plain mutable holder for a card payment: card type, number, expiry month and year, CVV, payer
 * name, email, zip, a total and the lists of missed-toll and got-a-letter items being paid. It
 * carries no Gson annotations, so every value comes from its setters, and every field is null
 * until set.
 */
package com.welbevik.models;

import java.util.List;

public class CardPaymentModel {
    private String msCardPaymentType;
    private String msCardNumber;
    /**
     * Expiry month and year are kept as separate strings exactly as given; no format or range is
     * checked here.
     */
    private String msCardExpirationMonth;
    private String msCardExpirationYear;
    private String msCardCVV;
    private String msUserName;
    private String msEmail;
    /**
     * The getters return the list object that was set, not a copy, so changes made through either
     * reference are seen by both.
     */
    private List<PaymentMissedToll> malMissedTollList;
    private List<PaymentGotALetter> malGotALetter;
    /**
     * The total is a string and is not recomputed from the item lists, so callers must keep it in
     * step with them.
     */
    private String msTotal;
    private String msZip;

    public String getMsZip() {
        return msZip;
    }

    public void setMsZip(String msZip) {
        this.msZip = msZip;
    }

    public String getMsCardPaymentType() {
        return msCardPaymentType;
    }

    public void setMsCardPaymentType(String msCardPaymentType) {
        this.msCardPaymentType = msCardPaymentType;
    }

    public String getMsCardNumber() {
        return msCardNumber;
    }

    public void setMsCardNumber(String msCardNumber) {
        this.msCardNumber = msCardNumber;
    }

    public String getMsCardExpirationMonth() {
        return msCardExpirationMonth;
    }

    public void setMsCardExpirationMonth(String msCardExpirationMonth) {
        this.msCardExpirationMonth = msCardExpirationMonth;
    }

    public String getMsCardExpirationYear() {
        return msCardExpirationYear;
    }

    public void setMsCardExpirationYear(String msCardExpirationYear) {
        this.msCardExpirationYear = msCardExpirationYear;
    }

    public String getMsCardCVV() {
        return msCardCVV;
    }

    public void setMsCardCVV(String msCardCVV) {
        this.msCardCVV = msCardCVV;
    }

    public String getMsUserName() {
        return msUserName;
    }

    public void setMsUserName(String msUserName) {
        this.msUserName = msUserName;
    }

    public String getMsEmail() {
        return msEmail;
    }

    public void setMsEmail(String msEmail) {
        this.msEmail = msEmail;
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
