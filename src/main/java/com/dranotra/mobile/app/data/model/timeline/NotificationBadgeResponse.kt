/*
 * Holds four counts that Gson reads from snake_case JSON keys: unread activities, unseen
 * activities, unread conversations and pending access requests.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The fields are var, so a count can be changed after parsing.
 */
data class NotificationBadgeResponse(
    @SerializedName("unread_activities_count")
    var unreadActivities: Int,
    @SerializedName("unseen_activities_count")
    var unseenActivities: Int,
    @SerializedName("unread_conversations_count")
    var conversations: Int,
    @SerializedName("pending_access_requests")
    var pendingAccessRequests: Int
) : Serializable
