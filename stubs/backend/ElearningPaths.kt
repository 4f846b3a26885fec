// Stands in for the app's backend (see Backend.kt): an organisation's e-learning (ElearningManager's
// paths): the courses with the progress of the user of the request, the user's points, and a
// module's quiz answers scored into a result. A course keeps each user's points per finished
// module in "_results" (user id -> module id -> points), the end of the course in "_finished_at"
// and the attempts in "_attempts"; "_deadline" is an academy course's deadline.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.math.ceil

fun elearningPaths(router: Router) {
    val state = router.state

    fun courses(call: Call): List<JsonObject> {
        val organisationId = call.organisation(call.path("organisationId")).str("id")
        return state["courses"].filter { it.str("organisation_id") == organisationId }
    }

    // the course list holds summaries: the details (sections) come with the course itself
    router.get("v1/organisations/{organisationId}/courses") { call ->
        list(courses(call).map { state.courseView(it, call.userId).apply { add("sections", null) } })
    }

    router.get("v1/organisations/{organisationId}/courses/{courseId}") { call ->
        val course = courses(call).firstOrNull { it.str("id") == call.path("courseId") } ?: fail(404, "not_found", "No course ${call.path("courseId")}")
        data(state.courseView(course, call.userId))
    }

    router.get("v1/organisations/{organisationId}/elearning") { call ->
        val organisation = call.organisation(call.path("organisationId"))
        val views = courses(call).map { state.courseView(it, call.userId) }
        val (onboarding, academy) = views.partition { it.str("type") == "onboarding" }
        val hasOnboarding = organisation.getAsJsonArray("enabled_components").any { it.asString == "ONBOARDING" } && onboarding.isNotEmpty()
        data(obj(
            "onboarding" to if (hasOnboarding) points(onboarding).apply {
                addProperty("finished", onboarding.all { it.objects("progress").bool("finished") })
                add("due_date", null)
            } else null,
            "learning" to points(academy)
        ))
    }

    // the answers of a module's quiz, scored: a question's points when exactly its right options
    // are chosen; the module is finished with at least its pass rate of its points
    router.post("v1/organisations/{organisationId}/modules/{moduleId}/results") { call ->
        val moduleId = call.path("moduleId")
        val course = courses(call).firstOrNull { state.modules(it).any { m -> m.str("id") == moduleId } } ?: fail(404, "not_found", "No module $moduleId")
        val module = state.modules(course).first { it.str("id") == moduleId }
        val lockedBefore = state.modules(course).filter { state.isLocked(course, it, call.userId) }
        val answers = call.jsonBody().getAsJsonArray("questions").associate { q ->
            q.asJsonObject.str("id") to q.asJsonObject.getAsJsonArray("option_ids").map { it.asString }.toSet()
        }
        val questions = questions(module)
        val rightOnes = questions.filter { q ->
            val correct = q.objects("parameters").getAsJsonArray("options").map { it.asJsonObject }.filter { isCorrect(it) }.map { it.str("id") }.toSet()
            answers[q.str("id")] == correct
        }
        val right = rightOnes.size
        val achieved = rightOnes.sumOf { it.objects("parameters").get("points")?.asInt ?: 0 }
        val required = ceil(module.get("pass_rate").asDouble * maxPoints(module)).toInt()
        val attempts = course.objects("_attempts").also { course.add("_attempts", it) }
        val mine = attempts.objects(call.userId).also { attempts.add(call.userId, it) }
        mine.addProperty(moduleId, (mine.get(moduleId)?.asInt ?: 0) + 1)
        if (achieved >= required) {
            val results = course.objects("_results").also { course.add("_results", it) }
            val done = results.objects(call.userId).also { results.add(call.userId, it) }
            done.addProperty(moduleId, maxOf(achieved, done.get(moduleId)?.asInt ?: 0))
            if (state.modules(course).all { done.has(it.str("id")) }) {
                val finished = course.objects("_finished_at").also { course.add("_finished_at", it) }
                if (!finished.has(call.userId)) finished.addProperty(call.userId, Dates.now())
            }
        }
        val view = state.courseView(course, call.userId)
        val views = courses(call).map { state.courseView(it, call.userId) }
        val (onboarding, academy) = views.partition { it.str("type") == "onboarding" }
        data(obj(
            "achieved_points" to achieved, "required_points" to required,
            "correct" to right, "incorrect" to questions.size - right,
            "unlocked_modules" to lockedBefore.filterNot { state.isLocked(course, it, call.userId) }.map { it.str("id") },
            "unlocked_courses" to JsonArray(),
            "total_onboarding_points" to points(onboarding).get("current_points"),
            "total_points" to points(academy).get("current_points"),
            "module_progress" to state.modules(view).first { it.str("id") == moduleId }.get("progress"),
            "course_progress" to view.get("progress"),
            "learning_progress" to points(academy),
            "onboarding_progress" to points(onboarding)
        ))
    }
}

