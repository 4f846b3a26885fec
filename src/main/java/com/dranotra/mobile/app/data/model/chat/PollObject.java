/*
 * Poll tied to a parent object, holding its question, options, vote result and total count, which
 * Gson fills from JSON by setting the private fields directly. The setters serve code that builds
 * or edits a poll by hand. It implements Serializable, so Java serialization can write it whole,
 * but only if each PollOption in the list is serializable too.
 */
package com.dranotra.mobile.app.data.model.chat;

import com.dranotra.mobile.app.data.model.timeline.PollOption;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PollObject implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("parent_id")
    private String parent_id;

    @SerializedName("user_id")
    private String createdBy;

    @SerializedName("options")
    private ArrayList<PollOption> pollOptions;

    @SerializedName("vote_result")
    private ArrayList<String> voteResult;

    @SerializedName("total_vote_count")
    private int totalVoteCount;

    @SerializedName("question")
    private String question;

    public String getParent_id() {
        return parent_id;
    }

    public String getId() {
        return id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Unlike getVoteResult, this returns null when the JSON has no "options".
     */
    public ArrayList<PollOption> getPollOptions() {
        return pollOptions;
    }

    /**
     * A missing "vote_result" yields a fresh empty list, so callers can iterate without a null
     * check; items added to that list are not kept in the object.
     */
    public ArrayList<String> getVoteResult() {
        return voteResult == null ? new ArrayList<>() : voteResult;
    }

    public int getTotalVoteCount() {
        return totalVoteCount;
    }

    public String getQuestion() {
        return question;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPollOptions(ArrayList<PollOption> pollOptions) {
        this.pollOptions = pollOptions;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setTotalVoteCount(int totalVoteCount) {
        this.totalVoteCount = totalVoteCount;
    }

    public void setVoteResult(ArrayList<String> voteResult) {
        this.voteResult = voteResult;
    }
}
