// Stands in for the app's backend (see Backend.kt): chat, the conversations of an organisation
// (one-to-one and groups) and their messages, as the app's ChatDataManager calls them: paged lists
// of conversations (active and archived) and of messages, sending, forwarding, deleting and
// reacting, marking read, muting, archiving, leaving and deleting a conversation, a group's name,
// description, picture, members and admins, message search, and the socket events that tell the
// participants of a new, removed or changed message.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Date

/** Conversations and messages per page (the app sends only a cursor). */
var chatPageSize = 10

/** How long after sending a message its author may delete it. */
private const val DELETE_LIMIT_MILLIS = 2 * 60 * 60 * 1000L

/**
 * A conversation's own keys: "_organisation_id", "_last_opened_at" (user id -> date),
 * "_archived_by", "_muted_by" and "_left_ids" (user ids), "_deleted_at" (user id -> date: the
 * messages until then are gone for that user). A message's: "_reactions" (short name -> user
 * ids) and "_file_ids" (its attachments, in "files").
 */
fun chatPaths(router: Router) {
    val state = router.state

    router.get("v1/organisations/{organisationId}/conversations") { call ->
        state.conversationPage(call, archived = false)
    }

    router.get("v1/organisations/{organisationId}/conversations/archived") { call ->
        state.conversationPage(call, archived = true)
    }

    // a one-to-one chat with a user is found again if it exists; a group is new
    router.post("v1/organisations/{organisationId}/conversations") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        val body = call.jsonBody()
        val type = body.str("type")
        val others = body.getAsJsonArray("participant_ids").map { it.asString }.filter { it != call.userId }
        val members = call.organisation(organisationId).ids("_member_ids")
        if (others.isEmpty() || others.any { it !in members }) fail(400, "invalid", "Participants must be colleagues")
        val participants = listOf(call.userId) + others.distinct()
        val existing = if (type == "private") state["conversations"].firstOrNull {
            it.str("conversation_type") == "private" && it.str("_organisation_id") == organisationId && it.ids("participant_ids").toSet() == participants.toSet()
        } else null
        val conversation = existing ?: obj(
            "id" to state.newId("chat"), "_organisation_id" to organisationId, "name" to body.str("name"),
            "conversation_type" to if (type == "group") "group" else "private", "participant_ids" to participants,
            "admin_ids" to if (type == "group") listOf(call.userId) else emptyList<String>(), "user_id" to call.userId,
            "created_at" to Dates.now(), "description" to null, "group_img" to null
        ).also {
            state["conversations"] += it
            if (type == "group") state.addChatActivity(it, call.userId, "conversation_created", null)
        }
        data(state.conversationView(conversation, call.userId))
    }

    router.get("v1/organisations/{organisationId}/conversations/{conversationId}") { call ->
        data(state.conversationView(call.conversation(), call.userId))
    }

    // a group's name or description
    router.put("v1/organisations/{organisationId}/conversations/{conversationId}") { call ->
        val conversation = call.conversation(member = true)
        val body = call.jsonBody()
        body.str("name")?.let {
            if (it.isBlank()) fail(400, "invalid", "A group needs a name")
            conversation.addProperty("name", it)
            state.addChatActivity(conversation, call.userId, "changed_name", null, it)
        }
        body.get("description")?.let { conversation.add("description", it) }
        data(state.conversationView(conversation, call.userId))
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/picture") { call ->
        val conversation = call.conversation(member = true)
        val file = call.part("file") ?: fail(400, "invalid", "No file")
        conversation.add("group_img", state.store(file, call.userId, conversation.str("_organisation_id")!!, false).get("path"))
        data(state.conversationView(conversation, call.userId))
    }

    // members added by any member, removed by an admin
    router.put("v1/organisations/{organisationId}/conversations/{conversationId}/participants") { call ->
        val conversation = call.conversation(member = true)
        val body = call.jsonBody()
        val add = body.getAsJsonArray("add").map { it.asString }
        val remove = body.getAsJsonArray("remove").map { it.asString }
        if (remove.isNotEmpty() && call.userId !in conversation.ids("admin_ids")) fail(403, "forbidden", "Only an admin removes members")
        val members = call.organisation(conversation.str("_organisation_id")!!).ids("_member_ids")
        if (add.any { it !in members }) fail(400, "invalid", "Participants must be colleagues")
        for (id in add.filter { it !in conversation.ids("participant_ids") }) {
            conversation.setIds("participant_ids", conversation.ids("participant_ids") + id)
            conversation.setIds("_left_ids", conversation.ids("_left_ids") - id)
            state.addChatActivity(conversation, call.userId, "user_added", id)
        }
        for (id in remove.filter { it in conversation.ids("participant_ids") }) {
            conversation.setIds("participant_ids", conversation.ids("participant_ids") - id)
            conversation.setIds("admin_ids", conversation.ids("admin_ids") - id)
            conversation.setIds("_left_ids", conversation.ids("_left_ids") + id)
            state.addChatActivity(conversation, call.userId, "user_removed", id)
        }
        data(state.conversationView(conversation, call.userId))
    }

    // admins made or unmade by an admin, among the members
    router.put("v1/organisations/{organisationId}/conversations/{conversationId}/admins") { call ->
        val conversation = call.conversation(member = true)
        if (call.userId !in conversation.ids("admin_ids")) fail(403, "forbidden", "Only an admin changes admins")
        val body = call.jsonBody()
        for (id in body.getAsJsonArray("add").map { it.asString }.filter { it in conversation.ids("participant_ids") && it !in conversation.ids("admin_ids") }) {
            conversation.setIds("admin_ids", conversation.ids("admin_ids") + id)
            state.addChatActivity(conversation, call.userId, "chat_activity_admin_added", id)
        }
        for (id in body.getAsJsonArray("remove").map { it.asString }.filter { it in conversation.ids("admin_ids") }) {
            conversation.setIds("admin_ids", conversation.ids("admin_ids") - id)
            state.addChatActivity(conversation, call.userId, "chat_activity_admin_removed", id)
        }
        data(state.conversationView(conversation, call.userId))
    }

    // read up to the date sent, by the user himself
    router.put("v1/organisations/{organisationId}/conversations/{conversationId}/participants/{userId}") { call ->
        val conversation = call.conversation()
        if (call.path("userId") != call.userId) fail(403, "forbidden", "Only your own read state")
        val openedAt = conversation.getAsJsonObject("_last_opened_at") ?: JsonObject().also { conversation.add("_last_opened_at", it) }
        openedAt.addProperty(call.userId, call.jsonBody().str("last_opened_at") ?: Dates.now())
        success()
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/archive") { call ->
        val conversation = call.conversation()
        conversation.setIds("_archived_by", conversation.ids("_archived_by") - call.userId + call.userId)
        success()
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/unarchive") { call ->
        val conversation = call.conversation()
        conversation.setIds("_archived_by", conversation.ids("_archived_by") - call.userId)
        success()
    }

    // gone for the user until a new message comes
    router.delete("v1/organisations/{organisationId}/conversations/{conversationId}") { call ->
        val conversation = call.conversation()
        val deletedAt = conversation.getAsJsonObject("_deleted_at") ?: JsonObject().also { conversation.add("_deleted_at", it) }
        deletedAt.addProperty(call.userId, Dates.now())
        conversation.setIds("_archived_by", conversation.ids("_archived_by") - call.userId)
        success()
    }

    router.put("v1/organisations/{organisationId}/conversations/{conversationId}/mute") { call ->
        val conversation = call.conversation()
        val muted = conversation.ids("_muted_by") - call.userId
        conversation.setIds("_muted_by", if (call.jsonBody().bool("mute_conversation")) muted + call.userId else muted)
        success()
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/leave") { call ->
        val conversation = call.conversation(member = true)
        if (!conversation.isGroup()) fail(400, "invalid", "Only a group can be left")
        conversation.setIds("participant_ids", conversation.ids("participant_ids") - call.userId)
        conversation.setIds("admin_ids", conversation.ids("admin_ids") - call.userId)
        conversation.setIds("_left_ids", conversation.ids("_left_ids") + call.userId)
        state.addChatActivity(conversation, call.userId, "user_left", call.userId)
        success()
    }

    // newest first
    router.get("v1/organisations/{organisationId}/conversations/{conversationId}/messages") { call ->
        val conversation = call.conversation()
        state.messagePage(call, state.visibleMessages(conversation, call.userId).reversed())
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/messages") { call ->
        val conversation = call.conversation(member = true)
        val body = call.jsonBody()
        val files = body.getAsJsonArray("files")?.map { it.asString }.orEmpty()
        val text = body.str("text").orEmpty()
        if (text.isBlank() && files.isEmpty()) fail(400, "invalid", "An empty message")
        if (files.any { state.find("files", it) == null }) fail(400, "invalid", "Unknown file")
        val repliesTo = body.str("message_id")?.also { id ->
            if (state.visibleMessages(conversation, call.userId).none { it.str("id") == id }) fail(400, "invalid", "No message $id to reply to")
        }
        val message = state.addChatMessage(conversation, call.userId, text, files, repliesTo, forwarded = false)
        data(state.chatMessageView(message, call.userId))
    }

    // each message to each user, in the one-to-one chat with that user (started if need be)
    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/forward") { call ->
        val conversation = call.conversation()
        val organisationId = conversation.str("_organisation_id")!!
        val body = call.jsonBody()
        val userIds = body.getAsJsonArray("user_ids").map { it.asString }
        val messages = body.getAsJsonArray("message_ids").map { it.asString }.map { id ->
            state.visibleMessages(conversation, call.userId).firstOrNull { it.str("id") == id && it.str("deleted_at") == null }
                ?: fail(404, "not_found", "No message $id")
        }
        val members = call.organisation(organisationId).ids("_member_ids")
        if (userIds.isEmpty() || userIds.any { it !in members || it == call.userId }) fail(400, "invalid", "Recipients must be colleagues")
        for (userId in userIds) {
            val participants = setOf(call.userId, userId)
            val chat = state["conversations"].firstOrNull {
                it.str("conversation_type") == "private" && it.str("_organisation_id") == organisationId && it.ids("participant_ids").toSet() == participants
            } ?: obj(
                "id" to state.newId("chat"), "_organisation_id" to organisationId, "name" to null, "conversation_type" to "private",
                "participant_ids" to participants.toList(), "admin_ids" to emptyList<String>(), "user_id" to call.userId,
                "created_at" to Dates.now(), "description" to null, "group_img" to null
            ).also { state["conversations"] += it }
            for (message in messages) {
                state.addChatMessage(chat, call.userId, message.objects("source").str("text").orEmpty(), message.ids("_file_ids"), null, forwarded = true)
            }
        }
        success()
    }

    // by its author, within the time limit
    router.delete("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}") { call ->
        val conversation = call.conversation()
        val message = call.message(conversation)
        if (message.str("user_id") != call.userId) fail(403, "forbidden", "Only the author deletes a message")
        if (Date().time - Dates.parse(message.str("created_at")!!).time > DELETE_LIMIT_MILLIS) fail(403, "too_late", "The time to delete this message has passed")
        state.deleteChatMessage(conversation, message)
        success()
    }

    router.post("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions") { call ->
        state.react(call, add = true)
    }

    router.delete("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions") { call ->
        state.react(call, add = false)
    }

    // who gave one reaction, paged by the cursor (an offset)
    router.get("v3/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions/users") { call ->
        val conversation = call.conversation()
        val message = call.message(conversation)
        val organisationId = conversation.str("_organisation_id")
        val users = message.objects("_reactions").get(call.query("reaction"))?.asJsonArray?.map { it.asString }.orEmpty()
            .mapNotNull { state.find("users", it) }
        val (page, pagination) = pageOf(call, users)
        respond(200, obj("data" to page.map { state.userView(it, organisationId) }, "meta" to obj("pagination" to pagination)))
    }

    // messages whose text holds the query, newest first
    router.get("v1/organisations/{organisationId}/conversations/{conversationId}/messages/search") { call ->
        val conversation = call.conversation()
        val query = call.query("q").orEmpty().trim()
        val found = state.visibleMessages(conversation, call.userId).filter {
            query.isNotEmpty() && it.str("deleted_at") == null && it.objects("source").str("text")?.contains(query, ignoreCase = true) == true
        }
        state.messagePage(call, found.reversed())
    }

    // the message with the messages around it, oldest first
    router.get("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/context") { call ->
        val conversation = call.conversation()
        val messages = state.visibleMessages(conversation, call.userId)
        val index = messages.indexOfFirst { it.str("id") == call.path("messageId") }
        if (index < 0) fail(404, "not_found", "No message ${call.path("messageId")}")
        val around = messages.subList(maxOf(0, index - chatPageSize / 2), minOf(messages.size, index + chatPageSize / 2 + 1))
        respond(200, obj(
            "data" to around.map { state.chatMessageView(it, call.userId) },
            "meta" to obj("related" to obj("users" to state.chatUsers(conversation)))
        ))
    }

    // colleagues to chat with (the new chat, a group's new members, forwarding): those of the
    // network, and those of the organisation outside it; paged by limit and offset, filtered by name
    router.get("v1/networks/{networkId}/users") { call ->
        val network = call.network(call.path("networkId"))
        state.chatColleagues(call, state["users"].filter { isMember(network, it.str("id")!!) }, network.str("organisation_id")!!)
    }

    router.get("v1/organisations/{organisationId}/users") { call ->
        val organisation = call.organisation(call.path("organisationId"))
        val network = call.query("network_id")?.let { state.find("networks", it) }
        val users = state["users"].filter { it.str("id") in organisation.ids("_member_ids") && (network == null || !isMember(network, it.str("id")!!)) }
        state.chatColleagues(call, users, organisation.str("id")!!)
    }

    // a file on the web (a GIF) as an attachment
    router.post("v1/organisations/{organisationId}/files/url") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        val body = call.jsonBody()
        val url = body.str("url") ?: fail(400, "invalid", "No url")
        val name = body.str("file_name") ?: url.substringAfterLast('/')
        val id = state.newId("file")
        val attachment = obj(
            "id" to id, "file_name" to name, "path" to url, "thumb_path" to url, "created_at" to Dates.now(),
            "is_document" to (body.str("is_document") == "true"), "completed" to true, "processing" to false,
            "platform" to "android", "file_type" to if (url.substringBefore('?').endsWith(".gif")) "gif" else "image",
            "file_extension" to url.substringBefore('?').substringAfterLast('.', ""), "organisation_id" to organisationId, "user_id" to call.userId
        )
        state["files"] += attachment
        data(attachment.wire())
    }
}

