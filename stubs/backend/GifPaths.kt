// Stands in for Giphy's API (api.giphy.com), where the GIF picker (stubs/com/giphy/sdk/ui) finds its
// GIFs and which can't be had here: the trending GIFs and a search by title, from the seed's
// "gifs", a page at a time. Served by the same server; sets GIPHY_URL_PROPERTY to it.
package backend

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/** The GIF service's URL, which the stand-in picker (stubs/com/giphy/sdk/ui/Giphy.kt) reads. */
const val GIPHY_URL_PROPERTY = "giphy.api.url"

fun gifPaths(router: Router) {
    val state = router.state

    fun page(call: Call, gifs: List<JsonObject>): MockResponse {
        val offset = call.query("offset")?.toInt() ?: 0
        val found = gifs.drop(offset).take(call.query("limit")?.toInt() ?: 25)
        val pagination = obj("total_count" to gifs.size, "count" to found.size, "offset" to offset)
        return respond(200, obj("data" to found, "pagination" to pagination, "meta" to obj("status" to 200, "msg" to "OK")))
    }

    router.get("v1/gifs/trending") { call -> page(call, state["gifs"]) }

    router.get("v1/gifs/search") { call ->
        val term = call.query("q").orEmpty().trim()
        page(call, state["gifs"].filter { term.isNotEmpty() && it.str("title")!!.contains(term, ignoreCase = true) })
    }

    System.setProperty(GIPHY_URL_PROPERTY, state.baseUrl)
}
