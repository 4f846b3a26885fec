// Stands in for the app's backend (see Backend.kt): organisations, networks, teams, channels and
// functions, as the user of the request sees them.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun organisationPaths(router: Router) {
    val state = router.state

    // the user's organisations; one of another (white-label) app answers 403, naming that app
    router.get("v1/organisations") { call ->
        val organisations = state["organisations"].filter { call.userId in it.ids("_member_ids") }
        organisations.firstOrNull { it.has("_white_label") }?.let {
            fail(403, "wrong_app", "This account belongs to another app", it.getAsJsonObject("_white_label"))
        }
        call.page(organisations.map { it.wire() })
    }

    router.get("v1/organisations/{organisationId}") { call -> data(call.organisation(call.path("organisationId")).wire()) }

    router.get("v1/organisations/{organisationId}/networks") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        call.page(state["networks"].filter { it.str("organisation_id") == organisationId }.map { state.networkView(it, call.userId) })
    }

    router.get("v1/networks/{networkId}") { call -> data(state.networkView(call.network(call.path("networkId")), call.userId)) }

    router.get("v1/organisations/{organisationId}/networks/{networkId}/teams") { call ->
        call.organisation(call.path("organisationId"))
        val networkId = call.network(call.path("networkId")).str("id")
        call.page(state["teams"].filter { it.str("network_id") == networkId }.map { state.teamView(it, call.userId) })
    }

    // the channels the user is in
    router.get("v1/organisations/{organisationId}/channels") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val channels = state["channels"].filter { it.str("organisation_id") == organisationId && isMember(it, call.userId) }
        call.page(channels.map { state.channelView(it, call.userId) })
    }

    router.get("v1/organisations/{organisationId}/functions") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        call.page(state["functions"].filter { it.str("organisation_id") == organisationId }.map { state.functionView(it, call.userId) })
    }
}

fun isMember(group: JsonObject, userId: String) = group.objects("_members").has(userId)

/** A network with the user's membership (null if none) and permissions. */
fun State.networkView(network: JsonObject, userId: String): JsonObject = network.wire().also {
    it.addProperty("is_member", isMember(network, userId))
    it.add("membership", network.objects("_members").get(userId))
    it.add("permissions", if (userId in network.ids("_admin_ids")) permissions.get("network_admin") else JsonArray())
}

/** A team with the user's membership, its member count and the posts in it the user hasn't seen. */
fun State.teamView(team: JsonObject, userId: String): JsonObject = team.wire().also {
    val unseen = this["posts"].count { post ->
        post.str("parent_type") == "team" && post.str("parent_id") == team.str("id") &&
            post.str("user_id") != userId && userId !in post.ids("_seen_by")
    }
    it.add("membership", team.objects("_members").get(userId))
    it.addProperty("member_count", team.objects("_members").size())
    it.addProperty("unreads", unseen.toString())
}

/** A channel with its member count and its settings for the user: moderators may always post. */
fun State.channelView(channel: JsonObject, userId: String): JsonObject = channel.wire().also {
    val membership = channel.objects("_members").getAsJsonObject(userId) ?: JsonObject()
    val settings = it.objects("settings")
    for ((key, value) in membership.entrySet()) settings.add(key, value)
    settings.addProperty("can_post", settings.bool("can_all_post") || settings.bool("is_moderator"))
    it.add("settings", settings)
    it.addProperty("member_count", channel.objects("_members").size())
}

fun State.functionView(function: JsonObject, userId: String): JsonObject = function.wire().also {
    it.addProperty("is_member", userId in function.ids("_member_ids"))
}
