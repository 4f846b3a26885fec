package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * A comment on a timeline message. A data class, so two parsings of the same comment are equal.
 */
data class Comment(
    @SerializedName("id") val id: String,
    @SerializedName("message_id") val messageId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("message") val message: String,
    @SerializedName("created_at") val created_at: Date,
    /**
     * The server's short "time ago" text for created_at.
     */
    @SerializedName("created_at_diff") val created_at_diff: String?,
    @SerializedName("updated_at") val updatedAt: Date?,
    @SerializedName("deleted_at") val deletedAt: Date?,
    @SerializedName("deleted_by") val deletedBy: String?,
    @SerializedName("likes_count") val likesCount: Int,
    @SerializedName("has_liked") val hasLiked: Boolean,
    @SerializedName("attachments") val attachments: List<Attachment>?,
    @SerializedName("content_language") val contentLanguage: String?
)
