/*
 * Holds the meta block parsed with a response: pagination, related users and events, counts, width
 * and height, scheduled and archived counts, and a personal-documents flag. Users and events
 * appear both at this level and inside related, and each path is read through its own getter.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.events.Event;
import com.dranotra.mobile.app.data.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Meta implements Serializable {

    @SerializedName("pagination")
    Pagination pagination;
    @SerializedName("related")
    Related related;
    @SerializedName("counts")
    Counts counts;
    /**
     * height and width are primitives, so each parses as 0 when absent.
     */
    @SerializedName("height")
    int height;
    @SerializedName("width")
    int width;
    /**
     * Boxed, so it is null when the key is missing, and getHasPersonalDocuments returns it
     * unchanged.
     */
    @SerializedName("has_personal_documents")
    Boolean hasPersonalDocuments;
    @SerializedName("users")
    List<User> users;
    /**
     * Primitive, so it is 0 when absent; setScheduledCount lets app code change it after parsing.
     */
    @SerializedName("scheduled_count")
    int scheduledCount;
    @SerializedName("archived_count")
    int archivedCount;
    boolean wasArchived;
    String organisationId;
    @SerializedName("events")
    List<Event> events;

    public Boolean getHasPersonalDocuments() {
        return hasPersonalDocuments;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public Related getRelated() {
        return related;
    }

    public Counts getCounts() {
        return counts;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getScheduledCount() {
        return scheduledCount;
    }

    public void setScheduledCount(int scheduledCount) {
        this.scheduledCount = scheduledCount;
    }

    public List<User> getUsers() {
        return users;
    }

    public int getArchivedCount() {
        return archivedCount;
    }

    public void setWasArchived(boolean wasArchived) {
        this.wasArchived = wasArchived;
    }

    public boolean getWasArchived() {
        return wasArchived;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public List<Event> getEvents() {
        return events;
    }
}
