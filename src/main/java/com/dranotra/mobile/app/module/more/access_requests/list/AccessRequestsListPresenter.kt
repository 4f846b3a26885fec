/*
 * Drives the access-requests list screen by fetching requests from the user data manager on one
 * scheduler and delivering results on another. It filters them by the stored search query and
 * turns them into a header followed by one cell per request for the view. attach should come
 * before created, so that view callbacks and bus events reach a live view. detach clears pending
 * fetches, drops the view and stops bus delivery. A successful plain load posts a refresh event,
 * and a state-changed event from the bus triggers a reload.
 */
package com.dranotra.mobile.app.module.more.access_requests.list

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.event.AccessRequestStateChangedEvent
import com.dranotra.mobile.app.event.AccessRequestsRefreshEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestHeader
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestUserCell
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers default to a new thread for work and the Android main thread for results, and
 * callers may pass others.
 */
class AccessRequestsListPresenter(
        private val userDataManager: UserDataManager,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AccessRequestsListMVPInterfaces.Presenter {

    private var view: AccessRequestsListMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()
    /**
     * The query is kept after a search, so later reloads from refresh or bus events apply the same
     * filter; an empty query means no filtering.
     */
    private var searchQuery = ""

    override fun attach(view: AccessRequestsListMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        this.disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun refresh() {
        loadAccessRequests()
    }

    override fun created() {
        loadAccessRequests()
        analytics.logViewAccessRequests()
    }

    override fun resumed() {
        analytics.logViewAccessRequests()
    }

    override fun searchAccessRequests(searchQuery: String) {
        this.searchQuery = searchQuery

        view?.startLoading()
        // This passes true to fetchAccessRequests, where loadAccessRequests passes false. On
        // failure only loading stops and no error state is shown.
        disposeBag.add(userDataManager.fetchAccessRequests(true)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ accessRequests ->
                    view?.stopLoading()
                    handleUserAccessRequestsResponse(accessRequests)
                }, { _ ->
                    view?.stopLoading()
                }))
    }


    private fun loadAccessRequests() {
        view?.startLoading()
        disposeBag.add(userDataManager.fetchAccessRequests(false)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ accessRequests ->
                    view?.stopLoading()
                    handleUserAccessRequestsResponse(accessRequests)

                    // This event is posted only after a successful plain load, not after a search.
                    eventBus.post(AccessRequestsRefreshEvent())
                }, { _ ->
                    view?.stopLoading()
                    view?.showUnknownError()
                }))
    }

    private fun handleUserAccessRequestsResponse(data: List<UserAccessRequest>) {
        var accessRequests = data

        // Matches are case-insensitive substrings of the full name or the email, so the query
        // "ann" matches the name "Joanne".
        if (searchQuery.isNotEmpty()) accessRequests = accessRequests.filter { it.getFullName().contains(searchQuery, true) || it.email.contains(searchQuery, true) }

        // An empty result shows the search-not-found error when a query is set, and otherwise the
        // empty-list state.
        if (accessRequests.isEmpty()) {
            if (searchQuery.isNotEmpty()) {
                view?.showSearchNotFoundError(searchQuery)
            } else {
                view?.showEmptyList()
            }
            return
        }

        val all = mutableListOf<ViewItem>()
        // The header gets the filtered count, so with 5 requests and 2 matches it shows 2,
        // followed by 2 cells.
        all.add(AccessRequestHeader(accessRequests.size))
        all.addAll(accessRequests.map { request ->
            AccessRequestUserCell(request.getFullName(), request.updatedAt, { view?.openAccessRequestDetails(request) })
        })

        view?.updateList(all)
    }

    @Subscribe
    fun onEvent(event: AccessRequestStateChangedEvent) {
        // This reloads with the current search query still applied to the results.
        refresh()
    }
}
