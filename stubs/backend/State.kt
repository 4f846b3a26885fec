// Stands in for the app's backend (see Backend.kt): its data, in memory. Seeded from seed.json,
// changed by the requests, and open to tests (setMaintenance, setMinimumBuild, expireTokens, mails,
// the collections themselves).
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.net.URLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Every array of the seed is a collection of JSON objects in the shape the app reads, plus the
 * stand-in's own keys, which start with "_" and never go out (wire()): who is in a group
 * ("_member_ids", "_admin_ids", "_members": user id -> that user's membership), the facts that
 * answers are computed from per user ("_liked_by", "_seen_by", "_votes", "_guests", ...),
 * "_password", and "_organisation_id" of what belongs to an organisation without saying so.
 * Dates are written as Dates.format writes them.
 */
class State(seed: JsonObject) {

    /** The server's own URL, ending in "/": uploads are served from it. */
    var baseUrl = ""

    /** What info.json answers: the maintenance flag, the minimum build, the links. */
    val info: JsonObject = seed.getAsJsonObject("info")

    /** Permissions by role: "organisation_admin" on the user, "network_admin" on the network. */
    val permissions: JsonObject = seed.getAsJsonObject("permissions")

    private val collections = HashMap<String, MutableList<JsonObject>>()

    init {
        for ((name, value) in seed.entrySet()) {
            if (value.isJsonArray) collections[name] = value.asJsonArray.map { it.asJsonObject }.toMutableList()
        }
    }

    /** The collection [name] ("users", "networks", "posts", ...), empty if the seed has none. */
    operator fun get(name: String): MutableList<JsonObject> = collections.getOrPut(name) { ArrayList() }

    fun find(name: String, id: String?): JsonObject? = this[name].firstOrNull { it.str("id") == id }

    /** Past the number that ends any id of the seed, so that no new id equals one of them. */
    private var lastId = Regex(""""id":"[^"]*?(\d+)"""").findAll(seed.toString()).maxOfOrNull { it.groupValues[1].toInt() } ?: 0

    /** "[prefix]-N"; without a prefix the number alone, as a user's id (the app reads it as a number). */
    fun newId(prefix: String? = null) = listOfNotNull(prefix, ++lastId).joinToString("-")

    // -- Rules a test can change

    var tokenLifetimeSeconds = 3600L
    var maxLoginAttempts = 5
    var lockoutMinutes = 15

    @Synchronized
    fun setMaintenance(maintenance: Boolean) = info.addProperty("maintenance", maintenance)

    @Synchronized
    fun setMinimumBuild(build: Int) = info.getAsJsonObject("minimum_app_build").addProperty("android", build)

    /** Every access token issued so far answers 401 from now on; the refresh tokens stay good. */
    @Synchronized
    fun expireTokens() = sessions.values.forEach { it.expiresAt = 0 }

    // -- Sessions

    private class Session(val userId: String, var expiresAt: Long)

    private val sessions = HashMap<String, Session>()
    private val refreshTokens = HashMap<String, String>()

    /** Failed log-ins in a row and the end of a lock-out, by user id. */
    val failedLogins = HashMap<String, Int>()
    val lockedUntil = HashMap<String, Long>()

    /** The e-mails sent (password resets): to, subject, text, password. */
    val mails = ArrayList<JsonObject>()

    fun issueTokens(userId: String): JsonObject {
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = userId
        return obj("access_token" to newAccessToken(userId), "refresh_token" to refreshToken)
    }

    /** A new access token for a known refresh token, else null. */
    fun refresh(refreshToken: String?): JsonObject? {
        val userId = refreshTokens[refreshToken] ?: return null
        return obj("access_token" to newAccessToken(userId), "refresh_token" to refreshToken)
    }

    private fun newAccessToken(userId: String): String {
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(userId, System.currentTimeMillis() + tokenLifetimeSeconds * 1000)
        return token
    }

    /** The user of a known access token that hasn't expired, else null. */
    fun userOf(accessToken: String?): JsonObject? {
        val session = sessions[accessToken] ?: return null
        return if (session.expiresAt > System.currentTimeMillis()) find("users", session.userId) else null
    }

    // -- Uploads

    /** The bytes and content type of each upload, by attachment id; the attachments are in "files". */
    val uploads = HashMap<String, Pair<String, ByteArray>>()

    /**
     * Keeps an uploaded file and gives its attachment, still processing: the next read of it
     * (GET v1/files/{id}) finds it ready. The file is served at the attachment's path. Its type is
     * the part's content type, or its name's where the part says only multipart/form-data.
     */
    fun store(part: Part, userId: String, organisationId: String, isDocument: Boolean): JsonObject {
        val id = newId("file")
        val name = part.fileName ?: id
        val contentType = part.contentType?.takeUnless { it.startsWith("multipart/") } ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        val fileType = when {
            contentType == "image/gif" -> "gif"
            contentType.startsWith("image/") -> "image"
            contentType.startsWith("video/") -> "video"
            else -> "file"
        }
        val url = baseUrl.toHttpUrl().newBuilder().addPathSegment("uploads").addPathSegment(id).addPathSegment(name).build().toString()
        val attachment = obj(
            "id" to id, "file_name" to name, "path" to url, "thumb_path" to url, "created_at" to Dates.now(),
            "is_document" to isDocument, "completed" to false, "processing" to true,
            "file_size" to part.bytes.size.toString(), "platform" to "android", "file_type" to fileType,
            "file_extension" to name.substringAfterLast('.', ""), "organisation_id" to organisationId, "user_id" to userId
        )
        this["files"] += attachment
        uploads[id] = contentType to part.bytes
        return attachment
    }

    // -- Rules of the data

    fun isTrialExpired(organisation: JsonObject): Boolean =
        (organisation.get("trial") as? JsonObject)?.str("expires_at")?.let { Dates.parse(it).before(Date()) } ?: false

    companion object {
        /** A fresh state from seed.json. */
        fun seeded(): State = InputStreamReader(State::class.java.getResourceAsStream("seed.json")!!, Charsets.UTF_8).use {
            State(JsonParser.parseReader(it).asJsonObject)
        }
    }
}

/** The dates of the wire: written in UTC with milliseconds, read in the forms the app writes too. */
object Dates {
    private val UTC = TimeZone.getTimeZone("UTC")
    private val READ = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")

    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = UTC }.format(date)

    fun now(): String = format(Date())

    fun parse(text: String): Date {
        for (pattern in READ) {
            try {
                return SimpleDateFormat(pattern, Locale.US).apply { timeZone = UTC }.parse(text)!!
            } catch (e: ParseException) {
                // the next form
            }
        }
        throw ParseException("Not a date: $text", 0)
    }
}
