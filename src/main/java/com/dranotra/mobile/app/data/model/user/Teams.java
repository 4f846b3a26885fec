/*
 * Gson-mapped, Serializable team record holding identifiers, name, description, unread value and
 * timestamp as strings, plus a member count. The user counts as a member exactly when a nested
 * membership object is present, and that object holds only a notification flag.
 */
package com.dranotra.mobile.app.data.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Teams implements Serializable {

    @SerializedName("id")
    String id;
    @SerializedName("network_id")
    String network_id;
    @SerializedName("updated_at")
    String updated_at;
    @SerializedName("description")
    String description;
    @SerializedName("name")
    String name;
    @SerializedName("unreads")
    String unreads;
    @SerializedName("member_count")
    int memberCount;


    @SerializedName("membership")
    private TeamMembership membership;

    /**
     * There is no separate is_member flag here, so a response without a membership object reads as
     * not a member.
     */
    public boolean userIsMember() {
        return membership != null;
    }

    public static class TeamMembership implements Serializable {

        @SerializedName("enabled_notifications")
        private boolean enabledNotifications;

        public boolean isEnabledNotifications() {
            return enabledNotifications;
        }

        public void setEnabledNotifications(boolean enabledNotifications) {
            this.enabledNotifications = enabledNotifications;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * setId is the only setter; the other fields are package-private, so outside Gson they change
     * only from code in this package.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getNetworkId() {
        return network_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUnreads() {
        return unreads;
    }

    @Override
    public String toString() {
        // Leaves out memberCount and membership, so two teams differing only there print the same.
        return
                "ClassPojo [id = " + id + ", network_id = " + network_id + ", updated_at = " + updated_at + ", description = " + description + ", name = " + name + ", unreads = " + unreads + "]";
    }

    public int getMemberCount() {
        return memberCount;
    }

    public TeamMembership getMembership() {
        return membership;
    }
}
