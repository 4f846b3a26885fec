/*
 * Lists the status values Gson reads through each constant's SerializedName key. toString returns
 * the text given to the constructor, which is the same text as that constant's JSON key.
 */
package com.dranotra.mobile.app.data.model.network_status;

import com.google.gson.annotations.SerializedName;

public enum  StatusType {
    @SerializedName("operational")
    OPERATIONAL("operational"),
    @SerializedName("maintenance")
    MAINTENANCE("maintenance"),
    @SerializedName("")
    FAILURE("");

    private final String text;

    StatusType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
