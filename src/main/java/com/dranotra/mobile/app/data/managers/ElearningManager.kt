/*
 * Keeps an in-memory cache of academy data, the course list and quiz results per module, so
 * repeated reads skip the network. fetchCourses must fill the course list before fetchCourse can
 * work. fetchCourse then loads a course's sections on demand and swaps the full course into the
 * cached list. saveModule posts a quiz and changes the cached objects in place: it unlocks courses
 * and modules, updates points and records course and module progress. The clear methods drop
 * cached state so that the next fetch goes back to the server.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseProgress
import com.dranotra.mobile.app.data.model.elearning.LearningData
import com.dranotra.mobile.app.data.model.elearning.ModuleProgress
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

import io.reactivex.Single

@Suppress("SameParameterValue")
class ElearningManager(
    private val service: ApiService
) : ElearningManagerInterface {

    /**
     * Stays null until the first fetchAcademy succeeds, and again after clearCache or
     * clearLearningData.
     */
    private var learningData: LearningData? = null

    /**
     * Keyed by module id, so a later save of the same module replaces the earlier result.
     */
    private val moduleResults = HashMap<String, ModuleResult>()

    /**
     * A null list means courses were never fetched, and fetchCourse fails in that state. An empty
     * list is treated as not cached.
     */
    private var courses: MutableList<Course>? = null

    override fun fetchAcademy(organisationId: String): Single<LearningData> {
        return if (learningData != null) {
            Single.just(learningData)
        } else {
            service.fetchElearning(organisationId).map {
                learningData = it.data
                return@map it.data
            }
        }
    }

    override fun fetchCourses(organisationId: String): Single<List<Course>> {
        // Both null and empty trigger a request. For example, an empty cached list is fetched
        // again on every call.
        return if (courses.isNullOrEmpty()) {
            service.fetchCourses(organisationId).map {
                // An empty response is returned to the caller but not cached, so the next call
                // asks the server again.
                if (!it.data.isNullOrEmpty()) {
                    courses = it.data
                }
                return@map it.data
            }
        } else {
            Single.just(courses)
        }
    }

    override fun fetchCourse(courseId: String, organisationId: String): Single<Course> {
        return if (courses == null) {
            Single.error(Exception("details can not be called with out calling first fetch Learning"))
        } else {
            // For example, with cached courses [A, B] and courseId B, the index is 1. An id that
            // is not in the list gives -1 and falls through to the error.
            val index = courses?.indexOfFirst { it.id == courseId }
            if (index != null && index >= 0) {
                // A course with no sections has only its summary, so the details are fetched.
                // After that the cached copy is served.
                if (courses?.get(index)?.sections.isNullOrEmpty()) {
                    service.fetchCourse(organisationId, courseId).map {
                        // Replacing the entry at the same index keeps the list order and makes
                        // later calls take the cached branch.
                        courses?.set(index, it.data)
                        return@map it.data
                    }
                } else {
                    Single.just(courses!![index])
                }
            } else {
                Single.error(Exception("Data not correct course does not exist in list"))
            }
        }
    }

    override fun saveModule(
        organisationId: String,
        courseId: String,
        moduleId: String,
        payload: ModuleQuizPayload
    ): Single<ModuleResult> {
        return service.saveModule(organisationId, moduleId, payload).map {
            moduleResults[moduleId] = it.data
            unlockCourses(it.data.unlockedCourseIds)
            updateOnboardingPoints(it.data.onboardingProgress.currentPoints)
            updateTotalPoints(it.data.learningProgress.currentPoints)

            // Only a course already in the cached list gets module unlocks and progress updates.
            // If the list is null or the id is missing, these steps are skipped.
            courses?.firstOrNull { it.id == courseId }?.let { c ->
                unlockModules(c, it.data.unlockedModuleIds)
                updateCourseProgress(c, it.data.courseProgress)
                getModuleById(c, moduleId)?.let { module ->
                    updateModuleProgress(module, it.data.moduleProgress)
                }
            }
            // Reads back the value stored a few lines above, so it is the same result object.
            return@map moduleResults[moduleId]
        }
    }

    private fun unlockModules(course: Course, ids: List<String>) {
        // Searches the modules of every section. Ids that match no module are ignored.
        course.sections?.flatMap { section -> section.modules }?.filter { ids.contains(it.id) }?.forEach {
            it.availability.locked = false
        }
    }

    private fun updateCourseProgress(course: Course, progress: CourseProgress) {
        course.progress = progress
        // When course came from the cached list, both assignments write to the same object.
        courses?.firstOrNull { it.id == course.id }?.progress = progress
    }

    /**
     * Scans the sections in order and returns the first module whose id matches. Returns null when
     * sections is null or nothing matches.
     */
    override fun getModuleById(course: Course, moduleId: String): CourseModule? {
        course.sections?.forEach { s ->
            val module = s.modules.firstOrNull { it.id == moduleId }
            if (module != null) {
                return module
            }
        }
        return null
    }

    private fun updateOnboardingPoints(points: Int) {
        learningData?.onboarding?.currentPoints = points
    }

    private fun updateTotalPoints(points: Int) {
        learningData?.learning?.currentPoints = points
    }

    private fun updateModuleProgress(module: CourseModule, progress: ModuleProgress) {
        module.progress = progress
    }

    private fun unlockCourses(ids: List<String>) {
        courses?.filter { ids.contains(it.id) }?.forEach { it.availability.locked = false }
    }

    override fun getResultsForModule(moduleId: String): ModuleResult? {
        return moduleResults[moduleId]
    }

    /**
     * Resets everything, so hasData becomes false and the next fetch calls the server.
     */
    override fun clearCache() {
        learningData = null
        moduleResults.clear()
        courses = null
        clearCourses()
    }

    override fun clearCourse(courseId: String) {
        val course = courses?.firstOrNull { it.id == courseId }
        // Dropping the sections makes the next fetchCourse for this id request the details again.
        course?.sections = null
        val index = courses?.indexOf(course)
        if (index != -1 && index != null) {
            courses?.set(index, course!!)
        }
    }

    override fun clearCourses() {
        // Intentionally does nothing.
    }

    override fun clearLearningData() {
        learningData = null
    }

    /**
     * True only after both fetchCourses (with a non-empty result) and fetchAcademy have filled the
     * cache.
     */
    override fun hasData(): Boolean {
        return !courses.isNullOrEmpty() && learningData != null
    }
}
