/*
 * Loads, page by page, the users who reacted to one message with one reaction, and turns them into
 * list items for its view. fetchUsers is the only place that makes requests: pageResumed triggers
 * the first load, scrolledToBottom triggers later pages, and refresh restarts from the beginning.
 * The cursor from each response feeds the next request. The isFetching and hasMoreItems flags
 * block overlapping or pointless requests, and initialDataLoaded stops later resumes from
 * reloading.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.groupschatinfo.UserViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserReactionsPagePresenter(
        private val userDataManager: UserDataManager,
        private val chatDataManager: ChatDataManager,
        private val conversationId: String,
        private val isGroupChat: Boolean,
        private val messageId: String,
        private val reactionName: String,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : UserReactionsPageMVPInterfaces.Presenter {

    private var view: UserReactionsPageMVPInterfaces.View? = null
    /**
     * Set after the first response, whether it succeeded or failed, so later resumes never repeat
     * the initial load.
     */
    private var initialDataLoaded = false
    private val disposeBag = CompositeDisposable()

    /**
     * The first request and every refresh send the literal cursor "true"; after that it holds the
     * response's nextCursor.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    private var isFetching = false
    /**
     * One card instance is both added and removed, so the view always receives the same object it
     * appended.
     */
    private val loadingCard = LoadingCard()

    override fun attach(view: UserReactionsPageMVPInterfaces.View) {
        this.view = view
    }

    /**
     * Clearing disposeBag cancels the in-flight request so its callbacks never run, and resetting
     * isFetching lets a later fetch start.
     */
    override fun detach() {
        view = null
        disposeBag.clear()
        isFetching = false
    }

    override fun pageResumed() {
        if (!initialDataLoaded) {
            fetchUsers(true)
        }
    }

    override fun hostResumed() {}

    override fun pageSelected() {}

    /**
     * Resets the paging state and reloads as an initial load (fetchUsers' default), which replaces
     * the whole list.
     */
    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        fetchUsers()
    }

    override fun scrolledToBottom() {
        fetchUsers(false)
    }

    private fun fetchUsers(initialLoad: Boolean = true) {
        // Example: after a response whose nextCursor is null or empty, hasMoreItems is false, so
        // every later scroll returns here without a request.
        if (!hasMoreItems || isFetching) return
        isFetching = true

        if (initialLoad) {
            view?.startLoading()
        }

        disposeBag.add(chatDataManager.fetchReactionsUsers(
                userDataManager.getCurrentOrganisation().id,
                conversationId,
                messageId,
                reactionName,
                cursor
        ).subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ reactions ->
                    isFetching = false

                    // The first page used the full-screen loader; later pages used the trailing
                    // card, which is removed before the new items are appended so that it stays
                    // last.
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                    handleUserResponse(reactions, initialLoad)
                    // Example: a nextCursor of "abc" keeps paging on and shows the loading card
                    // again, while null or "" ends paging.
                    cursor = reactions.meta.pagination?.nextCursor
                    hasMoreItems = reactions.meta.pagination?.nextCursor?.isNotEmpty() ?: false

                    if (hasMoreItems) {
                        view?.showListLoader(loadingCard)
                    }

                    initialDataLoaded = true
                }, { error ->
                    isFetching = false
                    error.printStackTrace()
                    FACrashLogger.logException(error)

                    // A failed first page shows the retry screen; a failed later page only removes
                    // the card, and because hasMoreItems is unchanged, scrolling to the bottom
                    // again retries the same cursor.
                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }

                    initialDataLoaded = true
                }))
    }

    private fun handleUserResponse(userResponse: GenericPaginationResponse<User>, initialLoad: Boolean) {
        if (initialLoad) {
            // The tab count comes from the server's total on the first page only, not from the
            // number of items loaded so far.
            view?.updateTabs(reactionName, userResponse.meta.pagination.total)
        }

        // An empty first page shows the empty state and skips building items; an empty later page
        // simply appends nothing.
        if (initialLoad && userResponse.messages.isNullOrEmpty()) {
            view?.showEmptyState()
            return
        }

        val pageItems = mutableListOf<ViewItem>()

        // Each user becomes a row whose click opens that user's profile, passing along the
        // conversation's group flag.
        pageItems.addAll(userResponse.messages.map { user -> UserViewItem(user.id, user.fullName, user.initials, user.profileImageUrl, false, false, {
            view?.openUserProfile(user.id, isGroupChat)
        }) })

        if (initialLoad) {
            view?.updateListItems(pageItems)
        } else {
            view?.appendListItems(pageItems)
        }
    }


}
