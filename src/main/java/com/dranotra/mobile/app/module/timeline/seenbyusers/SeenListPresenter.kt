/*
 * Shows two paged lists of users for a message: those who have seen it and those who have not, or
 * those who have read it and those who have not when the filter is not SEEN. refreshAll resets
 * both offsets and zips the first page of each list into one setupInitialUsers call. loadSeen and
 * loadNotSeen then each fetch the next page of one list, starting from that list's own offset.
 * After each page the offset grows and a LoadingCard is appended while the server's pagination
 * total is not yet reached. Network work runs on a new thread, results arrive on the Android main
 * thread, and every subscription is kept in one CompositeDisposable that is cleared on detach.
 */
package com.dranotra.mobile.app.module.timeline.seenbyusers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.UserViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * A null messageId makes refreshAll, loadSeen and loadNotSeen return without sending any request;
 * filter picks between the seen and read endpoints in each of them.
 */
class SeenListPresenter(model: Model,
                        private val messageId: String?,
                        private val filter: SeenListFragment.Filter) : FAPresenter<SeenListPresenter.ViewInterface>(model) {

    /**
     * Holds every subscription made by the load methods, so onDetachView can dispose of all of
     * them at once; clear() leaves the bag usable for a later attach.
     */
    private var disposeBag = CompositeDisposable()

    interface ViewInterface : FAPresenter.ViewInterface {
        fun setupInitialUsers(seenUsers: List<ViewItem>, notSeenUsers: List<ViewItem>, seenCount: Int, unseenCount: Int)
        fun addSeenUsers(viewItems: List<ViewItem>)
        fun addNotSeenUsers(viewItems: List<ViewItem>)

        fun addSeenListLoader(loadingCard: LoadingCard)
        fun removeSeenListLoader()
        fun addNotSeenListLoader(loadingCard: LoadingCard)
        fun removeNotSeenListLoader()

        fun showUser(id: String)

        fun showAlert()
    }

    /**
     * Used as the page size (limit) in every fetch.
     */
    private var pageCount = 25

    /**
     * Count of users fetched so far for each list; it is sent as the offset of the next request
     * and reset to 0 only by refreshAll.
     */
    private var seenOffset = 0
    private var notSeenOffset = 0

    /**
     * Becomes true once a list's offset reaches its pagination total; the matching load method
     * returns early while it is true.
     */
    private var lastSeenPage = false
    private var lastNotSeenPage = false

    private var isSeenLoading = false
    private var isNotSeenLoading = false

    override fun onAttachView() {
        super.onAttachView()
        model.eventBus.register(this)
    }

    /**
     * Disposing here drops responses that arrive after detach, so no callback touches a view that
     * is gone.
     */
    override fun onDetachView() {
        model.eventBus.unregister(this)
        disposeBag.clear()
        super.onDetachView()
    }

    /**
     * The error is always logged, but the alert is shown only while a view is attached.
     */
    private fun showError(error: Throwable) {
        FACrashLogger.logException(error)
        if (view != null) {
            view!!.showAlert()
        }
    }

    fun refreshAll() {
        messageId ?: return

        data class SeenListResponse(val seenResponse: ArrayResponse<User>,
                                    val unseenResponse: ArrayResponse<User>)

        // Both lists restart from their first page, and the next loadSeen or loadNotSeen continues
        // from the offsets set by this response.
        seenOffset = 0
        notSeenOffset = 0

        val seenUsersObservable: Observable<ArrayResponse<User>>
        val notSeenUsersObservable: Observable<ArrayResponse<User>>

        if (filter == SeenListFragment.Filter.SEEN) {
            seenUsersObservable = model.networkClient.fetchUsersSeenMessage(messageId, pageCount, seenOffset)
            notSeenUsersObservable = model.networkClient.fetchUsersNotSeenMessage(messageId, pageCount, notSeenOffset)
        } else {
            seenUsersObservable = model.networkClient.fetchUsersReadMessage(messageId, pageCount, seenOffset)
            notSeenUsersObservable = model.networkClient.fetchUsersNotReadMessage(messageId, pageCount, notSeenOffset)
        }

        // zip emits only when both first pages have arrived, so the view gets both lists in one
        // call; if either request fails, showError runs once and setupInitialUsers is skipped.
        val disposeBag = Observable
                .zip(seenUsersObservable,
                        notSeenUsersObservable,
                        BiFunction<ArrayResponse<User>, ArrayResponse<User>, SeenListResponse> { seen, unseen ->
                            SeenListResponse(seen, unseen)
                        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val seenResponse = response.seenResponse
                    val notSeenResponse = response.unseenResponse

                    var seenUsers = seenResponse.items.map { UserViewModel(it) }
                    // The current user is left out of the not-seen list
                    var notSeenUsers = notSeenResponse.items.filter { it.id != model.userDataManager.currentUser.id }.map { UserViewModel(it) }

                    // The counts passed to the view are the server totals, not list sizes, so the
                    // not-seen count still includes the current user even when that user is
                    // filtered out of the rows.
                    val totalSeen = seenResponse.meta.pagination.total
                    val totalUnseen = notSeenResponse.meta.pagination.total

                    // With 60 seen users: the first page gives offset 25 (25 < 60, loader added),
                    // the next gives 50, and the third returns 10 for offset 60, which marks the
                    // last page with no loader.
                    seenOffset += seenUsers.size
                    lastSeenPage = seenOffset >= seenResponse.meta.pagination.total
                    notSeenOffset += notSeenResponse.items.size
                    lastNotSeenPage = notSeenOffset >= notSeenResponse.meta.pagination.total

                    view?.setupInitialUsers(getViewItems(seenUsers), getViewItems(notSeenUsers), totalSeen, totalUnseen)

                    if (!lastSeenPage) {
                        view?.addSeenListLoader(LoadingCard())
                    }

                    if (!lastNotSeenPage) {
                        view?.addNotSeenListLoader(LoadingCard())
                    }

                }, { t -> showError(t) })

        this.disposeBag.add(disposeBag)
    }

    /**
     * Fetches the next page of the seen (or read) list, starting at seenOffset.
     */
    fun loadSeen() {
        messageId ?: return

        if (isNotSeenLoading || lastSeenPage) {
            return
        }

        isNotSeenLoading = true

        val seenUsersObservable: Observable<ArrayResponse<User>>

        if (filter == SeenListFragment.Filter.SEEN) {
            seenUsersObservable = model.networkClient.fetchUsersSeenMessage(messageId, pageCount, seenOffset)
        } else {
            seenUsersObservable = model.networkClient.fetchUsersReadMessage(messageId, pageCount, seenOffset)
        }

        val disposeBag = seenUsersObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    isNotSeenLoading = false

                    // The loader from the previous page is removed before the new rows are
                    // appended, and is added back below them only if more pages remain.
                    view?.removeSeenListLoader()

                    var seenUsers = response.items.map { UserViewModel(it) }

                    seenOffset += seenUsers.size

                    lastSeenPage = seenOffset >= response.meta.pagination.total

                    view?.addSeenUsers(getViewItems(seenUsers))

                    if (!lastSeenPage) {
                        view?.addSeenListLoader(LoadingCard())
                    }
                }, { t ->
                    isNotSeenLoading = false
                    showError(t)
                })

        this.disposeBag.add(disposeBag)
    }

    /**
     * Fetches the next page of the not-seen (or not-read) list, starting at notSeenOffset.
     */
    fun loadNotSeen() {
        messageId ?: return

        if (isSeenLoading || lastNotSeenPage) {
            return
        }

        isSeenLoading = true

        val notSeenUsersObservable: Observable<ArrayResponse<User>>

        if (filter == SeenListFragment.Filter.SEEN) {
            notSeenUsersObservable = model.networkClient.fetchUsersNotSeenMessage(messageId, pageCount, notSeenOffset)
        }
        else {
            notSeenUsersObservable = model.networkClient.fetchUsersNotReadMessage(messageId, pageCount, notSeenOffset)
        }

        val disposeBag = notSeenUsersObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    isSeenLoading = false

                    view?.removeNotSeenListLoader()

                    var notSeenUsers = response.items.filter { it.id != model.userDataManager.currentUser.id }.map { UserViewModel(it) }

                    // The offset counts every fetched user, including a filtered-out current user
                    notSeenOffset += response.items.size

                    // If the total is 30 and the current user is in the first page, 24 rows are
                    // shown but the offset is 25, so the next request does not fetch that page's
                    // last user again.
                    lastNotSeenPage = notSeenOffset >= response.meta.pagination.total

                    view?.addNotSeenUsers(getViewItems(notSeenUsers))

                    if (!lastNotSeenPage) {
                        view?.addNotSeenListLoader(LoadingCard())
                    }
                }, { t ->
                    isSeenLoading = false
                    showError(t)
                })

        this.disposeBag.add(disposeBag)
    }

    /**
     * Turns each UserViewModel into a clickable row; the click handler reads view when it is
     * clicked rather than when it is built, and isCurrentUser is left at its default of false.
     */
    private fun getViewItems(viewModels: List<UserViewModel>): List<ViewItem> {
        return viewModels.map {
            UserItemCell(userId = it.userId,
                    image = it.image,
                    name = it.name,
                    function = it.function,
                    initials = it.initials,
                    isBirthday = it.isBirthday,
                    action = { view?.showUser(it.userId) })
        }
    }
}
