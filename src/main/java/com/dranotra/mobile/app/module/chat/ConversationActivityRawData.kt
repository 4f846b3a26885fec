/*
 * Models one conversation activity as Gson reads it: an id, a creation date, a raw type string and
 * optional metadata with actor, user and new-name fields. The raw type becomes an ActivityType
 * only when asked for, and strings with no match become UNKNOWN.
 */
package com.dranotra.mobile.app.module.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class ConversationActivityRawData: Serializable {
    /**
     * rawData holds the exact activity_type string that each constant matches.
     */
    enum class ActivityType(val rawData: String) {
        USERLEFT("user_left"),
        USERADDED("user_added"),
        CHANGEDNAME("changed_name"),
        CONVERSATIONCREATED("conversation_created"),
        USERREMOVED("user_removed"),
        ADMINADDED("chat_activity_admin_added"),
        ADMINREMOVED("chat_activity_admin_removed"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Turns a string [data] into the corresponding enum type.
             * Returns [UNKNOWN] if the [ActivityType] is not found.
             */
            fun from(data: String): ActivityType =
                values().firstOrNull { it.rawData == data } ?: UNKNOWN
        }
    }

    @SerializedName("id")
    lateinit var id: String
        private set

    @SerializedName("meta_data")
    var meta: ConversationActivityMeta? = null
        private set

    @SerializedName("activity_type")
    private var typeRaw: String? = null
        private set

    /**
     * Returns null only when activity_type was absent. Any other value yields an enum, so
     * "user_joined" gives UNKNOWN.
     */
    fun getType(): ActivityType? {
        return typeRaw?.let { ActivityType.from(it) }
    }

    @SerializedName("created_at")
    lateinit var createdAt: Date

    class ConversationActivityMeta: Serializable {
        @SerializedName("actor_id")
        var actorId: String? = null

        @SerializedName("user_id")
        var userId: String? = null

        @SerializedName("new_name")
        var newName: String? = null
    }
}
