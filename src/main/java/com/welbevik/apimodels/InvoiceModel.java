/*
 * Invoice header from the server: number, due date, total and discount as strings, plus a list of
 * InvoiceDetails lines. isPastInvoiceModel walks those lines to tell whether all of them are
 * flagged past.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model (POJO) class for invoice data
 */
public class InvoiceModel {

    @Expose
    @SerializedName("invoice_number")
    private String invoiceNumber;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    @Expose
    @SerializedName("invoice_total")
    private String invoiceTotal;

    @Expose
    @SerializedName("web_discount")
    private String webDiscount;

    @Expose
    @SerializedName("details")
    ArrayList<InvoiceDetails> detailsList;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public String getWebDiscount() {
        return webDiscount;
    }

    public ArrayList<InvoiceDetails> getDetailsList() {
        return detailsList;
    }

    /**
     * Returns true when every detail is flagged as past (past == 1).
     */
    public boolean isPastInvoiceModel() {
        // Starts true so an empty or null detail list counts as past.
        boolean isPast = true;
        ArrayList<InvoiceDetails> notPastInvoiceDetails = new ArrayList<>();
        if (detailsList != null) {
            for (InvoiceDetails details : detailsList) {
                // parseInt throws NumberFormatException for a null or non-integer past value, and
                // that exception reaches the caller; "01" parses to 1 and counts as past.
                if (Integer.parseInt(details.getPast()) != 1) {
                    notPastInvoiceDetails.add(details);
                }
            }
        }

        // Example: past values "1" and "0" leave one entry in the list, giving false; "1" and "1"
        // leave none, giving true.
        if (notPastInvoiceDetails.size() > 0) {
            isPast = false;
        }
        return isPast;
    }

    public void setDetailsList(ArrayList<InvoiceDetails> detailsList) {
        this.detailsList = detailsList;
    }

}
