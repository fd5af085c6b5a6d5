/*
 * Maps a card payment request to JSON through Gson. It holds the card type, number, expiry, CVV
 * and cardholder details, two item lists and a grand total. A caller fills it through the setters
 * before serialising. List fields left null are dropped from the output by Gson's default
 * settings, while the got-a-letter string list starts empty and is written as an array.
 */
package com.welbevik.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentProcessingMainModel implements Serializable {

    @Expose
    @SerializedName("type")
    private String msType;
    @Expose
    @SerializedName("card")
    private String msCard;
    /**
     * Month and year are ints, so typed text such as "07" goes out as 7, unlike the CVV, which is
     * kept as text.
     */
    @Expose
    @SerializedName("expiration_month")
    private int miExpirationMonth;
    @Expose
    @SerializedName("expiration_year")
    private int miExpirationyear;
    /**
     * Kept as the typed text, so a code with leading zeros is sent whole.
     */
    @Expose
    @SerializedName("cvv")
    private String msCVV;
    @Expose
    @SerializedName("name")
    private String msName;
    @Expose
    @SerializedName("zip")
    private String msZip;
    @Expose
    @SerializedName("email")
    private String msEmail;
    /**
     * Starts null, and when it is never set, default Gson settings leave the "payment_missedatoll"
     * key out of the output.
     */
    @Expose
    @SerializedName("payment_missedatoll")
    private ArrayList<PaymentMissedAToll> malPaymentMissedToll;

    /**
     * Also starts null, with the same effect on "payment_gotaletter_min" when it is never set.
     */
    @Expose
    @SerializedName("payment_gotaletter_min")
    private ArrayList<PaymentGotALetterMin> malPaymentGotALetterMin;

    /**
     * The total is set by the caller, and nothing in this class works it out from the item lists.
     */
    @Expose
    @SerializedName("total")
    private double mdTotal;

    /**
     * Starts as an empty list and has no getter or setter here, so a request built only through
     * the setters always sends it as [].
     */
    @Expose
    @SerializedName("payment_gotaletter")
    private ArrayList<String> malPaymentGotALetter = new ArrayList<>();



    public String getMsType() {
        return msType;
    }

    public void setMsType(String msType) {
        this.msType = msType;
    }

    public String getMsCard() {
        return msCard;
    }

    public void setMsCard(String msCard) {
        this.msCard = msCard;
    }

    public int getMiExpirationMonth() {
        return miExpirationMonth;
    }

    public void setMiExpirationMonth(int miExpirationMonth) {
        this.miExpirationMonth = miExpirationMonth;
    }

    public int getMiExpirationyear() {
        return miExpirationyear;
    }

    public void setMiExpirationyear(int miExpirationyear) {
        this.miExpirationyear = miExpirationyear;
    }

    public String getMsCVV() {
        return msCVV;
    }

    public void setMsCVV(String msCVV) {
        this.msCVV = msCVV;
    }

    public String getMsName() {
        return msName;
    }

    public void setMsName(String msName) {
        this.msName = msName;
    }

    public String getMsZip() {
        return msZip;
    }

    public void setMsZip(String msZip) {
        this.msZip = msZip;
    }

    public String getMsEmail() {
        return msEmail;
    }

    public void setMsEmail(String msEmail) {
        this.msEmail = msEmail;
    }

    public ArrayList<PaymentMissedAToll> getMalPaymentMissedToll() {
        return malPaymentMissedToll;
    }

    public void setMalPaymentMissedToll(ArrayList<PaymentMissedAToll> malPaymentMissedToll) {
        this.malPaymentMissedToll = malPaymentMissedToll;
    }

    public ArrayList<PaymentGotALetterMin> getMalPaymentGotALetterMin() {
        return malPaymentGotALetterMin;
    }

    public void setMalPaymentGotALetterMin(ArrayList<PaymentGotALetterMin> malPaymentGotALetterMin) {
        this.malPaymentGotALetterMin = malPaymentGotALetterMin;
    }

    public double getMdTotal() {
        return mdTotal;
    }

    public void setMdTotal(double mdTotal) {
        this.mdTotal = mdTotal;
    }
}
