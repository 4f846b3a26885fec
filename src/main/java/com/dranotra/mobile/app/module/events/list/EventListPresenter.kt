/*
 * Shows a paged list of events for one filter. attachView registers on the bus and created starts
 * a refresh, which resets paging and loads the first page. Each scroll to the bottom loads and
 * appends the next page, with a loading card at the end of the list. cursor, hasMoreItems and
 * isFetching are shared by every request and stop fetches from overlapping. An attendance change
 * from the bus is held until resumed, which then replaces that one row.
 */
package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.managers.EventDataManager.EventsFilter
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.EventViewItem
import com.dranotra.mobile.app.module.events.cells.PastEventsViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/*
    EventListPresenter

    Presenter class that refreshes and loads the event list cards, page by page.
*/
class EventListPresenter(
        val eventDataManager: EventDataManager,
        override val filter: EventsFilter,
        val analytics: OTAnalytics,
        val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : EventListMVPInterfaces.Presenter {

    /**
     * Null while detached; every call goes through ?., so a response that arrives after detach
     * reaches no view.
     */
    private var view: EventListMVPInterfaces.View? = null
    /**
     * Holds each fetch subscription; clearing it on detach or refresh disposes any request still
     * running.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Sent with each fetch; it starts at this value and is reset to it by refresh, then replaced
     * by the response's nextCursor.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    /**
     * True from the start of a request until its success or error handler runs, so a second scroll
     * cannot start a duplicate page request.
     */
    private var isFetching = false
    /**
     * One instance, so hideListLoader removes the same card that showListLoader added.
     */
    private val loadingCard = LoadingCard()

    /**
     * Holds only the latest change; a later bus event overwrites an earlier one not yet applied.
     */
    private var eventChanged : EventViewModel? = null

    // Lifecycle

    override fun attachView(view: EventListMVPInterfaces.View) {
        this.view = view
        // Must pair with unregister in detachView, or the bus keeps delivering onEvent to this
        // presenter.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        refresh()
        logViewPage()
    }

    override fun resumed() {
        logViewPage()
        // Applied once and then cleared, so later resumes do not rebuild the row again.
        eventChanged?.let {
            view?.updateEventListItem(it.id, createEventViewItem(it))
            eventChanged = null
        }
    }

    // View interface

    override fun refresh() {
        // Pending requests are disposed first, so a refresh can start at once and only its
        // response reaches the view.
        disposeBag.clear()
        cursor = "true"
        hasMoreItems = true
        // The disposed request never runs its handlers, so isFetching would stay true and the
        // guard in fetchEvents would block all later loads.
        isFetching = false
        fetchEvents()
    }

    override fun listScrolledToBottom() {
        fetchEvents(initialLoad = false)

    }

    // Loads the next page of events, if there is one and no fetch is running
    private fun fetchEvents(initialLoad: Boolean = true) {
        // After the last page (hasMoreItems false), further scrolls do nothing until refresh.
        if (!hasMoreItems || isFetching) return
        isFetching = true
        if (initialLoad) {
            view?.startLoading()
        }
        val subscription = eventDataManager.fetchEvents(cursor, filter).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                {
                    isFetching = false
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                    this.handleEventsResponse(it, initialLoad)
                    cursor = it.meta.pagination?.nextCursor
                    // A null or empty nextCursor ends paging; "abc" keeps it going and adds the
                    // loader card at the end of the list.
                    hasMoreItems = it.meta.pagination?.nextCursor?.isNotEmpty() ?: false
                    if (hasMoreItems) {
                        view?.showListLoader(loadingCard)
                    }
                },
                {
                    // cursor is left unchanged, so the next scroll retries the same page.
                    isFetching = false
                    it.printStackTrace()
                    FACrashLogger.logException(it)
                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                }
        )
        disposeBag.add(subscription)
    }

    // Renews displayed cards data, keeping in mind rules for filtered views.

    private fun handleEventsResponse(eventsResponse: ArrayResponse<Event>, initialLoad: Boolean) {
        if (initialLoad) {
            // The list is still updated afterwards; with no data, UPCOMING and counts.past of 3,
            // the view shows the empty state and a list holding only the past-events entry.
            if (eventsResponse.data.isNullOrEmpty()) view?.showEmptyState()
        }

        val list = ArrayList<ViewItem>()

        // The past-events entry is added only at the top of the first page of the upcoming list.
        if (eventsResponse.meta.counts.past > 0 && initialLoad && filter == EventsFilter.UPCOMING) {
            list.add(0, createPastEventsViewItem())
        }

        list.addAll(eventsResponse.data.map {
            createEventViewItem(createEventViewModel(it))
        })

        if (initialLoad) {
            // The first page replaces the whole list; later pages are appended.
            view?.updateListItems(list)
        } else {
            view?.appendListItems(list)
        }

    }

    // Wraps data in useful structs for handing over

    private fun createPastEventsViewItem(): ViewItem {
        return PastEventsViewItem {
            // Reads view when clicked, so a click while detached does nothing.
            view?.navigateToPastEvents()
        }
    }

    private fun createEventViewModel(event: Event): EventViewModel {
        return EventViewModel(
                event
        )
    }

    private fun createEventViewItem(eventViewModel: EventViewModel): ViewItem {
        return EventViewItem(
                eventViewModel,
                object : EventViewItem.EventActions {
                    override fun onEventClicked() {
                        view?.navigateToEventDetails(eventViewModel)
                    }

                    override fun onDropdownClicked() {
                        // No action in the event list
                    }
                }
        )
    }

    private fun logViewPage() {
        when (filter) {
            EventsFilter.UPCOMING -> analytics.logViewEventsOverview()
            EventsFilter.PAST -> analytics.logViewPastEventsOverview()
            else -> {}
        }
    }

    @Suppress("unused") // Bus
    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {
        // Only stored here; the row is rebuilt in resumed.
        eventChanged = event.eventViewModel
    }


}
