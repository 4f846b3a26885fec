/*
 * Gson model of one poll answer; it has no setters, so its values come only from the parsed JSON.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer of a poll with its number of votes; Serializable as part of PollObject.
 */
public class PollOption implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    /**
     * Stays 0 when vote_count is missing, since Gson leaves absent primitives at their default.
     */
    @SerializedName("vote_count")
    private int voteCount;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getVoteCount() {
        return voteCount;
    }
}
