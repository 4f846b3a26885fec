// Stands in for the app's backend (see Backend.kt): the routing of a request by method and path
// pattern to its handler, what a handler reads from the request, and the JSON answers.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

typealias Handler = (Call) -> MockResponse

/**
 * Paths are patterns like "v1/organisations/{organisationId}/networks"; the first route that
 * matches the method and every segment answers, so a literal path ("users/me") is registered
 * before a pattern that would take it ("users/{userId}"). Requests run one at a time on the state.
 */
class Router(val state: State) : Dispatcher() {

    private class Route(val method: String, val pattern: List<String>, val handler: Handler)

    private val routes = ArrayList<Route>()

    fun get(pattern: String, handler: Handler) = add("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = add("POST", pattern, handler)
    fun put(pattern: String, handler: Handler) = add("PUT", pattern, handler)
    fun delete(pattern: String, handler: Handler) = add("DELETE", pattern, handler)

    private fun add(method: String, pattern: String, handler: Handler) {
        routes += Route(method, pattern.split('/'), handler)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl!!.pathSegments
        for (route in routes) {
            if (route.method != request.method || route.pattern.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.pattern.indices.all { i ->
                val part = route.pattern[i]
                if (part.startsWith("{")) {
                    params[part.trim('{', '}')] = segments[i]
                    true
                } else {
                    part == segments[i]
                }
            }
            if (!matches) continue
            return try {
                synchronized(state) { route.handler(Call(state, request, params)) }
            } catch (e: HttpError) {
                respond(e.code, e.body)
            }
        }
        return respond(404, errorBody(404, "not_found", "No path ${request.method} ${request.requestUrl!!.encodedPath}", null))
    }
}

/** One request, as its handler reads it. */
class Call(val state: State, val request: RecordedRequest, private val params: Map<String, String>) {

    private val body: ByteArray = request.body.readByteArray()

    /** The user of the request's token; an unknown or expired token answers 401. */
    val user: JsonObject by lazy {
        state.userOf(request.getHeader("X-Api-Token")) ?: fail(401, "unauthorized", "Unknown or expired token")
    }

    val userId: String get() = user.str("id")!!

    fun path(name: String): String = params.getValue(name)

    fun query(name: String): String? = request.requestUrl!!.queryParameter(name)

    /** A field of a form-encoded body. */
    fun field(name: String): String? = "http://form/?${String(body, Charsets.UTF_8)}".toHttpUrl().queryParameter(name)

    fun jsonBody(): JsonObject = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    /** The part [name] of a multipart body, or null. */
    fun part(name: String): Part? {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return null
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return null
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (Regex("""(^|;\s*)name="([^"]*)"""").find(disposition)?.groupValues?.get(2) == name) {
                    val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                    return Part(fileName, part.headers["Content-Type"], part.body.readByteArray())
                }
            }
        }
    }

    /**
     * The organisation [id] of the request's user: 404 if there is none, 403 if the user isn't a
     * member or its trial has ended.
     */
    fun organisation(id: String): JsonObject {
        val organisation = state.find("organisations", id) ?: fail(404, "not_found", "No organisation $id")
        if (userId !in organisation.ids("_member_ids")) fail(403, "forbidden", "Not a member of organisation $id")
        if (state.isTrialExpired(organisation)) fail(403, "trial_expired", "The trial of organisation $id has ended")
        return organisation
    }

    /** The network [id], in an organisation of the request's user. */
    fun network(id: String): JsonObject {
        val network = state.find("networks", id) ?: fail(404, "not_found", "No network $id")
        organisation(network.str("organisation_id")!!)
        return network
    }

    /**
     * One page of [items] by the cursor or offset and the limit sent (the cursor given back is the
     * next offset), with its pagination.
     */
    fun page(items: List<JsonElement>): MockResponse {
        val start = (query("cursor") ?: query("offset"))?.toInt() ?: 0
        val limit = query("limit")?.toInt() ?: items.size
        val next = start + limit
        val pagination = obj(
            "total" to items.size, "offset" to start, "limit" to limit,
            "next_cursor" to if (next < items.size) next.toString() else null
        )
        return respond(200, obj("data" to items.drop(start).take(limit), "meta" to obj("pagination" to pagination)))
    }
}

class Part(val fileName: String?, val contentType: String?, val bytes: ByteArray)

/** An answer other than 200, thrown from a handler. */
class HttpError(val code: Int, val body: JsonObject) : RuntimeException(body.toString())

/** The error body the app's AuthorizationErrorBody and ProfileError read. */
fun errorBody(code: Int, type: String, detail: String, info: JsonObject?) =
    obj("type" to type, "detail" to detail, "error_code" to type, "error_info" to info, "status_code" to code)

fun fail(code: Int, type: String, detail: String, info: JsonObject? = null): Nothing =
    throw HttpError(code, errorBody(code, type, detail, info))

fun respond(code: Int, body: JsonElement): MockResponse = MockResponse()
    .setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(body.toString())

/** A single answer: {"data": ...}. */
fun data(value: JsonElement) = respond(200, obj("data" to value))

/** A list answer without paging: {"data": [...]}. */
fun list(items: List<JsonElement>) = respond(200, obj("data" to items))

fun success() = respond(200, obj("success" to true))

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { (key, value) -> add(key, toJson(value)) } }

fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
    else -> throw IllegalArgumentException("Not JSON: $value")
}

fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

fun JsonObject.bool(key: String): Boolean = get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false

fun JsonObject.ids(key: String): List<String> = getAsJsonArray(key)?.map { it.asString } ?: emptyList()

fun JsonObject.objects(key: String): JsonObject = getAsJsonObject(key) ?: JsonObject()

/** A copy as the app gets it: without the stand-in's own keys, those starting with "_". */
fun JsonObject.wire(): JsonObject = JsonObject().also { copy ->
    for ((key, value) in entrySet()) {
        if (!key.startsWith("_")) copy.add(key, wire(value))
    }
}

private fun wire(value: JsonElement): JsonElement = when {
    value.isJsonObject -> value.asJsonObject.wire()
    value.isJsonArray -> JsonArray().apply { value.asJsonArray.forEach { add(wire(it)) } }
    else -> value
}
