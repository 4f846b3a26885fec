/*
 * Drives one chat conversation screen. It turns stored and server-fetched conversation objects
 * into ordered view items, adding date headers and grouping bubbles by author. It also sends text,
 * GIF, media and document messages, and handles reactions, deletions and conversation actions such
 * as mute, archive, leave and delete. Messages go from the chat data manager (the local store
 * first, then cursor-paged server refreshes) through the view-model builders into the
 * ViewInterface. Live socket events arrive through the event bus and are drawn at once, or
 * buffered while the screen is paused. The draft text, reply target, paging cursor and last shown
 * item are shared by the sending, paging and live-update paths, and every Rx subscription sits in
 * one CompositeDisposable that is cleared on detach.
 */
package com.dranotra.mobile.app.module.chat.detail

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.ChatDataManagerDelegate
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addHours
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.ConversationActivityData
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatReceivedMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatSendMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminAddedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminRemovedGroupMemberViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminRemovedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.ChatActivityDefaultViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.ChatDateGroupView
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewGroupschatCreatedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewNameGroupViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewUserAddedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.UnknownActionViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.UserLeftGroupViewItem
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.UUID
import kotlin.properties.Delegates
import org.apache.commons.lang3.StringUtils

/**
 * Presenter for a single conversation, fixed by conversationId for its whole lifetime. It
 * registers itself as the chat data manager's delegate, so newly received messages reach
 * didReceiveNewMessage. glide is used only to load a bitmap when a photo attachment is saved.
 */
