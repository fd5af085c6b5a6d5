/*
 * Response carrying the invoices array as InvoiceModel objects and a public_key string, plus the
 * inherited error fields. Both getters return null when the matching key is absent.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO class) for GotALetter api response
 */
public class GotLetterAPIResponse extends CommonResponse {

    @Expose
    @SerializedName(value = "invoices")
    private ArrayList<InvoiceModel> alInvoiceList;

    @Expose
    @SerializedName(value = "public_key")
    private String publicKey;

    public ArrayList<InvoiceModel> getAlInvoiceList() {
        return alInvoiceList;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
