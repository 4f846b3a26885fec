/*
 * Shows the discussion feed of one event: it loads pages of messages from the event data manager,
 * turns them into cards and pushes them to the attached view. attach registers on the event bus
 * and detach unregisters and clears every subscription, so view updates happen only between those
 * calls. Paging state (cursor, hasMoreItems, isFetching) is shared by fetchEventFeed, refresh and
 * scrolledToBottom. The first page replaces the list and later pages are appended behind a loading
 * card. Composed posts, finished media uploads and polled uploads all end in createdPost, which
 * puts the new message card at the top or replaces an existing one.
 */
package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * The feed fetch uses the injected schedulers, while delete and upload polling always run on a new
 * thread and observe on the Android main thread.
 */
class EventDiscussionsPagePresenter(
        val eventViewModel: EventViewModel,
        val model: Model,
        val eventBus: FaBus,
        val analytics: OTAnalytics,
        val viewMessage: TimelineMessage.View,
        val cacheDir: File,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): EventDiscussionsPageMVPInterfaces.Presenter, TimelineMessage.Presenter {
    //region Variables
    private var view: EventDiscussionsPageMVPInterfaces.View? = null
    /**
     * Holds every subscription this presenter starts; detach clears it, which disposes any request
     * still running.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Set by didOpenPost and used once in hostResumed, which rebuilds that post's card from the
     * same view model.
     */
    private var openedPost: TimelineViewModel? = null
    /**
     * Set only after a successful page, so a failed first load is retried on the next pageResumed,
     * while later resumes do nothing.
     */
    private var initialLoadReady: Boolean = false
    /**
     * refresh resets the cursor to this same starting value; after each page it takes the server's
     * next cursor, which may be null.
     */
    private var cursor: String? = "true"
    /**
     * Blocks overlapping fetches; it is cleared in both result callbacks, in refresh and in
     * detach.
     */
    private var isFetching = false
    /**
     * Kept apart from disposeBag so refresh can cancel just the running feed request.
     */
    private var feedDisposable: Disposable? = null
    /**
     * False once a page arrives without a non-empty next cursor; fetchEventFeed then returns at
     * once until refresh.
     */
    private var hasMoreItems = true
    /**
     * A single instance is reused so showListLoader and hideListLoader always refer to the same
     * card.
     */
    private var loadingCard: LoadingCard = LoadingCard()

    private val messageCardActions: MessageCardActionsImpl
    //endregion

    init {
        // Built once and shared by every MessageCard this presenter creates, for feed items,
        // reopened posts and new posts alike.
        messageCardActions = MessageCardActionsImpl(
                viewMessage,
                model.networkClient,
                this,
                model.userDataManager,
                model.eventBus
        )
    }

    //region MVP Methods
    override fun attach(view: EventDiscussionsPageMVPInterfaces.View) {
        this.view = view
        // Registering lets onEvent receive HandleUploadedMediaEvent; detach must unregister to
        // match.
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        eventBus.unregister(this)
        disposeBag.clear()
        // Disposing a running fetch skips its callbacks, so without this reset isFetching would
        // stay true and block every later fetch.
        isFetching = false
    }

    override fun pageResumed() {
        if (initialLoadReady) {
            return
        }

        fetchEventFeed(true)
    }

    override fun hostResumed() {
        // Update opened post
        openedPost?.let { openedPost ->
            val messageCard = MessageCard(
                    openedPost,
                    model,
                    messageCardActions,
                    true
            )

            // Replaces the card with the same message id, so the feed shows the post as it stood
            // when the detail screen closed.
            view?.replaceCard(messageCard.data.messageId, messageCard)

            // Cleared so the same post is not rebuilt on the next resume.
            this.openedPost = null
        }

        analytics.logViewEventMessages()
    }

    override fun pageSelected() {
        analytics.logViewEventMessages()
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // Cancels a page still loading so its results can't land in the refreshed list; isFetching
        // is reset by hand because a disposed request never runs its callback.
        feedDisposable?.dispose()
        isFetching = false
        fetchEventFeed(true)
    }

    override fun scrolledToBottom() {
        // Ignored while a fetch is running or after the last page.
        fetchEventFeed(false)
    }

    override fun didPostMessage(newMessage: AttachmentComposerActivity.NewTimelineData) {
        view?.hideEmptyListPlaceholder()
        createdPost(newMessage)
    }

    override fun startUploadingEvent(uploadModel: UploadModel) {
        // Retrying calls this whole sequence again, so the model is restarted and a fresh
        // uploading card is prepended each time.
        model.uploadDataManager.startUploadModel(uploadModel)
        view?.hideEmptyListPlaceholder()
        view?.prependMessage(getUploadingCard(uploadModel))
        view?.startUploadingService(uploadModel)
    }

    override fun didOpenPost(message: TimelineViewModel) {
        openedPost = message
    }

    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        // The card is removed at once, before the request finishes; an error is only logged.
        val disposable: Disposable = model.timelineDataManager
                .deletePost(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    /* Nothing to do here. The card is already removed from the list */
                }, {
                    FACrashLogger.logException(it)
                })

        view?.removeCard(card)

        disposeBag.add(disposable)
    }

    override fun markAsReadRequested(card: MessageCard) {
        // Not handled on the event feed
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateFeedCard(card)
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        view?.updateFeedCard(card)
    }

    override fun messageImportantChange(card: MessageCard, important: Boolean) {
        // Not handled on the event feed
    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
        // Not handled on the event feed
    }
    //endregion

    //region Feed Methods

    private fun fetchEventFeed(initialLoad: Boolean = true) {
        // For example, after a page whose next cursor is empty, hasMoreItems is false and
        // scrolling to the bottom does nothing.
        if (!hasMoreItems || isFetching) {
            return
        }

        isFetching = true

        // Only the first page uses the full loader; later pages rely on loadingCard at the end of
        // the list.
        if (initialLoad) {
            view?.startLoading()
        }

        val disposable: Disposable = model.eventDataManager
                .fetchEventFeed(eventViewModel.id, cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ results ->
                    isFetching = false

                    val view = this.view
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        // The loading card is hidden before new cards are appended and shown again
                        // after them, which keeps it last in the list.
                        view?.hideListLoader(loadingCard)
                    }

                    // Handle feed results
                    handleFeedResponse(results, initialLoad)

                    // Setup the cursor and check whether there is more items
                    cursor = results.meta.pagination?.nextCursor
                    // A next cursor of "abc" gives true; an empty string or missing pagination
                    // gives false, and the cursor above is then empty or null.
                    hasMoreItems = results.meta.pagination?.nextCursor?.isNotEmpty() ?: false
                    if (hasMoreItems) {
                        // More items to show. Show the loading view when we load more
                        this.view?.showListLoader(loadingCard)
                    }

                    initialLoadReady = true

                }, { error ->
                    isFetching = false

                    error.printStackTrace()
                    FACrashLogger.logException(error)

                    // On a failed later page, cursor and hasMoreItems are left unchanged, so the
                    // next scroll retries the same cursor.
                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }

                })

        feedDisposable = disposable
        disposeBag.add(disposable)
    }

    private fun handleFeedResponse(feedItems: PaginationResponse, initialLoad: Boolean) {
        // Cards are collected first and handed to the view in one update.
        val cards: ArrayList<CardViewItem> = arrayListOf()

        // The share card is added only for the first page, ahead of all messages.
        if (initialLoad) {
            // Check if the user can post here
            if (eventViewModel.canPostInFeed) {
                cards.add(getShareAMessageCard())
            }

            // An empty first page leaves just the share card, if any, and shows the placeholder.
            if (feedItems.messages.isEmpty()) {
                view?.updateListItems(cards)
                view?.showEmptyListPlaceholder()
                return
            }
        }

        view?.hideEmptyListPlaceholder()

        feedItems.messages.forEach { feedItem ->
            val user = if (feedItems.meta.related.users.isNullOrEmpty()) {
                null
            } else {
                feedItems.meta.related.users.find {
                    it.id == feedItem.createdBy
                }
            }

            // Items without a source or a known author are not shown
            if (feedItem.source != null && user != null) {
                val timelineModel = TimelineViewModel(
                    feedItem,
                    user,
                    model.userDataManager,
                    null,
                    false,
                    feedItems.meta.related.users
                )

                // Get the card for the message
                val messageView = getMessageFeedViewItem(feedItem, timelineModel)
                // Types other than FeedMessage give null and are dropped.
                messageView?.let {
                    cards.add(it)
                }
            }
        }

        // The first page, including after refresh, replaces the whole list; every other page is
        // appended.
        if (initialLoad) {
            view?.updateListItems(cards)
        } else {
            view?.appendListItems(cards)
        }
    }

    private fun getMessageFeedViewItem(
            faObject: FAObject<*>,
            timelineModel: TimelineViewModel
    ): FeedCardViewItem? {

        // Get the correct item to display
        val card = when (faObject.faObjectType) {
            // Only FeedMessage objects get a card here; every other type yields null.
            FAObjectType.FeedMessage -> {
                MessageCard(timelineModel, model, messageCardActions,
                        true)
            }
            // Unknown types are not shown
            else -> null
        }

        return card
    }

    private fun getShareAMessageCard(): CardViewItem {
        val currentUser = model.userDataManager.currentUser

        // Check if we show the add phone, bio and date of birth banner. We show it for all user profiles
        // that have a missing detail: the field is not set and the user has not skipped adding it.
        val phoneDone = currentUser.phone.number != null || model.commonStore.isProfileIntoPhoneSkipped
        val bioDone = currentUser.bio != null || model.commonStore.isProfileIntoBioSkipped
        val dobDone = currentUser.dateOfBirth != null || model.commonStore.isProfileIntoDobSkipped
        // The banner is shown if any one detail is missing and not skipped; for example, phone set
        // but bio null and not skipped gives true.
        val shouldShowProfileInfoBanner = !phoneDone || !bioDone || !dobDone

        // Clicking the card opens the composer filtered to this event through an EVENT
        // TimelineFilter with the event id.
        val actions = object: ShareWithColleaguesCardActions {
            override fun onCardCLicked() {
                viewMessage.openNewMessage(
                        null,
                        false,
                        TimelineFilter(
                                TimelineFilter.Type.EVENT,
                                eventViewModel.id,
                                null
                        )
                )
            }

            override fun onAvatarClicked() {
                viewMessage.showUser(currentUser.id)
            }
        }

        return ShareWithColleaguesCard(
                currentUser,
                shouldShowProfileInfoBanner,
                actions
        )
    }

    private fun createdPost(card: AttachmentComposerActivity.NewTimelineData) {
        // Create a new object based on that
        val faObject = card.faObject!!
        val currentUser = model.userDataManager.currentUser

        val relatedUsers: ArrayList<User> = arrayListOf()
        relatedUsers.addAll(card.relatedUsers)

        // Append
        relatedUsers.add(User(
                currentUser.id,
                currentUser.firstName,
                currentUser.lastName,
                currentUser.email,
                currentUser.profileImageUrl
        ))

        // Unlike feed items, which pass null, a new post is built with the event id.
        val timelineModel = TimelineViewModel(
                faObject,
                model.userDataManager.currentUser,
                model.userDataManager,
                eventViewModel.id,
                false,
                relatedUsers
        )

        // Fetch the card view item for the new object
        val messageView = getMessageFeedViewItem(faObject, timelineModel)

        // Update the view
        if (messageView is MessageCard) {
            // With no attached view this defaults to false, and prependMessage then does nothing.
            val messageExists = view?.containsCard(messageView.data.messageId) ?: false
            if (messageExists) {
                view?.replaceCard(messageView.data.messageId, messageView)
            } else {
                view?.prependMessage(messageView)
            }
        }
    }

    //Handling Uploading events

    private fun getUploadingCard(uploadModel: UploadModel): CardViewItem {
        // The card's actions are routed back into this presenter, so retry, delete and refresh all
        // act on the same upload model.
        return UploadingMessageCard(uploadModel, object :
                UploadingMessageCard.UploadingMessageActions {
            override fun retryAction() {
                retryUploadingMedia(uploadModel)
            }

            override fun deleteAction(card: UploadingMessageCard) {
                // The card is removed from the view before the model is removed from the upload
                // data manager.
                view?.removeCard(card)
                deleteUploadingMedia(uploadModel)
            }

            override fun refreshUploadModel() {
                this@EventDiscussionsPagePresenter.refreshUploadModel(uploadModel)
            }

            override fun showDialog(actions: ActionSheetDialog) {
                view?.showSheetDialog(actions, "UploadingActions")
            }
        })
    }

    private fun deleteUploadingMedia(uploadModel: UploadModel) {
        model.uploadDataManager.removeUploadModel(uploadModel)
    }

    private fun retryUploadingMedia(uploadModel: UploadModel) {
        startUploadingEvent(uploadModel)
    }

    private fun refreshUploadModel(uploadModel: UploadModel) {
        // The state is set to Polling before the poll request starts.
        uploadModel.state = UploadModel.UploadState.Polling

        val disposable = model.timelineDataManager
                .pollProcessingMessageDetail(uploadModel.objectResponse)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isCompleted ->
                    if (isCompleted) {
                        // On completion the model and its card are removed, the gallery cache is
                        // cleared, and the result goes through didPostMessage like a composed
                        // post; a false result changes nothing.
                        model.uploadDataManager.removeUploadModel(uploadModel)

                        view?.removeUploadingCard(uploadModel)
                        FileSelectionHelper.clearGalleryCache(cacheDir)

                        didPostMessage(AttachmentComposerActivity.NewTimelineData(
                                uploadModel.objectResponse,
                                uploadModel.relatedUsers
                        ))
                    }
                }, {
                    FACrashLogger.logException(it)
                    // On error the model is removed from the upload data manager after the
                    // exception is logged.
                    model.uploadDataManager.removeUploadModel(uploadModel)
                })

        disposeBag.add(disposable)
    }

    /**
     * Otto delivers these events only between attach and detach.
     */
    @Subscribe
    fun onEvent(event: HandleUploadedMediaEvent?) {
        if (event != null) {
            // A completed result finishes the upload as refreshUploadModel does; an incomplete
            // result starts polling; with no result the uploading card is only updated.
            event.result?.let { result ->
                if (result.isMediaCompleted) {
                    view?.removeUploadingCard(event.uploadModel)
                    FileSelectionHelper.clearGalleryCache(cacheDir)

                    didPostMessage(AttachmentComposerActivity.NewTimelineData(
                            result,
                            event.uploadModel.relatedUsers
                    ))
                } else {
                    refreshUploadModel(event.uploadModel)
                }
            } ?: view?.updateUploadingCard(event.uploadModel)
        }
    }

    //endregion
}
