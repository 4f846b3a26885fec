/*
 * Turns e-learning manager fetches for the current organisation into the data the academy screen
 * asks for through the interactor interface. Every fetch passes the organisation id read from the
 * user data manager, so each result follows whichever organisation is current when the call builds
 * its Single. The main path, fetchCoursesAndDetails, zips the grouped course lists with academy
 * data. Search, course detail and next onboarding module each run their own courses fetch, while
 * the cache and onboarding flags are passed straight through.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.managers.ElearningManagerInterface
import com.dranotra.mobile.app.data.managers.UserDataManagerInterface
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.data.model.elearning.LearningData
import io.reactivex.Maybe
import io.reactivex.Single

class ElearningInteractor(
    private val userDataManager: UserDataManagerInterface,
    private val elearningManager: ElearningManagerInterface
) : AcademyVIPInterfaces.Interactor {

    /**
     * Splits one courses fetch into onboarding courses and four academy groups, according to
     * whether a course has points, has a deadline or is finished.
     */
    private fun getCourses(): Single<CourseCollection> {
        // The organisation id is read when this method is called, not when the returned Single is
        // subscribed.
        return elearningManager.fetchCourses(userDataManager.getCurrentOrganisation().id).map { list ->
            val academyCourses = list.filter { it.type == CourseType.ACADEMY }

            // courses that have at least one point but are not finished yet
            val inProgress = sortCourses(academyCourses.filter {
                it.progress.currentPoints != 0 && !it.progress.finished
            })

            // Academy courses with no points yet and a deadline, soonest deadline first.
            val orderByDeadline = academyCourses.filter {
                it.progress.deadline != null && it.progress.currentPoints == 0
            }.sortedBy { it.progress.deadline }

            // Zero-point courses without a deadline keep the order in which fetchCourses returned
            // them; no sort is applied here.
            val orderByName = academyCourses.filter {
                it.progress.deadline == null && it.progress.currentPoints == 0
            }

            // Most recently finished first, whatever the points total.
            val finishedCourses = academyCourses.filter {
                it.progress.finished
            }.sortedByDescending { it.progress.finishedAt }

            val onboardingCourses = list.filter { it.type == CourseType.ONBOARDING }

            CourseCollection(onboardingCourses, inProgress, orderByDeadline, orderByName, finishedCourses)
        }
    }

    /**
     * Example: two deadline-free courses at 80 and 40 percent compare to -1, so the 80 percent
     * course comes first; any course with a deadline comes before one without.
     */
    private fun sortCourses(courses: List<Course>): List<Course> {
        // Returns 0 for courses with an equal deadline, or with no deadline and equal completion;
        // such ties keep their input order.
        return courses.sortedWith(Comparator<Course> { left, right ->
            var leftGoesLeft = false // if true, left goes first. Default right goes first
            // has deadline? put first
            if (left.progress.deadline != null && right.progress.deadline == null) {
                leftGoesLeft = true
            } else if (right.progress.deadline != null && left.progress.deadline == null) {
                leftGoesLeft = false
            } else if (left.progress.deadline != null && right.progress.deadline != null) {
                // Both have deadlines: the earlier deadline goes first. An equal deadline is a tie.
                if (left.progress.deadline!! < right.progress.deadline!!) {
                    leftGoesLeft = true
                } else if (left.progress.deadline!!.compareTo(right.progress.deadline!!) == 0) {
                    return@Comparator 0
                }
            } else {
                // higher completion goes first
                if (left.percentCompletedAsInt > right.percentCompletedAsInt) {
                    leftGoesLeft = true
                } else if (left.percentCompletedAsInt == right.percentCompletedAsInt) {
                    return@Comparator 0
                }
            }

            // Reached with leftGoesLeft still false when left's deadline is later or its
            // completion lower, so right is ordered first.
            if (leftGoesLeft) return@Comparator -1
            else return@Comparator 1
        })
    }


    override fun hasOnboarding(): Boolean {
        return userDataManager.hasOnboarding()
    }

    private fun getAcademyData(): Single<LearningData> = elearningManager.fetchAcademy(
        userDataManager.getCurrentOrganisation().id
    )

    override fun fetchCourseDetail(id: String): Single<Course> {
        return elearningManager.fetchCourse(id, userDataManager.getCurrentOrganisation().id)
    }

    /**
     * Matches case-insensitively anywhere in the name, across all course types; an empty search
     * string matches every course.
     */
    override fun findCourse(searchString: String): Single<List<Course>> {
        return elearningManager.fetchCourses(userDataManager.getCurrentOrganisation().id).map { list ->
            list.filter {
                it.name.contains(searchString, true)
            }
        }
    }

    /**
     * Single.zip subscribes to both fetches and emits only when both succeed; an error from either
     * fails the combined result.
     */
    override fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse> {
        return Single.zip(
            getCourses(), getAcademyData(),
            { t1, t2 ->
                ZippedOnboardingResponse(
                    t1, t2
                )
            }
        )
    }

    override fun clearCache() {
        elearningManager.clearCache()
    }

    override fun hasData(): Boolean {
        return elearningManager.hasData()
    }

    /**
     * Emits the id of the first onboarding course, in server order, that is neither finished nor
     * locked; completes empty when there is none.
     */
    override fun getNextOnBoardingModule(): Maybe<String> {
        // Maybe.fromCallable completes empty when the lambda returns null, which happens when find
        // gets no match.
        return elearningManager.fetchCourses(userDataManager.getCurrentOrganisation().id).flatMapMaybe { list ->
            Maybe.fromCallable { list.filter { course ->
                course.type == CourseType.ONBOARDING
            }.find { course ->
                !course.progress.finished && !course.availability.locked
            }?.id }
        }
    }
}
