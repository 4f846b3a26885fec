/*
 * Runs a paginated message search inside one conversation and feeds the results to the view. Each
 * new query resets the paging state and fetches the first page. Scrolling to the bottom fetches
 * the next page with the cursor from the previous response. Requests subscribe on subscribeOn and
 * deliver on observeOn, and they are held in disposeBag so a new query or detach cancels them. A
 * ChatSearchEvent sets a flag that makes the next resumed call close the page.
 */
package com.dranotra.mobile.app.module.chat.search.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.chat.search.cells.ChatSearchListViewItem
import com.dranotra.mobile.app.module.chat.search.cells.ChatSearchResultsCounterViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChatSearchPresenter(
    val conversationId: String,
    val conversationImg: String,
    val conversationName: String,
    val chatDataManager: ChatDataManager,
    val userDateManager: UserDataManager,
    val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChatSearchMVPInterfaces.Presenter {

    private var view: ChatSearchMVPInterfaces.View? = null

    private var disposeBag = CompositeDisposable()

    /**
     * Guards against overlapping requests: performSearch does nothing while this is true, and both
     * the success and error callbacks reset it.
     */
    private var isFetching = false
    /**
     * Set to "true" before every first-page request and replaced by the response's nextCursor
     * afterwards; the value is passed unchanged to searchConversation.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    private var loadingCard: LoadingCard = LoadingCard()

    private var searchQuery: String? = null

    /**
     * Written only by onEvent and read only by resumed, so the event takes effect the next time
     * the page resumes.
     */
    private var shouldReturnToConversation: Boolean = false

    // MARK: MVPPresenter
    override fun attach(view: ChatSearchMVPInterfaces.View?) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        // Clearing disposeBag cancels any in-flight search so its callbacks no longer change
        // paging state after detach.
        eventBus.unregister(this)
    }

    override fun resumed() {
        if (shouldReturnToConversation) {
            view?.closePage()
        }
    }

    override fun searchConversation(query: String?) {
        // Cancels the previous query's request first, so its late response cannot be rendered
        // under the new query.
        disposeBag.clear()
        searchQuery = query
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        // A null query clears the list, and the loader of a cancelled search, without a request;
        // the reset state above still applies to the next search.
        if (query == null) {
            view?.stopLoading()
            view?.updateList(mutableListOf())
            return
        }
        performSearch()
    }

    /**
     * Keeps the current searchQuery and restarts from the first page, so the list is replaced
     * rather than appended.
     */
    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        performSearch()
    }

    override fun scrolledToTheBottom() {
        performSearch(false)
    }

    // MARK: Private functions
    private fun performSearch(initialLoad: Boolean = true) {
        // For example, after a response with no nextCursor hasMoreItems is false, and further
        // scrolledToTheBottom calls return here without a request.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) {
                view?.startLoading()
            }
            val disposable = chatDataManager.searchConversation(
                userDateManager.currentOrganisation.id,
                conversationId,
                cursor,
                searchQuery
            )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    {
                        isFetching = false
                        if (initialLoad) {
                            view?.stopLoading()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                        // The items are handed over before the cursor moves, and the list loader
                        // is shown only afterwards, once more pages are known to exist.
                        handleSearchResponse(it, initialLoad)
                        cursor = it.meta.pagination?.nextCursor

                        // A cursor "abc" gives true and the loader is shown; a null or empty
                        // cursor gives false and ends paging.
                        hasMoreItems = it.meta.pagination?.nextCursor?.isNotEmpty() == true

                        if (hasMoreItems == true) {
                            view?.showListLoader(loadingCard)
                        }
                    },
                    {
                        isFetching = false
                        it.printStackTrace()
                        // On failure cursor and hasMoreItems stay unchanged, so the next scroll
                        // retries the same page.
                        FACrashLogger.logException(it)
                        if (initialLoad) {
                            view?.stopLoading()
                            view?.showInitialLoadError()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                    }
                )
            disposeBag.add(disposable)
        }
    }

    private fun handleSearchResponse(
        messagesResponse: ArrayResponse<FAObject<*>>,
        initialLoad: Boolean
    ) {
        val list = mutableListOf<ViewItem>()

        // The total counter is added only on the first page, so appended pages contain message
        // items only.
        if (initialLoad) {
            list.add(
                ChatSearchResultsCounterViewItem(
                    messagesResponse.meta.pagination.total
                )
            )
        }

        //Get user data
        val users: List<User> = messagesResponse.meta.related.users
        messagesResponse.items.forEach {
            val message = it.source as? MessageObject
            // A message is skipped when its source is not a MessageObject or when its creator is
            // not among the response's related users.
            var user = users.firstOrNull { user -> user.id == it.createdBy }
            if (user != null && message != null) {
                // The first argument marks messages written by the current user. The click lambda
                // reads searchQuery when it is clicked, not when the item is built.
                list.add(
                    ChatSearchListViewItem(
                        user.id == userDateManager.currentUser.id,
                        user.initials,
                        user.profileImageUrl,
                        user.fullName,
                        message.createdAt,
                        message.text,
                        searchQuery.orEmpty(),
                        { view?.openConversationDetails(conversationId,message.id,searchQuery.orEmpty(),conversationName,conversationImg) }
                    )
                )
            }
        }

        if (initialLoad) {
            view?.updateList(list)
        } else {
            view?.appendListItems(list)
        }
    }

    // MARK: Events
    @Subscribe
    fun onEvent(event: ChatSearchEvent) {
        // The flag is only stored here; it has no effect until resumed runs.
        shouldReturnToConversation = event.shouldReturnToConversation
    }
}
