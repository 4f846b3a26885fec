/*
 * Runs the scheduled-messages screen by loading pages of scheduled messages through the
 * interactor, turning each into a MessageCard and handing the list to whichever view is attached.
 * Paging state is kept in offset, hasMoreItems and isLoading, and each handled response moves
 * offset forward by one page and decides whether a loader card is shown. Deletes, and composer
 * edits that publish a message, lower noOfMessages and post UpdateScheduledMessagesEvent on the
 * bus. View calls are null-safe, so results that arrive before attachView or after detachView are
 * dropped. detachView unregisters from the bus and cancels pending requests.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.event.HandlePostScheduledMessageEvent
import com.dranotra.mobile.app.event.UpdateScheduledMessagesEvent
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.squareup.otto.Bus

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ScheduledMessagesPresenter(
    private val interactor: ScheduledMessagesVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val model: Model,
    messageView: TimelineMessage.View,
    private var noOfMessages: Int,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ScheduledMessagesVIPInterfaces.Presenter, TimelineMessage.Presenter {

    companion object {
        /**
         * offset lives in the companion, so every presenter instance shares it and it keeps its
         * value between screens; created() and refresh() reset it to 0.
         */
        var offset = 0
        /**
         * A page that yields exactly this many cards is taken as the sign that another page may
         * exist.
         */
        val paginationSize = 25
    }

    private var view: ScheduledMessagesVIPInterfaces.View? = null
    /**
     * Its idForFilter and isDefaultTimelineChannel() are passed into every TimelineViewModel built
     * here.
     */
    var filter: TimelineFilter = TimelineFilter(TimelineFilter.Type.DEFAULT, model.userDataManager.currentNetwork.id, null)
    private var disposeBag = CompositeDisposable()
    /**
     * The same instance goes to addListLoader and removeListLoader, so removal targets the card
     * that was added.
     */
    private var loadingCard: LoadingCard = LoadingCard()
    /**
     * hasMoreItems gates loadMoreItems, and isLoading stops overlapping page requests; loadData
     * touches neither flag.
     */
    private var hasMoreItems = false
    private var isLoading = false
    /**
     * All cards share this actions object, and it gets this presenter so card actions call back
     * into methods such as didClickDeleteButton and pollSubmissionSuccessful.
     */
    private val messageCardActions = MessageCardActionsImpl(messageView, model.networkClient, this as TimelineMessage.Presenter, model.userDataManager, model.eventBus as Bus)

    override fun created() {
        // Without this reset, a shared offset left by an earlier screen would make the first
        // response be treated as a later page.
        offset = 0
        loadData()
        model.analytics.logViewScheduledMessages()
    }

    override fun resumed() {
        model.analytics.logViewScheduledMessages()
    }

    override fun refresh() {
        // Setting hasMoreItems allows paging before the response arrives, and handleResponse then
        // recomputes it.
        hasMoreItems = true
        offset = 0
        loadData()
    }

    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        val faObject = card.faObject!!
        // The view model uses the edited message's own relatedUsers rather than a page's meta
        // users.
        val viewItem = getMessageFeedViewItem(faObject, TimelineViewModel(faObject, model.userDataManager.currentUser, model.userDataManager,
                filter.idForFilter, filter.isDefaultTimelineChannel(), card.relatedUsers))
        if (viewItem is TimelineCardViewItem) {
            // Still scheduled: update the card; otherwise it was published and leaves the list
            if (viewItem.data.publishAt != null) {
                view?.replaceCard(viewItem.data.messageId, viewItem)
            } else {
                view?.removeCard(viewItem.data.messageId)
                // The count is lowered before the event so that listeners receive the new total.
                noOfMessages--
                eventBus.post(UpdateScheduledMessagesEvent(noOfMessages))

                eventBus.post(HandlePostScheduledMessageEvent(card))
            }
        }
    }

    /**
     * Uses the full-screen startLoading and stopLoading spinner rather than the in-list loader
     * card.
     */
    private fun loadData() {
        view?.startLoading()

        // Because callers reset offset to 0 first, handleResponse builds a fresh list instead of
        // appending.
        val d = interactor.fetchScheduledMessages(paginationSize, offset)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response ->
                    view?.stopLoading()
                    handleResponse(response)
                }, { _ ->
                    view?.stopLoading()
                    view?.showLoadError()
                })
        // Keeping the disposable lets detachView cancel the request.
        this.disposeBag.add(d)
    }

    override fun loadMoreItems() {
        // For example, after a 25-card page hasMoreItems is true and scrolling requests the next
        // page, while after a 10-card page it is false and nothing is requested.
        if (hasMoreItems && !isLoading) {
            isLoading = true
            val d = interactor.fetchScheduledMessages(paginationSize, offset)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ response ->
                        isLoading = false
                        // The loader card is removed on both success and failure, before any new
                        // cards are appended.
                        view?.removeListLoader(loadingCard)
                        handleResponse(response)
                    }, { _ ->
                        isLoading = false
                        view?.removeListLoader(loadingCard)
                        view?.showLoadError()
                    })
            this.disposeBag.add(d)
        }
    }

    /**
     * An offset of 0 means the first page, so e.g. 25 cards give createList, a loader,
     * hasMoreItems true and offset 25, and a next page of 7 gives addToList, no loader,
     * hasMoreItems false and offset 50.
     */
    private fun handleResponse(response: PaginationResponse) {
        val items = getMessagesItems(response)
        if (offset == 0) {
            if (items.size == 0) {
                view?.showEmptyList()
            } else {
                view?.createList(items)
            }
        } else {
            if (items.size == 0) {
                view?.noMoreItemsToLoad()
            } else {
                view?.addToList(items)
            }
        }
        hasMoreItems = false
        if (items.size == paginationSize) {
            view?.addListLoader(loadingCard)
            hasMoreItems = true
        }
        // offset grows by the full page size whatever number of cards came back.
        offset += paginationSize
    }

    /**
     * Keeps only messages whose creator is found in meta.related.users and whose source is set.
     */
    private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
        val items = ArrayList<CardViewItem>()
        val messages = feedItems.messages

        for (message in messages) {
            val user = if (feedItems.meta.related.users != null && feedItems.meta.related.users.isNotEmpty()) {
                feedItems.meta.related.users.firstOrNull { it.id == message.createdBy }
            } else {
                null
            } ?: continue
            if (message.source == null) continue

            val viewModel = TimelineViewModel(message, user, model.userDataManager, filter.idForFilter, filter.isDefaultTimelineChannel(), feedItems.meta.related.users)
            val feedItem = getMessageFeedViewItem(message, viewModel)

            items.add(feedItem as CardViewItem? ?: continue)
        }

        return items
    }

    /**
     * Every message becomes a MessageCard built with the shared messageCardActions and the two
     * true flags passed as they are.
     */
    private fun getMessageFeedViewItem(faObject: FAObject<*>, viewModel: TimelineViewModel): FeedCardViewItem {
        return MessageCard(viewModel, model, messageCardActions, true, true)
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateItem(card)
    }

    override fun attachView(view: ScheduledMessagesVIPInterfaces.View) {
        this.view = view
        // Bus registration is paired with the unregister in detachView, so attach and detach calls
        // must alternate.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // clear() disposes pending requests but leaves the composite usable for the next attach.
        disposeBag.clear()
    }

    /**
     * The card is removed and the count and offset lowered once the delete succeeds; a failed
     * delete is only logged.
     */
    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        // These schedulers are fixed here rather than taken from the constructor's subscribeOn and
        // observeOn.
        val d = interactor.deletePost(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    view?.removeItem(card)
                    // One fewer card is shown, so the next page starts one position earlier, e.g.
                    // offset 25 becomes 24, and the guard keeps it from going below 0.
                    if (offset > 0) offset--
                    noOfMessages--
                    eventBus.post(UpdateScheduledMessagesEvent(noOfMessages))
                }, { e -> FACrashLogger.logException(e) })
        disposeBag.add(d)
    }

    /**
     * Comment toggling, high-fives, importance changes and mark-as-read do nothing on this screen.
     */
    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {}

    override fun highFiveSubmissionSuccessful(card: MessageCard) {}

    override fun messageImportantChange(card: MessageCard, important: Boolean) {}

    override fun markAsReadRequested(card: MessageCard) {}
}
