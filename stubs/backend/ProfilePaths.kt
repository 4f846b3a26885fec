// Stands in for the app's backend (see Backend.kt): the colleagues of a network (paged and
// searched), the upcoming birthdays of an organisation's networks, and the dial codes that a
// phone number is saved with.
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun profilePaths(router: Router) {
    val state = router.state

    // colleagues by the sort sent; "chat_enabled=true" keeps those who can be chatted with, a
    // "filter" those whose name holds it
    router.get("v1/networks/{networkId}/users") { call ->
        val network = call.network(call.path("networkId"))
        val users = state.colleagues(network, call.query("sort")).filter { call.query("chat_enabled") != "true" || it.bool("can_chat") }
            .filter { "${it.str("first_name")} ${it.str("last_name")}".contains(call.query("filter").orEmpty().trim(), ignoreCase = true) }
        call.page(users.map { state.userView(it, network.str("organisation_id"), call.userId) })
    }

    // the colleagues whose name holds the text sent (all of them without one)
    router.get("v1/networks/{networkId}/users/search") { call ->
        val network = call.network(call.path("networkId"))
        val text = call.query("q").orEmpty().trim()
        val users = state.colleagues(network, call.query("sort"))
            .filter { "${it.str("first_name")} ${it.str("last_name")}".contains(text, ignoreCase = true) }
        call.page(users.map { state.userView(it, network.str("organisation_id"), call.userId) })
    }

    // per network of the organisation that the user is in, a day for each next birthday within a
    // year, of the members who show their birthday (privacy show_date_of_birth above 0)
    router.get("v1/organisations/{organisationId}/birthdays") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val days = ArrayList<JsonObject>()
        for (network in state["networks"].filter { it.str("organisation_id") == organisationId && isMember(it, call.userId) }) {
            state.colleagues(network, "first_name")
                .filter { it.str("date_of_birth") != null && it.privacy("show_date_of_birth") > 0 }
                .groupBy { nextBirthday(it.str("date_of_birth")!!) }
                .toSortedMap()
                .forEach { (day, users) ->
                    days += obj("networkId" to network.str("id"), "day" to day, "birthdayDataList" to users.map {
                        obj(
                            "type" to "user", "id" to it.str("id"), "email" to it.str("email"),
                            "first_name" to it.str("first_name"), "last_name" to it.str("last_name"),
                            "full_name" to "${it.str("first_name")} ${it.str("last_name")}", "phone_num" to it.str("phone_num"),
                            "date_of_birth" to it.str("date_of_birth"), "profile_img" to it.str("profile_img")
                        )
                    })
                }
        }
        list(days)
    }

    router.get("v1/dial_codes") { list(state["dial_codes"].map { it.wire() }) }
}

/** The members of [network], by first or last name as [sort] says (first name otherwise). */
private fun State.colleagues(network: JsonObject, sort: String?): List<JsonObject> =
    this["users"].filter { isMember(network, it.str("id")!!) }
        .sortedBy { (if (sort == "last_name") it.str("last_name") else it.str("first_name")).orEmpty().lowercase() }

private fun JsonObject.privacy(key: String): Int =
    getAsJsonObject("membership")?.getAsJsonObject("privacy")?.get(key)?.asInt ?: 0

/** The date ("yyyy-MM-dd") of the next birthday of someone born on [dateOfBirth], today included. */
private fun nextBirthday(dateOfBirth: String): String {
    val born = Calendar.getInstance().apply { time = Dates.parse(dateOfBirth) }
    val today = Calendar.getInstance()
    val next = Calendar.getInstance().apply {
        clear()
        set(today.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH))
    }
    if (next.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR) && next.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
        next.add(Calendar.YEAR, 1)
    }
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(next.time)
}
