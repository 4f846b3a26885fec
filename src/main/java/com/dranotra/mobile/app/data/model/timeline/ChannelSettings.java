/*
 * Serializable per-user permission and display flags for a channel. Each is a primitive boolean,
 * so any key missing from the JSON reads as false.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelSettings implements Serializable {
    @SerializedName("is_moderator")
    public boolean isModerator;

    @SerializedName("enabled_notifications")
    public boolean enabledNotifications;

    @SerializedName("can_all_post")
    public boolean canAllPost;

    @SerializedName("can_comment")
    public boolean canComment;

    @SerializedName("can_post")
    public boolean canPost;

    @SerializedName("hidden_from_feed_for_user")
    public boolean hiddenFromFeedForUser;
}
