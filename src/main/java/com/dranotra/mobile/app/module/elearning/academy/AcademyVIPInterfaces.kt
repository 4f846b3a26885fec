/*
 * Declares the VIP contracts for the academy screen. The View renders course sections, onboarding
 * progress and deadline, search results, and empty and error states. The Presenter receives
 * creation, resume, search and tap events, and is given its View through attachView and released
 * by detachView. The Interactor exposes course data as RxJava Single and Maybe streams, along with
 * cache and availability checks.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.Date

interface AcademyVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateSearchView(courses: List<ViewItem>)
        /**
         * The five course sections arrive as separate lists, in the same order as the fields of
         * CourseCollection.
         */
        fun updateView(onboardCourses: List<ViewItem>, continueCourses: List<ViewItem>, deadlineCourses: List<ViewItem>, discoverCourses: List<ViewItem>, finishedCourses: List<ViewItem>)
        fun setTotalScore(currentScore: Int)
        fun setOnboardingScoreAndProgress(currentPoints: Int, totalPoints: Int, progress: Int)
        fun openOnboarding()
        fun hideOnboarding()
        fun showOnboardingCompleted()
        fun openCourse(id: String, view: ImageView?)

        fun openOnboardingCourseAndModule(courseToOpenId: String)
        fun openOnboardingAndCourse(courseIdToOpen: String)

        /**
         * The chip's background, drawable and text colour are passed as Int values alongside the
         * due date.
         */
        fun showOnboardingDeadlineChip(dueDate: Date, chipBackground: Int, chipDrawable: Int, textColor: Int)
        fun hideOnboardingDeadlineChip()

        fun openGroup(group: ElearningGroup)
        fun showLoadError()
        fun showEmptyState()
        fun showSearchEmptyState()
        fun showSearchNoResults()
        fun showCourseLocked(message: Int)
        fun courseLoadError()
    }

    interface Presenter {
        fun created(onboardingCourseId: String?, shouldOpenOnboarding: Boolean)
        fun resumed()
        fun attachView(view: View)
        fun refresh()

        fun onboardingPlayButtonTapped()
        fun tappedViewAll(type: ElearningGroup)
        fun searchCourse(query: String?)
        fun onSearchOpened()
        fun onSearchClosed()
        fun detachView()
    }

    interface Interactor {
        /**
         * This returns a Maybe, so the stream can complete without emitting any module id.
         */
        fun getNextOnBoardingModule(): Maybe<String>
        fun hasData(): Boolean
        fun hasOnboarding(): Boolean
        fun clearCache()
        fun findCourse(searchString: String): Single<List<Course>>
        fun fetchCourseDetail(id: String): Single<Course>
        fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse>
    }
}
