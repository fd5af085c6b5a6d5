/*
 * One invoice line that only has getters once Gson fills it: trip number, date, entry and exit
 * names, plate, state, toll, fee and subtotal, all kept as strings. InvoiceModel holds a list of
 * these and reads past to decide whether the whole invoice is past.
 */
package com.welbevik.apimodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model (POJO) class for invoice details
 */
public class InvoiceDetails {

    /**
     * Expected to hold an integer string; InvoiceModel.isPastInvoiceModel parses it and treats 1
     * as past and any other integer as not past.
     */
    @Expose
    @SerializedName("past")
    private String past;

    @Expose
    @SerializedName("road_id")
    private String roadID;
    @Expose
    @SerializedName("trip_number")
    private String tripNumber;
    @Expose
    @SerializedName("trip_date")
    private String tripDate;
    @Expose
    @SerializedName("entry")
    private String enryName;
    @Expose
    @SerializedName("exit")
    private String exitName;
    @Expose
    @SerializedName("license_plate")
    private String licensePlate;
    @Expose
    @SerializedName("license_state")
    private String liceseState;
    /**
     * Money values stay as text; any sum or formatting is left to the code that reads them.
     */
    @Expose
    @SerializedName("toll_amount")
    private String tollAmount;
    @Expose
    @SerializedName("admin_fees")
    private String adminFee;
    @Expose
    @SerializedName("subtotal")
    private String subTotal;

    /**
     * isPastInvoiceModel passes this value straight to Integer.parseInt.
     */
    public String getPast() {
        return past;
    }

    public String getRoadID() {
        return roadID;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getEnryName() {
        return enryName;
    }

    public String getExitName() {
        return exitName;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getLiceseState() {
        return liceseState;
    }

    public String getTollAmount() {
        return tollAmount;
    }

    public String getAdminFee() {
        return adminFee;
    }

    public String getSubTotal() {
        return subTotal;
    }
}
