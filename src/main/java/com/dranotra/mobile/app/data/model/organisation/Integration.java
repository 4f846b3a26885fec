/*
 * Holds an organisation's integration settings as parsed by Gson. It is Serializable, so it can be
 * passed along in serialized form. Two getters derive values instead of returning a field as it
 * is: getName supplies fixed fallback text, and hasIntegratedFlexchange tests the flexchange type.
 */
package com.dranotra.mobile.app.data.model.organisation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Integration implements Serializable {
    @SerializedName("flexchange_type")
    private String flexchangeType;

    @SerializedName("should_authenticate")
    private boolean shouldAuthenticate;

    @SerializedName("external_schedule")
    private boolean hasExternalSchedule;

    @SerializedName("type")
    private String type;

    @SerializedName("display_name")
    private String name;

    @SerializedName("process_exchange_approvals")
    private String processExchangeApprovals;

    public boolean hasExternalSchedule() {
        return hasExternalSchedule;
    }

    public boolean shouldAuthenticate() {
        return shouldAuthenticate;
    }

    public String getFlexchangeType() {
        return flexchangeType;
    }

    /**
     * A missing or null "display_name" returns fixed fallback text, so callers never get null from
     * this method.
     */
    public String getName() {
        if(name != null)
            return name;
        else
            return "je planningspakket";
    }

    public String getType() {
        return type;
    }

    /**
     * Compares a constant against the field, so a null flexchangeType gives false rather than
     * throwing.
     */
    public boolean hasIntegratedFlexchange() {
        return "integrated".equals(flexchangeType);
    }

    public String getProcessExchangeApprovals() {
        return processExchangeApprovals;
    }
}
