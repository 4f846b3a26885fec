/*
 * Holds one server object as Gson parses it: identifiers, a parent link, timestamps, a typed
 * payload in source, nested child objects, likes, reactions and seen counts. The attachment
 * helpers scan children, keep those whose source is an Attachment, and filter them by the file
 * type string and the isDocument flag. getMediaIdList and isMediaCompleted share a media cache
 * that is filled on first use from the image, video and gif helpers. The mediaCompleted flag lets
 * a caller override the per-attachment completion check. children must be set before any helper or
 * getPoll runs, since each one iterates it directly.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.chat.MessageReaction;
import com.dranotra.mobile.app.data.model.chat.PollObject;
import com.dranotra.mobile.app.data.model.common.FAObjectType;
import com.dranotra.mobile.app.data.model.common.ParentType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the payload type of source; children are raw FAObject, so their sources are tested with
 * instanceof or cast by object type.
 */
public class FAObject<T> implements Serializable {
    @SerializedName("id")
    private String objectId;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("object_type")
    private FAObjectType objectType;
    @SerializedName("parent_type")
    private ParentType parentType;
    @SerializedName("parent_id")
    private String parentId;
    private T source;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("deleted_at")
    private Date deletedAt;
    @SerializedName("publish_at")
    private Date publishAt;
    @SerializedName("children")
    private List<FAObject> children;
    @SerializedName("user_id")
    private String createdBy;
    @SerializedName("likes")
    private List<Likes> likes;
    /**
     * Boxed, so it is null when the key is missing, and getSeen passes that null on.
     */
    @SerializedName("seen")
    private Boolean seen;
    /**
     * Both counts are primitives, so each parses as 0 when its key is absent.
     */
    @SerializedName("seen_count")
    private int seenCount;
    @SerializedName("unseen_count")
    private int unseenCount;
    /**
     * The parent message shares this object's payload type T.
     */
    @SerializedName("parent_message")
    private FAObject<T> parentMessage;
    @SerializedName("replies_to")
    private String repliesTo;
    @SerializedName("actions")
    private Actions actions;
    @SerializedName("is_forwarded")
    private Boolean isForwarded;
    @SerializedName("reactions")
    private List<MessageReaction> reactions;

    /**
     * Set only by setMediaCompleted; once it is true, isMediaCompleted answers true without
     * looking at any attachment.
     */
    private Boolean mediaCompleted = false;
    /**
     * Backs getMediaAttachments and is never cleared, so once it holds anything, children changed
     * later are not reflected in it.
     */
    private ArrayList<Attachment> mediaCachedAttachments = new ArrayList<>();

    public FAObject() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public FAObjectType getFAObjectType() {
        return objectType;
    }

    public ParentType getParentType() {
        return parentType;
    }

