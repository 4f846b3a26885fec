/*
 * Response wrapper that pairs paging metadata with a list of comments. The "data" array is
 * returned by getMessages.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResponse {
    @SerializedName("meta")
    Meta meta;

    /**
     * Null when "data" is absent from the response.
     */
    @SerializedName("data")
    List<Comment> objects;

    public Meta getMeta() {
        return meta;
    }

    public List<Comment> getMessages() {
        return objects;
    }
}
