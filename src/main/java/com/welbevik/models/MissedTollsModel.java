/*
 * Extends LicensePlate with trip and account numbers, an expand flag for the plate's sub view, a
 * pay-now flag and an attached invoice. Setting an invoice adds up its detail lines into the
 * inherited tolls due, fees and balance due, which the plate price getter then reads back from the
 * parent.
 */
package com.welbevik.models;

import com.welbevik.apimodels.InvoiceDetails;
import com.welbevik.apimodels.InvoiceModel;

import java.util.ArrayList;

/**
 * MissedTollsModel holds data for missed toll
 */

public class MissedTollsModel extends LicensePlate {
    private String msTripNumbber;
    private String msAccountNumber;
    private String msPlatePrice;
    private boolean mbIsPlateSubViewExpanded=false;
    private String licensePlateNumber;

    private boolean isPayNowDisabled;

    public String getMsAccountNumber() {
        return msAccountNumber;
    }

    public String getMsTripNumbber() {
        return msTripNumbber;
    }

    public void setMsTripNumbber(String msTripNumbber) {
        this.msTripNumbber = msTripNumbber;
    }

    public void setMsAccountNumber(String msAccountNumber) {
        this.msAccountNumber = msAccountNumber;
    }

    public InvoiceModel getmInvoiceModel() {
        return mInvoiceModel;
    }

    /**
     * Sums each detail's toll amount, admin fee and subtotal with Double.parseDouble, so a null or
     * non-numeric value throws, as does a null invoice or details list. Example: lines with toll
     * "2.50" and "1.00" give tollsDue "3.5". An invoice with no lines writes "0.0" to all three
     * totals and keeps the previous invoice; the method always returns null.
     */
    public ArrayList<String> setmInvoiceModel(InvoiceModel mInvoiceModel) {
        ArrayList<InvoiceDetails> mdInvoiceDetailsArrayList=new ArrayList<>();
        double tollAmount=0 , adminFee=0,subTotal=0;
        String mdtollAmount='0'+"",mdadminFee='0'+"",mdsubTotal='0'+"";
        for (InvoiceDetails details:mInvoiceModel.getDetailsList()
             ) {
            mdtollAmount=details.getTollAmount();
            tollAmount=tollAmount+Double.parseDouble(mdtollAmount);

            mdadminFee=details.getAdminFee();
            adminFee=adminFee+Double.parseDouble(mdadminFee);

            mdsubTotal=details.getSubTotal();
            subTotal=subTotal+Double.parseDouble(mdsubTotal);
            mdInvoiceDetailsArrayList.add(details);
        }

        setTollsDue(""+tollAmount);
        setFees(""+adminFee);
        super.setBalanceDue(""+subTotal);

        if(mdInvoiceDetailsArrayList.size()>0)
        {
            // The details list is replaced by a new list holding the same items in the same order.
            mInvoiceModel.setDetailsList(mdInvoiceDetailsArrayList);
            this.mInvoiceModel = mInvoiceModel;
        }
        return null;
    }

    private InvoiceModel mInvoiceModel;
    public MissedTollsModel()
    {

    }

    public boolean isMbIsPlateSubViewExpanded() {
        return mbIsPlateSubViewExpanded;
    }

    public void setMbIsPlateSubViewExpanded(boolean mbIsPlateSubViewExpanded) {
        this.mbIsPlateSubViewExpanded = mbIsPlateSubViewExpanded;
    }

    public String getMsPlatePrice() {
        // The price is always re-read from the inherited balance due, so a value given to
        // setMsPlatePrice is lost on the next get; getLicensePlateNumber behaves the same with the
        // plate number.
        msPlatePrice=super.getBalanceDue();
        return msPlatePrice;
    }

    public void setMsPlatePrice(String msPlatePrice) {
        this.msPlatePrice = msPlatePrice;
    }

    public String getLicensePlateNumber() {
        licensePlateNumber=super.getPlateNumber();
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public boolean isPayNowDisabled() {
        return isPayNowDisabled;
    }

    public void setIsPayNowDisabled(boolean payNowDisabled) {
        isPayNowDisabled = payNowDisabled;
    }
}