private fun JsonObject.setIds(key: String, ids: List<String>) = add(key, toJson(ids.distinct()))

private fun JsonObject.isGroup() = str("conversation_type") == "group"

private fun JsonObject.dateOf(key: String, userId: String): Date? =
    getAsJsonObject(key)?.get(userId)?.takeUnless { it.isJsonNull }?.asString?.let { Dates.parse(it) }

/** The conversation of the path, which the user is or was in: 404 otherwise; [member]: is still in. */
private fun Call.conversation(member: Boolean = false): JsonObject {
    val organisationId = organisation(path("organisationId")).str("id")
    val conversation = state.find("conversations", path("conversationId"))
        ?.takeIf { it.str("_organisation_id") == organisationId && (userId in it.ids("participant_ids") || userId in it.ids("_left_ids")) }
        ?: fail(404, "not_found", "No conversation ${path("conversationId")}")
    if (member && userId !in conversation.ids("participant_ids")) fail(403, "forbidden", "You are no longer in this conversation")
    return conversation
}

private fun Call.message(conversation: JsonObject): JsonObject =
    state.visibleMessages(conversation, userId).firstOrNull { it.str("id") == path("messageId") }
        ?: fail(404, "not_found", "No message ${path("messageId")}")

/** The messages of the conversation the user may see (not those before he deleted it), oldest first. */
fun State.visibleMessages(conversation: JsonObject, userId: String): List<JsonObject> {
    val deletedAt = conversation.dateOf("_deleted_at", userId)
    return this["chat_messages"]
        .filter { it.str("parent_id") == conversation.str("id") && (deletedAt == null || Dates.parse(it.str("created_at")!!).after(deletedAt)) }
        .sortedBy { Dates.parse(it.str("created_at")!!) }
}

