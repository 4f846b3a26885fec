// Stands in for the app's backend (see Backend.kt): the notification centre — the user's
// notifications in an organisation, newest first, paged by cursor, filtered to the unread or the
// priority ones ("_priority"), marking them seen, read or unread, or deleting them.
package backend

import com.google.gson.JsonObject

private const val PAGE_SIZE = 10

fun notificationPaths(router: Router) {
    val state = router.state

    fun Call.notifications(): List<JsonObject> {
        val organisationId = organisation(path("organisationId")).str("id")
        return state["notifications"].filter { it.str("user_id") == userId && it.str("_organisation_id") == organisationId }
    }

    fun Call.notification(): JsonObject =
        notifications().firstOrNull { it.str("id") == path("notificationId") } ?: fail(404, "not_found", "No notification ${path("notificationId")}")

    router.get("v1/organisations/{organisationId}/notifications") { call ->
        val items = call.notifications()
            .filter { call.query("filter") != "unread" || !it.bool("is_read") }
            .filter { call.query("priority_only") != "true" || it.bool("_priority") }
            .sortedByDescending { Dates.parse(it.str("created_at")!!) }
        val start = call.query("cursor")?.toInt() ?: 0
        val page = items.drop(start).take(call.query("limit")?.toInt() ?: PAGE_SIZE)
        val next = start + page.size
        val userIds = page.flatMap { listOfNotNull(it.str("user_id"), it.objects("meta").objects("creator").str("id")) }.toSet()
        respond(200, obj(
            "data" to page.map { it.wire() },
            "meta" to obj(
                "pagination" to obj("total" to items.size, "offset" to start, "limit" to page.size,
                    "next_cursor" to if (next < items.size) next.toString() else null),
                "related" to obj("users" to userIds.mapNotNull { state.find("users", it) }.map { state.userView(it, null) })
            )
        ))
    }

    // the notifications have been seen ({"action": "clear_unreads"}): the bell's count starts again
    router.post("v1/organisations/{organisationId}/notifications/count") { call ->
        if (call.jsonBody().str("action") != "clear_unreads") fail(422, "validation", "Unknown action")
        call.notifications().forEach { it.addProperty("seen", true) }
        success()
    }

    router.post("v1/organisations/{organisationId}/notifications/read") { call ->
        call.notifications().forEach { it.addProperty("is_read", true) }
        success()
    }

    router.post("v1/organisations/{organisationId}/notifications/{notificationId}/read") { call ->
        call.notification().addProperty("is_read", true)
        success()
    }

    router.post("v1/organisations/{organisationId}/notifications/{notificationId}/unread") { call ->
        call.notification().addProperty("is_read", false)
        success()
    }

    router.delete("v1/organisations/{organisationId}/notifications/{notificationId}") { call ->
        state["notifications"].remove(call.notification())
        success()
    }
}
