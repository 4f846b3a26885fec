/*
 * Drives the academy screen. On resume, a network change or a refresh it fetches courses and
 * details through the interactor on a background scheduler and switches back to the observe
 * scheduler. It then groups the results into cells and hands them to the attached view. Cell taps
 * go through itemTapped, which either shows a locked message or fetches the course detail before
 * asking the view to open it. Every subscription goes into one shared CompositeDisposable.
 * detachView nulls the view, unregisters from the event bus and clears that bag, so results
 * arriving after detach reach no view.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.widget.ImageView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.elearning.academy.cells.CourseCell
import com.dranotra.mobile.app.module.elearning.academy.cells.OnboardingCell
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * Work runs on a new thread and results are delivered on the Android main thread unless other
 * schedulers are passed in. Analytics is nullable, and logging is skipped when it is null.
 */
class AcademyPresenter(
        private val interactor: AcademyVIPInterfaces.Interactor,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics?,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AcademyVIPInterfaces.Presenter {

    /**
     * Stays null until attachView and again after detachView; every call goes through ?. so
     * callbacks while detached are dropped.
     */
    private var view: AcademyVIPInterfaces.View? = null

    /**
     * Cleared rather than disposed on detach, so the same bag can take new subscriptions after the
     * view reattaches.
     */
    private var disposeBag = CompositeDisposable()

    /**
     * Can be triggered by resume, refresh and network events. Each call adds its own subscription,
     * so several loads may be in flight at once.
     */
    private fun loadData() {
        view?.startLoading()
        val disposable = interactor.fetchCoursesAndDetails()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { onboardingResponse: ZippedOnboardingResponse -> handleResponse(onboardingResponse) },
                        {
                            view?.stopLoading()
                            view?.showLoadError()
                        })
        disposeBag.add(disposable)
    }

    private fun handleResponse(response: ZippedOnboardingResponse) {
        view?.stopLoading()
        // Emptiness is decided by the interactor's state, not by the contents of the response just
        // received.
        if (!interactor.hasData()) {
            view?.showEmptyState()
            return
        }
        view?.setTotalScore(currentScore = response.details.learning.currentPoints)
        // Runs before the course groups are built, so the onboarding header is set or hidden in
        // the same pass.
        setUpOnboarding(onboardingDetail = response.details.onboarding, onboardingCourses = response.courses.onboardingCourses)
        val discoverGroup = createViewItems(courses = response.courses.discoverCourses)
        val onboardingGroup = createOnboardViewItems(courses = response.courses.onboardingCourses)
        val continueGroup = createContinueViewItems(remoteCourses = response.courses.continueCourses)
        val deadlineGroup = createViewItems(courses = response.courses.deadlineCourses)
        val finishedGroup = createViewItems(courses = response.courses.finishedCourses)
        view?.updateView(
                onboardCourses = onboardingGroup,
                continueCourses = continueGroup,
                deadlineCourses = deadlineGroup,
                discoverCourses = discoverGroup,
                finishedCourses = finishedGroup,
        )
    }

    /**
     * Finished courses are skipped, so every cell built here gets isCompleted = false. Taps pass
     * fromOnboarding = true so the course opens through the onboarding path.
     */
    private fun createOnboardViewItems(courses: List<Course>): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        courses.forEach {
            if (!it.progress.finished) items.add(OnboardingCell(
                    itemIdentifier = it.id,
                    coverImageURL = it.headerImageURL,
                    isLocked = it.availability.locked,
                    isCompleted = it.progress.finished,
                    unlockDate = it.availability.availableAt,
                    itemTappedListener = { identifier, coverImageView ->
                        this.itemTapped(
                                course = it,
                                id = identifier,
                                visual = coverImageView,
                                fromOnboarding = true
                        )
                    }
            ))
        }
        return items
    }

    /**
     * query is non-null only when called from searchCourse, where it is handed to each cell as the
     * search term.
     */
    private fun createContinueViewItems(remoteCourses: List<Course>, query: String? = null): List<ViewItem> {
        val items = mutableListOf<ViewItem>()

        val completedCourses = remoteCourses.filter { it.progress.finishedAt != null }
        val inProgressCourses = remoteCourses.filter { it.progress.finishedAt == null }
        val sortedCourses = completedCourses
                .sortedBy { it.progress.finishedAt }
                .toMutableList()
                .apply { addAll(inProgressCourses) }

        // Unfinished courses are ordered by completion percentage, highest first, and finished
        // ones follow in input order. For example, unfinished A at 20% and B at 80% plus finished
        // C give [B, A, C].
        val unfinished = remoteCourses.filter { !it.progress.finished }
        val finished = remoteCourses.filter { it.progress.finished }
        val courses = unfinished
                .sortedByDescending { it.progress.percentageAsInt }
                .toMutableList()
                .apply { addAll(finished) }

        // A course counts as due only if it has a deadline and is neither finished nor locked.
        val dueCourses =
                courses.filter { it.progress.deadline != null && !it.progress.finished && !it.availability.locked }
        val otherCourses =
                courses.filter { !(it.progress.deadline != null && !it.progress.finished && !it.availability.locked) }

        // Due courses come first, earliest deadline first, and the rest keep the percentage order
        // from above. For example, if A is due later than B and C has no deadline, the result is
        // [B, A, C].
        val sortedCoursesByDeadline = dueCourses.sortedBy { it.progress.deadline }
                .toMutableList()
                .apply { addAll(otherCourses) }

        sortedCoursesByDeadline.forEach {
            items.add(ElearningOverviewCell(
                    courseID = it.id,
                    courseName = it.name,
                    coverImageURL = it.headerImageURL,
                    currentPoints = it.progress.currentPoints,
                    totalPoints = it.progress.maxPoints,
                    duration = it.duration,
                    isLocked = it.availability.locked,
                    percentCompleted = it.percentCompletedAsInt,
                    isCompleted = it.progress.finished,
                    unlockDate = it.availability.availableAt,
                    deadline = it.progress.deadline,
                    searchTerm = query,
                    cellTapListener = { id, visual -> this.itemTapped(it, id, visual) }
            ))
        }

        return items
    }


    /**
     * One CourseCell per course, kept in input order; used for the discover, deadline and finished
     * groups.
     */
    private fun createViewItems(courses: List<Course>): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        courses.forEach {
            items.add(
                    CourseCell(
                            id = it.id,
                            imageUrl = it.headerImageURL,
                            title = it.name,
                            pointsCompleted = it.progress.currentPoints,
                            points = it.progress.maxPoints,
                            completed = it.progress.finished,
                            minutes = it.duration,
                            deadline = it.progress.deadline,
                            action = { id, visual -> this@AcademyPresenter.itemTapped(it, id, visual) }
                    ))
        }
        return items
    }

    /**
     * Public because the cell listeners call it. The loading indicator started here is stopped by
     * fetchCourse's callbacks.
     */
    fun itemTapped(
            course: Course,
            id: String,
            visual: ImageView,
            fromOnboarding: Boolean = false
    ) {
        if (course.availability.locked) {
            // The message depends on whether an unlock date is known: a plain locked message
            // without one, a date-based message with one.
            view?.showCourseLocked(
                    message = if (course.availability.availableAt == null) R.string.elearning_course_locked
                    else R.string.elearning_locked_course_date_toast
            )
        } else {
            view?.startLoading()
            fetchCourse(id, fromOnboarding, visual)
        }
    }

    /**
     * When called from created, the defaults apply, so the course opens through openCourse with no
     * image view.
     */
    private fun fetchCourse(courseId: String, fromOnboardingGroup: Boolean = false, visual: ImageView? = null) {
        val disposable = interactor.fetchCourseDetail(courseId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    // Onboarding taps open both onboarding and the course, while other taps pass
                    // the tapped cover image to openCourse.
                    if (fromOnboardingGroup) view?.openOnboardingAndCourse(courseIdToOpen = courseId)
                    else view?.openCourse(courseId, visual)
                },
                        {
                            view?.stopLoading()
                            view?.courseLoadError()
                        })
        disposeBag.add(disposable)
    }

    /**
     * Reloads on every resume, not only the first, and logs an academy page view each time.
     */
    override fun resumed() {
        loadData()
        analytics?.logViewAcademyPage()
    }

    /**
     * With a course id and the onboarding flag, the module opens directly without a fetch. With
     * only a course id, the course is fetched first and then opened. With only the flag,
     * onboarding opens. With neither, nothing happens.
     */
    override fun created(courseId: String?, shouldOpenOnboarding: Boolean) {
        if (courseId != null && shouldOpenOnboarding) {
            view?.openOnboardingCourseAndModule(courseToOpenId = courseId)
        } else if (courseId != null && !shouldOpenOnboarding) {
            fetchCourse(courseId)
        } else if (shouldOpenOnboarding) {
            view?.openOnboarding()
        }
    }

    override fun refresh() {
        // Cache is cleared first so the following load does not reuse the interactor's cached
        // data.
        interactor.clearCache()
        loadData()
    }

    override fun onboardingPlayButtonTapped() {
        // No loading indicator is shown here; on failure the same course load error as a tapped
        // course is shown.
        val disposable = interactor.getNextOnBoardingModule()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        {
                            view?.openOnboardingCourseAndModule(courseToOpenId = it)
                        },
                        {
                            view?.courseLoadError()
                        })
        disposeBag.add(disposable)
    }

    override fun tappedViewAll(type: ElearningGroup) {
        // Onboarding has its own screen; every other group opens the generic group view.
        when (type) {
            ElearningGroup.ONBOARDING -> view?.openOnboarding()
            else -> view?.openGroup(group = type)
        }
    }

    override fun attachView(view: AcademyVIPInterfaces.View) {
        this.view = view
        // Registration is what lets onEvent receive bus events; detachView undoes it.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    /**
     * Reloads on every network change event without looking at its contents.
     */
    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        loadData()
    }

    /**
     * Onboarding is shown only when the interactor reports it and the detail object is present;
     * otherwise the section is hidden.
     */
    private fun setUpOnboarding(onboardingDetail: OnboardingDetail?, onboardingCourses: List<Course>) {
        // show onboarding only if the user has onboarding and its details are present
        if (interactor.hasOnboarding() &&
                onboardingDetail != null
        ) {
            setupOnboardingDetails(onboardingDetail, onboardingCourses)
        } else {
            view?.hideOnboarding()
        }
    }

    private fun setupOnboardingDetails(onboardingDetail: OnboardingDetail, onboardingCourses: List<Course>) {
        if (!onboardingDetail.finished) {
            // Progress is the share of finished onboarding courses, truncated to an int. For
            // example, 1 of 3 finished gives 33.33, shown as 33. With no courses the float
            // division gives NaN, which toInt turns into 0.
            val onboardingProgress = (onboardingCourses.count { it.progress.finished }
                    .toFloat() / onboardingCourses.size * 100).toInt()
            view?.setOnboardingScoreAndProgress(
                    currentPoints = onboardingDetail.currentPoints,
                    totalPoints = onboardingDetail.maxPoints,
                    progress = onboardingProgress
            )
            onboardingDetail.dueDate?.let {
                // pick the right chip colors
                val daysRemaining = DateHelper.getCalendarDaysDifference(it, Date())
                val chipBackgroundColor: Int
                val chipTextColor: Int
                // A day difference of zero or less gets a white capsule with red text; anything
                // greater gets a translucent capsule with white text.
                if (daysRemaining <= 0) {
                    chipBackgroundColor = R.drawable.capsule_shape_white
                    chipTextColor = R.color.ot_red
                } else {
                    chipBackgroundColor = R.drawable.capsule_shape_translucent
                    chipTextColor = R.color.fa_white
                }
                view?.showOnboardingDeadlineChip(
                        dueDate = it,
                        chipBackground = chipBackgroundColor,
                        chipDrawable = R.drawable.ic_assignment_late,
                        textColor = chipTextColor,
                )
            } ?: kotlin.run {
                // No due date means no chip.
                view?.hideOnboardingDeadlineChip()
            }
        } else {
            // Once onboarding is finished, the completed state is shown and the chip is hidden
            // whatever the due date.
            view?.showOnboardingCompleted()
            view?.hideOnboardingDeadlineChip()
        }
    }

    override fun searchCourse(query: String?) {
        // A null or empty query never reaches the interactor.
        if (query.isNullOrEmpty()) {
            view?.showSearchEmptyState()
            return
        }

        val disposable = interactor.findCourse(query)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { result ->
                            if (result.isNotEmpty()) {
                                // Search results use the same ordering as the continue group, with
                                // the query passed on to each cell.
                                view?.updateSearchView(createContinueViewItems(remoteCourses = result, query = query))
                            } else {
                                view?.showSearchNoResults()
                            }
                        },
                        { view?.showSearchNoResults() })

        disposeBag.add(disposable)
    }

    override fun onSearchOpened() {
        analytics?.logOpenAcademySearch()
    }

    override fun onSearchClosed() {
        // Closing search logs a page view again, the same event as on resume.
        analytics?.logViewAcademyPage()
    }

}
