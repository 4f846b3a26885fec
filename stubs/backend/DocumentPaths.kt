// Stands in for the app's backend (see Backend.kt): an organisation's documents and folders
// (DocumentsDataManager's paths) as the user of the request sees them: the shared ones, the user's
// personal folder, the recently opened and the favourites, sorted by the filter sent; and each
// document's file, served at its attachment's path.
package backend

import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

fun documentPaths(router: Router) {
    val state = router.state

    // the documents of the organisation that the user may see: not deleted, shared with everyone or
    // with one of the user's networks or functions, or in the user's own personal folder
    fun documents(call: Call): List<JsonObject> {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        return state["documents"].filter { document ->
            val access = document.objects("access_settings")
            val groups = (access.getAsJsonArray("networks") ?: emptyList()) + (access.getAsJsonArray("functions") ?: emptyList())
            document.str("organisation_id") == organisationId && document.str("deleted_at") == null &&
                document.str("personal_root_user_id").let { it == null || it == call.userId } &&
                (groups.isEmpty() || groups.any { group ->
                    val id = if (group.isJsonObject) group.asJsonObject.str("id") else group.asString
                    state.find("networks", id)?.let { isMember(it, call.userId) } ?: (call.userId in state.find("functions", id)?.ids("_member_ids").orEmpty())
                })
        }
    }

    // sorted by the filter sent: name (the default), newest added or newest changed first
    fun answer(call: Call, documents: List<JsonObject>): MockResponse {
        val sorted = when (call.query("filter")) {
            "created_at_desc" -> documents.sortedByDescending { Dates.parse(it.str("created_at")!!) }
            "updated_at_desc" -> documents.sortedByDescending { Dates.parse(it.str("updated_at") ?: it.str("created_at")!!) }
            else -> documents.sortedBy { it.str("name")!!.lowercase() }
        }
        val body = call.pageBody(sorted.map { state.documentView(it, call.userId) })
        body.objects("meta").addProperty("has_personal_documents", documents(call).any { it.str("personal_root_user_id") == call.userId })
        return respond(200, body)
    }

    // the shared root, or a folder's contents
    router.get("v1/organisations/{organisationId}/documents") { call ->
        val folderId = call.query("folder_id")
        answer(call, documents(call).filter {
            it.str("parent_folder_id") == folderId && (folderId != null || it.str("personal_root_user_id") == null)
        })
    }

    router.get("v1/organisations/{organisationId}/documents/personal") { call ->
        answer(call, documents(call).filter { it.str("personal_root_user_id") == call.userId && it.str("parent_folder_id") == null })
    }

    // the files the user opened, the last opened first
    router.get("v1/organisations/{organisationId}/documents/recent") { call ->
        val opened = documents(call).filter { it.objects("_opened_at").has(call.userId) }
            .sortedByDescending { Dates.parse(it.objects("_opened_at").str(call.userId)!!) }
        call.contentPage(opened.map { state.documentView(it, call.userId) })
    }

    router.get("v1/organisations/{organisationId}/documents/favorites") { call ->
        answer(call, documents(call).filter { call.userId in it.ids("_favorited_by") })
    }

    router.get("v1/organisations/{organisationId}/documents/search") { call ->
        val query = call.query("q").orEmpty()
        answer(call, documents(call).filter { it.str("name")!!.contains(query, ignoreCase = true) })
    }

    fun document(call: Call) = documents(call).firstOrNull { it.str("id") == call.path("documentId") }
        ?: fail(404, "not_found", "No document ${call.path("documentId")}")

    router.post("v1/organisations/{organisationId}/documents/{documentId}/favorite") { call ->
        val document = document(call)
        val favorited = document.getAsJsonArray("_favorited_by")
        val mine = favorited.firstOrNull { it.asString == call.userId }
        if (mine != null) favorited.remove(mine) else favorited.add(call.userId)
        data(state.documentView(document, call.userId))
    }

    router.post("v1/organisations/{organisationId}/documents/{documentId}/open") { call ->
        val document = document(call)
        document.objects("_opened_at").also { document.add("_opened_at", it) }.addProperty(call.userId, Dates.now())
        data(state.documentView(document, call.userId))
    }

    // a document's file: what was uploaded for its attachment, else a file made from its name
    router.get("document-files/{documentId}/{name}") { call ->
        val document = state.find("documents", call.path("documentId")) ?: fail(404, "not_found", "No document ${call.path("documentId")}")
        val attachment = document.objects("attachment")
        val (contentType, bytes) = state.uploads[attachment.str("id")]
            ?: ((if (attachment.str("file_type") == "image") "image/png" else "application/${attachment.str("file_extension")}") to document.str("name")!!.toByteArray())
        MockResponse().setHeader("Content-Type", contentType).setBody(Buffer().write(bytes))
    }
}

/** A document as the user sees it: favourite or not, when last opened, its owner, its file's path. */
private fun State.documentView(document: JsonObject, userId: String): JsonObject = document.wire().also { view ->
    view.addProperty("is_favorited", userId in document.ids("_favorited_by"))
    view.addProperty("last_opened_at", document.objects("_opened_at").str(userId))
    view.add("owner", find("users", document.str("user_id"))?.let { userView(it, null) })
    view.getAsJsonObject("attachment")?.let { attachment ->
        if (!attachment.has("path")) {
            val path = baseUrl.toHttpUrl().newBuilder().addPathSegment("document-files").addPathSegment(document.str("id")!!)
                .addPathSegment(attachment.str("file_name")!!).build().toString()
            attachment.addProperty("path", path)
            attachment.addProperty("thumb_path", path)
        }
    }
}
