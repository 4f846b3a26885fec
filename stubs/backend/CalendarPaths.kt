// Stands in for the app's backend (see Backend.kt): the calendar of a week (shifts, exchanges,
// events and birthdays), the weekly schedules, and the shift exchange ("flexchange"): offering a
// shift, answering, reviewing the takers, the activity feed with comments, and deleting.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The zone the seed's relative times are read in: where the seed's users live. */
private val SEED_ZONE = TimeZone.getTimeZone("Europe/Amsterdam")

fun calendarPaths(router: Router) {
    val state = router.state
    // Relative seed times in these collections become absolute dates here, once per Backend.start,
    // so they count from the day the backend started and not from each request.
    for (name in listOf("shifts", "exchanges", "exchange_activities", "schedules")) state[name].forEach { rebaseDates(it) }

    // the week of the user: the start and end are sent as UTC times without a zone
    router.get("v1/organisations/{organisationId}/calendar") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        // Both bounds are parsed as UTC by weekBound; a missing parameter gives 400, and a text in
        // another form throws ParseException.
        val start = weekBound(call.query("start_date"))
        val end = weekBound(call.query("end_date"))
        val userId = call.userId
        // Both bounds are inclusive, so an item starting exactly at start or at end is in the
        // week; an item without a start time is never in it.
        fun inWeek(date: String?) = date != null && Dates.parse(date).let { !it.before(start) && !it.after(end) }
        val items = ArrayList<JsonElement>()
        // Shifts belong to the caller only, while exchanges are filtered by who may see them; both
        // reach the organisation through their network, and events carry their organisation id
        // themselves.
        state["shifts"].filter { it.str("_user_id") == userId && state.inOrganisation(it, organisationId) && inWeek(it.str("start_time")) }
            .forEach { items += calendarItem(it.str("start_time"), "shift", state.shiftView(it, userId)) }
        state["exchanges"].filter { state.inOrganisation(it, organisationId) && state.canSeeExchange(it, userId) && inWeek(it.str("start_time")) }
            .forEach { items += calendarItem(it.str("start_time"), "exchange", state.exchangeView(it, userId)) }
        state["events"].filter { it.str("_organisation_id") == organisationId && state.canSeeEvent(it, userId) && inWeek(it.str("start_time")) }
            .forEach { items += calendarItem(it.str("start_time"), "event", state.eventView(it, userId)) }
        // Each day with birthdays becomes one item of type "users" that holds every member born on
        // that day.
        birthdays(state, organisationId, start, end).forEach { (day, users) -> items += calendarItem(Dates.format(day), "users", toJson(users)) }
        // Items stay grouped by kind (shifts, exchanges, events, birthdays) and are not sorted by
        // date.
        list(items)
    }

    // the schedules (PDFs) of the user's networks for an ISO week
    router.get("v1/organisations/{organisationId}/schedules") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        // A missing or non-numeric week or year: missing gives null, which no schedule matches, so
        // the list is empty; non-numeric throws.
        val week = call.query("week")?.toInt()
        val year = call.query("year")?.toInt()
        list(state["schedules"].filter {
            // Both the ISO week number and weekYear must match, because a day late in December can
            // lie in week 1 of the next year, and then weekYear is that next year.
            val weekOf = isoCalendar(Dates.parse(it.str("_week_of")!!))
            it.str("organisation_id") == organisationId && isMember(state.find("networks", it.str("network_id"))!!, call.userId) &&
                weekOf.get(Calendar.WEEK_OF_YEAR) == week && weekOf.weekYear == year
        }.map { scheduleView(it) })
    }

    router.post("v1/networks/{networkId}/exchanges") { call ->
        val network = call.network(call.path("networkId"))
        // Membership is checked before the body is read, so a non-member gets 403 even with an
        // invalid body.
        if (!isMember(network, call.userId)) fail(403, "forbidden", "Not a member of network ${network.str("id")}")
        val body = call.jsonBody()
        val startTime = Dates.parse(body.str("start_time") ?: fail(400, "invalid", "No start time"))
        if (startTime.before(Date())) fail(422, "invalid", "The shift has started")
        val endTime = body.str("end_time")?.let { Dates.parse(it) }
        // The end must be strictly after the start: an end equal to the start gives 422, and no
        // end at all is allowed.
        if (endTime != null && !endTime.after(startTime)) fail(422, "invalid", "The end is before the start")
        val type = body.str("type") ?: "ALL"
        val values = body.getAsJsonArray("values")?.map { it.asString } ?: emptyList()
        // A shift id is optional, but a shift of another user gives the same 404 as one that
        // doesn't exist.
        val shift = body.str("shift_id")?.let { id ->
            state.find("shifts", id)?.takeIf { it.str("_user_id") == call.userId } ?: fail(404, "not_found", "No shift $id")
        }
        // A shift can be in only one exchange at a time; the delete handler clears exchange_id
        // again.
        if (shift?.str("exchange_id") != null) fail(409, "conflict", "The shift is offered already")
        val exchange = obj(
            "id" to state.newId("ex"), "date" to body.str("date"), "start_time" to Dates.format(startTime),
            "end_time" to endTime?.let { Dates.format(it) }, "network_id" to network.str("id"), "shift_id" to shift?.str("id"),
            "status" to "open", "description" to body.str("description"), "type" to type, "_values" to values,
            "_user_id" to call.userId, "_responses" to JsonObject()
        )
        state["exchanges"] += exchange
        shift?.addProperty("exchange_id", exchange.str("id"))
        // Only FUNCTION exchanges name their function ids as where they were created; ALL and USER
        // exchanges both name the network.
        val createdIn = if (type == "FUNCTION") obj("type" to "function", "ids" to values) else obj("type" to "network", "ids" to listOf(network.str("id")))
        state.addExchangeActivity(exchange, call.userId, "exchange_created", obj("created_in" to createdIn))
        data(state.exchangeView(exchange, call.userId))
    }

    router.get("v1/networks/{networkId}/exchanges/{exchangeId}") { call ->
        data(state.exchangeView(call.exchange(), call.userId))
    }

    // the owner or a reviewer deletes an exchange that isn't approved; its shift is free again
    router.delete("v1/networks/{networkId}/exchanges/{exchangeId}") { call ->
        val exchange = call.exchange()
        if (exchange.str("_user_id") != call.userId && !state.canReview(exchange, call.userId)) fail(403, "forbidden", "Not your exchange")
        // The raw stored status is read here, not exchangeStatus, so an exchange that has expired
        // can still be deleted.
        if (exchange.str("status") == "approved") fail(403, "forbidden", "The exchange is approved")
        state["exchanges"].remove(exchange)
        // Clearing exchange_id lets the shift be offered again past the check at the create
        // handler.
        state["shifts"].filter { it.str("exchange_id") == exchange.str("id") }.forEach { it.add("exchange_id", null) }
        success()
    }

    // a colleague accepts or declines; an accepted exchange waits for review
    router.post("v1/networks/{networkId}/exchanges/{exchangeId}/actions") { call ->
        val exchange = call.exchange()
        val action = call.jsonBody().str("action")
        // The action is validated before the owner and status checks, so a bad action gives 400
        // even on a closed exchange.
        if (action != "accept" && action != "decline") fail(400, "invalid", "No action $action")
        if (exchange.str("_user_id") == call.userId) fail(403, "forbidden", "Your own exchange")
        // The status comes from exchangeStatus, so an open exchange whose start has passed counts
        // as closed here.
        if (state.exchangeStatus(exchange) !in setOf("open", "pending")) fail(403, "forbidden", "The exchange is closed")
        // Responses are keyed by user id, so a second answer replaces the first and resets
        // is_approved to null; a rejected taker who accepts again is waiting once more.
        exchange.add("_responses", exchange.objects("_responses").also {
            it.add(call.userId, obj("response" to (action == "accept"), "is_approved" to null))
        })
        // For example, A accepts and the status is pending; A then declines, no one is waiting,
        // and it is open again.
        exchange.addProperty("status", if (waitingTakers(exchange).isEmpty()) "open" else "pending")
        state.addExchangeActivity(exchange, call.userId, if (action == "accept") "exchange_accepted" else "exchange_declined", null)
        data(state.exchangeView(exchange, call.userId))
    }

    // a reviewer approves one taker (the exchange is then closed) or rejects one
    router.post("v1/networks/{networkId}/exchanges/{exchangeId}/reviews") { call ->
        val exchange = call.exchange()
        // The reviewer check comes first, so a non-reviewer gets 403 whatever the body holds.
        if (!state.canReview(exchange, call.userId)) fail(403, "forbidden", "Not a reviewer")
        val body = call.jsonBody()
        val takerId = body.str("user_id")
        val response = exchange.objects("_responses").getAsJsonObject(takerId)
        // The taker must have accepted: a decline or no answer at all gives 422.
        if (response == null || !response.bool("response")) fail(422, "invalid", "$takerId did not accept")
        if (state.exchangeStatus(exchange) !in setOf("open", "pending")) fail(403, "forbidden", "The exchange is closed")
        val taker = state.userView(state.find("users", takerId)!!, null)
        when (body.str("action")) {
            "approve" -> {
                response.addProperty("is_approved", true)
                // Once one taker is approved, the status is approved, and the check above turns
                // away every later review or answer; other takers keep is_approved null.
                exchange.addProperty("status", "approved")
                exchange.addProperty("_approved_user_id", takerId)
                state.addExchangeActivity(exchange, call.userId, "exchange_approved", obj("approved_user" to taker))
            }
            "reject" -> {
                response.addProperty("is_approved", false)
                // The status is recomputed the same way as after an answer: with no accepted taker
                // left unreviewed, the exchange is open again.
                exchange.addProperty("status", if (waitingTakers(exchange).isEmpty()) "open" else "pending")
                state.addExchangeActivity(exchange, call.userId, "exchange_rejected", obj("rejected_user" to taker))
            }
            else -> fail(400, "invalid", "No action ${body.str("action")}")
        }
        data(state.exchangeView(exchange, call.userId))
    }

    // the takers waiting for review
    router.get("v1/networks/{networkId}/exchanges/{exchangeId}/users") { call ->
        val exchange = call.exchange()
        list(waitingTakers(exchange).map { state.userView(state.find("users", it)!!, null) })
    }

    router.get("v1/networks/{networkId}/exchanges/{exchangeId}/responses") { call ->
        val exchange = call.exchange()
        // Every answer is listed, declines included; approved_user is null until someone is
        // approved.
        val responses = exchange.objects("_responses").entrySet().map { (userId, response) ->
            obj("is_approved" to response.asJsonObject.get("is_approved"), "response" to response.asJsonObject.bool("response"),
                "user" to state.userView(state.find("users", userId)!!, null))
        }
        data(obj("approved_user" to exchange.str("_approved_user_id")?.let { state.userView(state.find("users", it)!!, null) }, "responses" to responses))
    }

    // newest first
    router.get("v1/networks/{networkId}/exchanges/{exchangeId}/activities") { call ->
        val exchangeId = call.exchange().str("id")
        // Activities are newest first; sortedByDescending is stable, so activities with the same
        // created_at keep the order they were added in.
        call.page(state["exchange_activities"].filter { it.str("_exchange_id") == exchangeId }
            .sortedByDescending { Dates.parse(it.str("created_at")!!) }.map { state.activityView(it) })
    }

    router.post("v1/networks/{networkId}/exchanges/{exchangeId}/comments") { call ->
        val exchange = call.exchange()
        val text = call.jsonBody().str("message")?.trim()
        // The message is trimmed first, so a message of only whitespace is rejected like a missing
        // one.
        if (text.isNullOrEmpty()) fail(422, "invalid", "An empty comment")
        val comment = obj("id" to state.newId("exc"), "text" to text, "created_at" to Dates.now(), "user" to state.userView(call.user, null))
        // The comment is stored as the source of its activity, but the reply is the comment
        // itself.
        state.addExchangeActivity(exchange, call.userId, "exchange_comment_created", null).add("source", comment)
        data(comment)
    }

    // colleagues of the shift's network who have no shift at that time (an integrated planning tool's offer)
    router.get("v1/networks/{networkId}/shifts/{shiftId}/available_users") { call ->
        val network = call.network(call.path("networkId"))
        val shift = state.find("shifts", call.path("shiftId")) ?: fail(404, "not_found", "No shift ${call.path("shiftId")}")
        val start = Dates.parse(shift.str("start_time")!!)
        // A shift without an end counts as lasting no time, from its start to its start.
        val end = shift.str("end_time")?.let { Dates.parse(it) } ?: start
        // Two shifts overlap when one starts before the other ends and ends after the other
        // starts, so shifts that only touch do not clash: a shift from 9:00 to 13:00 leaves
        // someone with a shift from 13:00 to 17:00 available.
        val busy = state["shifts"].filter {
            Dates.parse(it.str("start_time")!!).before(end) && (it.str("end_time")?.let { e -> Dates.parse(e) } ?: start).after(start)
        }.map { it.str("_user_id") }.toSet()
        // The candidates are the network's members, minus the shift's own user and anyone busy at
        // that time.
        list(network.objects("_members").keySet().filter { it != shift.str("_user_id") && it !in busy }
            .map { state.userView(state.find("users", it)!!, null) })
    }
}

