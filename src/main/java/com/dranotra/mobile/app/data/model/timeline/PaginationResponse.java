/*
 * Gson model of one timeline page; a key absent from the JSON leaves its field null.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of timeline objects: "data" holds the messages and "meta" the paging and related users.
 */
public class PaginationResponse {
    @SerializedName("meta")
    Meta meta;

    @SerializedName("data")
    List<FAObject> objects;

    public Meta getMeta() {
        return meta;
    }

    /**
     * Returns the list read from "data" itself, not a copy.
     */
    public List<FAObject> getMessages() {
        return objects;
    }
}
