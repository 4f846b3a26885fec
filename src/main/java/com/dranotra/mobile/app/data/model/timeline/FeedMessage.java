/*
 * Holds one feed message as Gson reads it: its id, type, text, creation time, per-user flags
 * (liked, read, muted, seen), counters for likes, comments, seen and reads, an important flag, the
 * linked object id, the content language and a link preview. Setters cover the id, type, text,
 * creation time, the like, comment and seen counts, and the seen and liked flags. The other fields
 * are read-only after parsing.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class FeedMessage implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("message_type")
    private MessageType messageType;
    @SerializedName("text")
    String message;

    /**
     * The boxed flags and counters are null when their keys are missing, so a caller that unboxes
     * them must check for null first.
     */
    @SerializedName("seen")
    Boolean seen;
    @SerializedName("seen_count")
    Integer seenCount;
    /**
     * Kept apart from seen_count; getReadCount returns this value and getSeenCount returns the
     * other.
     */
    @SerializedName("reads_count")
    Integer readCount;

    @SerializedName("has_liked")
    Boolean hasLiked;
    @SerializedName("has_read")
    Boolean hasRead;
    @SerializedName("has_muted")
    Boolean hasMuted;

    @SerializedName("likes_count")
    Integer likesCount;

    @SerializedName("comments_count")
    Integer commentCount;
    @SerializedName("created_at")
    Date created_at;
    /**
     * Primitive, so a missing can_comment parses as false, and getCanComment boxes that value and
     * never returns null.
     */
    @SerializedName("can_comment")
    private boolean canComment;
    @SerializedName("is_important")
    Boolean isImportant;
    @SerializedName("object_id")
    String objectId;
    @SerializedName("content_language")
    private String contentLanguage;
    @SerializedName("link_preview")
    UrlData linkPreview;

    public FeedMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Boolean getHasLiked() {
        return hasLiked;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public Integer getSeenCount() {
        return seenCount;
    }

    /**
     * Reads the same seen field that setIsSeen writes.
     */
    public Boolean getIsSeen() {
        return seen;
    }

    public Boolean getCanComment() {
        return canComment;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setSeenCount(Integer seenCount) {
        this.seenCount = seenCount;
    }

    public void setIsSeen(Boolean seen) {
        this.seen = seen;
    }

    public void setHasLiked(Boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    /**
     * Returns the boxed value, which is null when is_important was absent.
     */
    public Boolean isImportant() {
        return isImportant;
    }

    public Boolean hasRead() {
        return hasRead;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public Boolean getHasMuted() {
        return hasMuted;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public UrlData getLinkPreview() {
        return linkPreview;
    }
}