/** The exchange of the path, in a network of the request's user. */
private fun Call.exchange(): JsonObject {
    val networkId = network(path("networkId")).str("id")
    // An exchange that exists but is in another network gives the same 404 as a missing one.
    return state.find("exchanges", path("exchangeId"))?.takeIf { it.str("network_id") == networkId }
        ?: fail(404, "not_found", "No exchange ${path("exchangeId")}")
}

private fun calendarItem(date: String?, type: String, data: JsonElement) = obj("date" to date, "event_type" to type, "event_data" to data)

/**
 * The text has no zone, so it is read as UTC; the client must send UTC times in exactly this form.
 */
private fun weekBound(text: String?): Date =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .parse(text ?: fail(400, "invalid", "No week given"))!!

private fun isoCalendar(date: Date) = Calendar.getInstance(SEED_ZONE).apply {
    // These are ISO 8601 week rules: weeks start on Monday, and week 1 is the first week with at
    // least four days of the new year.
    firstDayOfWeek = Calendar.MONDAY
    minimalDaysInFirstWeek = 4
    time = date
}

/** The members of the organisation with a birthday in the week, by the local day it falls on. */
private fun birthdays(state: State, organisationId: String, start: Date, end: Date): List<Pair<Date, List<JsonObject>>> {
    // Member ids with no matching user are skipped, so they never get a birthday item.
    val members = state.find("organisations", organisationId)!!.ids("_member_ids").mapNotNull { state.find("users", it) }
    val result = ArrayList<Pair<Date, List<JsonObject>>>()
    // The walk starts at the start instant in the seed's zone and moves one day at a time while it
    // is not past end, keeping start's time of day.
    val day = Calendar.getInstance(SEED_ZONE).apply { time = start }
    while (!day.time.after(end)) {
        val users = members.filter { user ->
            user.str("date_of_birth")?.let { Dates.parse(it) }?.let {
                // The date of birth is read in UTC and only its month and day are compared with
                // the local day, so a birthday on 29 February shows only in leap years.
                val birth = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }
                birth.get(Calendar.MONTH) == day.get(Calendar.MONTH) && birth.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)
            } ?: false
        }
        // The key is day.time, which has start's time of day, not local midnight.
        if (users.isNotEmpty()) result += day.time to users.map { state.userView(it, null) }
        day.add(Calendar.DAY_OF_YEAR, 1)
    }
    return result
}