/** Its participants and those who left, as the app reads users. */
private fun State.chatUsers(conversation: JsonObject): List<JsonObject> =
    (conversation.ids("participant_ids") + conversation.ids("_left_ids")).distinct()
        .mapNotNull { find("users", it) }.map { userView(it, conversation.str("_organisation_id")) }

/** A conversation as the user sees it, with its last message. */
fun State.conversationView(conversation: JsonObject, userId: String): JsonObject = conversation.wire().also {
    it.addProperty("organisation_id", conversation.str("_organisation_id"))
    it.addProperty("is_muted", userId in conversation.ids("_muted_by"))
    it.addProperty("is_archived", userId in conversation.ids("_archived_by"))
    it.addProperty("has_left", userId in conversation.ids("_left_ids") && userId !in conversation.ids("participant_ids"))
    it.add("last_message", visibleMessages(conversation, userId).lastOrNull()?.let { message -> chatMessageView(message, userId) })
}

/**
 * One page of the user's conversations, active or archived, by their last message (newest first);
 * a one-to-one chat without messages (left unanswered, or deleted) isn't listed.
 */
private fun State.conversationPage(call: Call, archived: Boolean): okhttp3.mockwebserver.MockResponse {
    val organisationId = call.organisation(call.path("organisationId")).str("id")
    val userId = call.userId
    val mine = this["conversations"].filter {
        it.str("_organisation_id") == organisationId && (userId in it.ids("participant_ids") || userId in it.ids("_left_ids")) &&
            (it.isGroup() && it.dateOf("_deleted_at", userId) == null || visibleMessages(it, userId).isNotEmpty())
    }
    val (inArchive, active) = mine.partition { userId in it.ids("_archived_by") }
    val listed = (if (archived) inArchive else active).sortedByDescending {
        Dates.parse((visibleMessages(it, userId).lastOrNull() ?: it).str("created_at")!!)
    }
    val page = pageOf(call, listed)
    val users = page.first.flatMap { chatUsers(it) }.distinctBy { it.str("id") }
    return respond(200, obj(
        "data" to page.first.map { conversationView(it, userId) },
        "meta" to obj("pagination" to page.second, "archived_count" to inArchive.size, "related" to obj("users" to users))
    ))
}

