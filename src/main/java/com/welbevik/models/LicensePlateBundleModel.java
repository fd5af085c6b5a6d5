package com.welbevik.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * LicensePlate bundle model holds list of license plate to send in request of save plate
 */

public class LicensePlateBundleModel implements Serializable {
    /**
     * Serializable so the list can be passed in a Bundle; LicensePlateModel is Serializable too.
     */
    private ArrayList<LicensePlateModel> malLicensPlate;

    public ArrayList<LicensePlateModel> getMalLicensPlate() {
        return malLicensPlate;
    }

    public void setMalLicensPlate(ArrayList<LicensePlateModel> malLicensPlate) {
        this.malLicensPlate = malLicensPlate;
    }
}