/** What belongs to a network says so by its network id. */
private fun State.inOrganisation(item: JsonObject, organisationId: String) =
    find("networks", item.str("network_id"))?.str("organisation_id") == organisationId

/** Network admins review the exchanges of their network. */
fun State.canReview(exchange: JsonObject, userId: String) = userId in find("networks", exchange.str("network_id"))!!.ids("_admin_ids")

/** The owner, reviewers, and those it's offered to: the network, the functions or the users named. */
fun State.canSeeExchange(exchange: JsonObject, userId: String): Boolean {
    // The network is found before any check, so an exchange whose network is missing throws here.
    val network = find("networks", exchange.str("network_id"))!!
    // The owner and the network's admins always see an exchange, even if they are not members.
    if (exchange.str("_user_id") == userId || canReview(exchange, userId)) return true
    if (!isMember(network, userId)) return false
    val values = exchange.ids("_values")
    // FUNCTION exchanges are seen by members of any listed function, and USER exchanges by the
    // listed users; ALL, or any other type, is seen by every network member.
    return when (exchange.str("type")) {
        "FUNCTION" -> values.any { userId in (find("functions", it)?.ids("_member_ids") ?: emptyList()) }
        "USER" -> userId in values
        else -> true
    }
}

/** An open or pending exchange whose shift has begun has expired. */
fun State.exchangeStatus(exchange: JsonObject): String {
    val status = exchange.str("status")!!
    // Expired is computed on every read, against the current time, and is never stored; approved
    // and other statuses pass through unchanged.
    return if (status in setOf("open", "pending") && Dates.parse(exchange.str("start_time")!!).before(Date())) "expired" else status
}

