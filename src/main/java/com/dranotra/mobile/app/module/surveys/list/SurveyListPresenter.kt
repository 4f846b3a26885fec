/*
 * Drives a paginated survey list. On creation or refresh it clears the interactor's cache and
 * loads the first page, then loads further pages as the list is scrolled to the bottom, tracking a
 * cursor and whether more pages exist. Each response is turned into row cells whose click handler
 * either shows a completed or expired message or asks the view to open the survey. Survey changes
 * arriving on the event bus are held and applied to the matching row on the next resume. Bus
 * events only arrive after attachView, and detachView unregisters from the bus and cancels
 * in-flight loads.
 */
package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads subscribe on subscribeOn and deliver results on observeOn, so these choose the threads for
 * interactor work and for view callbacks.
 */
class SurveyListPresenter(
    private val interactor: SurveyListInteractor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : SurveyVIPInterfaces.Presenter {

    var view: SurveyVIPInterfaces.View? = null
    private var disposeBag = CompositeDisposable()
    /**
     * Cursor sent with the next load. It starts at the same value that refresh restores, and after
     * each successful page it takes the response's next cursor, which may be null.
     */
    private var cursor: String? = "true"
    /**
     * isFetching blocks overlapping loads, and hasMoreItems stops paging once a page arrives
     * without a next cursor.
     */
    private var isFetching = false
    private var hasMoreItems = true
    private val loadingCard = LoadingCard()
    private val surveys = mutableListOf<Survey>()
    /**
     * Only the latest bus event is kept, so a second change before resume replaces the first.
     */
    private var surveyChangeEvent: SurveyChangeEvent? = null

    override fun attachView(view: SurveyVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // Clearing disposes pending loads so their callbacks never reach a detached view, and the
        // bag stays usable for later loads.
        disposeBag.clear()
    }

    override fun created() {
        interactor.clearCache()
        fetchSurveys()
    }

    override fun resumed() {
        val event = surveyChangeEvent
        if (event != null) {
            // If the survey is not in the loaded list, nothing is updated, but the event is still
            // discarded.
            val survey = surveys.find { it.id == event.surveyId }
            if (survey != null) {
                survey.state = event.newState
                val updatedCell = createSurveyViewItem(survey)
                view?.updateCell(survey.id, updatedCell)
            }
            surveyChangeEvent = null
        }
        analytics.logViewSurveys()
    }

    override fun listScrolledToBottom() {
        fetchSurveys(false)
    }

    override fun refresh() {
        // Pending loads are cancelled first, so isFetching must be reset by hand: a cancelled load
        // never runs the callback that would clear it.
        disposeBag.clear()
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        interactor.clearCache()
        fetchSurveys()
    }

    private fun fetchSurveys(initialLoad: Boolean = true) {
        // For example, a scroll while the first page is still loading returns here. Once a page
        // has a null or empty nextCursor, every later scroll also returns here until refresh.
        if (!hasMoreItems || isFetching) {
            return
        }
        isFetching = true
        if (initialLoad) {
            view?.startLoading()
        }
        val disposable = interactor.loadSurveys(cursor).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ response ->
            isFetching = false
            if (initialLoad) {
                view?.stopLoading()
            } else {
                view?.hideListLoader(loadingCard)
            }
            handleSurveysResponse(response, initialLoad)
            // A missing pagination block or an empty nextCursor ends paging, and the loader card
            // is then not shown again.
            cursor = response.meta.pagination?.nextCursor
            hasMoreItems = !response.meta.pagination?.nextCursor.isNullOrEmpty()
            if (hasMoreItems) {
                view?.showListLoader(loadingCard)
            }
        }, { error ->
            isFetching = false
            // Errors leave cursor and hasMoreItems unchanged, so a later scroll retries the same
            // page.
            error.printStackTrace()
            FACrashLogger.logException(error)
            if (initialLoad) {
                view?.stopLoading()
                view?.showInitialLoadError()
            } else {
                view?.hideListLoader(loadingCard)
            }
        })
        disposeBag.add(disposable)
    }

    private fun handleSurveysResponse(surveysResponse: GenericPaginationResponse<Survey>, initialLoad: Boolean) {
        // empty state handling
        if (initialLoad && surveysResponse.messages.isNullOrEmpty()) {
            // Only the first page can show the empty state; an empty later page just appends
            // nothing.
            view?.showEmptyState()
            return
        }
        if (initialLoad) {
            // Replacing on the first page keeps surveys aligned with the cells passed to
            // updateList, which resumed relies on to find a survey by id.
            surveys.clear()
        }
        surveys.addAll(surveysResponse.messages)
        val viewItems = surveysResponse.messages.map { survey -> createSurveyViewItem(survey) }
        if (initialLoad) {
            view?.updateList(viewItems)
        } else {
            view?.appendListItems(viewItems)
        }
    }

    private fun createSurveyViewItem(survey: Survey): SurveyRowItemCell {
        // The click lambda reads isCompleted and isExpired on the captured Survey at click time,
        // not the flags passed to the cell, so a state set in resumed affects later clicks.
        return SurveyRowItemCell(survey.id, survey.title, survey.questionCount, survey.isCompleted(), survey.isExpired(), survey.settings.expiresAt) {
            if (survey.isCompleted()) {
                view?.showSurveyMessage(R.string.survey_completed_message)
            } else if (survey.isExpired()) {
                view?.showSurveyMessage(R.string.survey_expired_message)
            } else {
                view?.openSurvey(survey.id, survey.title, survey.settings.isAnonymous)
            }
        }
    }

    /**
     * Otto delivers this only while the presenter is registered, between attachView and
     * detachView. The handler only stores the event, so the row update waits for resumed.
     */
    @Subscribe
    fun onEvent(event: SurveyChangeEvent) {
        surveyChangeEvent = event
    }
}