class ChatPresenter(context: Context, model: Model,
                    val glide: RequestManager,
                    private val conversationId: String) : FAPresenter<ChatPresenter.ViewInterface>(model), ChatDataManagerDelegate {

    /**
     * Holds every Rx subscription started by this presenter. onDetachView clears it, which
     * disposes in-flight requests so that their callbacks stop reaching the view.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Most recent non-header item shown at the bottom of the list, either a message bubble or a
     * group-activity row. Incoming items read it to decide author grouping and whether a new date
     * header is needed.
     */
    var lastMessage: ChatViewItem? = null
    /**
     * First non-header item of the list most recently passed to setMessages.
     */
    var firstMessage: ChatViewItem? = null
    /**
     * Set by didPressSubmit and reset in both callbacks of sendMessage, so a second tap while a
     * text is in flight is ignored.
     */
    private var isSending: Boolean = false
    /**
     * Becomes true once the server returns an empty or missing next cursor.
     * refreshConversationFromServer then stops requesting pages, and refreshMessages resets it for
     * a fresh load.
     */
    private var hasReceivedAllMessages = false
    /**
     * Allows only one server page request at a time. It is set before the request and cleared in
     * both the success and the error callback.
     */
    private var isLoadingMessages = false
    var isGroup = false
        private set

    /**
     * Paging cursor passed to refreshMessagesForConversation. The string "true" marks the first
     * page: only then is the refresh indicator shown and hidden and the toolbar and notification
     * banner set up. After each page it takes the server's next cursor.
     */
    private var cursor: String? = "true"
    private val dataManager: ChatDataManager = model.chatDataManager
    /**
     * Participant ids collected from the conversation in refreshMessages. Because it is a set,
     * repeated refreshes add no duplicates.
     */
    private val conversationPartners = mutableSetOf<String>()
    /**
     * Read once at construction. Several methods below read model.userDataManager.currentUser
     * directly instead.
     */
    private val currentUser = model.userDataManager.currentUser
    /**
     * Organisation read once at construction. Its id scopes read marks, paging, sending, deletion,
     * reactions and archiving.
     */
    private val organisation = model.userDataManager.currentOrganisation
    /**
     * Set from outside the presenter. While it is true, socket events for this conversation go
     * into the three buffers below instead of being drawn, and resumed() applies them later.
     */
    var isPaused = false
    /**
     * Buffered new, removed and updated objects. resumed() applies them in that order and empties
     * each list afterwards.
     */
    private val backgroundMessagesToAdd = mutableListOf<FAObject<*>>()
    private val backgroundMessagesToRemove = mutableListOf<FAObject<*>>()
    private val backgroundMessagesToUpdate= mutableListOf<FAObject<*>>()
    /**
     * Gallery cache folder, cleared after attachments have been sent successfully.
     */
    private val cacheDir: File = context.cacheDir
    /**
     * Message being replied to. Its id goes with the next text message, and it is cleared when
     * that send succeeds or when the reply preview is closed.
     */
    private var replyToMessage: MessageViewModel? = null
    /**
     * Set by ChatMessageForwardedEvent when a message was forwarded to a user; resumed() then
     * calls exitPage.
     */
    var messageForwardedToUser = false // When a message was forwarded the page should be closed
    /**
     * Draft text of the input bar. Every assignment, including the clearing on submit, on leaving
     * a group and in removeConceptText, is written into the conversation's unsentChatMessage
     * through saveMessageTemp. This lets the draft survive leaving the screen.
     */
    private var message: String by Delegates.observable("") { _, _, newValue ->
        saveMessageTemp(newValue)
    }

    /**
     * Handler on the main looper. didReceiveNewMessage uses it to move data manager callbacks onto
     * the main thread before they touch the view.
     */
    lateinit var mainHandler: Handler


    init {

        // The delegate is set before anything else, so new messages from the data manager reach
        // this presenter from construction on.
        mainHandler = Handler(context.mainLooper)
        dataManager.setDelegate(this)

        // Restores the stored draft; a missing conversation or draft gives "". The assignment also
        // runs the observer, which writes the same value back into the conversation.
        message = dataManager.getConversationById(conversationId)?.unsentChatMessage ?: ""
    }

    /**
     * Walks every participant id and keeps the user for the last id that is not the current user,
     * so a private chat yields its partner. It returns null when every id is the current user's or
     * the data manager knows no such user.
     */
    fun getSingleConversationPartner(): User? {
        var user : User? = null
        conversationPartners.forEach { conversationPartnersId ->
            if (conversationPartnersId != currentUser.id) {
                user = dataManager.getUser(conversationPartnersId)
            }
        }
        return user
    }


    /**
     * The presenter registers on the event bus only while a view is attached, so socket, forward
     * and status events are handled only in that window.
     */
    override fun onAttachView() {
        super.onAttachView()
        model.eventBus.register(this)
    }

    /**
     * For a private chat, unsubscribes from the partner's public channel that chatOpened
     * subscribed to; group chats and unknown conversations skip this. It then leaves the event
     * bus, disposes every running request and drops the buffered new messages before the base
     * class detaches the view.
     */
    override fun onDetachView() {
        val privateConversation = model.chatDataManager.getConversationById(conversationId)

        if (privateConversation?.isGroup != true) {
            val convPartnerId = privateConversation?.participantIds?.find { participant -> participant != model.userDataManager.currentUser.id }
            if (convPartnerId != null) {
                model.socketClient.unsubscribeFromPublicChannel(convPartnerId)
            }
        }

        model.eventBus.unregister(this)
        disposeBag.clear()
        backgroundMessagesToAdd.clear()
        super.onDetachView()
    }

    /**
     * Stores the draft on the local conversation object; if the conversation is not found, the
     * text is simply not kept.
     */
    fun saveMessageTemp(text: String) {
        val conversation = dataManager.getConversationById(conversationId)
        if (conversation != null) {
            conversation.unsentChatMessage = text
        }
    }

    /**
     * Pushes the current draft into the input bar. Sending, refreshing and incoming messages call
     * it so the bar shows drafts that were cleared in the meantime.
     */
    fun updateView() {
        view?.updateInputBar(message)
    }


    private fun shouldEnableButton(): Boolean {
        return message.isNotEmpty()
    }

    /**
     * Called when the screen returns to the foreground. Buffered new messages are appended after
     * the conversation is marked read, then buffered removals and updates are applied. If a
     * message was forwarded to a user while the screen was away, the page closes.
     */
    fun resumed() {
        updateView()
        if (backgroundMessagesToAdd.isNotEmpty()) {
            markConversationAsRead()
            updateViewWithNewConversationObject(backgroundMessagesToAdd)
            backgroundMessagesToAdd.clear()
        }
        if (backgroundMessagesToRemove.isNotEmpty()) {
            updateViewWithRemovedMessages(backgroundMessagesToRemove)
            backgroundMessagesToRemove.clear()
        }
        if (backgroundMessagesToUpdate.isNotEmpty()) {
            updateViewWithUpdatedMessages(backgroundMessagesToUpdate)
            backgroundMessagesToUpdate.clear()
        }

        if (messageForwardedToUser) {
            view?.exitPage()
        }
    }

    /**
     * Logs the screen view with its conversation type. For a known private chat, it subscribes to
     * the partner's public channel one second later on the main looper.
     */
    fun chatOpened() {
        val conversation = model.chatDataManager.getConversationById(conversationId)
        val isGroupChat = conversation?.isGroup ?: false

        model.analytics.logViewChatConversation(conversationId, if (isGroupChat) {OTAnalytics.ConversationType.Group} else {OTAnalytics.ConversationType.Private})

        Handler(Looper.getMainLooper()).postDelayed({
            if (!isGroupChat && conversation != null) {
                // This local conversationId shadows the field and holds the partner's user id,
                // which is the channel that gets subscribed.
                val conversationId = conversation.participantIds?.firstOrNull { it != model.userDataManager.currentUser.id }
                if (conversationId != null) {
                    model.socketClient.subscribeToPublicChannel(conversationId)
                }
            }
        }, 1000)
    }

    /**
     * Runs as fire-and-forget on a new thread. Failures are only logged, and the subscription is
     * tracked so detach cancels it.
     */
    private fun markConversationAsRead() {
        val disposable = model.chatDataManager.markConversationAsRead(conversationId, organisation.id, currentUser.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { error ->
                    FACrashLogger.logException(error)
                })

        disposeBag.add(disposable)
    }

    /**
     * Shows stored messages first, then, if withServer is true, restarts paging from the first
     * server page. Nothing happens without an attached view or a known conversation. A call made
     * while a page is loading still redraws the local data but starts no second request.
     */
    internal fun refreshMessages(withServer: Boolean = true) {

        view ?: return
        val currentUser = model.userDataManager.currentUser
        val conversation = dataManager.getConversationById(conversationId) ?: return

        val view = view

        // Tells the view whether the user left the group, together with the group name read again
        // from the store.
        view?.hasUserLeftGroup(conversation.hasLeft ?: false, dataManager.getConversationById(conversationId)?.name)

        // After the user has left a group, a server refresh also clears the draft, which clears
        // the stored unsent text too.
        if (withServer && conversation.isGroup && conversation.hasLeft == true) {
            message = ""
        }

        // isGroup and the participant set are filled only here. moreButtonPressed and the status
        // events read isGroup, so they rely on refreshMessages having run once.
        isGroup = conversation.isGroup
        conversationPartners.addAll(conversation.participantIds)

        val messages = dataManager.retrieveAllMessagesForConversation(conversationId)
        markConversationAsRead()
        // The stored messages are the whole conversation so far, so they replace the list.
        updateViewWithConversationObject(messages, firstPage = true)

        // if the server refresh bool is not set, do nothing after local retrieval
        if (!withServer) {
            return
        }

        // if we are already retrieving more data, do nothing
        if (isLoadingMessages) {
            return
        }

        // Resetting the end flag and the cursor makes the next request fetch the first page again,
        // which also brings back the refresh indicator and toolbar setup.
        this.hasReceivedAllMessages = false
        this.cursor = "true"
        refreshConversationFromServer()
    }

    /**
     * Requests the next page on scroll. refreshConversationFromServer also refuses once every page
     * has arrived.
     */
    fun loadMoreItems() {
        if (!isLoadingMessages) {
            refreshConversationFromServer()
        }
    }


    /**
     * Fetches the page for the current cursor. On success it marks the conversation read and
     * redraws while the cursor still holds its old value. So the first server page is passed to
     * setMessages with firstPage true, and later pages are passed with false. Only after that does
     * the cursor advance. An error shows a dialog and frees the loading flag without moving the
     * cursor, so the next call retries the same page.
     */
    private fun refreshConversationFromServer() {
        val view = view ?: return

        // Only one request at a time, and none after the last page
        if (isLoadingMessages || hasReceivedAllMessages) return

        isLoadingMessages = true
        if (cursor == "true") {
            view.setRefresh(true)
        }

        val disposable = dataManager.refreshMessagesForConversation(organisation.id, conversationId, cursor)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    markConversationAsRead()
                    // A failure while building view items is logged and swallowed, so the cursor
                    // and loading flag below are still updated.
                    try {
                        updateViewWithConversationObject(response.items)
                    } catch (e: Exception) {
                        FACrashLogger.logException(e)
                    }
                    updateView()

                    // Toolbar and notification banner are set up only after the first page,
                    // because the store then holds the conversation's participants and related
                    // users.
                    if (cursor == "true") {
                        view.setRefresh(false)
                        setupNotificationsDisabledView()
                        setupToolbar()
                    }
                    cursor = response.meta.pagination.nextCursor
                    // Example: nextCursor "c2" means more pages remain, while "" or null marks the
                    // end. The end flag lets the next redraw put a date header above the oldest
                    // message.
                    hasReceivedAllMessages = response.meta.pagination.nextCursor?.isEmpty() ?: true
                    isLoadingMessages = false

                }, { throwable ->
                    FACrashLogger.logException(throwable)
                    // The error dialog is shown for every failed page, not only for the first one.
                    view.showErrorDialog(R.string.dialog_error_chat_restrieval)

                    isLoadingMessages = false
                    if (cursor == "true") {
                        view.setRefresh(false)
                    }
                })

        disposeBag.add(disposable)
    }

    /**
     * Applies buffered removals. For each object, the local store removes the message and returns
     * it with its neighbours' author ids, and the matching bubble is replaced by a rebuilt one.
     * Replies quoting the removed message are rebuilt as well. An IllegalArgumentException from
     * the store shows the delete error dialog, and the loop goes on with the next object.
     */
    private fun updateViewWithRemovedMessages(messages: List<FAObject<*>>?) {
        if (messages == null) { return }
        for (faObject in messages) {
            if (faObject.source == null) {return }

            try {
                val result = dataManager.removeMessageLocally(conversationId, faObject.objectId)
                val view = getDefaultMessageViewWithObject(result.message, result.previousCreatedById, result.nextCreatedById)

                this.view?.updateMessageView(faObject.objectId, view)

                // Replies are rebuilt from what the store returns, so their quoted text reflects
                // the removal.
                val removedMessageReplies = dataManager.removeMessageRepliesLocally(conversationId, faObject.objectId)
                for (removedMessageReply in removedMessageReplies) {
                    this.view?.updateMessageView(removedMessageReply.message.objectId, getDefaultMessageViewWithObject(removedMessageReply.message, removedMessageReply.previousCreatedById, removedMessageReply.nextCreatedById))
                }

                if (lastMessage != null && lastMessage is ChatMessageViewItem) {
                    lastMessage = view
                }
            }
            catch (e: IllegalArgumentException) {
                this.view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
            }
        }
    }

    /**
     * Applies buffered edits through updateMessageLocally, following the same rebuild-and-replace
     * flow as removals. lastMessage is swapped only when it is the edited message, so later
     * grouping reads the fresh item.
     */
    private fun updateViewWithUpdatedMessages(messages: List<FAObject<*>>?) {
        if (messages == null) { return }
        for (faObject in messages) {
            if (faObject.source == null) {return }
            try {
                val result = dataManager.updateMessageLocally(conversationId, faObject)
                val view = getDefaultMessageViewWithObject(result.message, result.previousCreatedById, result.nextCreatedById)

                this.view?.updateMessageView(faObject.objectId, view)

                if (lastMessage != null && lastMessage is ChatMessageViewItem) {
                    if ((lastMessage as ChatMessageViewItem).item.id == faObject.objectId) {
                        lastMessage = view
                    }
                }
            }
            catch (e: IllegalArgumentException) {
                this.view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
            }
        }
    }

    /**
     * Appends buffered incoming objects to the end of the list without date headers. Each item's
     * previous author comes from lastMessage, and lastMessage's isSameAsSubsequentUser flag is set
     * when the authors match. Afterwards lastMessage becomes the last appended non-header item; if
     * nothing was built, it stays as it was.
     */
    private fun updateViewWithNewConversationObject(messages: List<FAObject<*>>?) {

        val viewItems = arrayListOf<ChatViewItem>()

        if (messages == null) {return}

        for ((index, faObject) in messages.withIndex()) {
            if (faObject.source == null) { return }
            val previousCreatedById = if (lastMessage != null && lastMessage is ChatMessageViewItem) {
                ((lastMessage) as ChatMessageViewItem).item.authorId
            } else ""

            if (lastMessage != null && lastMessage is ChatMessageViewItem) {
                (lastMessage as ChatMessageViewItem).item.isSameAsSubsequentUser = previousCreatedById == faObject.createdBy
            }
            getMessagesWithResponse(faObject, previousCreatedById, "")?.let {
                viewItems.add(it)
            }
        }

        markConversationAsRead()
        view?.appendMessages(viewItems)

        // Walking the appended items backwards skips trailing date headers, so lastMessage always
        // refers to a message or activity row.
        val lastMessage = viewItems
                .asReversed()
                .firstOrNull {
                    it !is ChatDateGroupView
                }
        if (lastMessage != null) {
            this.lastMessage = lastMessage
        }
    }


    /**
     * Builds a full page of items and hands it to setMessages. Objects are sorted by chat date
     * first, so date headers and neighbour grouping follow time order whatever order the server or
     * store used. firstPage defaults to whether the cursor is still at its first-page value.
     */
    private fun updateViewWithConversationObject(messages: List<FAObject<*>>?, firstPage: Boolean = cursor == "true") {

        val viewItems = mutableListOf<ChatViewItem>()

        if (messages == null) { return }

        // we need to add date views when the current message is on a different date than the message before
        val sortedMessages = messages.sortedWith(Comparator { first, second ->
            compareValues(getChatMessageDate(first), getChatMessageDate(second))
        })

        // A header goes before an item whose day differs from the previous sorted object's day.
        // Example: objects at Mon 23:50 and Tue 00:10 give [Mon item, Tue header, Tue item]. The
        // first object gets no header here; only the final-page rule below adds one.
        for ((index, faObject) in sortedMessages.withIndex()) {

            // One object without a source stops the whole batch: an error dialog is shown and
            // setMessages is not called.
            if (faObject.source == null) {
                view?.showErrorDialog(R.string.dialog_error_chat_restrieval)
                return
            }

            // Neighbour ids are taken from the sorted list, so a bubble's grouping matches the
            // order it is drawn in.
            val (previousCreatedById, subSequentCreatedById) = getPreviousAndSubsequentId(sortedMessages, index)

            getMessagesWithResponse(faObject, previousCreatedById, subSequentCreatedById)?.let {
                // The header is added only when the object produced an item, so skipped activities
                // leave no empty date header behind.
                if (index > 0 && !DateHelper.isSameDay(getChatMessageDate(sortedMessages[index - 1]), getChatMessageDate(faObject))) {
                    viewItems.add(ChatDateGroupView(getChatMessageDate(faObject)))
                }
                viewItems.add(it)
            }
        }

        // A conversation-created row marks the top of the history, so it gets no extra header.
        // Otherwise, once the last page has arrived, a header with the oldest object's date is
        // placed at index 0.
        val hasActivityOnTop = viewItems.any{ it is NewGroupschatCreatedViewItem }

        if (!hasActivityOnTop && hasReceivedAllMessages) {
            viewItems.add(0, ChatDateGroupView(getChatMessageDate(sortedMessages.first())))
        }

        // Filled only while still null, so later pages do not replace an item that was already
        // recorded.
        if (lastMessage == null) {
            // When every item is a date header or the list is empty, no item qualifies and the
            // value stays null.
            this.lastMessage = viewItems.lastOrNull { it !is ChatDateGroupView }
        }
        // Unlike lastMessage, this is replaced on every page.
        this.firstMessage = viewItems.firstOrNull { it !is ChatDateGroupView }

        view?.setMessages(viewItems, firstPage)
    }


    /**
     * Chooses a builder by object type. Private messages become bubbles, and conversation
     * activities become activity rows, which can be null. Any other type is logged and yields
     * null, and every caller skips null results.
     */
    fun getMessagesWithResponse(faObject: FAObject<*>, previousCreatedBy: String, subSequentCreatedById: String): ChatViewItem? {
        return when (faObject.faObjectType) {
            FAObjectType.PrivateMessage -> getDefaultMessageViewWithObject(faObject, previousCreatedBy, subSequentCreatedById)
            FAObjectType.ConversationActivtyMessage -> createChatActivityViewModel(faObject)
            else -> {
                FACrashLogger.logException(Throwable("Chatpresenter: Wrong FAObjecttype"))
                null
            }
        }
    }

    /**
     * Returns the authors of the neighbouring objects for bubble grouping. A neighbour counts only
     * if it is a private message on the same day; otherwise, and at either end of the list, "" is
     * returned. Example: [A by u1 Mon, B by u1 Mon, C activity Mon] at index 1 gives ("u1", ""),
     * so B joins A but ends its group.
     */
    private fun getPreviousAndSubsequentId(sortedMessages: List<FAObject<*>>, index: Int): Pair<String, String> {
        // get previous and subsequent item from the current item to check if it changed right side/left side
        val currentItem = sortedMessages.getOrNull(index) ?: return Pair("","")

        val previousCreatedById = sortedMessages.getOrNull(index - 1)?.let { prevValue ->
            when {
                (prevValue.faObjectType == FAObjectType.PrivateMessage) && DateHelper.isSameDay(getChatMessageDate(currentItem), getChatMessageDate(prevValue)) -> {
                    prevValue.createdBy
                }
                else -> ""
            }
        }
        ?: ""

        val subSequentCreatedById = sortedMessages.getOrNull(index + 1)?.let { nextValue ->
            when {
                (nextValue.faObjectType == FAObjectType.PrivateMessage) && DateHelper.isSameDay(getChatMessageDate(currentItem), getChatMessageDate(nextValue)) -> {
                    nextValue.createdBy
                }
                else -> ""
            }
        }

        ?: ""
        return Pair(previousCreatedById, subSequentCreatedById)
    }

    /**
     * Builds a group-activity row from the raw activity data and the data manager's related users.
     * It returns null when the source is not activity data or when a needed actor, user or new
     * name is missing, so incomplete activities are not shown. Unrecognised types become an
     * UnknownActionViewItem. The row gets the object's chat date, and an unseen object marks the
     * conversation read.
     */
    private fun createChatActivityViewModel(faObject: FAObject<*>): ChatActivityDefaultViewItem? {
        var chatActivity : ChatActivityDefaultViewItem? = null
        val conversationActivityRaw = faObject.source as? ConversationActivityRawData
            ?: return null
        val relatedUsers = dataManager.relatedUsers
        val conversationActivityData = ConversationActivityData(conversationActivityRaw, relatedUsers)

        // Depending on the type, different texts and data are needed; items with missing data are skipped
        when (conversationActivityData.type) {
            ConversationActivityRawData.ActivityType.USERADDED -> {
                val actor = conversationActivityData.actorUser ?: return null
                val user = conversationActivityData.user ?: return null
                val data = NewUserAddedViewItem.NewGroupmemberUserAddedData(
                        conversationActivityData.id,
                        actor,
                        user,
                        currentUser)
                chatActivity = NewUserAddedViewItem(data)

            }
            ConversationActivityRawData.ActivityType.USERLEFT -> {
                val user = conversationActivityData.user ?: return null
               val data = UserLeftGroupViewItem.UserLeftGroupData(
                        conversationActivityData.id,
                        user,
                        currentUser)
                chatActivity= UserLeftGroupViewItem(data)
            }
            ConversationActivityRawData.ActivityType.CHANGEDNAME -> {
                val actorUser = conversationActivityData.actorUser ?: return null
                val newName = conversationActivityData.newName ?: return null
                val data = NewNameGroupViewItem.NewNameGroupData(
                        conversationActivityData.id,
                        actorUser,
                        currentUser,
                        newName)
                chatActivity= NewNameGroupViewItem(data)
            }
            ConversationActivityRawData.ActivityType.USERREMOVED -> {
                val actorUser = conversationActivityData.actorUser ?: return null
                val user = conversationActivityData.user ?: return null
                val data = AdminRemovedGroupMemberViewItem.AdminRemovedGroupMemberData(
                        conversationActivityData.id,
                        actorUser,
                        user,
                        currentUser)
                chatActivity= AdminRemovedGroupMemberViewItem(data)
            }
            ConversationActivityRawData.ActivityType.ADMINADDED -> {
                val actorUser = conversationActivityData.actorUser ?: return null
                val user = conversationActivityData.user ?: return null
                val data = AdminAddedViewItem.AdminAddedGroupMemberData(
                        conversationActivityData.id,
                        user,
                        currentUser)
                chatActivity= AdminAddedViewItem(data)
            }
            ConversationActivityRawData.ActivityType.ADMINREMOVED -> {
                val actorUser = conversationActivityData.actorUser ?: return null
                val user = conversationActivityData.user ?: return null
                val data = AdminRemovedViewItem.AdminRemovedGroupMemberData(
                        conversationActivityData.id,
                        user,
                        currentUser)
                chatActivity= AdminRemovedViewItem(data)
            }
            // The creation row lists every related user except the current one, with the current
            // user appended at the end. The title is computed from that list, and an unknown
            // conversation gives an empty title.
            ConversationActivityRawData.ActivityType.CONVERSATIONCREATED -> {
                val creator = conversationActivityData.actorUser ?: return null
                val conversation = dataManager.getConversationById(conversationId)

                val participatingUsers = dataManager.getRelatedUsersExclude(currentUser)
                participatingUsers.add(currentUser)
                val data = NewGroupschatCreatedViewItem.NewGroupschatCreatedData(
                        conversationActivityData.id,
                        conversation?.getTitle(participatingUsers) ?: "",
                        creator,
                        isUserStillInGroup(),
                        conversationPartners,
                        participatingUsers,
                        currentUser,
                        conversationActivityRaw.createdAt,
                        object : NewGroupschatCreatedViewItem.NewGroupschatCreatedActions {

                            // The row's callbacks send profile taps and add-colleague taps back
                            // through the presenter to the view.
                            override fun openProfile(userId: String) {
                                view?.openUserProfile(userId)
                            }

                            override fun addNewUsers() {
                                addNewCollegaues()
                            }
                        })
                chatActivity= NewGroupschatCreatedViewItem(data)
            }
            else -> {chatActivity = UnknownActionViewItem()}
        }
        // didReceiveSingleMessage compares this date with the previous item's to decide on a date
        // header.
        chatActivity.date = getChatMessageDate(faObject)
        if (!faObject.seen) {
            model.chatDataManager.setConversationRead(conversationId)
        }
        return chatActivity
    }

    private fun addNewCollegaues() {
        view?.onAddNewCollegaues(conversationId)
    }

    /**
     * Builds a sent or received bubble for a message object. The action object routes taps back to
     * this presenter for previews, analytics with the file extension, long-press sheets, reply
     * expansion and reaction toggling. An unseen message marks the conversation read. The bubble
     * type follows isReceived, which is derived from whether another user wrote the message.
     */
    private fun getDefaultMessageViewWithObject(faObject: FAObject<*>, previousCreatedById: String?, subSequentCreatedById: String): ChatMessageViewItem {
        val viewModel = createViewModelForMessage(faObject, previousCreatedById, subSequentCreatedById)
        val actions = object : ChatMessageViewItem.ChatMessageActions {
            override fun didClickAttachmentImage(imageUrl: String) {
                val attachmentFil = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                view?.didClickAttachmentImage(arrayListOf(attachmentFil))

                model.analytics.logViewChatAttachmentPreviewer(this@ChatPresenter.conversationId)
            }

            override fun didClickDocumentImage(imageUrl: String) {
                val attachmentFil = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                view?.didClickAttachmentImage(arrayListOf(attachmentFil))

                // The extension is the text after the last dot, once any query string is cut off.
                // Example: "files/report.pdf?v=2" gives "files/report.pdf" and then "pdf". A path
                // without a dot yields the whole path.
                val extension = imageUrl.substringBefore("?").substringAfterLast(".")
                model.analytics.logOpenChatFile(OTAnalytics.AttachmentType.Image, extension, this@ChatPresenter.conversationId)
            }

            override fun didClickAttachmentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                model.analytics.logViewChatAttachmentPreviewer(this@ChatPresenter.conversationId)
            }

            override fun didClickDocumentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                val extension = gifUrl.substringBefore("?").substringAfterLast(".")
                model.analytics.logOpenChatFile(OTAnalytics.AttachmentType.Gif, extension, this@ChatPresenter.conversationId)
            }

            override fun didClickAttachmentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)
            }

            override fun didClickDocumentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)
                val extension = videoUrl.substringBefore("?").substringAfterLast(".")
                model.analytics.logOpenChatFile(OTAnalytics.AttachmentType.Video, extension, this@ChatPresenter.conversationId)
            }

            override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType?) {
                view?.didClickAttachmentDocument(documentUrl)
                val extension = documentUrl.substringBefore("?").substringAfterLast(".")
                val attachmentType = when(fileType) {
                    FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                    FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                    FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                    else -> OTAnalytics.AttachmentType.Document
                }
                model.analytics.logOpenChatFile(attachmentType, extension, this@ChatPresenter.conversationId)
            }

            override fun didClickAttachmentAudio(audioUrl: String) {
                view?.didClickAttachmentAudio(audioUrl)
                val extension = audioUrl.substringBefore("?").substringAfterLast(".")
                model.analytics.logOpenChatFile(OTAnalytics.AttachmentType.Audio, extension, this@ChatPresenter.conversationId)
            }

            override fun didClickAttachmentUnknown(unknownFileUrl: String) {
                view?.didClickAttachmentUnknown(unknownFileUrl)
                val extension = unknownFileUrl.substringBefore("?").substringAfterLast(".")
                model.analytics.logOpenChatFile(OTAnalytics.AttachmentType.Unknown, extension, this@ChatPresenter.conversationId)
            }

            override fun didLongClickTextview(messageViewModel: MessageViewModel) {
                this@ChatPresenter.didPressLongClick(messageViewModel)
            }

            override fun didLongClickAttachment(messageViewModel: MessageViewModel, attachmentViewModel: AttachmentViewModel) {
                this@ChatPresenter.didPressLongClickAttachments(messageViewModel, attachmentViewModel)
            }

            override fun didSelectUser() {
                view?.openUserProfile(viewModel.authorId)
            }

            override fun didClickReply(messageViewModel: MessageViewModel) {
                // Toggles the quoted reply's expansion on the shared view model, then asks the
                // view to redraw only that item.
                messageViewModel.isReplyExpanded = !messageViewModel.isReplyExpanded
                view?.refreshMessageViewItem(messageViewModel.id)
            }

            // isSelected means the current user already reacted with this emoji, so a tap removes
            // it; otherwise the tap adds it.
            override fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean) {
                if (isSelected) {
                    removeEmojiReaction(messageId, shortName)
                } else {
                    addEmojiReaction(messageId, shortName)
                }
            }

            // Opens the reaction sheet with this bubble's current reactions and the pressed emoji
            // as the starting selection.
            override fun didLongClickEmojiReaction(shortName: String) {
                view?.openReactionSheet(conversationId, isGroup, viewModel.id, shortName, viewModel.reactions)
            }
        }

        // Building a bubble for an unseen message also marks the conversation read in the store.
        if (!faObject.seen) {
            model.chatDataManager.setConversationRead(conversationId)
        }

        return if (viewModel.isReceived) {
            ChatReceivedMessageViewItem(model, actions, viewModel)
        } else {
            ChatSendMessageViewItem(model, actions, viewModel)
        }
    }

    /**
     * Turns a stored message object into a MessageViewModel. The source is cast to MessageObject,
     * so callers pass only private messages. Media and file attachments go into separate lists,
     * and each is inserted at index 0, so the lists come out in reverse order of the object's
     * attachments.
     */
    private fun createViewModelForMessage(faObject: FAObject<*>, previousCreatedById: String?, subSequentCreatedById: String): MessageViewModel {

        val messageObject = faObject.source as MessageObject
        val parentMessageObject = faObject.parentMessage?.source as MessageObject?

        val images = mutableListOf<AttachmentViewModel>()
        val documents = mutableListOf<AttachmentViewModel>()

        // The quoted author's name is looked up only when the parent message was written by
        // someone else. Replies to one's own message carry null.
        val fullName = if (faObject.parentMessage != null && model.userDataManager.currentUser.id != faObject.parentMessage?.createdBy) {dataManager.getUser(faObject.parentMessage?.createdBy)?.fullName } else { null }
        val deleted = faObject.parentMessage?.deletedAt != null

        for (image_objecct in faObject.imageVideoAndGifAttachments) {
            val attachment = AttachmentViewModel()
            attachment.fileUrl = image_objecct.path
            attachment.fileType = FileType.fromString(image_objecct.file_type)
            when (attachment.fileType) {
                // Images and GIFs use the file itself as thumbnail, while videos use their
                // separate thumb path; other types get no thumbnail.
                FileType.Image -> attachment.thumbUrl = image_objecct.path
                FileType.Video -> attachment.thumbUrl = image_objecct.thumbPath
                FileType.Gif -> attachment.thumbUrl = image_objecct.path
                else -> {}
            }
            attachment.isUploading = false

            // Without metadata, a 255 by 255 size is used, so the bubble still has dimensions for
            // layout.
            if (image_objecct.metaData != null) {
                attachment.height = image_objecct.metaData.height
                attachment.width = image_objecct.metaData.width
            } else {
                attachment.height = 255
                attachment.width = 255
            }

            images.add(0, attachment)
        }

        for (document_object in faObject.fileAttachments) {
            val attachment = AttachmentViewModel()
            attachment.fileUrl = document_object.path
            attachment.fileName = document_object.filename
            attachment.fileType = FileType.fromString(document_object.file_type)

            val nonFormattedSize = document_object.file_size

            // The size is shown in KB, MB or GB with one decimal, rounded half-even. Example:
            // 1,572,864 bytes is above 1,048,576, so it shows "1.5 MB", and 512 bytes shows "0.5
            // KB". The checks use strictly greater, so exactly 1,048,576 bytes shows "1024.0 KB".
            // A missing size leaves fileSize null.
            val filesizeString = if (nonFormattedSize != null) {
                val filesize = nonFormattedSize.toDouble()
                val twopowerten = 1024.0
                val oneKB: Double = twopowerten
                val oneMB: Double = twopowerten * oneKB
                val oneGB: Double = twopowerten * oneMB

                if (filesize > oneGB) {
                    "${BigDecimal(filesize.div(oneGB)).setScale(1, RoundingMode.HALF_EVEN)} GB"
                } else if (filesize > oneMB) {
                    "${BigDecimal(filesize.div(oneMB)).setScale(1, RoundingMode.HALF_EVEN)} MB"
                } else {
                    "${BigDecimal(filesize.div(oneKB)).setScale(1, RoundingMode.HALF_EVEN)} KB"
                }
            } else {
                null
            }

            attachment.fileSize = filesizeString
            attachment.isUploading = false

            documents.add(0, attachment)
        }

        // Messages by another user take that user's image, full name and initials; an unknown user
        // gives a null image and empty strings. Own messages take the current user's image and
        // empty name and initials.
        val createdByOther = currentUser.id != faObject.createdBy

        val date = getChatMessageDate(faObject)

        val message = messageObject.text

        val user = faObject.createdBy

        val isSeen = false

        val authorId = faObject.createdBy

        val profileImage: String?
        val fullname: String
        val initials: String
        if (createdByOther) {
            val conversationUser = dataManager.getUser(user)
            profileImage = conversationUser?.profileImageUrl
            fullname = conversationUser?.fullName ?: ""
            initials = conversationUser?.getInitials() ?: ""
        } else {
            profileImage = this.model.userDataManager.currentUser.profileImageUrl
            fullname = ""
            initials = ""
        }



        // The grouping flags are true when the neighbour's author matches this author. Example:
        // previous "u1", next "u2" and author "u1" give true and false, so the bubble continues a
        // group but ends it.
        val isSameAsPreviousUsed = previousCreatedById == faObject.createdBy
        val isSameAsSubsequentUser = subSequentCreatedById == faObject.createdBy

        val id = messageObject.id

        val parentMessage = parentMessageObject?.text

        val isDeleted = faObject.deletedAt != null

        return MessageViewModel(profileImage, message, date, createdByOther, images, documents, id, isSameAsPreviousUsed, isSameAsSubsequentUser, fullName, parentMessage, deleted, fullname, authorId, initials, isSeen, isDeleted, faObject.isForwarded!!, faObject.reactions)
    }


    /**
     * Data manager callback for a new message. It is posted to the main looper because building
     * and showing items touches the view, and it is always treated as a regular message rather
     * than a group activity.
     */
    override fun didReceiveNewMessage(message: FAObject<*>, isSentBySelf: Boolean) {
        this.mainHandler.post {
            didReceiveSingleMessage(message, false, isSentBySelf)
        }
    }

    /**
     * Appends one live item at the bottom. It reads the author and date from lastMessage (bubbles
     * supply both, activity rows only a date) and updates the previous bubble's grouping flag. It
     * then builds the new item and puts a date header in front when the day changed or no previous
     * date is known. Example: last item Mon 23:58 and new message Tue 00:01 give [Tue header,
     * message].
     */
    private fun didReceiveSingleMessage(message: FAObject<*>, isGroupActivity: Boolean, isSentBySelf: Boolean = false) {

        val result = arrayListOf<ChatViewItem>()
        var lastDate: Date? = null
        var authorId = ""

        if (lastMessage != null) {
            if (lastMessage is ChatMessageViewItem) {
                authorId = (lastMessage as ChatMessageViewItem).item.authorId
                (lastMessage as ChatMessageViewItem).item.isSameAsSubsequentUser = authorId == message.createdBy
                lastDate = (lastMessage as ChatMessageViewItem).item.date
            } else if (lastMessage is ChatActivityDefaultViewItem) {
                lastDate = (lastMessage as ChatActivityDefaultViewItem).date
            }
        }

        val conversation = dataManager.getConversationById(conversationId)
        val relatedUsers = dataManager.relatedUsers

        // Activities may yield no item; a message always yields a bubble with its date.
        val (chatViewItem : ChatViewItem?, newDate : Date?) = if (isGroupActivity) {
            createChatActivityViewModel(message).let{ Pair(it, it?.date)}

        } else {
            getDefaultMessageViewWithObject(message, authorId, "").let{Pair(it, it.item.date)}
        }

        // A name-change activity also refreshes the screen title from the stored conversation and
        // related users.
        if (chatViewItem is NewNameGroupViewItem) {
            view?.setHeader(conversation?.getTitle(relatedUsers) ?: "")
        }

        // A null item, meaning an incomplete activity, adds nothing.
        if (chatViewItem != null && newDate != null) {
            // add a date header when the new item is on a different day than the last one
            if (lastDate == null || !DateHelper.isSameDay(lastDate, newDate)) {
                // The header carries the new item's date, so it names the day the item belongs to.
                result.add(ChatDateGroupView(newDate))
            }
            result.add(chatViewItem)
        }
        // The view is called even when the result is empty; sentBySelf comes from the delegate,
        // while socket events use the default false.
        view?.addMessagesToList(result, isSentBySelf)

        // Group membership can change through an activity, so the left state is re-read and pushed
        // after every item; leaving a group also clears the draft.
        view?.hasUserLeftGroup(conversation?.hasLeft ?: false, dataManager.getConversationById(conversationId)?.name)

        if (conversation?.isGroup == true && conversation.hasLeft == true) {
            this.message = ""
        }

        updateView()
        // lastMessage moves only when an item was built, so a skipped activity does not disturb
        // grouping.
        if (chatViewItem != null) lastMessage = chatViewItem
    }

    /**
     * Opens the attachment picker with camera, gallery and document options, each keyed by its
     * string resource and shown with an icon. The chosen key is routed to the matching view call.
     */
    fun didPressAdd() {
        val dialog = ActionSheetDialog()
        val keys = mutableMapOf<Int, Int>()
        keys.put(R.string.image_picker_alert_camera_button, R.drawable.ic_action_sheet_camera_outline)
        keys.put(R.string.image_picker_alert_photo_and_video_button, R.drawable.ic_action_sheet_gallery_outline)
        keys.put(R.string.image_picker_alert_document_button, R.drawable.ic_action_sheet_document_outline)

        val dialogActionListener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.image_picker_alert_camera_button -> {
                        view?.openCamera()
                    }
                    R.string.image_picker_alert_photo_and_video_button -> {
                        view?.openGallery()
                    }
                    R.string.image_picker_alert_document_button -> {
                        view?.requestDocumentPicker()
                    }
                }
            }
        }

        dialog.setUpDialog(options = keys,
                dialogActions = dialogActionListener)

        view?.openAttachmentPicker(dialog)
    }

    /**
     * Empty drafts and taps during an in-flight send do nothing. The draft is copied, then cleared
     * (which clears the stored unsent text) and the bar is refreshed before the request starts, so
     * the field empties at once.
     */
    internal fun didPressSubmit() {
        if (isSending || message.isEmpty()) return
        isSending = true

        val messageForSending = message
        message = ""
        updateView()
        sendMessage(messageForSending)
    }

    internal fun didChangeMessage(message: CharSequence) {
        this.message = message.toString()
    }

    /**
     * Sends picked GIFs as one message. Entries without a URL are dropped, and each remaining one
     * keeps its position in the original list as its index. All uploads run at the same time
     * through flatMap, toList waits for every one of them, and the results are sorted back into
     * picking order before sendAttachments posts all ids together. Any upload error stops the
     * loading dialog and ends the chain, so nothing is sent.
     */
    fun sendGifs(gifs: List<AttachmentFile>) {
        data class GifUploadModel(val gifUrl: String, val gifName: String, val index: Int)

        view?.startAttachmentLoadingDialog()
        val gifModels = gifs.filter { it.fileURL != null }.map { gif ->

            val gifName = gif.fileName ?: "giphy"
            // The name is the file name or "giphy" with ".gif" appended; for example, a null name
            // becomes "giphy.gif".
            val name = String.format("%s.gif", gifName)
            GifUploadModel(gif.fileURL!!, name, gifs.indexOf(gif))
        }

        val observableList = gifModels.map {
            dataManager.postGif(model.userDataManager.currentOrganisation.id, it.gifUrl, it.gifName, it.index).doOnError{ error ->
                view?.stopAttachmentLoadingDialog()
                FACrashLogger.logException(error)}
        }

        val disposable = Observable.fromIterable(observableList.toMutableList()).flatMap{ it }.toList()
            .observeOn(AndroidSchedulers.mainThread())
            .map {attachmentList ->
                // flatMap may emit the uploads out of order, so restore the original order
                if (attachmentList.count() > 1) {
                    attachmentList.sortBy { attachment -> attachment.indexAttachmentArray }
                }
                // map is used only to start sendAttachments; its result is discarded.
                sendAttachments(attachmentList.map{it.id})
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
               view?.stopAttachmentLoadingDialog()
            })

        disposeBag.add(disposable)
    }

    /**
     * Sends picked photos and videos as one message. Compression runs on a plain background thread
     * because the compressor calls return only when finished. Uploads then run in parallel and are
     * put back into picking order. Their ids go to pollProcessing, which sends the message only
     * after the server finishes processing.
     */
    fun sendImageAndVideoAttachments(files: List<AttachmentFile>) {
        data class FileUploadModel(val compressedPath: String, val index: Int)

        view?.startAttachmentLoadingDialog()

        Thread{


            /**
             * Entries without a URL are skipped. Each file's index is its position in the original
             * list, so a sorted upload result matches the user's selection order.
             */
            val compressedModels = files
                    .filter { it.fileURL != null }
                    .map {
                        file ->

                        val fileURL = file.fileURL ?: ""
                        val isVideo = file.fileType == AttachmentFile.AttachmentFileType.VIDEO

                        val compressedPath = getCompressedPathFile(fileURL, isVideo)
                        FileUploadModel(compressedPath, files.indexOf(file))
                    }

            val observableList = compressedModels.map {
                dataManager.postMedia(model.userDataManager.currentOrganisation.id, it.compressedPath, it.index).doOnError{ error ->
                    view?.stopAttachmentLoadingDialog()
                    FACrashLogger.logException(error)}
            }

            val disposable = Observable.fromIterable(observableList.toMutableList()).flatMap{ it }.toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {attachmentList ->
                        // flatMap may emit the uploads out of order, so restore the original order
                        if (attachmentList.count() > 1) {
                            attachmentList.sortBy { attachment -> attachment.indexAttachmentArray }
                        }
                        pollProcessing(attachmentList.map{it.id})
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, {
                        view?.stopAttachmentLoadingDialog()
                    })

            disposeBag.add(disposable)

        }.start()

    }

    /**
     * Creates a new uniquely named folder under the upload log directory for each file. Videos are
     * compressed with the class constants and images with ImageCompressor, and the compressor's
     * output path is returned. If the folder could be neither created nor found, the original path
     * is returned and the file is uploaded uncompressed.
     */
    private fun getCompressedPathFile(filePath: String, isVideo: Boolean): String {

        var imagePath = filePath

        val logDirectory = File(UploadService.fDirLogData + File.separator + UUID.randomUUID())

        var dirExist = false

        // mkdirs returns false both on failure and when the folder already exists, so isDirectory
        // tells the two cases apart.
        if (!logDirectory.mkdirs()) {
            if (logDirectory.isDirectory) dirExist = true
        } else {
            dirExist = true
        }

        if (dirExist) {

            if (isVideo) {
                imagePath = model.siliCompressor.compressVideo(imagePath, logDirectory.path, DEFAULT_VIDEO_WIDTH,
                        DEFAULT_VIDEO_HEIGHT, CHOSEN_VIDEO_BITRATE)
            } else {
                imagePath = ImageCompressor.compressImage(imagePath, logDirectory.path)
            }
        }

        return imagePath
    }

    /**
     * Uploads one document, then sends it as a message on its own. On failure, both loaders are
     * hidden, the attachment error is shown and the input bar is refreshed while a view is
     * attached.
     */
    fun sendDocumentAttachment(file: File, fileName: String) {
        view?.startAttachmentLoadingDialog()

        val disposable = dataManager.postDocument(model.userDataManager.currentOrganisation.id, file, fileName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {attachment ->
                    sendAttachments(mutableListOf(attachment.id))

                } , { error ->
                    view?.hideLoader()
                    view?.stopAttachmentLoadingDialog()
                    view?.showAttachmentError()
                    FACrashLogger.logException(error)
                    Logger.w("ChatPresenter", error)

                    view?.let {
                        updateView()
                    }
                })
        disposeBag.add(disposable)
    }

    /**
     * Sends the text, with the id of the message being replied to if there is one. Success removes
     * the reply preview, and failure shows the attachment error. isSending is reset in both cases
     * so the next submit can go out.
     */
    private fun sendMessage(message: String) {

        val disposable = dataManager.sendMessage(organisation.id, conversationId, message, replyToMessage?.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { sentMessage ->
                    isSending = false
                    updateView()

                    removeMessageReplyPreview()

                } , { error ->
                    view?.showAttachmentError()
                    FACrashLogger.logException(error)
                    Logger.w("ChatPresenter", error)

                    isSending = false
                })
        disposeBag.add(disposable)
    }

    /**
     * Posts one message that carries all the given uploaded attachment ids, and switches the
     * loading dialog text to the sending message. Success closes the dialogs and empties the
     * gallery cache folder; failure also shows the attachment error.
     */
    private fun sendAttachments(attachmentsIds: List<String>) {
        view?.updateAttachmentLoadingDialog(R.string.sending_dialog_message)
        val disposable = dataManager.sendMessage(organisation.id, conversationId, attachmentsIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { sentMessage ->
                    view?.stopAttachmentLoadingDialog()
                    view?.hideLoader()
                    updateView()
                    FileSelectionHelper.clearGalleryCache(cacheDir)

                } , { error ->
                    view?.stopAttachmentLoadingDialog()
                    view?.hideLoader()
                    view?.showAttachmentError()
                    FACrashLogger.logException(error)
                    Logger.w("ChatPresenter", error)
                })
        disposeBag.add(disposable)
    }

    /**
     * Switches the dialog to the processing text and waits on the data manager's poll for the
     * uploaded media. The same ids are sent as a message only when the poll emits true.
     */
    private fun pollProcessing(attachmentIds: List<String>) {
        view?.updateAttachmentLoadingDialog(R.string.processing_dialog_message)

        val disposable = dataManager.pollProcessingAttachments(attachmentIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { completed ->
                    if (completed == true) {
                        sendAttachments(attachmentIds)
                    }

                } , { error ->
                    view?.stopAttachmentLoadingDialog()
                    view?.showAttachmentError()
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }


    /**
     * Long-press sheet for a text bubble. Blank or deleted messages get no sheet. Copy and forward
     * are always listed, and reply is listed in private chats or in groups the user still belongs
     * to. Remove is listed only for the user's own messages up to two hours old, under the same
     * membership rule; for example, a message sent at 10:00 can be removed until 12:00. The emoji
     * row adds a reaction.
     */
    fun didPressLongClick(messageViewModel: MessageViewModel) {

        val view = this.view ?: return

        if (StringUtils.isBlank(messageViewModel.message) || messageViewModel.isDeleted) {
            return
        }

        val dialog = ActionSheetDialog()
        val keys = mutableMapOf<Int, Pair<Int, Int?>>()
        keys[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)
        // isUserStillInGroup is false for every private chat, so the check is combined with
        // !isGroupChat().
        if (!isGroupChat() || isUserStillInGroup()) {
            keys[R.string.reply_text] = Pair(R.drawable.ic_reply_outline, null)
        }
        keys[R.string.forward_text] = Pair(R.drawable.ic_forward_outline, null)
        if (messageViewModel.authorId == model.userDataManager.currentUser.id && Date() <= addHours(messageViewModel.date, 2) && (!isGroupChat() || isUserStillInGroup())) {
            keys[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        }

        val dialogActionListener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.copy_text -> {
                        copyText(messageViewModel.message)
                    }
                    R.string.forward_text -> {
                        forwardMessage(messageViewModel.id)
                    }
                    R.string.remove -> {
                        removeMessage(messageViewModel.id)
                    }
                    R.string.reply_text -> {
                        replyToMessage(messageViewModel, false)
                    }

                }
            }
        }

        // The sheet is titled, lists the options in insertion order (mutableMapOf keeps it), and
        // shows the organisation's available emoji reactions.
        dialog.setUpDialog(R.string.chat_detail_longpress_alert_title,
                items = keys,
                dialogActions = dialogActionListener,
                emojis = model.userDataManager.getAvailableEmojiReactions(),
                emojiActions = object : ActionSheetDialog.EmojiActions {
                    override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                        addEmojiReaction(messageViewModel.id, emojiReaction.shortName)
                    }
                })

        view.showCopyDialog(dialog)
    }

    /**
     * Long-press sheet for an attachment. Save is listed only for images and videos, forward is
     * always listed, and remove follows the same own-message, two-hour and membership rule as text
     * bubbles. There is no copy or reply option.
     */
    fun didPressLongClickAttachments(messageViewModel: MessageViewModel, attachmentViewModel: AttachmentViewModel) {
        val dialog = ActionSheetDialog()
        val keys = mutableMapOf<Int, Pair<Int, Int?>>()

        if (attachmentViewModel.fileType == FileType.Image || attachmentViewModel.fileType == FileType.Video) {
            keys[R.string.save] = Pair(R.drawable.ic_action_sheet_download, null)
        }
        keys[R.string.forward_text] = Pair(R.drawable.ic_forward_outline, null)
        if (messageViewModel.authorId == model.userDataManager.currentUser.id && Date() <= addHours(messageViewModel.date, 2) && (!isGroupChat() || isUserStillInGroup())) {
            keys[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        }

        val dialogListener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.save -> {
                    view?.requestSaveAttachment(attachmentViewModel)
                    }
                    R.string.forward_text -> {
                        forwardMessage(messageViewModel.id)
                    }
                    R.string.remove -> {
                        removeMessage(messageViewModel.id)
                    }
                }
            }
        }

        dialog.setUpDialog(R.string.chat_detail_longpress_alert_title,
                items = keys,
                dialogActions = dialogListener,
                emojis = model.userDataManager.getAvailableEmojiReactions(),
                emojiActions = object : ActionSheetDialog.EmojiActions {
                    override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                        addEmojiReaction(messageViewModel.id, emojiReaction.shortName)
                    }
                })

        view?.showCopyDialog(dialog)
    }

    fun copyText(message: String?) {
        view?.copyToClipboard(message) ?: return
    }

    /**
     * Starts a reply. The target is stored for the next sendMessage, and attachment buttons are
     * disabled while it is pending because sendAttachments passes no reply id. The preview's close
     * action calls removeMessageReplyPreview. Analytics records whether a swipe or the action
     * sheet started it.
     */
    fun replyToMessage(messageViewModel: MessageViewModel, fromSwipeGesture: Boolean) {
        this.replyToMessage = messageViewModel
        view?.enableAttachmentButtons(false)
        view?.showKeyboard()
        view?.showReplyPreview(true, messageViewModel.fullName, messageViewModel.message, { removeMessageReplyPreview() })
        model.analytics.logStartedReplying(if (fromSwipeGesture) { OTAnalytics.ReplyActionType.Swipe } else { OTAnalytics.ReplyActionType.ActionSheet })
    }

    /**
     * Clears the reply target, hides the preview and re-enables the attachment buttons. It runs
     * after a successful text send and from the preview's close action.
     */
    fun removeMessageReplyPreview() {
        replyToMessage = null
        view?.showReplyPreview(false)
        view?.enableAttachmentButtons(true)
    }

    /**
     * Clearing the draft also clears the stored unsent text through the observable property.
     */
    fun removeConceptText() {
        message = ""
    }

    /**
     * Only images and videos can be saved; other file types are ignored.
     */
    fun saveMediaAttachment(attachmentViewModel: AttachmentViewModel) {
        if (attachmentViewModel.fileType == FileType.Image) {
            savePhoto(attachmentViewModel.fileUrl)
        } else if (attachmentViewModel.fileType == FileType.Video) {
            saveVideo(attachmentViewModel.fileUrl)
        }
    }

    /**
     * Loads the photo as a bitmap with Glide, without any target view. A ready bitmap is handed to
     * the view for saving. A null bitmap or a failed load only stops the loading dialog. Returning
     * false from the listener leaves Glide's normal handling of the result in place.
     */
    private fun savePhoto(currentImageURL: String) {
        view?.startDefaultLoadingDialog()

        glide.asBitmap()
                .load(currentImageURL)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                        resource?.let {
                            view?.saveImageToGallery(resource)
                            return false
                        }

                        view?.stopDefaultLoadingDialog()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        view?.stopDefaultLoadingDialog()
                        return false
                    }

                }).submit()
    }

    /**
     * Downloads a video and passes the response body's byte stream to the view for saving. A null
     * URL returns before any dialog is shown, and a failed download stops the loading dialog.
     */
    private fun saveVideo(currentVideoURL: String?) {

        currentVideoURL ?: return

        view?.startDefaultLoadingDialog()
        disposeBag.add(model.downloadFilesDataManager.downloadFile(currentVideoURL)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    response.body()?.let { responseBody ->
                        responseBody.byteStream()?.apply {
                            view?.saveVideoToGallery(this)
                        }
                    }

                }, {
                    view?.stopDefaultLoadingDialog()
                }))
    }

    fun forwardMessage(messageId: String) {
        view?.openForwarding(conversationId, messageId)
    }

    /**
     * After the user confirms, deletes the message on the server, showing the loading dialog on
     * subscribe and hiding it when the request ends either way. The returned message and its
     * neighbour ids rebuild the bubble. Replies quoting it are then rebuilt from the local store.
     */
    fun removeMessage(messageId: String) {
        view?.showConfirmationDialog(R.string.chat_message_remove_diloag_title, R.string.chat_message_remove_diloag_body) {

            val disposable = model.chatDataManager.deleteMessage(conversationId, organisation.id, messageId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe{
                        view?.startDefaultLoadingDialog()
                    }.doAfterTerminate{
                        view?.stopDefaultLoadingDialog()
                    }
                    .subscribe( { response ->
                        val updatedView = getDefaultMessageViewWithObject(response.message, response.previousCreatedById, response.nextCreatedById)

                        view?.updateMessageView(response.message.objectId, updatedView)

                        val removedMessageReplies = dataManager.removeMessageRepliesLocally(conversationId, response.message.objectId)
                        for (removedMessageReply in removedMessageReplies) {
                            view?.updateMessageView(removedMessageReply.message.objectId, getDefaultMessageViewWithObject(removedMessageReply.message, removedMessageReply.previousCreatedById, removedMessageReply.nextCreatedById))
                        }
                    }, { error ->
                        view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                    })

            disposeBag.add(disposable)
        }
    }


    /**
     * Adds a reaction on the server. The response carries the updated message with its neighbour
     * ids, so the rebuilt bubble keeps its grouping. Errors are only logged.
     */
    fun addEmojiReaction(messageId: String, reactionShortName: String) {
        val disposable = dataManager.addMessageReaction(organisation.id, conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    val updatedView = getDefaultMessageViewWithObject(response.message, response.previousCreatedById, response.nextCreatedById)
                    view?.updateMessageView(response.message.objectId, updatedView)
                }, { error ->
                    FACrashLogger.logException(error)
                })

        disposeBag.add(disposable)
    }

    /**
     * Mirror of addEmojiReaction that removes the user's reaction. The same response shape
     * rebuilds the bubble, and errors are only logged.
     */
    fun removeEmojiReaction(messageId: String, reactionShortName: String) {
        val disposable = dataManager.removeMessageReaction(organisation.id, conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    val updatedView = getDefaultMessageViewWithObject(response.message, response.previousCreatedById, response.nextCreatedById)
                    view?.updateMessageView(response.message.objectId, updatedView)
                }, { error ->
                    FACrashLogger.logException(error)
                })

        disposeBag.add(disposable)
    }


    /**
     * False when the conversation is not in the store.
     */
    fun isGroupChat(): Boolean {
        val conversation = dataManager.getConversationById(conversationId)
        return conversation != null && conversation.isGroup
    }

    /**
     * True only for a stored group whose hasLeft is exactly false. Private chats and an unknown
     * hasLeft give false.
     */
    fun isUserStillInGroup(): Boolean {
        val conversation = dataManager.getConversationById(conversationId)
        return (conversation != null && conversation.isGroup) && (conversation.hasLeft == false)
    }

    /**
     * Handles socket events for this conversation only, matched by the object's parentId; all
     * other events and conversations are ignored. Created, removed and updated messages are drawn
     * at once, or buffered while the screen is paused.
     */
    @Subscribe
    fun onEvent(event: SocketEvent) {
        when {
            event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() ||
                    event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString() -> {

                // A created message is stored along with its related users before it is drawn, so
                // the builders' user lookups can find the author.
                val meta = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
                // Messages can be received but also sent
                if (meta != null && meta.data.parentId != null &&
                        meta.data.parentId != "" &&
                        meta.data.parentId == conversationId) {

                    dataManager.storeMessagesForConversation(meta.data.parentId!!, listOf(meta.data))

                    meta.meta?.related?.users?.let { users ->
                        dataManager.storeUsers(users)
                    }

                    if (!isPaused) {
                        markConversationAsRead()
                        // Any type other than a private message is drawn as a group activity row.
                        didReceiveSingleMessage(meta.data, meta.data.faObjectType != FAObjectType.PrivateMessage)
                    } else {
                        backgroundMessagesToAdd.add(meta.data)
                    }

                }

            }
            // Same flow as updateViewWithRemovedMessages, done inline while the screen is active.
            event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString() -> {
                val meta = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
                // Messages can be received but also sent
                if (meta != null && meta.data.parentId != null &&
                        meta.data.parentId != "" &&
                        meta.data.parentId == conversationId) {

                    if (!isPaused) {
                        try {
                            val result = dataManager.removeMessageLocally(conversationId, meta.data.objectId)

                            val view = getDefaultMessageViewWithObject(result.message, result.previousCreatedById, result.nextCreatedById)
                            this.view?.updateMessageView(meta.data.objectId, view)

                            val removedMessageReplies = dataManager.removeMessageRepliesLocally(conversationId, meta.data.objectId)
                            for (removedMessageReply in removedMessageReplies) {
                                this.view?.updateMessageView(removedMessageReply.message.objectId, getDefaultMessageViewWithObject(removedMessageReply.message, removedMessageReply.previousCreatedById, removedMessageReply.nextCreatedById))
                            }
                        } catch (e: IllegalArgumentException) {
                            this.view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                        }

                    } else {
                        backgroundMessagesToRemove.add(meta.data)
                    }
                }
            }
            // An edit replaces the bubble from the store's updated copy; a store
            // IllegalArgumentException shows the update error dialog.
            event.type == SocketEventType.PRIVATE_MESSAGE_UPDATED.toString() -> {
            val meta = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            // Messages can be received but also sent
            if (meta != null && meta.data.parentId != null &&
                    meta.data.parentId != "" &&
                    meta.data.parentId == conversationId) {

                if (!isPaused) {
                    try {
                        val result = dataManager.updateMessageLocally(conversationId, meta.data)
                        val view = getDefaultMessageViewWithObject(result.message, result.previousCreatedById, result.nextCreatedById)
                        this.view?.updateMessageView(meta.data.objectId, view)
                    } catch (e: IllegalArgumentException) {
                        this.view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_update_message_error)
                    }

                } else {
                    backgroundMessagesToUpdate.add(meta.data)
                }
            }
        }
        }
    }


    /**
     * Only a forward to a specific user sets the flag; resumed() then closes the page.
     */
    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        if (messageForwardedEvent.userId != null) {
            messageForwardedToUser = true
        }
    }

    /**
     * Another user's status change matters only in a private chat, where it updates the stored
     * status and the header indicator. The current user's own change is written onto their
     * membership. Changes by others in a group are ignored.
     */
    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        if (event.userId != model.userDataManager.currentUser.id && !isGroup) {
            model.chatDataManager.updateUserStatus(event.userId, event.userStatus)
            view?.setPrivateChatStatus(event.userStatus)
        } else if (event.userId == model.userDataManager.currentUser.id) {
            model.userDataManager.currentUser.membership?.status = event.userStatus
        }
    }


    /**
     * Same routing as status changes. In a private chat, another user's change is stored and the
     * notifications banner is redrawn.
     */
    @Subscribe
    fun onEvent(event: UserNotificationStatusChangedEvent) {
        if (event.userId != model.userDataManager.currentUser.id && !isGroup) {
            model.chatDataManager.updateUserNotificationStatus(event.userId, event.notificationStatus)
            setupNotificationsDisabledView()
        } else if (event.userId == model.userDataManager.currentUser.id) {
            model.userDataManager.currentUser.membership?.notificationStatus = event.notificationStatus
        }
    }

    /**
     * Group chats never show the notifications-disabled banner. In a private chat it uses the
     * first participant other than the current user, and expects at least one. The banner shows
     * only when that user has a notification status with notifications turned off.
     */
    fun setupNotificationsDisabledView() {
        val conversation = dataManager.getConversationById(conversationId) ?: return

        val participatingUsers = conversation.participatingUsers(dataManager.relatedUsers).filter { user -> user.id != currentUser.id}

        if (conversation.isGroup) {
            view?.showNotificationsDisabledView(false)
        } else {
            val conversationUser = participatingUsers[0]

            val showDisabledView = if (conversationUser.membership?.notificationStatus != null && conversationUser.membership?.notificationStatus?.let { notificationStatus -> !notificationStatus.notificationsEnabled } == true) true else false
            view?.showNotificationsDisabledView(showDisabledView, conversationUser.fullName)
        }
    }

    /**
     * Group chats get the other participants, name and image. A private chat gets its first other
     * participant, and expects at least one.
     */
    fun setupToolbar() {
        val conversation = dataManager.getConversationById(conversationId) ?: return

        val participatingUsers = conversation.participatingUsers(dataManager.relatedUsers).filter { user -> user.id != currentUser.id}

        if (conversation.isGroup) {
            view?.setGroupChatToolbar(participatingUsers, conversation.name, conversation.groupImage)
        } else {
            view?.setPrivateChatToolbar(participatingUsers[0])
        }

    }

    /**
     * Acts only when hasLeft is exactly false, so a null or true value does nothing. Groups open
     * the group info screen, and private chats open the partner's profile.
     */
    fun titlePressed() {
        val privateConversation = model.chatDataManager.getConversationById(conversationId) ?: return
        if (privateConversation.hasLeft != false) {
            return
        }
        if (privateConversation.isGroup) {
            this.view?.onGroupInfoClicked(conversationId) ?: return
        } else {
            val user = this.getSingleConversationPartner() ?: return
            this.view?.openUserProfile(user.id) ?: return
        }
    }

    /**
     * Builds the conversation menu. While the user is still a member (hasLeft false), it lists
     * info, mute or unmute based on isMuted, search, archive or unarchive, and leave for groups.
     * Otherwise it lists only archive or unarchive. Delete chat is always added last.
     */
    fun moreButtonPressed() {

        val conversation = dataManager.getConversationById(conversationId) ?: return

        val dialog = ActionSheetDialog()
        val keys = mutableMapOf<Int, Pair<Int, Int?>>()
        if (conversation.hasLeft == false) {
            if (conversation.isGroup) {
                keys[R.string.chat_quick_action_info_group_button] = Pair(R.drawable.ic_info_outline, null)
            } else {
                keys[R.string.chat_quick_action_info_button] = Pair(R.drawable.ic_info_outline, null)
            }

            if (conversation.isMuted == true) {
                keys[R.string.chat_quick_action_unmute_button] = Pair(R.drawable.ic_enable_notifications_outline, null)
            } else {
                keys[R.string.chat_quick_action_mute_button] = Pair(R.drawable.ic_disable_notifications_outline, null)
            }

            keys[R.string.chat_quick_action_search_button] = Pair(R.drawable.ic_chat_quick_action_search_button, null)
            if (!conversation.isArchived) {
                keys[R.string.chat_quick_action_archive_button] = Pair(R.drawable.ic_archive_outline, null)
            } else {
                keys[R.string.chat_quick_action_unarchive_button] = Pair(R.drawable.ic_unarchive_outline, null)
            }

            if (isGroup) {
                keys[R.string.chat_quick_action_leave_group_button] = Pair(R.drawable.ic_remove_outline, R.color.fa_text_color_red)
            }
        } else if (conversation.isArchived == false) {
            keys[R.string.chat_quick_action_archive_button] = Pair(R.drawable.ic_archive_outline, null)
        } else {
            keys[R.string.chat_quick_action_unarchive_button] = Pair(R.drawable.ic_unarchive_outline, null)
        }
        // Delete is added whatever the membership or archive state.
        keys[R.string.chat_quick_action_delete_chat_button] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)


        val dialogActionListener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.chat_quick_action_info_button -> {
                        val user = getSingleConversationPartner() ?: return
                        this@ChatPresenter.view?.openUserProfile(user.id) ?: return
                    }
                    R.string.chat_quick_action_info_group_button -> {
                        view?.onGroupInfoClicked(conversationId) ?: return
                    }
                    R.string.chat_quick_action_search_button -> {
                        searchChat()
                    }
                    R.string.chat_quick_action_archive_button -> {
                        archiveChat()
                    }
                    R.string.chat_quick_action_unarchive_button -> {
                        unarchiveChat()
                    }
                    // Choosing mute passes isMuted true, and choosing unmute passes false.
                    R.string.chat_quick_action_mute_button -> {
                        enableNotifications(true)
                    }
                    R.string.chat_quick_action_unmute_button -> {
                        enableNotifications(false)
                    }
                    R.string.chat_quick_action_leave_group_button -> {
                        view?.showLeaveGroupDialog(conversation.name)
                    }
                    R.string.chat_quick_action_delete_chat_button -> {
                        view?.showDeleteChatDialog(conversation.name)
                    }
                }
            }
        }

        dialog.setUpDialog(title = conversation.name,
                items = keys,
                dialogActions = dialogActionListener)

        view?.showActionDialog(dialog)
    }

    /**
     * Opens chat search with the group's name and image (empty strings when missing), or with the
     * partner's name and image in a private chat. A private chat needs at least one other
     * participant.
     */
    private fun searchChat() {
        val conversation = dataManager.getConversationById(conversationId) ?: return

        val participatingUsers = conversation.participatingUsers(dataManager.relatedUsers).filter { user -> user.id != currentUser.id }.toMutableList()

        val conversationImage: String?
        val conversationName: String
        if (conversation.isGroup) {
            conversationImage = conversation.groupImage ?: ""
            conversationName = conversation.name ?: ""
        } else {
            conversationName = participatingUsers[0].fullName
            conversationImage = participatingUsers[0].profileImageUrl
        }

        view?.openChatSearch(conversationId, conversationImage, conversationName)
    }

    /**
     * Archiving and unarchiving both close the page on success and only log errors.
     */
    private fun archiveChat() {

        val disposable = dataManager.archiveConversation(conversationId, organisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    view?.exitPage()
                }, { error ->
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }

    private fun unarchiveChat() {
        val disposable = dataManager.unarchiveConversation(conversationId, organisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    view?.exitPage()
                }, { error ->
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }

    /**
     * isMuted true mutes the conversation. Errors are logged, and the screen is left unchanged
     * either way.
     */
    private fun enableNotifications(isMuted: Boolean) {
        val disposable = dataManager.muteGroupsConversation(conversationId, model.userDataManager.currentOrganisation.id, isMuted)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                }, { error ->
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }

    /**
     * On success the view is told the user left, and the draft is cleared together with its stored
     * copy. Errors are only logged.
     */
    fun requestLeaveGroup() {
        val disposable = dataManager.leaveGroup(conversationId, model.userDataManager.currentOrganisation.id, currentUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { result ->
                    view.let{
                        it?.hasUserLeftGroup(true, dataManager.getConversationById(conversationId)?.name)
                    }
                    message = ""
                }, { error ->
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }

    /**
     * Deletes the conversation on the server and closes the page on success; errors are only
     * logged.
     */
    fun requestDeleteChat() {
        val disposable = dataManager.deleteConversation(conversationId, model.userDataManager.currentOrganisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    view?.exitPage()
                }, { error ->
                    FACrashLogger.logException(error)
                })
        disposeBag.add(disposable)
    }

    /**
     * The organisation's GIF setting decides whether GIF picking is offered.
     */
    fun isGiphyEnabled(): Boolean {
        return model.userDataManager.currentOrganisation.hasGIFsEnabled()
    }


    /**
     * The video constants are passed to siliCompressor.compressVideo in getCompressedPathFile.
     */
    companion object {
        private const val DEFAULT_VIDEO_HEIGHT = 0
        private const val DEFAULT_VIDEO_WIDTH = 0
        private const val CHOSEN_VIDEO_BITRATE = 1200000
    }

    /**
     * Screen operations the presenter calls. All of them go through the nullable view, so none run
     * while the view is detached.
     */
    interface ViewInterface: FAPresenter.ViewInterface {
        fun enableAttachmentButtons(shouldEnable: Boolean = true)
        fun updateInputBar(text: String)
        fun showReplyPreview(shouldShow: Boolean = true, authorName: String? = null, messageBody: String? = null, closeAction: (() -> Unit)? = null)
        fun showKeyboard(shouldShow: Boolean = true)
        fun updateMessageView(messageId: String, messageView: ChatMessageViewItem)
        /**
         * Replaces the list with a sorted page; firstPage is true for stored data and the first
         * server page.
         */
        fun setMessages(items: List<ChatViewItem>, firstPage: Boolean)
        /**
         * Appends items that were buffered while the screen was paused.
         */
        fun appendMessages(viewItems: ArrayList<ChatViewItem>)
        /**
         * Appends one live item, possibly preceded by a date header. sentBySelf comes from the
         * data manager delegate.
         */
        fun addMessagesToList(items: ArrayList<ChatViewItem>, sentBySelf: Boolean)
        fun setRefresh(refresh: Boolean)
        fun requestSaveAttachment(attachmentViewModel: AttachmentViewModel)
        fun openGallery()
        fun openCamera()
        fun requestDocumentPicker()
        fun openAttachmentPicker(dialog: ActionSheetDialog)
        fun openChatSearch(conversationId: String, conversationImg: String?, conversationName: String?)
        fun setPrivateChatToolbar(user: User)
        fun setGroupChatToolbar(users: List<User>, groupName: String?, groupImage: String?)
        fun showActionDialog(dialog: ActionSheetDialog)
        fun showLoader()
        fun hideLoader()
        fun enableSwipeGestures(enabled: Boolean)
        fun showCopyDialog(dialog: ActionSheetDialog)
        fun copyToClipboard(message: String?)
        fun setPrivateChatStatus(userStatus: UserStatus?)
        fun openUserProfile(userId: String)
        fun startAttachmentLoadingDialog()
        fun updateAttachmentLoadingDialog(messageRes: Int)
        fun stopAttachmentLoadingDialog()
        fun startDefaultLoadingDialog()
        fun stopDefaultLoadingDialog()
        fun saveImageToGallery(source: Bitmap)
        fun saveVideoToGallery(stream: InputStream)
        fun exitPage()
        fun showDeleteChatDialog(title: String?)
        fun showLeaveGroupDialog(title: String?)
        /**
         * The action runs only after the user confirms; removeMessage starts the delete request
         * inside it.
         */
        fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Unit)
        fun showErrorDialog(titleRes: Int, bodyRes: Int)
        fun showAttachmentError()
        fun onGroupInfoClicked(conversationId: String)
        fun onAddNewCollegaues(conversationId: String)
        fun hasUserLeftGroup(hasLeft: Boolean, groupName: String?)
        fun refreshMessageViewItem(messageId: String)
        fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentDocument(documentUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun setHeader(title: String)
        fun showNotificationsDisabledView(shouldShow: Boolean, userName: String? = null)
        fun openForwarding(conversationId: String, messageId: String)
        fun openReactionSheet(conversationId: String, isGroupChat: Boolean, messageId: String, shortName: String?, availableReactions: List<MessageReaction>)
    }

}