    public void setFAObjectType(FAObjectType objectType) {
        this.objectType = objectType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(ParentType parentType) {
        this.parentType = parentType;
    }

    public T getSource() {
        return source;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * With no parsed created_at, each call returns a fresh current Date that is not stored, so two
     * calls can return different times.
     */
    public Date getCreatedAt() {
        return createdAt == null ? new Date() : createdAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Date getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(Date publishAt) {
        this.publishAt = publishAt;
    }

    public List<FAObject> getChildren() {
        return children;
    }

    public void setSource(T source) {
        this.source = source;
    }

    public void setParentMessage(FAObject<T> faObject) {
        this.parentMessage = faObject;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public List<Likes> getLikes() {
        return likes;
    }

    public String getRepliesTo() {
        return repliesTo;
    }

    public FAObject<T> getParentMessage() {
        return parentMessage;
    }

    /**
     * Collects non-document attachments among the children whose file type is exactly "image" or
     * "video", in child order; getFile_type() must be non-null for every attachment child, since
     * equals is called on it.
     */
    public List<Attachment> getImageAndVideoAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();

                boolean valid = attachment.getFile_type().equals("image") ||
                        attachment.getFile_type().equals("video");

                if (!attachment.isDocument && valid) {
                    tempAttachments.add(attachment);
                }
            }
        }

        return tempAttachments;
    }

    /**
     * Same scan as getImageAndVideoAttachments, with "gif" also accepted.
     */
    public List<Attachment> getImageVideoAndGifAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();

                boolean valid = attachment.getFile_type().equals("image") ||
                        attachment.getFile_type().equals("video") ||
                        attachment.getFile_type().equals("gif");

                if (!attachment.isDocument && valid) {
                    tempAttachments.add(attachment);
                }
            }
        }

        return tempAttachments;
    }

    /**
     * The comparison is case-sensitive, so a type of "Image" is left out.
     */
    public List<Attachment> getImageAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();
                if (!attachment.isDocument && attachment.getFile_type().equals("image")) {
                    tempAttachments.add(attachment);
                }
            }
        }

        return tempAttachments;
    }

    public List<Attachment> getGifAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();
                if (!attachment.isDocument && attachment.getFile_type().equals("gif")) {
                    tempAttachments.add(attachment);
                }
            }
        }

        return tempAttachments;
    }

    /**
     * Takes every attachment child except non-document images, videos and gifs. Example: a
     * document whose type is "image" is kept, a non-document "pdf" is kept, and a non-document
     * "gif" is dropped.
     */
    public List<Attachment> getFileAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();

                boolean valid = attachment.getFile_type().equals("image") ||
                        attachment.getFile_type().equals("video") ||
                        attachment.getFile_type().equals("gif");

                if (!attachment.isDocument && valid) {
                    continue;
                }

                tempAttachments.add(attachment);
            }
        }

        return tempAttachments;
    }

    /**
     * Groups the list by type, with all images first, then videos, then gifs, rather than in child
     * order. Emptiness is the only cache test, so a message with no media rescans its children on
     * every call.
     */
    private ArrayList<Attachment> getMediaAttachments() {
        if (mediaCachedAttachments.size() == 0) {
            mediaCachedAttachments.addAll(getImageAttachments());
            mediaCachedAttachments.addAll(getVideoAttachments());
            mediaCachedAttachments.addAll(getGifAttachments());
        }
        return mediaCachedAttachments;

    }

    /**
     * Non-document "video" attachments, in child order.
     */
    public List<Attachment> getVideoAttachments() {

        List<Attachment> tempAttachments = new ArrayList<>();

        for (FAObject object : getChildren()) {
            if (object.getSource() != null && object.getSource() instanceof Attachment) {
                Attachment attachment = (Attachment) object.getSource();
                if (!attachment.isDocument && attachment.getFile_type().equals("video")) {
                    tempAttachments.add((Attachment) object.getSource());
                }
            }
        }

        return tempAttachments;
    }

    /**
     * Gives one id per media attachment, in the cache's image-video-gif order. The list is new on
     * each call, so changing it leaves the cache untouched.
     */
    public ArrayList<String> getMediaIdList() {
        ArrayList<Attachment> mediaAttachments = getMediaAttachments();
        ArrayList<String> mediaIds = new ArrayList<>();

        for (Attachment attachment : mediaAttachments) {
            mediaIds.add(attachment.id);
        }

        return mediaIds;
    }

    /**
     * Without the flag, the answer is true only if every media attachment has completed set. With
     * no media attachments the loop never runs and the answer is true. The result is not stored,
     * so the check repeats on every call.
     */
    public Boolean isMediaCompleted() {
        if (mediaCompleted)
            return true; // already marked as completed via setMediaCompleted()
        boolean mediaCompleted = true;
        for (Attachment mediaAttachment : getMediaAttachments()) {
            if (!mediaAttachment.completed) {
                return false;
            }
        }
        return mediaCompleted;
    }

    /**
     * Returns the source of the first child whose object type is Poll, cast to PollObject, or null
     * when no child is a poll. A Poll child whose source is another type throws
     * ClassCastException.
     */
    public PollObject getPoll() {
        for (FAObject faObject : getChildren()) {
            if (faObject.getFAObjectType() == FAObjectType.Poll) {
                return (PollObject) faObject.getSource();
            }
        }
        return null;
    }

    public void setChildren(List<FAObject> children) {
        this.children = children;
    }

    public Boolean getSeen() {
        return seen;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public int getUnSeenCount() {
        return unseenCount;
    }

    /**
     * Has no counterpart that clears the flag, so once set it stays set.
     */
    public void setMediaCompleted() {
        mediaCompleted = true;
    }

    /**
     * Autoboxes the argument, so getSeen never returns null after this call.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public Actions getActions() {
        return actions;
    }

    public Boolean isForwarded() {
        return isForwarded;
    }

    public List<MessageReaction> getReactions() {
        return reactions;
    }
}
