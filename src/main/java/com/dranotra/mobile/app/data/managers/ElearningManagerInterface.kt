/*
 * Contract for the e-learning cache that screens use to read academy data, courses and module quiz
 * results. It also lets them submit module quizzes and invalidate cached state.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.LearningData
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

import io.reactivex.Single

interface ElearningManagerInterface {
    fun fetchAcademy(organisationId: String): Single<LearningData>

    fun fetchCourses(organisationId: String): Single<List<Course>>


    /**
     * The course id comes before the organisation id here, the reverse of the other fetch methods.
     */
    fun fetchCourse(courseId: String, organisationId: String): Single<Course>


    fun saveModule(
        organisationId: String,
        courseId: String,
        moduleId: String,
        payload: ModuleQuizPayload
    ): Single<ModuleResult>

    fun getModuleById(course: Course, moduleId: String): CourseModule?

    fun getResultsForModule(moduleId: String): ModuleResult?

    fun clearCache()

    /**
     * Forces the details of one course to be fetched again, without touching the rest of the
     * cache.
     */
    fun clearCourse(courseId: String)

    fun clearCourses()

    fun clearLearningData()

    fun hasData(): Boolean
}
