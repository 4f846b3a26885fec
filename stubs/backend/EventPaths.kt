// Stands in for the app's backend (see Backend.kt): the events of an organisation, upcoming and
// past, an event's details, going or not going, its guest list, and its discussion (the messages
// posted in it; a message is read, high-fived and deleted through the timeline's message paths).
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date
import okhttp3.mockwebserver.MockResponse

fun eventPaths(router: Router) {
    val state = router.state
    state["events"].forEach { rebaseDates(it) }

    // UPCOMING: not ended yet, soonest first; PAST: ended, latest first
    router.get("v1/organisations/{organisationId}/events") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val now = Date()
        val events = state["events"].filter { it.str("_organisation_id") == organisationId && state.canSeeEvent(it, call.userId) }
        val page = when (call.query("timeframe")) {
            "UPCOMING" -> events.filter { !eventEnd(it).before(now) }.sortedBy { Dates.parse(it.str("start_time")!!) }
            "PAST" -> events.filter { eventEnd(it).before(now) }.sortedByDescending { Dates.parse(it.str("start_time")!!) }
            else -> fail(400, "invalid", "No timeframe ${call.query("timeframe")}")
        }
        call.pageFromTrue(page.map { state.eventView(it, call.userId) }, obj("total" to page.size, "past" to events.count { eventEnd(it).before(now) }))
    }

    router.get("v1/organisations/{organisationId}/events/{eventId}") { call ->
        data(state.eventView(call.event(), call.userId))
    }

    // going or not; a cancelled event, a passed deadline and a full guest list refuse it
    router.put("v1/organisations/{organisationId}/events/{eventId}/attendance") { call ->
        val event = call.event()
        val going = call.jsonBody().bool("is_going")
        val settings = event.objects("settings")
        if (event.str("status") == "CANCELED") fail(403, "permission_error", "The event is cancelled")
        settings.str("registration_deadline")?.let {
            if (Dates.parse(it).before(Date())) fail(403, "event_registration_deadline", "The registration has closed")
        }
        val limit = settings.get("max_guest_limit")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        if (going && limit > 0 && goingIds(event).filter { it != call.userId }.size >= limit) {
            fail(403, "event_max_guest_limit", "The guest list is full")
        }
        event.add("_guests", event.objects("_guests").also { it.addProperty(call.userId, going) })
        success()
    }

    // filter: GOING or NOT_GOING; q: a part of the name
    router.get("v1/organisations/{organisationId}/events/{eventId}/guests") { call ->
        val event = call.event()
        val going = when (call.query("filter")) {
            "GOING" -> true
            "NOT_GOING" -> false
            else -> fail(400, "invalid", "No filter ${call.query("filter")}")
        }
        val query = call.query("q")?.lowercase()
        val guests = answers(event).entries.filter { (_, answer) -> answer == going }
            .mapNotNull { (id, _) -> state.find("users", id) }
            .filter { query.isNullOrEmpty() || "${it.str("first_name")} ${it.str("last_name")}".lowercase().contains(query) }
        val counts = answers(event).values.let { all -> obj("going" to all.count { it }, "not_going" to all.count { !it }) }
        call.pageFromTrue(guests.map { state.userView(it, null) }, counts)
    }

    // the messages of the event, newest first, with their writers
    router.get("v1/organisations/{organisationId}/events/{eventId}/messages") { call ->
        val eventId = call.event().str("id")
        val posts = state["posts"].filter { it.str("parent_type") == "event" && it.str("parent_id") == eventId && it.get("deleted_at")?.isJsonNull != false }
            .sortedByDescending { it.str("created_at") }
        val start = call.query("cursor")?.toIntOrNull() ?: 0
        val limit = call.query("limit")?.toInt() ?: posts.size
        val page = posts.drop(start).take(limit)
        val pagination = obj("total" to posts.size, "offset" to start, "limit" to limit, "next_cursor" to if (start + limit < posts.size) "${start + limit}" else null)
        respond(200, obj("data" to page.map { state.postView(it, call.userId) }, "meta" to obj("pagination" to pagination, "related" to state.related(page))))
    }

    // a new message in the event, unless only admins may post there
    router.post("v1/organisations/{organisationId}/events/{eventId}/messages") { call ->
        val event = call.event()
        if (!state.eventView(event, call.userId).objects("actions").bool("can_post")) fail(403, "forbidden", "Only admins post in event ${event.str("id")}")
        state.newPost(call, "event", event.str("id")!!)
    }
}

/**
 * One page, as Call.page gives it, with the list's counts; the app asks for the first page of an
 * event list with the cursor "true".
 */
fun Call.pageFromTrue(items: List<JsonElement>, counts: JsonObject): MockResponse {
    val start = query("cursor")?.takeIf { it != "true" }?.toInt() ?: 0
    val limit = query("limit")?.toInt() ?: items.size
    val next = start + limit
    val pagination = obj(
        "total" to items.size, "offset" to start, "limit" to limit,
        "next_cursor" to if (next < items.size) next.toString() else null
    )
    return respond(200, obj("data" to items.drop(start).take(limit), "meta" to obj("pagination" to pagination, "counts" to counts)))
}

/** The event of the path, in the organisation of the path. */
private fun Call.event() = organisation(path("organisationId")).let { organisation ->
    state.find("events", path("eventId"))?.takeIf { it.str("_organisation_id") == organisation.str("id") && state.canSeeEvent(it, userId) }
        ?: fail(404, "not_found", "No event ${path("eventId")}")
}

/** Drafts are seen by the organisation's admins only. */
fun State.canSeeEvent(event: JsonObject, userId: String) =
    event.str("status") != "DRAFT" || userId in find("organisations", event.str("_organisation_id"))!!.ids("_admin_ids")

private fun eventEnd(event: JsonObject): Date = Dates.parse(event.str("end_time") ?: event.str("start_time")!!)

private fun goingIds(event: JsonObject) = answers(event).filter { it.value }.map { it.key }

/** The answers given, by user id (a guest who hasn't answered has none). */
private fun answers(event: JsonObject) =
    event.objects("_guests").entrySet().filter { !it.value.isJsonNull }.associate { it.key to it.value.asBoolean }

/**
 * An event with what the user may do (post unless only admins may), who goes (the first five
 * shown), the spots left, the user's own answer and whether it is over.
 */
fun State.eventView(event: JsonObject, userId: String): JsonObject = event.wire().also {
    val going = goingIds(event)
    val organisation = find("organisations", event.str("_organisation_id"))!!
    val settings = event.objects("settings")
    val limit = settings.get("max_guest_limit")?.takeUnless { l -> l.isJsonNull }?.asInt ?: 0
    val answer = answers(event)[userId]
    it.add("actions", obj("can_post" to (!settings.bool("only_admins_can_post") || userId in organisation.ids("_admin_ids"))))
    it.add("going_users", obj("count" to going.size, "users_preview" to going.take(5).map { id -> userView(find("users", id)!!, null) }))
    it.addProperty("invited_users_count", organisation.ids("_member_ids").size)
    it.add("remaining_spots_count", toJson(if (limit > 0) limit - going.size else null))
    it.add("is_going", toJson(answer))
    it.addProperty("is_past", eventEnd(event).before(Date()))
}
