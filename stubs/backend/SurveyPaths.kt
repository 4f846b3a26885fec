// Stands in for the app's backend (see Backend.kt): an organisation's surveys as the user of the
// request sees them (open, completed by that user, or expired), their screens, and the answers
// sent (SurveyDataManager's paths).
package backend

import com.google.gson.JsonObject
import java.util.Date

fun surveyPaths(router: Router) {
    val state = router.state

    fun surveyState(survey: JsonObject, userId: String) = when {
        userId in survey.ids("_answered_by") -> "completed"
        Dates.parse(survey.objects("settings").str("expires_at")!!).before(Date()) -> "expired"
        else -> "open"
    }

    fun surveys(call: Call): List<JsonObject> {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        return state["surveys"].filter {
            it.str("organisation_id") == organisationId && it.str("deleted_at") == null &&
                !Dates.parse(it.objects("settings").str("publish_at")!!).after(Date())
        }
    }

    fun view(survey: JsonObject, userId: String) = survey.wire().also {
        it.remove("screens")
        it.addProperty("state", surveyState(survey, userId))
    }

    router.get("v1/organisations/{organisationId}/surveys") { call ->
        call.contentPage(surveys(call).sortedByDescending { Dates.parse(it.str("created_at")!!) }.map { view(it, call.userId) })
    }

    // a survey that is completed or expired can't be taken: 403 with the error the app reads
    fun openSurvey(call: Call): JsonObject {
        val survey = surveys(call).firstOrNull { it.str("id") == call.path("surveyId") } ?: fail(404, "not_found", "No survey ${call.path("surveyId")}")
        when (surveyState(survey, call.userId)) {
            "completed" -> fail(403, "survey_completed_error", "The survey is already completed")
            "expired" -> fail(403, "survey_expired_error", "The survey has expired")
        }
        return survey
    }

    router.get("v1/organisations/{organisationId}/surveys/{surveyId}") { call ->
        data(openSurvey(call).wire())
    }

    // the answers are kept in "survey_answers", without the user when the survey is anonymous
    router.post("v1/organisations/{organisationId}/surveys/{surveyId}/answers") { call ->
        val survey = openSurvey(call)
        val anonymous = survey.objects("settings").bool("is_anonymous")
        state["survey_answers"] += obj(
            "survey_id" to survey.str("id"), "user_id" to if (anonymous) null else call.userId,
            "answers" to call.jsonBody().getAsJsonArray("answers"), "created_at" to Dates.now()
        )
        survey.getAsJsonArray("_answered_by").add(call.userId)
        success()
    }
}
