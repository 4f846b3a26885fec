/*
 * Adapts the e-learning and user data managers to the onboarding presenter, scoping every request
 * to the current organisation as read at call time. Courses and the onboarding detail come from
 * separate requests, which fetchCoursesAndDetails combines. The cache and onboarding checks are
 * plain delegations.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import com.dranotra.mobile.app.data.managers.ElearningManagerInterface
import com.dranotra.mobile.app.data.managers.UserDataManagerInterface
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Loads the onboarding courses, in server order, and the onboarding progress of the current
 * organisation. Without onboarding progress on the server the detail fails.
 */
class OnboardingInteractor(
    private val userDataManager: UserDataManagerInterface,
    private val elearningManager: ElearningManagerInterface
) : OnboardingVIPInterfaces.Interactor {

    override fun fetchCourseDetail(id: String): Single<Course> {
        return elearningManager.fetchCourse(id, userDataManager.getCurrentOrganisation().id)
    }

    override fun getOnboardingDetail(): Single<OnboardingDetail> {
        // The detail is the onboarding part of the academy response; the !! throws inside map, and
        // RxJava delivers that as an error of the Single.
        return elearningManager.fetchAcademy(userDataManager.getCurrentOrganisation().id).map { it.onboarding!! }
    }

    override fun getCourses(): Single<List<Course>> {
        // Only onboarding-type courses are kept, in the order the list arrives.
        return elearningManager.fetchCourses(userDataManager.getCurrentOrganisation().id).map { list ->
            list.filter { it.type == CourseType.ONBOARDING }
        }
    }

    override fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse> {
        // zip emits once both requests succeed; if either fails, the combined Single fails and the
        // other result is dropped.
        return Single.zip(getCourses(), getOnboardingDetail(),
            BiFunction { courses, details -> ZippedOnboardingResponse(courses, details) })
    }

    override fun clearCache() {
        elearningManager.clearCache()
    }

    override fun hasData(): Boolean {
        return elearningManager.hasData()
    }

    override fun hasOnboarding(): Boolean {
        return userDataManager.hasOnboarding()
    }
}