/** The items from the cursor on ("true" or none: the first page), and the pagination. */
private fun <T> pageOf(call: Call, items: List<T>): Pair<List<T>, JsonObject> {
    val start = call.query("cursor")?.toIntOrNull() ?: 0
    val next = start + chatPageSize
    return items.drop(start).take(chatPageSize) to obj(
        "total" to items.size, "offset" to start, "limit" to chatPageSize,
        "next_cursor" to if (next < items.size) next.toString() else null
    )
}

/** A page of messages, with the users they name. */
private fun State.messagePage(call: Call, items: List<JsonObject>): okhttp3.mockwebserver.MockResponse {
    val (page, pagination) = pageOf(call, items)
    val conversation = find("conversations", call.path("conversationId"))!!
    return respond(200, obj(
        "data" to page.map { chatMessageView(it, call.userId) },
        "meta" to obj("pagination" to pagination, "related" to obj("users" to chatUsers(conversation)))
    ))
}

/** A message as the user reads it: seen, his reactions, its attachments and the message it answers. */
fun State.chatMessageView(message: JsonObject, userId: String): JsonObject = message.wire().also { view ->
    val conversation = find("conversations", message.str("parent_id"))!!
    val openedAt = conversation.dateOf("_last_opened_at", userId)
    val createdAt = Dates.parse(message.str("created_at")!!)
    if (!view.has("is_forwarded")) view.addProperty("is_forwarded", false)
    view.addProperty("seen", message.str("user_id") == userId || openedAt != null && !openedAt.before(createdAt))
    view.add("reactions", JsonArray().apply {
        for ((shortName, users) in message.objects("_reactions").entrySet()) {
            val ids = users.asJsonArray.map { it.asString }
            if (ids.isEmpty()) continue
            val emoji = this@chatMessageView["emoji_reactions"].firstOrNull { it.str("short_name") == shortName } ?: continue
            add(obj("character" to emoji.str("character"), "short_name" to shortName, "count" to ids.size, "is_selected_by_user" to (userId in ids)))
        }
    })
    view.add("children", toJson(message.ids("_file_ids").mapNotNull { find("files", it) }.map {
        obj("id" to it.str("id"), "object_type" to "attachment", "parent_type" to "message", "parent_id" to message.str("id"),
            "created_at" to it.str("created_at"), "source" to it.wire())
    }))
    message.str("replies_to")?.let { id -> find("chat_messages", id) }?.let { view.add("parent_message", chatMessageView(it, userId).apply { remove("parent_message") }) }
    if (message.str("deleted_at") != null) view.getAsJsonObject("source")?.addProperty("text", "")
}

