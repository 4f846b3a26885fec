/*
 * Loads the course with the fixed id for the organisation the user data manager reports as
 * current, which is read again on each call. Both fetch methods make the same course request.
 * clearCache asks the manager to clear that course id.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.elearning.Course
import io.reactivex.Single

class CourseDetailInteractor(
        private val courseId: String,
        private val userDataManager: UserDataManager,
        private val elearningManager: ElearningManager
): CourseDetailVIPInterfaces.Interactor {

    override fun fetchCourseDetail(): Single<Course> = elearningManager.fetchCourse(courseId, userDataManager.getCurrentOrganisation().id)

    override fun fetchNextModule(): Single<NextModule> = elearningManager.fetchCourse(courseId, userDataManager.getCurrentOrganisation().id).map {
        // With no unfinished module the map throws, so the Single ends in error instead of
        // emitting a NextModule.
        val module = it.nextUnfinishedModule ?: throw Error("Module not found")
        NextModule(module.id, courseId)
    }

    override fun clearCache() {
        elearningManager.clearCourse(courseId)
    }
}
