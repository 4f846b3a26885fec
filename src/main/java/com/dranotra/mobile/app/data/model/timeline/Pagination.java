/*
 * Exposes four JSON paging fields through getters only; which of them a caller should read depends
 * on whether the endpoint pages by offset or by cursor.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging of a list answer: offset paging (offset, limit, total) or cursor paging, where a null or
 * empty nextCursor means the last page.
 */
public class Pagination implements Serializable {

    /**
     * Primitives, so in a cursor-paged answer the missing offset fields read as 0.
     */
    @SerializedName("total")
    int total;

    @SerializedName("offset")
    int offset;

    @SerializedName("limit")
    int limit;

    @SerializedName("next_cursor")
    String nextCursor;

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
