// Stands in for the app's backend (see Backend.kt): what the More tab reaches — a network's
// shortcuts, the user's status, pausing notifications, the access requests of the networks the user
// administers with their join link, and inviting a user.
package backend

import java.util.Date

fun morePaths(router: Router) {
    val state = router.state

    router.get("v1/networks/{networkId}/shortcuts") { call ->
        val networkId = call.network(call.path("networkId")).str("id")
        list(state["shortcuts"].filter { it.str("network_id") == networkId }.map { it.wire() })
    }

    router.put("v1/organisations/{organisationId}/users/me/status") { call ->
        call.organisation(call.path("organisationId"))
        val body = call.jsonBody()
        val status = obj("emoji" to body.get("emoji"), "text" to body.get("text"), "expires_at" to body.get("expires_at"))
        call.user.getAsJsonObject("membership").add("status", status)
        data(status)
    }

    router.delete("v1/organisations/{organisationId}/users/me/status") { call ->
        call.organisation(call.path("organisationId"))
        call.user.getAsJsonObject("membership").add("status", null)
        success()
    }

    router.get("v1/organisations/{organisationId}/users/me/notification_status") { call ->
        call.organisation(call.path("organisationId"))
        data(state.notificationStatus(call.user))
    }

    // a date pauses every notification until then; null resumes them
    router.put("v1/organisations/{organisationId}/users/me/snooze") { call ->
        call.organisation(call.path("organisationId"))
        val until = call.jsonBody().str("snooze_until")
        call.user.add("_snooze_until", toJson(until))
        state.notificationStatus(call.user)
        data(obj("snooze_until" to until))
    }

    // the schedule's quiet hours are skipped: notifications come until the schedule's next start
    router.post("v1/organisations/{organisationId}/users/me/notification_schedule/pause") { call ->
        call.organisation(call.path("organisationId"))
        val next = state.scheduleWindow(call.user, Date()).nextStart ?: fail(422, "invalid", "The schedule holds nothing back")
        call.user.addProperty("_schedule_paused_until", Dates.format(next))
        state.notificationStatus(call.user)
        success()
    }

    // the requests waiting for an answer to the networks of the organisation that the user
    // administers, newest first
    router.get("v1/organisations/{organisationId}/access_requests") { call ->
        val networkIds = call.administeredNetworks(call.path("organisationId"))
        list(state["access_requests"].filter { it.objects("network").str("id") in networkIds && it.str("is_approved") == null }
            .sortedByDescending { Dates.parse(it.str("created_at")!!) }.map { it.wire() })
    }

    router.get("v1/organisations/{organisationId}/access_requests/link") { call ->
        val organisation = call.organisation(call.path("organisationId"))
        call.administeredNetworks(organisation.str("id")!!)
        data(toJson("${state.baseUrl}join/${organisation.str("id")}"))
    }

    // approving makes the requester a member of the network asked for; a handled request answers 409
    for (answer in listOf("approve", "reject")) {
        router.post("v1/organisations/{organisationId}/access_requests/{accessRequestId}/$answer") { call ->
            val networkIds = call.administeredNetworks(call.path("organisationId"))
            val request = state.find("access_requests", call.path("accessRequestId"))
                ?.takeIf { it.objects("network").str("id") in networkIds }
                ?: fail(404, "not_found", "No access request ${call.path("accessRequestId")}")
            if (request.str("is_approved") != null) fail(409, "conflict", "The request has been handled already")
            request.addProperty("is_approved", answer == "approve")
            request.addProperty("updated_at", Dates.now())
            if (answer == "approve") {
                state.addUser(request.str("email")!!, request.str("first_name")!!, request.str("last_name")!!,
                    request.objects("network").str("id")!!, listOfNotNull(request.objects("function").str("id")), null)
            }
            success()
        }
    }

    // an e-mail that is taken, or a name left out, answers 422
    router.post("v1/networks/{networkId}/users/invite") { call ->
        val network = call.network(call.path("networkId"))
        if (call.userId !in network.ids("_admin_ids")) fail(403, "forbidden", "Not an admin of network ${network.str("id")}")
        val body = call.jsonBody()
        val email = body.str("email").orEmpty()
        if (state["users"].any { it.str("email").equals(email, ignoreCase = true) }) {
            fail(422, "validation", "The e-mail address is taken", obj("email" to "taken"))
        }
        if (body.str("first_name").isNullOrBlank() || body.str("last_name").isNullOrBlank()) {
            fail(422, "validation", "A name is missing", obj("name" to "missing"))
        }
        val user = state.addUser(email, body.str("first_name")!!, body.str("last_name")!!, network.str("id")!!,
            body.getAsJsonArray("function_ids")?.map { it.asString } ?: emptyList(), body)
        state.mails += obj("to" to email, "subject" to "You are invited", "text" to "Welcome to ${network.str("name")}", "user_id" to user.str("id"))
        success()
    }
}

/** The ids of the networks of organisation [organisationId] that the user administers; 403 if none. */
private fun Call.administeredNetworks(organisationId: String): List<String> {
    organisation(organisationId)
    return state["networks"].filter { it.str("organisation_id") == organisationId && userId in it.ids("_admin_ids") }
        .map { it.str("id")!! }.ifEmpty { fail(403, "forbidden", "Not an admin of organisation $organisationId") }
}

/** A new user, member of [networkId], its organisation and [functionIds]; with the invite's details. */
private fun State.addUser(email: String, firstName: String, lastName: String, networkId: String, functionIds: List<String>, invite: com.google.gson.JsonObject?): com.google.gson.JsonObject {
    val id = newId()
    val network = find("networks", networkId)!!
    val user = obj(
        "id" to id, "first_name" to firstName, "last_name" to lastName, "email" to email, "profile_img" to null,
        "phone_num" to invite?.str("phone_num"), "dial_code" to invite?.str("dial_code"), "date_of_birth" to invite?.str("date_of_birth"),
        "bio" to null, "timezone" to "Europe/Amsterdam",
        "language" to this["languages"].firstOrNull { it.str("locale") == invite?.str("language_locale") }?.wire(),
        "translation_language" to null, "can_chat" to true, "device_notifications_enabled" to false,
        "accepted_terms" to false, "accepted_privacy" to false, "last_login" to null,
        "active_until" to invite?.str("active_until"), "_onboarding" to (invite?.bool("onboarding") ?: false),
        "membership" to obj(
            "privacy" to obj("show_last_active" to 2, "show_phone_num" to 2, "show_date_of_birth" to 2, "allow_chat_invites" to 2),
            "notifications" to obj("enabled_comment_notifications" to true, "enabled_flexchange_notifications" to true, "enabled_weekly_update" to true, "enabled_access_request_emails" to false),
            "status" to null, "notification_status" to null
        )
    )
    this["users"] += user
    network.getAsJsonObject("_members").add(id, obj("enabled_notifications" to true, "is_welcomed" to false))
    find("organisations", network.str("organisation_id"))!!.getAsJsonArray("_member_ids").add(id)
    functionIds.forEach { functionId -> find("functions", functionId)?.getAsJsonArray("_member_ids")?.add(id) }
    return user
}