/**
 * A new message of [userId] (who may be another user than the app's, for a test): stored, the
 * conversation back for those who archived or deleted it, and told to the other participants.
 */
fun State.addChatMessage(conversation: JsonObject, userId: String, text: String, fileIds: List<String>, repliesTo: String?, forwarded: Boolean): JsonObject {
    val id = newId("chat-message")
    val now = Dates.now()
    val message = obj(
        "id" to id, "object_type" to "private_message", "parent_type" to "conversation", "parent_id" to conversation.str("id"),
        "user_id" to userId, "created_at" to now, "replies_to" to repliesTo, "is_forwarded" to forwarded,
        "source" to obj("id" to id, "text" to text, "created_at" to now), "_file_ids" to fileIds
    )
    this["chat_messages"] += message
    for (fileId in fileIds) find("files", fileId)?.addProperty("message_id", id)
    val openedAt = conversation.getAsJsonObject("_last_opened_at") ?: JsonObject().also { conversation.add("_last_opened_at", it) }
    openedAt.addProperty(userId, now)
    val unarchived = conversation.ids("_archived_by").filter { it != userId }
    publishChatEvent(conversation, message, if (conversation.isGroup()) "group_message_created" else "private_message_created", except = userId, unarchived = unarchived)
    conversation.setIds("_archived_by", conversation.ids("_archived_by") - unarchived)
    return message
}

