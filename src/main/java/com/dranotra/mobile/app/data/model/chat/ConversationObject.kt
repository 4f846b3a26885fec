/*
 * Holds one conversation as Gson maps it from JSON, plus fields with no JSON key: a wasArchived
 * flag and an unsent draft message. Title and participant lookups take the related user list from
 * the caller and match it against participantIds, so any user not in that set is ignored.
 */
package com.dranotra.mobile.app.data.model.chat

import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class ConversationObject : Serializable {

    @field:SerializedName("id")
    val id: String = ""

    @field:SerializedName("name")
    var name: String? = null

    @field:SerializedName("is_muted")
    var isMuted: Boolean? = null

    /**
     * Gson sets this by reflection, and lateinit has no default, so reading isGroup before it is
     * set throws.
     */
    @field:SerializedName("conversation_type")
    private lateinit var conversationType: String

    @field:SerializedName("participant_ids")
    val participantIds: Set<String> = emptySet()

    @field:SerializedName("admin_ids")
    val adminIds: Set<String> = emptySet()

    @field:SerializedName("last_message")
    var lastMessage: FAObject<*>? = null

    @field:SerializedName("is_archived")
    var isArchived = false
    var wasArchived = false

    @field:SerializedName("has_left")
    var hasLeft: Boolean? = null

    @field:SerializedName("description")
    var groupDescription: String? = null

    @field:SerializedName("group_img")
    var groupImage: String? = null

    @field:SerializedName("user_id")
    var userId: String? = null

    @field:SerializedName("created_at")
    var createdAt: Date? = null

    var unsentChatMessage = ""

    val isGroup: Boolean
        get() = conversationType == "group"

    fun participatingUsers(relatedUsers: List<User>): List<User> =
        relatedUsers.filter { participantIds.contains(it.id) }

    fun getTitle(relatedUsers: List<User>): String {
        val participatingUsers = participatingUsers(relatedUsers)
        // A group uses its name, or an empty string if the name is null. A one-to-one chat uses
        // the fullName of the first matching user in relatedUsers order, or an empty string when
        // no user matches.
        return if (isGroup) name ?: "" else if (participatingUsers.isNotEmpty()) participatingUsers.first().fullName else ""
    }

}