/**
 * These are the takers who accepted and were neither approved nor rejected, that is, those whose
 * is_approved is still JSON null.
 */
private fun waitingTakers(exchange: JsonObject) = exchange.objects("_responses").entrySet()
    .filter { (_, response) -> response.asJsonObject.bool("response") && response.asJsonObject.get("is_approved").isJsonNull }
    .map { it.key }

/** An exchange with its owner, network, functions, the counts of answers and the user's own answer. */
fun State.exchangeView(exchange: JsonObject, userId: String): JsonObject = exchange.wire().also {
    // The pairs are in stored order, with one per user, since each answer replaces that user's
    // earlier one.
    val responses = exchange.objects("_responses").entrySet().map { (id, response) -> id to response.asJsonObject.bool("response") }
    it.addProperty("status", exchangeStatus(exchange))
    it.add("user", userView(find("users", exchange.str("_user_id"))!!, null))
    it.add("approved_user", exchange.str("_approved_user_id")?.let { id -> userView(find("users", id)!!, null) })
    it.add("network", networkView(find("networks", exchange.str("network_id"))!!, userId))
    // Functions are filled only for FUNCTION exchanges and are null otherwise.
    it.add("functions", toJson(if (exchange.str("type") == "FUNCTION") exchange.ids("_values").map { id -> functionView(find("functions", id)!!, userId) } else null))
    // For example, two accepts and one decline give an accept_count of 2 and a decline_count of 1.
    it.addProperty("accept_count", responses.count { (_, accepted) -> accepted })
    it.addProperty("decline_count", responses.count { (_, accepted) -> !accepted })
    // The value is null when the requesting user has not answered.
    it.add("response_status", toJson(responses.firstOrNull { (id, _) -> id == userId }?.let { (_, accepted) -> if (accepted) "accept" else "decline" }))
}