private fun State.modules(course: JsonObject): List<JsonObject> =
    course.getAsJsonArray("sections").flatMap { it.asJsonObject.getAsJsonArray("modules").map { m -> m.asJsonObject } }

private fun questions(module: JsonObject): List<JsonObject> =
    module.getAsJsonArray("screens").map { it.asJsonObject }.filter { it.bool("published") }
        .flatMap { it.getAsJsonArray("components").map { c -> c.asJsonObject } }
        .filter { it.str("type") == "question" }

private fun maxPoints(module: JsonObject) = questions(module).sumOf { it.objects("parameters").get("points")?.asInt ?: 0 }

/** What the app checks too: a right option's hash is the MD5 of "<id>-1337-true". */
private fun isCorrect(option: JsonObject): Boolean {
    val hash = BigInteger(1, MessageDigest.getInstance("MD5").digest("${option.str("id")}-1337-true".toByteArray())).toString(16).padStart(32, '0')
    return option.str("correct") == hash
}

/** A module marked locked stays locked for a user until the module before it is finished. */
private fun State.isLocked(course: JsonObject, module: JsonObject, userId: String): Boolean {
    if (!module.objects("availability").bool("locked")) return false
    val modules = modules(course)
    val before = modules.getOrNull(modules.indexOf(module) - 1) ?: return false
    return !course.objects("_results").objects(userId).has(before.str("id"))
}

/** The points of [courses] (their views) added up. */
private fun points(courses: List<JsonObject>) = obj(
    "current_points" to courses.sumOf { it.objects("progress").get("current_points").asInt },
    "max_points" to courses.sumOf { it.objects("progress").get("max_points").asInt }
)

/** A course with the user's progress in it and in each of its modules. */
fun State.courseView(course: JsonObject, userId: String): JsonObject = course.wire().also { view ->
    val done = course.objects("_results").objects(userId)
    val attempts = course.objects("_attempts").objects(userId)
    for (module in modules(view)) {
        val id = module.str("id")
        module.add("progress", obj(
            "finished" to done.has(id), "attempts" to (attempts.get(id)?.asInt ?: 0),
            "current_points" to (done.get(id)?.asInt ?: 0), "max_points" to maxPoints(module)
        ))
        module.add("availability", obj("locked" to isLocked(course, modules(course).first { it.str("id") == id }, userId)))
    }
    val modules = modules(view)
    view.add("progress", obj(
        "deadline" to course.str("_deadline"), "finished" to modules.all { done.has(it.str("id")) },
        "finished_at" to course.objects("_finished_at").str(userId),
        "module_count" to modules.size, "finished_module_count" to modules.count { done.has(it.str("id")) },
        "current_points" to modules.sumOf { done.get(it.str("id"))?.asInt ?: 0 },
        "max_points" to modules.sumOf { maxPoints(it) }
    ))
}
