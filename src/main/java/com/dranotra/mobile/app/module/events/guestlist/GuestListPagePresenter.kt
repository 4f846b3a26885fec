/*
 * Drives one filtered page of an event's guest list. It fetches attending users from
 * EventDataManager in cursor-based pages, turns them into UserViewItem rows and pushes them to the
 * attached view. attach and detach bracket the view's lifetime, and detach also disposes pending
 * requests. pageResumed starts the first load, scrolledToBottom appends later pages, and search or
 * refresh reset paging and start again from the first page. The cursor, hasMoreItems and
 * isFetching fields are shared by every request and decide whether a new fetch may start.
 */
package com.dranotra.mobile.app.module.events.guestlist

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.groupschatinfo.UserViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GuestListPagePresenter(
        val eventDataManager: EventDataManager,
        val eventId: String,
        val filter: String,
        val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : GuestListPageMVPInterfaces.Presenter {


    private var initialDataLoaded = false
    private var view: GuestListPageMVPInterfaces.View? = null
    private val disposeBag: CompositeDisposable = CompositeDisposable()


    //Lazy loading:
    private var cursor: String? = "true"
    /**
     * Becomes false once a response carries a null or empty nextCursor, after which fetchUsers
     * does nothing until refresh sets it back to true.
     */
    private var hasMoreItems = true
    /**
     * Stays true while a request is in flight, so repeated bottom-scroll events cannot start
     * overlapping page requests.
     */
    private var isFetching = false
    /**
     * The same instance is passed to both showListLoader and hideListLoader, so the view can
     * remove exactly the card it added.
     */
    private val loadingCard = LoadingCard()
    private var searchQuery: String? = null


    override fun attach(view: GuestListPageMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
        // Clearing disposes any in-flight request so its callbacks never reach a detached view,
        // and the bag stays usable for later fetches.
        this.disposeBag.clear()
    }

    override fun pageResumed() {
        // initialDataLoaded is set after both success and failure, so a failed first load is not
        // retried on resume. Only refresh or search retries it.
        if (initialDataLoaded) {
            return
        }
        fetchUsers(initialLoad = true)
    }

    override fun pageSelected() {
        logAnalytics()
    }

    override fun hostResumed() {
        logAnalytics()
    }

    private fun logAnalytics() {
        // The Going and NotGoing filter values map to fixed labels. Any other filter string is
        // logged unchanged.
        val pageType = when (filter) {
            GuestListFragment.GuestListType.Going.value -> "going"
            GuestListFragment.GuestListType.NotGoing.value -> "not going"
            else -> filter
        }
        analytics.logViewEventGuestList(pageType)
    }

    /**
     * Resets the paging state so the next request starts from the first page; any earlier pending
     * request is disposed and clearing isFetching lets the new fetch start.
     */
    override fun refresh() {
        this.disposeBag.clear()
        this.cursor = "true"
        this.hasMoreItems = true
        this.isFetching = false
        // This uses the default initialLoad = true, so the result replaces the list and also
        // updates the tab counts.
        fetchUsers()
    }

    override fun scrolledToBottom() {
        fetchUsers(initialLoad = false)
    }

    override fun search(searchQuery: String?) {
        this.searchQuery = searchQuery

        // The list is emptied before refreshing so results from the old query do not stay visible
        // while the new ones load.
        this.view?.updateListItems(ArrayList())
        refresh()
    }

    private fun fetchUsers(initialLoad: Boolean = true) {
        if (hasMoreItems && !isFetching) {
            isFetching = true
            // A first-page load shows the page-wide loader. Later pages rely on the loading card
            // at the bottom of the list.
            if (initialLoad) {
                view?.startLoading()
            }

            val fetchUsersDisposable = eventDataManager.fetchAttendingUsers(
                    eventId,
                    filter,
                    searchQuery,
                    cursor
            )
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        isFetching = false
                        if (initialLoad) {
                            view?.stopLoading()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }

                        handleUserResponse(it, initialLoad = initialLoad)

                        // For example, nextCursor "abc" is stored, hasMoreItems becomes true and
                        // the loading card is shown. A null or "" nextCursor stops paging and
                        // shows no card.
                        cursor = it.meta.pagination?.nextCursor
                        hasMoreItems = it.meta.pagination?.nextCursor?.isNotEmpty() == true
                        if (hasMoreItems) {
                            view?.showListLoader(loadingCard)
                        }

                        initialDataLoaded = true

                    }, { ex ->
                        isFetching = false
                        ex.printStackTrace()
                        FACrashLogger.logException(ex)
                        if (initialLoad) {
                            view?.stopLoading()
                            view?.showInitialLoadError()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                        initialDataLoaded = true
                    })
            disposeBag.add(fetchUsersDisposable)
        }
    }

    private fun handleUserResponse(userResponse: ArrayResponse<User>, initialLoad: Boolean) {

        // Going and not-going counts are only refreshed from the first page of each load.
        if (initialLoad) {
            view?.updateTabs(
                    going = userResponse.meta.counts.going,
                    notGoing = userResponse.meta.counts.notGoing
            )
        }


        //Empty state
        if (initialLoad &&
                (userResponse.data == null || userResponse.data.isEmpty())) {
            // The empty state only applies to the first page. An empty later page simply appends
            // nothing.
            view?.showEmptyState()
            return
        }

        val items = ArrayList<ViewItem>()

        // Each row's click handler opens that user's profile through the view.
        items.addAll(userResponse.data.map { user ->
            UserViewItem(
                    user.id,
                    user.fullName,
                    user.initials,
                    user.profileImageUrl
            ) {
                //User view
                view?.openUserProfile(user.id)
            }
        })

        // The first page replaces the list contents, while later pages are appended after the
        // existing rows.
        if (initialLoad) {
            view?.updateListItems(items)
        } else {
            view?.appendListItems(items)
        }
    }


}
