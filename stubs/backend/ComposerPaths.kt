// Stands in for the app's backend (see Backend.kt): the colleagues that the post composer offers
// to mention in a team or a channel, those whose name holds the text typed after the "@".
package backend

fun composerPaths(router: Router) {
    val state = router.state

    router.get("v1/teams/{teamId}/users/search") { call ->
        val team = state.find("teams", call.path("teamId")) ?: fail(404, "not_found", "No team ${call.path("teamId")}")
        val network = call.network(team.str("network_id")!!)
        if (!isMember(team, call.userId)) fail(403, "forbidden", "Not a member of team ${team.str("id")}")
        call.page(state.named(team, call.query("q")).map { state.userView(it, network.str("organisation_id"), call.userId) })
    }

    router.get("v1/organisations/{organisationId}/channels/{channelId}/users/search") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val channel = state.find("channels", call.path("channelId"))?.takeIf { it.str("organisation_id") == organisationId }
            ?: fail(404, "not_found", "No channel ${call.path("channelId")}")
        if (!isMember(channel, call.userId)) fail(403, "forbidden", "Not a member of channel ${channel.str("id")}")
        call.page(state.named(channel, call.query("q")).map { state.userView(it, organisationId, call.userId) })
    }
}

/** The members of [group] whose name holds [text] (all of them without one), by first name. */
private fun State.named(group: com.google.gson.JsonObject, text: String?) =
    group.objects("_members").keySet().mapNotNull { find("users", it) }
        .filter { "${it.str("first_name")} ${it.str("last_name")}".contains(text.orEmpty().trim(), ignoreCase = true) }
        .sortedBy { it.str("first_name") }
