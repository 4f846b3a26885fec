// Stands in for the app's backend (see Backend.kt): the users of an organisation, the current
// user's profile and settings (what the app's UserDataManager sends through updateProfile), the
// profile picture, and the counts behind the main screen's badges.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

private val PROFILE_FIELDS = setOf(
    "first_name", "last_name", "email", "bio", "date_of_birth", "phone_num", "dial_code", "timezone",
    "accepted_terms", "accepted_privacy", "device_notifications_enabled"
)
private val PRIVACY_FIELDS = setOf("show_last_active", "show_phone_num", "show_date_of_birth", "allow_chat_invites")

fun userPaths(router: Router) {
    val state = router.state

    router.get("v1/organisations/{organisationId}/users/me") { call ->
        data(state.userView(call.user, call.organisation(call.path("organisationId")).str("id")))
    }

    // profile, password (onboarding), privacy policy accepted, time zone, device notifications,
    // languages and settings: each key sent changes the user
    router.put("v1/organisations/{organisationId}/users/me") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val user = call.user
        for ((key, value) in call.jsonBody().entrySet()) {
            if (value.isJsonNull && key !in PROFILE_FIELDS) continue
            when (key) {
                in PROFILE_FIELDS -> user.add(key, value)
                "password" -> {
                    user.add("_password", value)
                    user.remove("_temporary_password")
                }
                "language_locale" -> user.add("language", state.language(value))
                "translation_language_locale" -> user.add("translation_language", state.language(value))
                "settings" -> state.applySettings(user, value.asJsonObject)
            }
        }
        data(state.userView(user, organisationId))
    }

    router.post("v1/organisations/{organisationId}/users/me/picture") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        val file = call.part("file") ?: fail(400, "invalid", "No file")
        call.user.add("profile_img", state.store(file, call.userId, organisationId, false).get("path"))
        data(state.userView(call.user, organisationId))
    }

    router.get("v1/organisations/{organisationId}/users/{userId}") { call ->
        val organisation = call.organisation(call.path("organisationId"))
        val user = state.find("users", call.path("userId"))?.takeIf { it.str("id") in organisation.ids("_member_ids") }
            ?: fail(404, "not_found", "No user ${call.path("userId")}")
        data(state.userView(user, organisation.str("id"), call.userId))
    }

    // the badges: activities, conversations with messages since the user last opened them, and
    // for network admins the access requests that wait for an answer
    router.get("v1/organisations/{organisationId}/notifications/count") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val userId = call.userId
        val activities = state["notifications"].filter { it.str("user_id") == userId && it.str("_organisation_id") == organisationId }
        val conversations = state["conversations"].count {
            it.str("_organisation_id") == organisationId && userId in it.ids("participant_ids") && state.isUnread(it, userId)
        }
        val admin = state["networks"].any { it.str("organisation_id") == organisationId && userId in it.ids("_admin_ids") }
        val pending = state["access_requests"].count { it.str("organisation_id") == organisationId && it.str("is_approved") == null }
        data(obj(
            "unread_activities_count" to activities.count { !it.bool("is_read") },
            "unseen_activities_count" to activities.count { !it.bool("seen") },
            "unread_conversations_count" to conversations,
            "pending_access_requests" to if (admin) pending else 0
        ))
    }
}

/**
 * A user as the app reads it; within an organisation with the groups the user is in (scope), the
 * permissions and the counts of the user's posts and their likes. Read by another user ([viewerId]),
 * without the phone number and birthday that the user's privacy keeps from that user (0 nobody,
 * 1 those in a network of the user, 2 the organisation).
 */
fun State.userView(user: JsonObject, organisationId: String?, viewerId: String? = null): JsonObject {
    val view = user.wire()
    view.addProperty("full_name", "${user.str("first_name")} ${user.str("last_name")}")
    val id = user.str("id")!!
    if (viewerId != null && viewerId != id) {
        val privacy = user.objects("membership").objects("privacy")
        val sharesNetwork = this["networks"].any { isMember(it, id) && isMember(it, viewerId) }
        for ((setting, fields) in listOf("show_phone_num" to listOf("phone_num", "dial_code"), "show_date_of_birth" to listOf("date_of_birth"))) {
            val shown = privacy.get(setting)?.asInt ?: 0
            if (shown == 0 || shown == 1 && !sharesNetwork) fields.forEach { view.add(it, JsonNull.INSTANCE) }
        }
    }
    if (organisationId == null) return view
    val networks = this["networks"].filter { it.str("organisation_id") == organisationId && isMember(it, id) }
    val networkIds = networks.map { it.str("id") }
    view.add("scope", obj(
        "organisations" to this["organisations"].filter { id in it.ids("_member_ids") }.map { it.wire() },
        "networks" to networks.map { networkView(it, id) },
        "functions" to this["functions"].filter { it.str("organisation_id") == organisationId && id in it.ids("_member_ids") }.map { functionView(it, id) },
        "teams" to this["teams"].filter { it.str("network_id") in networkIds && isMember(it, id) }.map { teamView(it, id) },
        "channels" to this["channels"].filter { it.str("organisation_id") == organisationId && isMember(it, id) }.map { channelView(it, id) }
    ))
    val admin = id in find("organisations", organisationId)!!.ids("_admin_ids")
    view.add("permissions", if (admin) permissions.get("organisation_admin") else JsonArray())
    val posts = this["posts"].filter { it.str("user_id") == id }
    view.add("statistics", obj(
        "messages_count" to posts.size.toString(),
        "likes_count" to posts.sumOf { it.ids("_liked_by").size }.toString()
    ))
    return view
}

/** Whether another participant wrote in the conversation since the user last opened it. */
fun State.isUnread(conversation: JsonObject, userId: String): Boolean {
    val openedAt = conversation.objects("_last_opened_at").get(userId)?.asString?.let { Dates.parse(it) }
    return this["chat_messages"].any {
        it.str("parent_id") == conversation.str("id") && it.str("user_id") != userId &&
            (openedAt == null || Dates.parse(it.str("created_at")!!).after(openedAt))
    }
}

private fun State.language(locale: JsonElement): JsonObject =
    this["languages"].firstOrNull { it.str("locale") == locale.asString }?.wire() ?: fail(400, "invalid", "No language $locale")

/** Privacy choices, and notification flags with the groups' notifications (settings.notifications). */
private fun State.applySettings(user: JsonObject, settings: JsonObject) {
    val membership = user.getAsJsonObject("membership")
    for ((key, value) in settings.entrySet()) {
        if (key in PRIVACY_FIELDS) membership.getAsJsonObject("privacy").add(key, value)
    }
    // the channels shown on the timeline or hidden from it (settings.feed.channels)
    settings.getAsJsonObject("feed")?.getAsJsonArray("channels")?.map { it.asJsonObject }?.forEach { channel ->
        find("channels", channel.str("id"))?.objects("_members")?.getAsJsonObject(user.str("id"))
            ?.add("hidden_from_feed_for_user", channel.get("hideFromFeedForUser"))
    }
    val notifications = settings.getAsJsonObject("notifications") ?: return
    for ((key, value) in notifications.entrySet()) {
        when {
            value.isJsonNull -> continue
            key == "networks" || key == "teams" || key == "channels" -> value.asJsonArray.map { it.asJsonObject }.forEach { group ->
                find(key, group.str("id"))?.objects("_members")?.getAsJsonObject(user.str("id"))
                    ?.add("enabled_notifications", group.get("enabled_notifications"))
            }
            else -> membership.getAsJsonObject("notifications").add(key, value)
        }
    }
}
