/*
 * Plain model that Gson fills from a JSON object's "status" and "message" keys. It has no setters,
 * so both values come only from parsing.
 */
package com.dranotra.mobile.app.data.model.network_status;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("status")
    private StatusType statusType;
    @SerializedName("message")
    private String message;

    public StatusType getStatusType() {
        return statusType;
    }

    public String getMessage() {
        return message;
    }
}
