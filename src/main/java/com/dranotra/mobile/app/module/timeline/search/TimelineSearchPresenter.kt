/*
 * Drives a paged timeline search: search, refresh, retry and scrolledToBottom all go through
 * loadData, which fetches one page and hands it to handleResponse or handleError on the observe
 * scheduler. Paging state lives in the shared companion cursor, where "true" marks the first page
 * and an empty string means no page remains. The isLoading and isShowingError flags decide whether
 * a new request may start. Each message becomes a MessageCard paired with its author from the
 * related users. Card actions report back through the TimelineMessage.Presenter methods, which
 * update, replace or remove cards.
 */
package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class TimelineSearchPresenter(
        private val interactor: TimelineSearchVIPInterfaces.Interactor,
        private val eventBus: FaBus,
        private val model: Model,
        messageView: TimelineMessage.View,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : TimelineSearchVIPInterfaces.Presenter, TimelineMessage.Presenter {
    /**
     * Card actions call back into this presenter, which is why it also implements
     * TimelineMessage.Presenter.
     */
    private val messageCardActions: MessageCardActionsImpl = MessageCardActionsImpl(messageView, model.networkClient, this, model.userDataManager, model.eventBus)

    private var view: TimelineSearchVIPInterfaces.View? = null

    /**
     * Set while a page request is in flight; loadData starts no other request until a callback,
     * cancelLoad or detachView clears it.
     */
    private var isLoading = false
    /**
     * After a failed load, no page is requested until retry, search or refresh clears this, so
     * scrolling does not repeat the failing request.
     */
    private var isShowingError = false
    private var searchQuery = ""
    /**
     * One instance is reused so that removeListLoader removes the same item addListLoader
     * inserted.
     */
    private var loadingCard = LoadingCard()
    private var openedPost: TimelineViewModel? = null

    /**
     * Holds the page and delete subscriptions; clearing it disposes them all.
     */
    private var disposeBag = CompositeDisposable()
    /**
     * The current page request, kept apart so cancelLoad can dispose just that one.
     */
    private var loadDisposable: Disposable? = null

    /**
     * The cursor lives in the companion, so every presenter instance shares its value and it
     * survives detachView.
     */
    companion object {
        const val paginationSize = 25
        /**
         * "true" means the next fetch is the first page; an empty string means the server gave no
         * next cursor.
         */
        var cursor = "true"
    }

    private fun isInitialLoading(): Boolean = cursor == "true"

    // Lifecycle events
    override fun attachView(view: TimelineSearchVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * isLoading is reset because clearing the bag drops the in-flight callback that would
     * otherwise have reset it.
     */
    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        disposeBag.clear()
        isLoading = false
    }

    // UI events
    override fun search(filter: String) {
        // Cancelling first lets a new query start while an older page is still loading, and keeps
        // the older response out of the new results.
        cancelLoad()
        isShowingError = false
        searchQuery = filter
        cursor = "true"
        loadData()
    }

    /**
     * Same as search but keeps the current query.
     */
    override fun refresh() {
        cancelLoad()
        isShowingError = false
        cursor = "true"
        loadData()
    }

    private fun cancelLoad() {
        // CompositeDisposable.remove also disposes the subscription, so its callbacks never run.
        loadDisposable?.let { disposeBag.remove(it) }
        loadDisposable = null
        isLoading = false
    }

    override fun retry() {
        isShowingError = false
        // A failed later page removed the loader card, so it is put back first; the first page
        // uses startLoading inside loadData instead.
        if (!isInitialLoading()) {
            view?.addListLoader(loadingCard)
        }
        loadData()
    }

    /**
     * Repeated bottom-scroll events are harmless: loadData fetches nothing while loading, after an
     * error or once the cursor is empty.
     */
    override fun scrolledToBottom() = loadData()

    private fun loadData() {
        if (cursor.isNotEmpty() && !isLoading && !isShowingError) {
            isLoading = true
            // Show a loading indicator
            if (isInitialLoading()) {
                view?.startLoading()
            }
            val disposable =
                    interactor
                            .fetchCards(searchQuery, paginationSize, cursor)
                            .subscribeOn(subscribeOn)
                            .observeOn(observeOn)
                            .subscribe({ response ->
                                isLoading = false
                                // Remove loading indicators
                                if (isInitialLoading()) {
                                    // This runs before handleResponse moves the cursor, so the
                                    // indicator removed matches the request that was made.
                                    view?.stopLoading()
                                } else {
                                    view?.removeListLoader(loadingCard)
                                }
                                // Handle data
                                handleResponse(response)
                            }, { throwable ->
                                // Remove loading indicators
                                isLoading = false

                                if (isInitialLoading()) {
                                    view?.stopLoading()
                                } else {
                                    view?.removeListLoader(loadingCard)
                                }
                                throwable.printStackTrace()
                                FACrashLogger.logException(throwable)
                                // Show error
                                handleError()
                            })
            loadDisposable = disposable
            disposeBag.add(disposable)
        }
    }

    /**
     * A failed first page gets the full error, and a failed later page gets a dialog, leaving the
     * results already shown in place.
     */
    private fun handleError() {
        isShowingError = true
        if (isInitialLoading()) {
            view?.showInitialLoadError(searchQuery)
        } else {
            view?.showLoadErrorDialog(searchQuery)
        }
    }

    private fun handleResponse(response: PaginationResponse) {
        val messageItems = getMessagesItems(response)
        // A missing next cursor becomes empty, which stops any further paging.
        val nextCursor = response.meta.pagination.nextCursor ?: ""

        // This must run before the cursor is overwritten below, because the first-page check reads
        // the cursor used for this request.
        if (isInitialLoading()) {
            if (messageItems.size == 0) {
                view?.showEmptyList(searchQuery)
            } else {
                view?.setSearchResults(messageItems)
            }
        } else {
            if (messageItems.size == 0) {
                view?.noMoreSearchItemsToLoad()
            } else {
                view?.addToSearchResults(messageItems)
            }
        }
        cursor = nextCursor

        // A full page with a next cursor suggests more results. For example, 25 items with cursor
        // "abc" add the loader, while 12 items or an empty cursor do not.
        if (messageItems.size >= paginationSize && cursor.isNotEmpty()) {
            view?.addListLoader(loadingCard)
        }
    }

    /**
     * Messages with no source, or whose createdBy matches no related user, are dropped. A page can
     * therefore yield fewer cards than messages, or none at all.
     */
    private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
        val toReturn = ArrayList<CardViewItem>()
        feedItems.messages.forEach { message ->
            val users = feedItems.meta.related.users
            // Find the user in the related list
            val user = if (users == null || users.isEmpty()) {
                null
            } else {
                feedItems.meta.related.users.find { it.id == message.createdBy }
            }
            if (message.source != null && user != null) {
                val viewItem = getMessageFeedViewItem(
                    TimelineViewModel(
                        message,
                        user,
                        model.userDataManager,
                        model.timelineDataManager.currentTimelineFilter.idForFilter,
                        model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel(),
                        feedItems.meta.related.users)
                ) as CardViewItem
                toReturn.add(viewItem)
            }
        }

        return toReturn
    }

    /**
     * The card gets the query that is current when it is built.
     */
    private fun getMessageFeedViewItem(viewModel: TimelineViewModel): FeedCardViewItem =
        MessageCard(
            viewModel,
            model,
            messageCardActions,
            true,
            searchQuery = searchQuery)

    // Message presenter

    override fun messageImportantChange(card: MessageCard, important: Boolean) {

    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {

    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        view?.updateCard(card)
    }

    /**
     * The card leaves the list at once without waiting for the server; a failed delete is only
     * logged.
     */
    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        val disposable = interactor
                .deletePost(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    FACrashLogger.logException(it)
                })
        view?.removeItem(card)
        disposeBag.add(disposable)
    }

    override fun didOpenPost(message: TimelineViewModel) {
        openedPost = message
    }

    override fun didReturnToFeed() {
        // Rebuilding from the stored view model shows changes made while the post was open,
        // matched in the list by messageId.
        val cardItem = openedPost?.let { getMessageFeedViewItem(it) }
        if (cardItem is TimelineCardViewItem) {
            view?.replaceCard(cardItem.data.messageId, cardItem as TimelineCardViewItem)
        }

        openedPost = null
    }

    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        // Throws if faObject is null, so callers must pass edited data that carries it.
        val faObject = card.faObject!!
        // The edited card is credited to the current user, not looked up among the related users.
        val editedCard = getMessageFeedViewItem(
            TimelineViewModel(
                faObject,
                model.userDataManager.currentUser,
                model.userDataManager,
                model.timelineDataManager.currentTimelineFilter.idForFilter,
                model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel(),
                card.relatedUsers)
        )
        // The replacement happens only when the built card is a TimelineCardViewItem, which
        // carries the messageId the view matches on.
        if (editedCard is TimelineCardViewItem) view?.replaceCard(editedCard.data.messageId, editedCard as TimelineCardViewItem)
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateCard(card)
    }

    override fun markAsReadRequested(card: MessageCard) {
    }

}
