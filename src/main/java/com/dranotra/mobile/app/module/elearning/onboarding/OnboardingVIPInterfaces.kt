/*
 * Defines the contracts between the onboarding screen's parts. The presenter drives a View through
 * loading, error, list, score and chip calls. It relies on an Interactor whose Single results it
 * subscribes to. The Android layer forwards lifecycle calls to the presenter.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import io.reactivex.Single
import java.util.Date

interface OnboardingVIPInterfaces {
    interface View {
        fun startLoading()
        fun stopLoading()
        fun showLoadError()
        fun updateView(items: List<ViewItem>)
        fun showEmptyState()
        /**
         * The overload that takes an ImageView is the one the presenter calls after a tapped
         * course loads; this one is used for launch-time opening.
         */
        fun openCourse(id: String)
        fun courseLoadError()
        fun setScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int)
        fun showDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int)
        fun hideDeadlineChip()
        fun openCourseAndModule(id: String)
        fun showCourseLocked(message: Int)
        fun openCourse(id: String, view: ImageView)
    }

    interface Presenter {
        fun resumed()
        fun created(onboardingCourseId: String?, shouldOpenModule: Boolean)
        fun refresh()
        fun detachView()
        fun attachView(view: View)
    }

    interface Interactor {
        fun fetchCourseDetail(id: String): Single<Course>
        fun getOnboardingDetail(): Single<OnboardingDetail>
        fun getCourses(): Single<List<Course>>
        /**
         * The presenter reads both courses and details from this one combined result.
         */
        fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse>
        fun clearCache()
        fun hasData(): Boolean
        /**
         * The presenter checks this before every load and skips fetching when it returns false.
         */
        fun hasOnboarding(): Boolean
    }
}
