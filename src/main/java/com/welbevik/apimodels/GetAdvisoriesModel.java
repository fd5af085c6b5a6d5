/*
 * Response for the advisories call: the infra_advisories array fills the list, and the error
 * fields come from CommonResponse. The setter replaces the list reference.
 */
package com.welbevik.apimodels;

import com.welbevik.models.AdvisoriesModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAdvisoriesModel extends CommonResponse {

    @Expose
    @SerializedName("infra_advisories")
    private ArrayList<AdvisoriesModel> malAdvisoriesModel;

    public ArrayList<AdvisoriesModel> getMalAdvisoriesModel() {
        return malAdvisoriesModel;
    }

    public void setMalAdvisoriesModel(ArrayList<AdvisoriesModel> malAdvisoriesModel) {
        this.malAdvisoriesModel = malAdvisoriesModel;
    }
}
