// Stands in for the app's backend (see Backend.kt): file uploads (multipart "file"), kept in the
// state and served back at the URL their attachment gives. A video is processed after its upload
// (ready once read again); a photo or a document is ready at once.
package backend

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

fun filePaths(router: Router) {
    val state = router.state

    router.post("v1/organisations/{organisationId}/files") { call ->
        val organisationId = call.organisation(call.path("organisationId")).str("id")!!
        val file = call.part("file") ?: fail(400, "invalid", "No file")
        val isDocument = call.part("is_document")?.bytes?.let { String(it) } == "true"
        val attachment = state.store(file, call.userId, organisationId, isDocument)
        if (attachment.str("file_type") != "video") {
            attachment.addProperty("completed", true)
            attachment.addProperty("processing", false)
        }
        data(attachment)
    }

    // a video is processing in the upload's answer, ready when read after it
    router.get("v1/files/{fileId}") { call ->
        val attachment = state.find("files", call.path("fileId")) ?: fail(404, "not_found", "No file ${call.path("fileId")}")
        call.organisation(attachment.str("organisation_id")!!)
        attachment.addProperty("completed", true)
        attachment.addProperty("processing", false)
        data(attachment.wire())
    }

    router.get("uploads/{fileId}/{name}") { call ->
        val (contentType, bytes) = state.uploads[call.path("fileId")] ?: fail(404, "not_found", "No file ${call.path("fileId")}")
        MockResponse().setHeader("Content-Type", contentType).setBody(Buffer().write(bytes))
    }
}