/** A group activity (members, admins, name, created), a message of its own kind. */
private fun State.addChatActivity(conversation: JsonObject, actorId: String, type: String, userId: String?, newName: String? = null) {
    val id = newId("chat-activity")
    val now = Dates.now()
    val message = obj(
        "id" to id, "object_type" to "conversation_activity", "parent_type" to "conversation", "parent_id" to conversation.str("id"),
        "user_id" to actorId, "created_at" to now,
        "source" to obj("id" to id, "activity_type" to type, "created_at" to now, "meta_data" to obj("actor_id" to actorId, "user_id" to userId, "new_name" to newName))
    )
    this["chat_messages"] += message
    publishChatEvent(conversation, message, "group_message_created", except = actorId)
}

private fun State.react(call: Call, add: Boolean): okhttp3.mockwebserver.MockResponse {
    val conversation = call.conversation(member = true)
    val message = call.message(conversation)
    val shortName = call.jsonBody().str("short_name")
    if (this["emoji_reactions"].none { it.str("short_name") == shortName }) fail(400, "invalid", "No reaction $shortName")
    setChatReaction(conversation, message, call.userId, shortName!!, add)
    return data(chatMessageView(message, call.userId))
}

/** The message gone (its text too), and told to the other participants. */
fun State.deleteChatMessage(conversation: JsonObject, message: JsonObject) {
    message.addProperty("deleted_at", Dates.now())
    publishChatEvent(conversation, message, "private_message_removed", except = message.str("user_id")!!)
}

/** The user's reaction given or taken back, and the changed message told to the other participants. */
fun State.setChatReaction(conversation: JsonObject, message: JsonObject, userId: String, shortName: String, add: Boolean) {
    val reactions = message.getAsJsonObject("_reactions") ?: JsonObject().also { message.add("_reactions", it) }
    val users = reactions.get(shortName)?.asJsonArray?.map { it.asString }.orEmpty() - userId
    reactions.add(shortName, toJson(if (add) users + userId else users))
    publishChatEvent(conversation, message, "private_message_updated", except = userId)
}

/**
 * What the socket tells [userId] of the message: the message as he reads it, the users it names,
 * the conversation's organisation, and whether the message took the conversation out of his archive.
 */
fun State.chatEvent(conversation: JsonObject, message: JsonObject, userId: String, wasArchived: Boolean = false): JsonObject = obj(
    "data" to chatMessageView(message, userId),
    "meta" to obj("related" to obj("users" to chatUsers(conversation))),
    "conversation" to obj("id" to conversation.str("id"), "organisation_id" to conversation.str("_organisation_id")),
    "conversation_membership" to obj("archived_at" to if (wasArchived) Dates.now() else null)
)

/** Each participant but [except] told of the message on his private channel, as he reads it. */
private fun State.publishChatEvent(conversation: JsonObject, message: JsonObject, event: String, except: String, unarchived: List<String> = emptyList()) {
    for (userId in conversation.ids("participant_ids") - except) {
        socket.publishToUsers(listOf(userId), event, chatEvent(conversation, message, userId, userId in unarchived))
    }
}

/** Users by first name, those who can chat if asked ("chat_enabled=true"), whose name holds "filter". */
private fun State.chatColleagues(call: Call, users: List<JsonObject>, organisationId: String): okhttp3.mockwebserver.MockResponse {
    val filter = call.query("filter").orEmpty().trim()
    val found = users
        .filter { call.query("chat_enabled") != "true" || it.bool("can_chat") }
        .filter { "${it.str("first_name")} ${it.str("last_name")}".contains(filter, ignoreCase = true) }
        .sortedBy { (if (call.query("sort") == "last_name") it.str("last_name") else it.str("first_name")).orEmpty().lowercase() }
    return call.page(found.map { userView(it, organisationId, call.userId) })
}
