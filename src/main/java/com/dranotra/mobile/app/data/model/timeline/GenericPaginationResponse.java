/*
 * Holds one page of T items with its Meta.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of any kind of item: "data" holds the items and "meta" the paging. T must be fixed by a
 * concrete type token for Gson to parse it.
 */
public class GenericPaginationResponse<T> {
    @SerializedName("meta")
    Meta meta;

    @SerializedName("data")
    List<T> objects;

    public Meta getMeta() {
        return meta;
    }

    /**
     * Returns the "data" list for any T, not only messages; null when the key is absent.
     */
    public List<T> getMessages() {
        return objects;
    }
}
