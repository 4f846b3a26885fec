/*
 * Drives the onboarding screen by loading courses and onboarding details from the interactor,
 * turning courses into list cells and applying the score, progress and deadline chip to the view.
 * Work runs on the subscribeOn scheduler and results arrive on observeOn, and every subscription
 * goes into one bag that detachView clears. attachView must come first, because it stores the view
 * and registers on the event bus so that network changes trigger a reload. After detachView the
 * view is null, and any later results are dropped by the safe calls.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.widget.ImageView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlin.math.round

/**
 * By default, fetches run on a new thread and callbacks run on the Android main thread, so view
 * updates happen on that thread.
 */
class OnboardingPresenter(private val interactor: OnboardingVIPInterfaces.Interactor,
                          private val eventBus: FaBus,
                          private val analytics: OTAnalytics?,
                          private val subscribeOn: Scheduler = Schedulers.newThread(),
                          private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : OnboardingVIPInterfaces.Presenter {
    /**
     * clear() rather than dispose() keeps the bag usable for the next attachView.
     */
    private var disposeBag = CompositeDisposable()
    private var view: OnboardingVIPInterfaces.View? = null

    private fun loadData() {
        // With no onboarding, nothing is fetched and the loading indicator is never shown.
        if (interactor.hasOnboarding()) {
            view?.startLoading()
            val disposable = interactor.fetchCoursesAndDetails()
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn).subscribe({ handleResponse(it) }, {
                        view?.stopLoading()
                        view?.showLoadError()
                    })
            disposeBag.add(disposable)
        }
    }

    private fun handleResponse(response: ZippedOnboardingResponse) {
        view?.stopLoading()
        when {
            // An empty course list skips setupDetails, so the score and deadline chip are not
            // updated.
            response.courses.isEmpty() -> view?.showEmptyState()
            else -> {
                setupDetails(response.details)
                val list = createViewItems(response.courses)
                view?.updateView(list)
            }
        }
    }

    private fun createViewItems(courses: List<Course>): List<ViewItem> {
        val list = arrayListOf<ViewItem>()
        courses.forEach { course ->
            list.add(ElearningOverviewCell(
                    courseID = course.id,
                    coverImageURL = course.headerImageURL,
                    courseName = course.name,
                    percentCompleted = course.percentCompletedAsInt,
                    currentPoints = course.progress.currentPoints,
                    totalPoints = course.progress.maxPoints,
                    duration = course.duration,
                    isCompleted = course.progress.finished,
                    isLocked = course.availability.locked,
                    unlockDate = course.availability.availableAt,
                    deadline = course.progress.deadline,
                    cellTapListener = { id, visual -> clickItem(course, id, visual) }
            ))
        }
        return list
    }

    fun clickItem(course: Course, id: String, visual: ImageView) {
        // A locked course never triggers a fetch.
        if (course.availability.locked) {
            // Course locked, show toast
            val toast = when {
                // A course with no unlock date gets the generic locked message, and one with a
                // date gets the dated toast.
                course.availability.availableAt == null -> R.string.elearning_course_locked
                else -> R.string.elearning_locked_course_date_toast
            }
            view?.showCourseLocked(toast)
        } else {
            view?.startLoading()
            // The course detail must load successfully before the course opens; the emitted Course
            // itself is ignored.
            val disposable = interactor.fetchCourseDetail(id)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ view?.stopLoading()
                        view?.openCourse(id, visual)
                    }, {
                        view?.stopLoading()
                        view?.courseLoadError()
                    })
            disposeBag.add(disposable)
        }
    }

    override fun resumed() {
        loadData()
        // This is logged on every resume, even when loadData fetches nothing.
        analytics?.logViewOnboardingPage()

    }

    override fun created(onboardingCourseId: String?, shouldOpenModule: Boolean) {
        // Opened with id & autoOpen, open immediately
        onboardingCourseId?.let {
            when {
                shouldOpenModule -> view?.openCourseAndModule(it)
                else -> view?.openCourse(it)
            }
        }
    }

    override fun refresh() {
        interactor.clearCache()
        loadData()
    }

    override fun detachView() {
        view = null
        // Unregistering stops network events, and clearing cancels in-flight fetches so their
        // callbacks never run.
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun attachView(view: OnboardingVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    // Reload data when the network connection changes
    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        // Every event starts a new fetch, and earlier fetches still in flight are not cancelled.
        loadData()
    }

    // Apply details to score & chip
    private fun setupDetails(details: OnboardingDetail) {
        val cal = details.dueDate
        var capsuleBG = R.drawable.capsule_shape_translucent
        var capsuleTint = R.color.fa_white
        // The chip switches to a white capsule with red tint when the day difference is zero or
        // less; otherwise it stays translucent with white tint.
        if (cal != null && DateHelper.getCalendarDaysDifference(details.dueDate, Date()) <= 0) {
            capsuleBG = R.drawable.capsule_shape_white
            capsuleTint = R.color.ot_red
        }

        val percentCompleted = when {
            // For example, 7 of 9 points gives 77.78, which rounds to 78. A max of zero or less
            // gives 0.
            details.maxPoints > 0 -> round((details.currentPoints.toFloat() / details.maxPoints.toFloat()) * 100).toInt()
            else -> 0
        }

        view?.setScoreAndProgress(details.currentPoints, details.maxPoints, percentCompleted)

        // The chip shows only for a set due date with finished false, so reaching the due date
        // alone does not hide it.
        if (details.dueDate != null && details.finished == false)
            view?.showDeadlineChip(details.dueDate, capsuleBG, R.drawable.ic_assignment_late, capsuleTint)
        else
            view?.hideDeadlineChip()
    }
}