/** A schedule with its ISO week, from Monday to Sunday. */
private fun scheduleView(schedule: JsonObject): JsonObject = schedule.wire().also {
    val day = isoCalendar(Dates.parse(schedule.str("_week_of")!!))
    it.addProperty("week", day.get(Calendar.WEEK_OF_YEAR))
    // With Monday as the first day of the week, setting DAY_OF_WEEK moves back within the same
    // week: a Wednesday goes to the Monday two days earlier, and adding 6 then gives the Sunday;
    // the time of day is kept.
    day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    it.addProperty("week_start", Dates.format(day.time))
    day.add(Calendar.DAY_OF_YEAR, 6)
    it.addProperty("week_end", Dates.format(day.time))
}

/** A shift with its network, function and week. */
private fun State.shiftView(shift: JsonObject, userId: String): JsonObject = shift.wire().also {
    val start = Dates.parse(shift.str("start_time")!!)
    it.addProperty("date", shift.str("start_time"))
    // The week is the ISO week of the start, counted in the seed's zone.
    it.addProperty("week", isoCalendar(start).get(Calendar.WEEK_OF_YEAR))
    // A missing network or function gives null here rather than throwing.
    it.add("network", find("networks", shift.str("network_id"))?.let { network -> networkView(network, userId) })
    it.add("function", find("functions", shift.str("function_id"))?.let { function -> functionView(function, userId) })
}

private fun State.activityView(activity: JsonObject): JsonObject = activity.wire().also {
    it.add("user", userView(find("users", activity.str("_user_id"))!!, null))
}

private fun State.addExchangeActivity(exchange: JsonObject, userId: String, type: String, meta: JsonObject?): JsonObject {
    val activity = obj(
        "id" to newId("exa"), "_exchange_id" to exchange.str("id"), "activity_type" to type, "_user_id" to userId,
        "meta_data" to meta, "created_at" to Dates.now()
    )
    this["exchange_activities"] += activity
    // The activity is returned so that the comment handler can attach its source afterwards.
    return activity
}

/**
 * The seed writes times relative to today, "+2 09:30" (two days on, at 9:30 in the seed's zone)
 * or "-1" (yesterday, midnight), so that its weeks are the weeks the app shows; they are written
 * out as dates once, when the paths are registered.
 */
fun rebaseDates(item: JsonObject) {
    // The loop walks a copy of the entries because it writes values back into item as it goes.
    for ((key, value) in item.entrySet().toList()) {
        when {
            // Nested objects are rebased too, but strings inside arrays are left as they are.
            value.isJsonObject -> rebaseDates(value.asJsonObject)
            value.isJsonPrimitive && value.asJsonPrimitive.isString -> {
                // A sign is required, so "2" or "tomorrow" stay unchanged; "+0 23:15" becomes
                // today at 23:15 in the seed's zone.
                val match = Regex("""^([+-]\d+)(?: (\d\d):(\d\d))?$""").find(value.asString) ?: continue
                val day = Calendar.getInstance(SEED_ZONE).apply {
                    add(Calendar.DAY_OF_YEAR, match.groupValues[1].toInt())
                    set(Calendar.HOUR_OF_DAY, match.groupValues[2].ifEmpty { "0" }.toInt())
                    set(Calendar.MINUTE, match.groupValues[3].ifEmpty { "0" }.toInt())
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                item.add(key, JsonPrimitive(Dates.format(day.time)))
            }
        }
    }
}
