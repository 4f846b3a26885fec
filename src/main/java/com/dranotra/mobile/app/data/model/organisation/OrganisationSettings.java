/*
 * Serializable settings holder whose single value Gson reads from "onboarding_due_date_offset".
 */
package com.dranotra.mobile.app.data.model.organisation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrganisationSettings implements Serializable {
    @SerializedName("onboarding_due_date_offset")
    private Integer onboardingDueDateOffset;

    /**
     * The field is an Integer, so the result is null when the key is absent.
     */
    public Integer getOnboardingDueDateOffset() {
        return onboardingDueDateOffset;
    }
}
