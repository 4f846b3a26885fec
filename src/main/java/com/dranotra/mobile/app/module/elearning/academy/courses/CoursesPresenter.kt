/*
 * Fetches the course lists through the interactor and shows the list chosen by the ElearningGroup
 * as overview cells. initialize sets a title and starts the fetch, and refresh clears the
 * interactor cache and fetches again. Results go through handleResponse to updateView, and errors
 * stop loading and show an error. Each cell's click handler either reports why the course is
 * locked or fetches its detail and then opens it.
 */
package com.dranotra.mobile.app.module.elearning.academy.courses

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.module.elearning.academy.AcademyVIPInterfaces
import com.dranotra.mobile.app.module.elearning.academy.ElearningGroup
import com.dranotra.mobile.app.module.elearning.academy.ZippedOnboardingResponse
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CoursesPresenter(
        private val interactor: AcademyVIPInterfaces.Interactor,
        private val type: ElearningGroup,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : CoursesVIPInterfaces.Presenter {

	private var view: CoursesVIPInterfaces.View? = null
	/**
	 * Holds the list fetch, so detachView can dispose it and no result reaches the screen after
	 * detach.
	 */
	private val disposeBag = CompositeDisposable()

	override fun attachView(view: CoursesVIPInterfaces.View) {
		this.view = view
	}

	override fun detachView() {
		this.view = null
		// clear disposes the pending fetch but leaves the bag usable for a later attach and
		// initialize.
		disposeBag.clear()
	}

	override fun initialize() {
		// The when has no else branch and must cover every ElearningGroup, so a new group fails to
		// compile until it is mapped here and in handleResponse.
		val title = when(type) {
			ElearningGroup.ONBOARDING -> R.string.elearning_onboarding_header_default_title
			ElearningGroup.COMPLETED -> R.string.elearning_course_collection_finished_title
			ElearningGroup.DEADLINE -> R.string.elearning_course_collection_deadline_title
			ElearningGroup.DISCOVER -> R.string.elearning_course_collection_discover_title
			ElearningGroup.CONTINUE -> R.string.elearning_course_collection_continue_title
		}
		view?.setTitle(title)
		fetchCoursesAndDetails()
	}

	private fun fetchCoursesAndDetails() {
		// Both the success path (through handleResponse) and the error callback stop this loading
		// state.
		view?.startLoading()
		disposeBag.add(
			interactor.fetchCoursesAndDetails()
				.subscribeOn(subscribeOn)
				.observeOn(observeOn)
				.subscribe({
					handleResponse(it)
				}, {
					view?.stopLoading()
					view?.showLoadError()
				})
		)
	}

	override fun refresh() {
		// Unlike initialize, refresh does not set the title again.
		interactor.clearCache()
		fetchCoursesAndDetails()
	}

	private fun handleResponse(response: ZippedOnboardingResponse) {
		view?.stopLoading()
		// Shows one of the five lists in the response; for example, DEADLINE uses only
		// response.courses.deadlineCourses.
		val list: List<ViewItem> = when(type) {
			ElearningGroup.ONBOARDING -> createViewItems(response.courses.onboardingCourses)
			ElearningGroup.COMPLETED -> createViewItems(response.courses.finishedCourses)
			ElearningGroup.DEADLINE -> createViewItems(response.courses.deadlineCourses)
			ElearningGroup.DISCOVER -> createViewItems(response.courses.discoverCourses)
			ElearningGroup.CONTINUE -> createViewItems(response.courses.continueCourses)
		}
		view?.updateView(list)
	}

	private fun createViewItems(courses: List<Course>): List<ViewItem> {
		// An empty list still goes on to updateView, after the empty state has been shown.
		if (courses.isEmpty()) {
			view?.showEmptyState()
		}
		return courses.map { course ->
			ElearningOverviewCell(course.id,
				course.name,
				course.headerImageURL,
				currentPoints = course.progress.currentPoints,
				totalPoints = course.progress.maxPoints, duration = course.duration,
				isLocked = course.availability.locked,
				percentCompleted = course.percentCompletedAsInt,
				isCompleted = course.progress.finished,
				unlockDate = course.availability.availableAt,
				deadline = course.progress.deadline
			) { id, visual ->
				if (course.availability.locked) {
					// A locked course with no availableAt gets the plain locked text, and one with
					// an unlock date gets the dated text.
					view?.showCourseLocked(if (course.availability.availableAt == null) R.string.elearning_course_locked else R.string.elearning_locked_course_date_toast)
				} else {
					view?.startLoading()
					// The detail fetch uses the same schedulers, so openCourse runs on observeOn.
					val single = interactor.fetchCourseDetail(id)
						.subscribeOn(subscribeOn)
						.observeOn(observeOn)
					// The course is opened whether or not fetching its details succeeds
					single.subscribe({
							view?.stopLoading()
							view?.openCourse(id, visual)
						}) {
							view?.stopLoading()
							view?.openCourse(id, visual)
						}
				}
			}
		}
	}
}
