// Stands in for the app's backend (see Backend.kt): an organisation's forms, the user's submissions
// and drafts of them (FormsDataManagerImpl's paths), and the first-page cursor that the content
// lists send.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

fun formPaths(router: Router) {
    val state = router.state

    fun forms(call: Call): List<JsonObject> {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        return state["forms"].filter { it.str("_organisation_id") == organisationId }
    }

    router.get("v1/organisations/{organisationId}/forms") { call -> call.contentPage(forms(call).map { it.wire() }) }

    router.get("v1/organisations/{organisationId}/forms/search") { call ->
        val query = call.query("q").orEmpty()
        call.contentPage(forms(call).filter { it.str("title")!!.contains(query, ignoreCase = true) }.map { it.wire() })
    }

    router.get("v1/organisations/{organisationId}/forms/{formId}") { call ->
        data(forms(call).firstOrNull { it.str("id") == call.path("formId") }?.wire() ?: fail(404, "not_found", "No form ${call.path("formId")}"))
    }

    // the user's own submissions of one status ("published" or "draft"), the latest first
    fun submissions(call: Call): List<JsonObject> {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        val status = if (call.query("status") == "draft") "draft" else "submitted"
        return state["form_submissions"]
            .filter { it.str("_organisation_id") == organisationId && it.str("_user_id") == call.userId && it.str("_status") == status }
            .sortedByDescending { Dates.parse(it.str("updated_at")!!) }
    }

    router.get("v1/organisations/{organisationId}/form_submissions") { call ->
        call.contentPage(submissions(call).map { state.submissionView(it) })
    }

    router.get("v1/organisations/{organisationId}/form_submissions/search") { call ->
        val query = call.query("q").orEmpty()
        val found = submissions(call).filter { state.find("forms", it.str("_form_id"))!!.str("title")!!.contains(query, ignoreCase = true) }
        call.contentPage(found.map { state.submissionView(it) })
    }

    fun submission(call: Call): JsonObject {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        return state["form_submissions"].firstOrNull {
            it.str("id") == call.path("formSubmissionId") && it.str("_organisation_id") == organisationId && it.str("_user_id") == call.userId
        } ?: fail(404, "not_found", "No form submission ${call.path("formSubmissionId")}")
    }

    router.get("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}") { call ->
        data(state.submissionView(submission(call)))
    }

    // a submission, or a draft when submission_status says so; a submission gets the form's next
    // entry number
    router.post("v1/organisations/{organisationId}/forms/{formId}/submissions") { call ->
        val form = forms(call).firstOrNull { it.str("id") == call.path("formId") } ?: fail(404, "not_found", "No form ${call.path("formId")}")
        val submission = obj(
            "id" to state.newId("fs"), "_organisation_id" to form.str("_organisation_id"), "_user_id" to call.userId,
            "_form_id" to form.str("id"), "response_status" to null
        )
        state.fill(submission, call.jsonBody())
        state["form_submissions"] += submission
        data(state.submissionView(submission))
    }

    router.put("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}") { call ->
        val submission = submission(call)
        state.fill(submission, call.jsonBody())
        data(state.submissionView(submission))
    }

    router.delete("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}") { call ->
        state["form_submissions"].remove(submission(call))
        success()
    }
}

/** The answers, time zone and status that the app sends, with the entry number of a submission. */
private fun State.fill(submission: JsonObject, body: JsonObject) {
    val status = if (body.str("submission_status") == "draft") "draft" else "submitted"
    if (status == "submitted" && submission.str("_status") != "submitted") {
        val formId = submission.str("_form_id")
        submission.addProperty("index", this["form_submissions"].count { it.str("_form_id") == formId && it.str("_status") == "submitted" } + 1)
    }
    submission.addProperty("_status", status)
    submission.add("timezone", body.get("timezone"))
    submission.add("answers", body.get("answers"))
    submission.addProperty("updated_at", Dates.now())
}

/** A submission with its form, and the uploaded files that its answers name. */
private fun State.submissionView(submission: JsonObject): JsonObject = submission.wire().also {
    it.add("form", find("forms", submission.str("_form_id"))!!.wire())
    val named = submission.getAsJsonArray("answers").flatMap { answer ->
        val value = answer.asJsonObject.get("answer")
        if (value != null && value.isJsonArray) value.asJsonArray.filter { v -> v.isJsonPrimitive }.map { v -> v.asString } else emptyList()
    }
    it.add("attachments", JsonArray().apply { this@submissionView["files"].filter { file -> file.str("id") in named }.forEach { file -> add(file.wire()) } })
}

/**
 * One page as Call.page gives it; the content lists send the cursor "true" for their first page
 * (and the documents "true" or nothing), which is the start.
 */
fun Call.contentPage(items: List<JsonElement>): MockResponse = respond(200, pageBody(items))

fun Call.pageBody(items: List<JsonElement>): JsonObject {
    val start = query("cursor")?.toIntOrNull() ?: 0
    val limit = query("limit")?.toInt() ?: items.size
    val next = start + limit
    val pagination = obj(
        "total" to items.size, "offset" to start, "limit" to limit,
        "next_cursor" to if (next < items.size) next.toString() else null
    )
    return obj("data" to items.drop(start).take(limit), "meta" to obj("pagination" to pagination))
}
