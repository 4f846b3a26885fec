// Stands in for the app's backend (see Backend.kt): the timeline. The feeds of a network, a team,
// a channel and an organisation (sorted, paged by cursor, important only; the network's timeline
// also holds the shift exchanges offered to the user and not yet answered), their files and
// members, the cards shown above the feed, and what a user does to a message: high-five, vote in
// its poll, mark it read or important, mute it, turn its comments on or off, translate, delete;
// its comments.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.MockResponse

/** The comments of a post that one answer gives when the app sends no limit. */
private const val COMMENT_PAGE = 10

fun timelinePaths(router: Router) {
    val state = router.state

    // the network's timeline: its own posts, those of its teams and of the organisation and
    // channels that the user is in
    router.get("v1/networks/{networkId}/feed") { call ->
        val network = call.network(call.path("networkId"))
        call.feed(state.visiblePosts(call.userId) { state.isInNetworkFeed(it, network, call.userId) } + state.offeredExchanges(network, call.userId), network.str("organisation_id")!!)
    }
    router.get("v1/networks/{networkId}/messages") { call ->
        val network = call.network(call.path("networkId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("network", network.str("id")) }, network.str("organisation_id")!!)
    }
    router.get("v1/teams/{teamId}/messages") { call ->
        val (team, network) = call.team(call.path("teamId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("team", team.str("id")) }, network.str("organisation_id")!!)
    }
    router.get("v1/organisations/{organisationId}/messages") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        call.feed(state.visiblePosts(call.userId) { it.isIn("organisation", organisationId) }, organisationId)
    }
    router.get("v1/organisations/{organisationId}/channels/{channelId}/messages") { call ->
        val channel = call.channel(call.path("organisationId"), call.path("channelId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("channel", channel.str("id")) }, channel.str("organisation_id")!!)
    }

    // the files posted in a feed, newest first
    router.get("v1/networks/{networkId}/feed/files") { call ->
        val network = call.network(call.path("networkId"))
        call.files(state.visiblePosts(call.userId) { state.isInNetworkFeed(it, network, call.userId) })
    }
    router.get("v1/networks/{networkId}/messages/files") { call ->
        val network = call.network(call.path("networkId"))
        call.files(state.visiblePosts(call.userId) { it.isIn("network", network.str("id")) })
    }
    router.get("v1/teams/{teamId}/messages/files") { call ->
        val team = call.team(call.path("teamId")).first
        call.files(state.visiblePosts(call.userId) { it.isIn("team", team.str("id")) })
    }
    router.get("v1/organisations/{organisationId}/channels/{channelId}/files") { call ->
        val channel = call.channel(call.path("organisationId"), call.path("channelId"))
        call.files(state.visiblePosts(call.userId) { it.isIn("channel", channel.str("id")) })
    }

    // the members of a group, by name, paged by offset
    router.get("v2/networks/{networkId}/users") { call ->
        val network = call.network(call.path("networkId"))
        call.page(state.members(network).map { state.userView(it, network.str("organisation_id"), call.userId) })
    }
    router.get("v1/teams/{teamId}/users") { call ->
        val (team, network) = call.team(call.path("teamId"))
        call.page(state.members(team).map { state.userView(it, network.str("organisation_id"), call.userId) })
    }
    router.get("v1/organisations/{organisationId}/channels/{channelId}/users") { call ->
        val channel = call.channel(call.path("organisationId"), call.path("channelId"))
        call.page(state.members(channel).map { state.userView(it, channel.str("organisation_id"), call.userId) })
    }

    // the cards above the network's timeline, from what the user has and hasn't done yet
    router.get("v1/networks/{networkId}/extra_cards") { call ->
        val network = call.network(call.path("networkId"))
        respond(200, obj("data" to state.extraCards(network, call.user)))
    }

    // a new post; a welcome message welcomes its writer in the organisation; those who read the group
    // hear of it on the socket
    router.post("v1/networks/{networkId}/messages") { call ->
        state.newPost(call, "network", call.network(call.path("networkId")).str("id")!!)
    }
    router.post("v1/teams/{teamId}/messages") { call -> state.newPost(call, "team", call.team(call.path("teamId")).first.str("id")!!) }
    router.post("v1/organisations/{organisationId}/channels/{channelId}/messages") { call ->
        val channel = call.channel(call.path("organisationId"), call.path("channelId"))
        if (!state.channelView(channel, call.userId).objects("settings").bool("can_post")) fail(403, "forbidden", "Only moderators post in channel ${channel.str("id")}")
        state.newPost(call, "channel", channel.str("id")!!)
    }

    router.get("v1/messages/{messageId}") { call ->
        val post = call.post(call.path("messageId"))
        respond(200, obj("data" to state.postView(post, call.userId), "meta" to obj("related" to state.related(listOf(post)))))
    }

    router.delete("v1/messages/{messageId}") { call ->
        val post = call.post(call.path("messageId"))
        if (!state.actions(post, call.userId).bool("can_delete")) fail(403, "forbidden", "You may not delete this message")
        post.addProperty("deleted_at", Dates.now())
        respond(200, obj("message" to "Message deleted"))
    }

    // a high-five, or taking it back
    router.post("v1/messages/{messageId}/like") { call ->
        call.post(call.path("messageId")).toggle("_liked_by", call.userId)
        success()
    }

    router.post("v1/messages/{messageId}/read") { call ->
        val post = call.post(call.path("messageId"))
        if (call.userId !in post.ids("_read_by")) post.toggle("_read_by", call.userId)
        success()
    }

    router.put("v1/messages/{messageId}/important") { call ->
        val post = call.post(call.path("messageId"))
        if (!state.actions(post, call.userId).bool("can_mark_important")) fail(403, "forbidden", "You may not mark this message important")
        post.getAsJsonObject("source").addProperty("is_important", call.field("is_important") == "true")
        success()
    }

    router.post("v1/messages/{messageId}/mute") { call ->
        call.post(call.path("messageId")).toggle("_muted_by", call.userId)
        success()
    }

    router.put("v1/messages/{messageId}/comments_enabled") { call ->
        val post = call.post(call.path("messageId"))
        if (!state.actions(post, call.userId).bool("can_disable_comments")) fail(403, "forbidden", "You may not change the comments of this message")
        post.getAsJsonObject("source").addProperty("can_comment", call.field("can_comment") == "true")
        success()
    }

    // each text "translated" into the target language: no translating service can be had here, so
    // the text as given, marked with the language ("[en] ...")
    router.post("v1/translations") { call ->
        val body = call.jsonBody()
        val target = body.str("target")!!.substringBefore('_')
        list(body.getAsJsonArray("text").map { toJson("[$target] ${it.asString}") })
    }

    // the writer changes the text, the comments and (if allowed) the importance of a post
    router.put("v1/messages/{messageId}") { call ->
        val post = call.post(call.path("messageId"))
        val actions = state.actions(post, call.userId)
        if (!actions.bool("can_edit")) fail(403, "forbidden", "Only the writer edits a message")
        val body = call.jsonBody()
        val source = post.getAsJsonObject("source")
        body.str("text")?.let { source.addProperty("text", it) }
        body.str("can_comment")?.let { source.addProperty("can_comment", it == "true") }
        body.str("is_important")?.let {
            if (!actions.bool("can_mark_important")) fail(403, "forbidden", "You may not mark this message important")
            source.addProperty("is_important", it == "true")
        }
        source.addProperty("updated_at", Dates.now())
        respond(200, obj("data" to state.postView(post, call.userId)))
    }

    // a post not yet published: its text, group, time (none: now), flags and poll
    router.put("v1/messages/{messageId}/scheduled") { call ->
        val post = call.post(call.path("messageId"))
        if (post.str("user_id") != call.userId) fail(403, "forbidden", "Only the writer edits a message")
        if (post.isPublished()) fail(422, "already_published", "The message is published already")
        val body = call.jsonBody()
        val parentType = body.str("parent_type") ?: post.str("parent_type")!!
        val parentId = body.str("parent_id") ?: post.str("parent_id")!!
        val moved = obj("parent_type" to parentType, "parent_id" to parentId)
        if (!state.isAudience(moved, call.userId)) fail(403, "forbidden", "Not a member of $parentType $parentId")
        post.addProperty("parent_type", parentType)
        post.addProperty("parent_id", parentId)
        post.add("publish_at", toJson(body.str("publish_at")?.let { Dates.format(Dates.parse(it)) }))
        val source = post.getAsJsonObject("source")
        body.str("text")?.let { source.addProperty("text", it) }
        body.str("can_comment")?.let { source.addProperty("can_comment", it == "true") }
        body.str("is_important")?.let { source.addProperty("is_important", it == "true") }
        val children = post.children().filter { it.str("object_type") != "poll" }.toMutableList()
        body.str("poll_question")?.let { question -> children += state.newPoll(call, post, question, body.getAsJsonArray("poll_options")?.map { it.asString }.orEmpty()) }
        post.add("children", toJson(children))
        if (post.isPublished()) state.socket.publishToUsers(state.audience(post) - call.userId, "feed_message_created", obj("data" to state.postView(post, call.userId)))
        respond(200, obj("data" to state.postView(post, call.userId)))
    }

    // the user's scheduled posts in the organisation, the first to be published first
    router.get("v1/organisations/{organisationId}/messages/scheduled") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val scheduled = state["posts"].filter {
            it.str("user_id") == call.userId && !it.isDeleted() && !it.isPublished() && state.organisationOf(it) == organisationId
        }.sortedBy { it.str("publish_at") }
        val start = call.query("offset")?.toInt() ?: 0
        val limit = call.query("limit")?.toInt() ?: scheduled.size
        val page = scheduled.drop(start).take(limit)
        val pagination = obj("total" to scheduled.size, "offset" to start, "limit" to limit, "next_cursor" to null)
        respond(200, obj(
            "data" to page.map { state.postView(it, call.userId) },
            "meta" to obj("pagination" to pagination, "related" to state.related(page), "scheduled_count" to scheduled.size)
        ))
    }

    // a link's preview, from the link itself (no page can be fetched here): its site as the name,
    // its last path segment in words as the title ("/hitteplan-zomer": "Hitteplan zomer"), else the site
    router.get("v1/organisations/{organisationId}/url_data") { call ->
        call.organisation(call.path("organisationId"))
        val url = call.query("url").orEmpty().toHttpUrlOrNull() ?: fail(422, "peek_a_link_error", "Not a link: ${call.query("url")}")
        val title = url.pathSegments.lastOrNull { it.isNotEmpty() }?.replace(Regex("[-_]+"), " ")?.replaceFirstChar { it.uppercase() }
        data(obj("url" to url.toString(), "title" to (title ?: url.host), "name" to url.host))
    }

    // searches: the posts whose text holds the query, newest first
    router.get("v1/networks/{networkId}/feed/search") { call ->
        val network = call.network(call.path("networkId"))
        call.feed(state.visiblePosts(call.userId) { state.isInNetworkFeed(it, network, call.userId) && it.matches(call.query("q")) }, network.str("organisation_id")!!)
    }
    router.get("v1/networks/{networkId}/messages/search") { call ->
        val network = call.network(call.path("networkId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("network", network.str("id")) && it.matches(call.query("q")) }, network.str("organisation_id")!!)
    }
    router.get("v1/teams/{teamId}/messages/search") { call ->
        val (team, network) = call.team(call.path("teamId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("team", team.str("id")) && it.matches(call.query("q")) }, network.str("organisation_id")!!)
    }
    router.get("v1/organisations/{organisationId}/channels/{channelId}/messages/search") { call ->
        val channel = call.channel(call.path("organisationId"), call.path("channelId"))
        call.feed(state.visiblePosts(call.userId) { it.isIn("channel", channel.str("id")) && it.matches(call.query("q")) }, channel.str("organisation_id")!!)
    }

    // who high-fived a post, with their users
    router.get("v1/messages/{messageId}/likes") { call ->
        val likers = call.post(call.path("messageId")).ids("_liked_by")
        respond(200, obj("data" to likers.map { obj("user_id" to it) }, "meta" to obj("related" to obj("users" to likers.mapNotNull { state.find("users", it) }.map { state.userView(it, null) }))))
    }

    // who of the post's group has seen or read it, and who hasn't, paged by offset
    for ((path, key, has) in listOf(Triple("seen", "_seen_by", true), Triple("not_seen", "_seen_by", false), Triple("read", "_read_by", true), Triple("not_read", "_read_by", false))) {
        router.get("v1/messages/{messageId}/$path") { call ->
            val post = call.post(call.path("messageId"))
            if (!state.actions(post, call.userId).bool("can_see_stats")) fail(403, "forbidden", "You may not see who read this message")
            val audience = state.audience(post) - post.str("user_id")
            val users = audience.filter { (it in post.ids(key)) == has }.mapNotNull { state.find("users", it) }.sortedBy { it.str("first_name") }
            call.page(users.map { state.userView(it, state.organisationOf(post)) })
        }
    }

    // who voted for an option of a poll
    router.get("v1/polls/{pollId}/options/{optionId}/users") { call ->
        val (post, poll) = state["posts"].flatMap { post -> post.children().map { post to it } }.firstOrNull { it.second.str("source_id") == call.path("pollId") }
            ?: fail(404, "not_found", "No poll ${call.path("pollId")}")
        call.post(post.str("id")!!)
        val voters = poll.objects("_votes").entrySet().filter { (_, options) -> options.asJsonArray.any { it.asString == call.path("optionId") } }.map { it.key }
        call.page(voters.mapNotNull { state.find("users", it) }.sortedBy { it.str("first_name") }.map { state.userView(it, state.organisationOf(post)) })
    }

    // the comments of a post, oldest first, paged by cursor (COMMENT_PAGE at a time unless a limit
    // is sent), with their writers and the users they mention
    router.get("v1/messages/{messageId}/comments") { call ->
        val post = call.post(call.path("messageId"))
        val comments = state.commentsOf(post)
        val (page, pagination) = call.cursorPage(comments, COMMENT_PAGE)
        val userIds = page.flatMap { listOfNotNull(it.str("user_id")) + mentioned(it.str("message")) }.distinct()
        respond(200, obj(
            "data" to page.map { state.commentView(it, call.userId) },
            "meta" to obj("pagination" to pagination, "related" to obj("users" to userIds.mapNotNull { state.find("users", it) }.map { state.userView(it, null) }))
        ))
    }

    // a comment with a text and a file (a photo, a GIF); the writer of the post hears of it
    router.post("v1/messages/{messageId}/comments") { call ->
        val post = call.post(call.path("messageId"))
        if (!post.getAsJsonObject("source").bool("can_comment")) fail(403, "comments_disabled", "Comments are off for this message")
        val body = call.jsonBody()
        val text = body.str("text").orEmpty()
        val files = body.getAsJsonArray("files")?.map { it.asString }.orEmpty()
        if (text.isBlank() && files.isEmpty()) fail(422, "invalid", "A comment needs a text or a file")
        val attachments = files.map { id -> state.find("files", id)?.let { state.attachmentView(it) } ?: fail(422, "invalid", "No file $id") }
        val comment = obj(
            "id" to state.newId("comment"), "message_id" to post.str("id"), "user_id" to call.userId, "message" to text, "created_at" to Dates.now(),
            "updated_at" to null, "deleted_at" to null, "deleted_by" to null, "attachments" to attachments, "content_language" to call.user.writesIn(),
            "_liked_by" to emptyList<String>()
        )
        state["comments"] += comment
        state.notifyWriter(post, call.user, comment)
        respond(200, obj("data" to state.commentView(comment, call.userId)))
    }

    router.put("v1/comments/{commentId}") { call ->
        val comment = call.comment(call.path("commentId"))
        if (comment.str("user_id") != call.userId) fail(403, "forbidden", "Only the writer edits a comment")
        val text = call.field("text").orEmpty()
        if (text.isBlank()) fail(422, "invalid", "A comment needs a text")
        comment.addProperty("message", text)
        comment.addProperty("updated_at", Dates.now())
        success()
    }

    // by its writer, or by whoever may delete the post's comments
    router.delete("v1/comments/{commentId}") { call ->
        val comment = call.comment(call.path("commentId"))
        val post = call.post(comment.str("message_id")!!)
        if (comment.str("user_id") != call.userId && !state.actions(post, call.userId).bool("can_delete_comments")) fail(403, "forbidden", "You may not delete this comment")
        comment.addProperty("deleted_at", Dates.now())
        comment.addProperty("deleted_by", call.userId)
        success()
    }

    // answers the comment itself, as it now stands
    router.post("v1/comments/{commentId}/like") { call ->
        val comment = call.comment(call.path("commentId"))
        comment.toggle("_liked_by", call.userId)
        respond(200, state.commentView(comment, call.userId))
    }

    router.get("v1/comments/{commentId}/likes") { call ->
        val likers = call.comment(call.path("commentId")).ids("_liked_by")
        respond(200, obj("data" to likers.map { obj("user_id" to it) }, "meta" to obj("related" to obj("users" to likers.mapNotNull { state.find("users", it) }.map { state.userView(it, null) }))))
    }

    // the user's votes replace those given before
    router.post("v1/networks/{networkId}/polls/{pollId}/votes") { call ->
        call.network(call.path("networkId"))
        val poll = state["posts"].flatMap { it.children() }.firstOrNull { it.str("source_id") == call.path("pollId") }
            ?: fail(404, "not_found", "No poll ${call.path("pollId")}")
        val options = poll.getAsJsonObject("source").getAsJsonArray("options").map { it.asJsonObject.str("id") }
        val chosen = call.jsonBody().getAsJsonArray("option_ids").map { it.asString }
        if (chosen.isEmpty() || chosen.any { it !in options }) fail(422, "invalid", "Unknown option")
        val votes = poll.getAsJsonObject("_votes") ?: JsonObject().also { poll.add("_votes", it) }
        votes.add(call.userId, toJson(chosen))
        success()
    }
}

// -- Posting

fun State.newPost(call: Call, parentType: String, parentId: String): MockResponse {
    val body = call.jsonBody()
    val text = body.str("text").orEmpty()
    val files = body.getAsJsonArray("files")?.map { it.asString } ?: emptyList()
    val question = body.str("poll_question")
    if (text.isBlank() && files.isEmpty() && question == null) fail(422, "invalid", "A message needs a text, a file or a poll")
    val id = newId("post")
    val now = Dates.now()
    val children = files.map { fileId ->
        val attachment = find("files", fileId)?.takeIf { it.str("user_id") == call.userId } ?: fail(422, "invalid", "No file $fileId")
        obj(
            "id" to newId("attachment"), "object_type" to "attachment", "source_id" to fileId, "parent_type" to parentType, "parent_id" to parentId,
            "user_id" to call.userId, "created_at" to now, "source" to attachment.wire()
        )
    }.toMutableList()
    val messageType = body.str("message_type") ?: "default_message"
    val post = obj(
        "id" to id, "object_type" to if (messageType == "organisation_message") "organisation_message" else "feed_message",
        "source_id" to newId("feed-message"), "parent_type" to parentType, "parent_id" to parentId, "user_id" to call.userId,
        "created_at" to now, "publish_at" to body.str("publish_at")?.let { Dates.format(Dates.parse(it)) }, "children" to children,
        "_liked_by" to emptyList<String>(), "_seen_by" to emptyList<String>()
    )
    post.add("source", obj(
        "id" to post.str("source_id"), "message_type" to messageType, "text" to text, "created_at" to now,
        "can_comment" to (body.get("can_comment")?.takeUnless { it.isJsonNull }?.asBoolean ?: true),
        "is_important" to body.bool("is_important"), "content_language" to call.user.writesIn(), "link_preview" to body.get("link_preview")
    ))
    if (question != null) post.getAsJsonArray("children").add(newPoll(call, post, question, body.getAsJsonArray("poll_options")?.map { it.asString }.orEmpty()))
    if (body.bool("is_important") && !actions(post, call.userId).bool("can_mark_important")) fail(403, "forbidden", "You may not post important messages here")
    this["posts"] += post
    if (messageType == "welcome_message") {
        this["networks"].filter { it.str("organisation_id") == organisationOf(post) }
            .forEach { it.objects("_members").getAsJsonObject(call.userId)?.addProperty("is_welcomed", true) }
    }
    if (post.isPublished()) socket.publishToUsers(audience(post) - call.userId, "feed_message_created", obj("data" to postView(post, call.userId)))
    return respond(200, obj("data" to postView(post, call.userId)))
}

/** A poll of two options or more, as a post's child. */
private fun State.newPoll(call: Call, post: JsonObject, question: String, options: List<String>): JsonObject {
    if (question.isBlank() || options.size < 2 || options.any { it.isBlank() }) fail(422, "invalid", "A poll needs a question and two answers or more")
    val pollId = newId("survey-poll")
    return obj(
        "id" to newId("post"), "object_type" to "poll", "source_id" to pollId, "parent_type" to post.str("parent_type"), "parent_id" to post.str("parent_id"),
        "user_id" to call.userId, "created_at" to Dates.now(),
        "source" to obj("id" to pollId, "parent_id" to post.str("id"), "user_id" to call.userId, "question" to question,
            "options" to options.map { obj("id" to newId("option"), "text" to it) }),
        "_votes" to obj()
    )
}

/** The language a user writes in, as far as the stand-in can tell: the user's own (its locale, which the app compares). */
private fun JsonObject.writesIn(): String? = get("language")?.takeIf { it.isJsonObject }?.asJsonObject?.str("locale")

private fun JsonObject.matches(query: String?) = query.isNullOrBlank() || getAsJsonObject("source").str("text").orEmpty().contains(query, ignoreCase = true)

// -- Comments

private fun State.commentsOf(post: JsonObject) = this["comments"]
    .filter { (it.str("message_id") == post.str("id") || it.str("message_id") == post.str("source_id")) && !it.isDeleted() }
    .sortedBy { it.str("created_at") }

private fun State.commentView(comment: JsonObject, userId: String): JsonObject = comment.wire().apply {
    addProperty("likes_count", comment.ids("_liked_by").size)
    addProperty("has_liked", userId in comment.ids("_liked_by"))
}

private fun Call.comment(id: String): JsonObject {
    val comment = state.find("comments", id)?.takeIf { !it.isDeleted() } ?: fail(404, "not_found", "No comment $id")
    post(comment.str("message_id")!!)
    return comment
}

/** The writer of a post hears of a comment by someone else: an activity that opens the post, and the socket's events. */
private fun State.notifyWriter(post: JsonObject, commenter: JsonObject, comment: JsonObject) {
    val writerId = post.str("user_id")!!
    if (writerId == commenter.str("id")) return
    val organisationId = organisationOf(post)
    val name = "${commenter.str("first_name")} ${commenter.str("last_name")}"
    val activity = obj(
        "id" to newId("activity"), "_organisation_id" to organisationId, "source_id" to post.str("id"), "activity_type" to "comment_created",
        "parent_id" to post.str("id"), "network_id" to if (post.str("parent_type") == "network") post.str("parent_id") else null, "source_type" to "message",
        "text" to "$name reageerde op je bericht", "user_id" to writerId, "created_at" to Dates.now(), "seen" to false, "is_read" to false,
        "meta" to obj("text" to comment.str("message"), "creator" to obj("id" to commenter.str("id"), "full_name" to name), "other_count_string" to "")
    )
    this["notifications"] += activity
    socket.publishToUsers(listOf(writerId), "notification_created", activity.wire())
    val unread = this["notifications"].count { it.str("user_id") == writerId && it.str("_organisation_id") == organisationId && !it.bool("is_read") }
    socket.publishToUsers(listOf(writerId), "notification_count_updated", obj("organisation_id" to organisationId, "unread_activities_count" to unread))
}

// -- What a user sees

private fun JsonObject.isIn(parentType: String, parentId: String?) = str("parent_type") == parentType && str("parent_id") == parentId

private fun JsonObject.children(): List<JsonObject> = getAsJsonArray("children")?.map { it.asJsonObject } ?: emptyList()

/** Adds [userId] to the list [key] if it isn't there, else takes it out. */
private fun JsonObject.toggle(key: String, userId: String) {
    val ids = ids(key).toMutableList()
    if (!ids.remove(userId)) ids += userId
    add(key, toJson(ids))
}

/** Whether a post is published (not scheduled for later) and not deleted. */
private fun JsonObject.isPublished() = !isDeleted() && (str("publish_at")?.let { Dates.parse(it).before(Date()) } ?: true)

private fun JsonObject.isDeleted() = get("deleted_at")?.isJsonNull == false

private fun State.isInNetworkFeed(post: JsonObject, network: JsonObject, userId: String): Boolean {
    val parentId = post.str("parent_id")
    return when (post.str("parent_type")) {
        "network" -> parentId == network.str("id")
        "team" -> find("teams", parentId)?.let { it.str("network_id") == network.str("id") && isMember(it, userId) } ?: false
        "organisation" -> parentId == network.str("organisation_id")
        "channel" -> find("channels", parentId)?.let {
            it.str("organisation_id") == network.str("organisation_id") &&
                it.objects("_members").getAsJsonObject(userId)?.bool("hidden_from_feed_for_user") == false
        } ?: false
        else -> false
    }
}

/** The published posts that [where] takes, that the user may read. */
private fun State.visiblePosts(userId: String, where: (JsonObject) -> Boolean) =
    this["posts"].filter { it.isPublished() && isAudience(it, userId) && where(it) }

/** Whether the user is in the group the post was written in. */
fun State.isAudience(post: JsonObject, userId: String): Boolean = audience(post).contains(userId)

/** The ids of the users who may read a post: the members of its group. */
fun State.audience(post: JsonObject): List<String> {
    val parentId = post.str("parent_id")
    return when (post.str("parent_type")) {
        "organisation" -> find("organisations", parentId)?.ids("_member_ids") ?: emptyList()
        "network" -> find("networks", parentId)?.objects("_members")?.keySet()?.toList() ?: emptyList()
        "team" -> find("teams", parentId)?.objects("_members")?.keySet()?.toList() ?: emptyList()
        "channel" -> find("channels", parentId)?.objects("_members")?.keySet()?.toList() ?: emptyList()
        "event" -> find("organisations", find("events", parentId)?.str("_organisation_id"))?.ids("_member_ids") ?: emptyList()
        else -> emptyList()
    }
}

/** The organisation a post belongs to. */
fun State.organisationOf(post: JsonObject): String? {
    val parentId = post.str("parent_id")
    return when (post.str("parent_type")) {
        "organisation" -> parentId
        "network" -> find("networks", parentId)?.str("organisation_id")
        "team" -> find("networks", find("teams", parentId)?.str("network_id"))?.str("organisation_id")
        "channel" -> find("channels", parentId)?.str("organisation_id")
        "event" -> find("events", parentId)?.str("_organisation_id")
        else -> null
    }
}

/** What the user may do to a post: its writer edits and deletes it, admins and moderators manage it. */
fun State.actions(post: JsonObject, userId: String): JsonObject {
    val isOwner = post.str("user_id") == userId
    val organisation = find("organisations", organisationOf(post))
    val parentId = post.str("parent_id")
    val isAdmin = organisation?.ids("_admin_ids")?.contains(userId) == true || when (post.str("parent_type")) {
        "network" -> find("networks", parentId)?.ids("_admin_ids")?.contains(userId) == true
        "team" -> find("networks", find("teams", parentId)?.str("network_id"))?.ids("_admin_ids")?.contains(userId) == true
        "channel" -> find("channels", parentId)?.objects("_members")?.getAsJsonObject(userId)?.bool("is_moderator") == true
        else -> false
    }
    return obj(
        "can_mute" to true, "can_edit" to isOwner, "can_delete" to (isOwner || isAdmin), "can_mark_important" to isAdmin,
        "can_see_stats" to (isOwner || isAdmin), "can_delete_comments" to (isOwner || isAdmin), "can_disable_comments" to (isOwner || isAdmin)
    )
}

/** A post as the user reads it: counts, the user's own high-five, read, mute and votes, and the actions. */
fun State.postView(post: JsonObject, userId: String): JsonObject {
    val view = post.wire()
    val audience = audience(post) - post.str("user_id")
    val seen = post.ids("_seen_by").filter { it in audience }
    val source = view.getAsJsonObject("source")
    source.addProperty("has_liked", userId in post.ids("_liked_by"))
    source.addProperty("likes_count", post.ids("_liked_by").size)
    source.addProperty("comments_count", this["comments"].count { it.str("message_id") == post.str("id") && !it.isDeleted() })
    source.addProperty("has_read", userId in post.ids("_read_by"))
    source.addProperty("reads_count", post.ids("_read_by").size)
    source.addProperty("has_muted", userId in post.ids("_muted_by"))
    source.addProperty("seen", userId in post.ids("_seen_by"))
    source.addProperty("seen_count", seen.size)
    view.addProperty("seen", userId in post.ids("_seen_by"))
    view.addProperty("seen_count", seen.size)
    view.addProperty("unseen_count", audience.size - seen.size)
    view.add("likes", toJson(post.ids("_liked_by").map { obj("user_id" to it) }))
    view.add("actions", actions(post, userId))
    view.add("children", JsonArray().apply { post.children().forEach { add(childView(it, userId)) } })
    return view
}

/** A poll with its votes counted and the user's own; an attachment with the address it is served at. */
private fun State.childView(child: JsonObject, userId: String): JsonObject {
    val view = child.wire()
    if (child.str("object_type") != "poll") return view.apply { add("source", attachmentView(getAsJsonObject("source"))) }
    val votes = child.objects("_votes")
    val source = view.getAsJsonObject("source")
    for (option in source.getAsJsonArray("options").map { it.asJsonObject }) {
        option.addProperty("vote_count", votes.entrySet().count { (_, ids) -> ids.asJsonArray.any { it.asString == option.str("id") } })
    }
    source.addProperty("total_vote_count", votes.entrySet().sumOf { it.value.asJsonArray.size() })
    source.add("vote_result", votes.get(userId) ?: JsonArray())
    return view
}

/** An attachment as the app reads it; one of the seed is served (or not) where uploads are. */
fun State.attachmentView(attachment: JsonObject): JsonObject = attachment.wire().apply {
    if (!has("path")) {
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegment("uploads").addPathSegment(str("id")!!).addPathSegment(str("file_name")!!).build().toString()
        addProperty("path", url)
        addProperty("thumb_path", url)
    }
}

/** The writers of the posts and the users their texts mention, for meta.related. */
fun State.related(posts: List<JsonObject>): JsonObject {
    val userIds = posts.flatMap { listOfNotNull(it.str("user_id")) + mentioned(it.getAsJsonObject("source")?.str("text")) }.distinct()
    return obj("users" to userIds.mapNotNull { find("users", it) }.map { userView(it, null) })
}

/** The ids of the users that [text] mentions ("@(1002)"): the app names them from the related users, and drops the others. */
private fun mentioned(text: String?) = Regex("""@\((\d+)\)""").findAll(text.orEmpty()).map { it.groupValues[1] }.toList()

/** Newest first by creation, or by the last comment when sorted by last activity. */
private fun State.sorted(posts: List<JsonObject>, sortBy: String?): List<JsonObject> = posts.sortedByDescending { post ->
    val created = post.str("created_at")!!
    if (sortBy == "last_activity") {
        (this["comments"].filter { it.str("message_id") == post.str("id") }.mapNotNull { it.str("created_at") } + created).max()
    } else {
        created
    }
}

/**
 * One page of a feed: the cursor is "true" (or none) on the first page and the offset of the
 * next one after that; "filter" keeps the important posts, or those the user hasn't read yet.
 */
private fun Call.feed(posts: List<JsonObject>, organisationId: String): MockResponse {
    val chosen = when (query("filter")) {
        "important" -> posts.filter { it.getAsJsonObject("source").bool("is_important") }
        "important_unread" -> posts.filter { it.getAsJsonObject("source").bool("is_important") && userId !in it.ids("_read_by") }
        else -> posts
    }
    val (page, pagination) = cursorPage(state.sorted(chosen, query("sort")))
    val scheduled = state["posts"].count {
        it.str("user_id") == userId && !it.isPublished() && !it.isDeleted() && state.organisationOf(it) == organisationId
    }
    return respond(200, obj(
        "data" to page.map { if (it.str("object_type") == "exchange") it else state.postView(it, userId) },
        "meta" to obj("pagination" to pagination, "related" to state.related(page), "scheduled_count" to scheduled)
    ))
}

/** The open exchanges of the network offered to the user that the user hasn't answered, as the feed's objects, dated when offered. */
private fun State.offeredExchanges(network: JsonObject, userId: String) = this["exchanges"].filter {
    it.str("network_id") == network.str("id") && it.str("_user_id") != userId && exchangeStatus(it) in setOf("open", "pending") &&
        canSeeExchange(it, userId) && !it.objects("_responses").has(userId)
}.map { exchange ->
    val offeredAt = this["exchange_activities"].firstOrNull { it.str("_exchange_id") == exchange.str("id") && it.str("activity_type") == "exchange_created" }?.str("created_at")
    obj(
        "id" to "exchange-${exchange.str("id")}", "object_type" to "exchange", "source_id" to exchange.str("id"), "parent_type" to "network",
        "parent_id" to network.str("id"), "user_id" to exchange.str("_user_id"), "created_at" to (offeredAt ?: Dates.now()), "source" to exchangeView(exchange, userId)
    )
}

/** The attachments of the posts, newest first, paged by cursor. */
private fun Call.files(posts: List<JsonObject>): MockResponse {
    val attachments = posts.sortedByDescending { it.str("created_at") }.flatMap { post ->
        post.children().filter { it.str("object_type") == "attachment" }.map {
            state.attachmentView(it.getAsJsonObject("source")).apply { addProperty("message_id", post.str("id")) }
        }
    }
    val (page, pagination) = cursorPage(attachments)
    return respond(200, obj("data" to page, "meta" to obj("pagination" to pagination)))
}

private fun <T> Call.cursorPage(items: List<T>, pageSize: Int = items.size): Pair<List<T>, JsonObject> {
    val start = query("cursor")?.toIntOrNull() ?: 0
    val limit = query("limit")?.toInt() ?: pageSize
    val next = start + limit
    val pagination = obj(
        "total" to items.size, "offset" to start, "limit" to limit,
        "next_cursor" to if (next < items.size) next.toString() else null
    )
    return items.drop(start).take(limit) to pagination
}

private fun State.members(group: JsonObject): List<JsonObject> =
    group.objects("_members").keySet().mapNotNull { find("users", it) }.sortedBy { "${it.str("first_name")} ${it.str("last_name")}" }

/** A post by its id or by the id of its message (the source), as the app names it. */
fun Call.post(id: String): JsonObject {
    val post = state["posts"].firstOrNull { (it.str("id") == id || it.str("source_id") == id) && !it.isDeleted() } ?: fail(404, "not_found", "No message $id")
    if (!state.isAudience(post, userId)) fail(403, "forbidden", "Not a member of the group of message $id")
    return post
}

private fun Call.team(id: String): Pair<JsonObject, JsonObject> {
    val team = state.find("teams", id) ?: fail(404, "not_found", "No team $id")
    val network = network(team.str("network_id")!!)
    if (!isMember(team, userId)) fail(403, "forbidden", "Not a member of team $id")
    return team to network
}

private fun Call.channel(organisationId: String, id: String): JsonObject {
    organisation(organisationId)
    val channel = state.find("channels", id)?.takeIf { it.str("organisation_id") == organisationId } ?: fail(404, "not_found", "No channel $id")
    if (!isMember(channel, userId)) fail(403, "forbidden", "Not a member of channel $id")
    return channel
}

// -- The cards above the timeline

private fun State.extraCards(network: JsonObject, user: JsonObject): List<JsonObject> {
    val userId = user.str("id")!!
    val organisationId = network.str("organisation_id")
    val cards = ArrayList<JsonObject>()
    if (network.objects("_members").getAsJsonObject(userId)?.bool("is_welcomed") == false) {
        cards += obj("card_type" to "introduction", "source" to obj())
    }
    val birthdays = members(network).filter { isBirthdayToday(it) && showsBirthday(it) }
    if (birthdays.isNotEmpty()) {
        cards += obj("card_type" to "birthday", "source" to birthdays.map {
            obj(
                "type" to "user", "id" to it.str("id"), "email" to it.str("email"), "first_name" to it.str("first_name"),
                "last_name" to it.str("last_name"), "full_name" to "${it.str("first_name")} ${it.str("last_name")}",
                "phone_num" to it.str("phone_num"), "date_of_birth" to it.str("date_of_birth"), "profile_img" to it.str("profile_img")
            )
        })
    }
    this["events"].filter { it.str("_organisation_id") == organisationId && it.objects("_guests").has(userId) && isUpcoming(it) }
        .minByOrNull { it.str("start_time")!! }
        ?.let { cards += obj("card_type" to "upcoming_event", "source" to eventCardView(it, userId)) }
    this["surveys"].firstOrNull { it.str("organisation_id") == organisationId && userId !in it.ids("_answered_by") && isOpen(it) }
        ?.let { cards += obj("card_type" to "open_survey", "source" to it.wire().apply { addProperty("state", "open") }) }
    for (course in this["courses"].filter { it.str("organisation_id") == organisationId }) {
        val results = course.objects("_results").getAsJsonObject(userId)
        val modules = course.getAsJsonArray("sections").flatMap { it.asJsonObject.getAsJsonArray("modules").map { m -> m.asJsonObject.str("id") } }
        val finished = results?.keySet()?.count { it in modules } ?: 0
        val type = when {
            finished == modules.size -> null
            course.str("type") == "onboarding" -> if (results == null) "onboarding_start" else "onboarding_in_progress"
            results != null -> "elearning_in_progress"
            else -> null
        } ?: continue
        cards += obj("card_type" to type, "source" to courseView(course, userId))
    }
    return cards
}

private fun isBirthdayToday(user: JsonObject): Boolean {
    val birth = user.str("date_of_birth")?.let { Dates.parse(it) } ?: return false
    val zone = TimeZone.getTimeZone(user.str("timezone") ?: "UTC")
    val born = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = birth }
    val today = Calendar.getInstance(zone)
    return born.get(Calendar.MONTH) == today.get(Calendar.MONTH) && born.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
}

/** Whether the user lets colleagues see the birthday (show_date_of_birth: 0 nobody, 1 network, 2 organisation). */
private fun showsBirthday(user: JsonObject) =
    (user.objects("membership").objects("privacy").get("show_date_of_birth")?.asInt ?: 0) > 0

private fun isUpcoming(event: JsonObject) = Dates.parse(event.str("start_time")!!).after(Date())

private fun isOpen(survey: JsonObject): Boolean {
    val settings = survey.objects("settings")
    val now = Date()
    return settings.str("publish_at")?.let { Dates.parse(it).before(now) } != false &&
        settings.str("expires_at")?.let { Dates.parse(it).after(now) } != false
}

/** An event as the timeline's card reads it: with the user's answer and the guests going. */
private fun State.eventCardView(event: JsonObject, userId: String): JsonObject = event.wire().also {
    val guests = event.objects("_guests")
    val going = guests.entrySet().filter { (_, answer) -> !answer.isJsonNull && answer.asBoolean }.map { it.key }
    it.add("is_going", guests.get(userId))
    it.addProperty("is_past", false)
    it.addProperty("invited_users_count", guests.size())
    it.add("going_users", obj("count" to going.size, "users_preview" to going.mapNotNull { id -> find("users", id) }.map { u -> userView(u, null) }))
}
