/*
 * Serializable model of a file attached to a message or parent object, parsed by Gson from JSON
 * keys. The Boolean flags are wrapper types, so each one can be null as well as true or false when
 * its key is missing. Most fields have only getters. id, path, created_at, message_id and
 * completed also have setters, so they can be changed after parsing. getFile_type replaces a
 * missing type with fixed text, and toString reports only the id, path, creation time and message
 * id.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.common.FAObjectType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Attachment implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("file_name")
    String file_name;

    @SerializedName("path")
    String path;

    @SerializedName("thumb_path")
    String thumb_path;

    @SerializedName("created_at")
    Date created_at;

    @SerializedName("is_document")
    Boolean isDocument;

    @SerializedName("message_id")
    String message_id;

    @SerializedName("completed")
    Boolean completed;

    @SerializedName("processing")
    Boolean processing;

    @SerializedName("file_size")
    String file_size;

    @SerializedName("platform")
    String platform;

    @SerializedName("file_type")
    String file_type;

    @SerializedName("type")
    String attachmentType;

    @SerializedName("file_extension")
    String file_extension;

    @SerializedName("video_id")
    String videoId;

    @SerializedName("meta_data")
    Meta metaData;

    @SerializedName("parent_id")
    String parentId;

    /**
     * Parsed through FAObjectType's own JSON mapping, so any enum key rules there decide which
     * parent types are accepted.
     */
    @SerializedName("parent_type")
    FAObjectType parentType;

    @SerializedName("organisation_id")
    String organisationId;

    @SerializedName("user_id")
    String userId;

    /**
     * Has no SerializedName and is not set by the JSON keys above; its setter lets a position in
     * an attachment array be recorded after parsing.
     */
    private int indexAttachmentArray;

    public int getIndexAttachmentArray() {
        return indexAttachmentArray;
    }

    public void setIndexAttachmentArray(int indexAttachmentArray) {
        this.indexAttachmentArray = indexAttachmentArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    /**
     * A missing file_type comes back as "unknown", so callers can compare the result without a
     * null check.
     */
    public String getFile_type() {
        if(file_type == null)
            return "unknown";
        else
            return file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * Returns the "file_name" JSON value; note the getter name differs from the field name.
     */
    public String getFilename() {
        return file_name;
    }

    public String getThumbPath() {
        return thumb_path;
    }

    public Meta getMetaData() {
        return metaData;
    }

    @Override
    public String toString()
    {
        // Leaves out most fields, so two attachments that differ only in size, type or flags print
        // the same.
        return "ClassPojo [id = "+id+", path = "+path+", created_at = "+created_at+", message_id = "+message_id+"]";
    }

    public String getPlatform() {
        return platform;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getFile_extension() {
        return file_extension;
    }
}
