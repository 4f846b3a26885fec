/*
 * Shows one chat message found by search, together with the messages around it, as a list of view
 * items on the screen. On creation or refresh it fetches the message with its context, sorts the
 * results by creation time, and builds a message item or a group-activity item for each one. It
 * inserts date headers where the day changes, hands the full list to the view, and scrolls to the
 * searched message. Each message item carries action callbacks that lead back into this presenter,
 * which opens previews, shows action sheets, deletes messages and adds or removes emoji reactions,
 * then replaces the changed item in the view. The view is set in attach and cleared in detach,
 * which also disposes pending subscriptions, so view calls made after detach have no effect.
 */
package com.dranotra.mobile.app.module.chat.search.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addHours
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.ConversationActivityData
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.chat.detail.getChatMessageDate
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

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.LinkedHashMap

import org.apache.commons.lang3.StringUtils

/**
 * messageId is the searched message, and searchQuery is passed only to that message's view model.
 * The injected schedulers are used only by the context fetch; the delete and reaction requests
 * name their threads directly.
 */
class ChatSearchMessageDetailsPresenter(private val conversationId: String, private val messageId: String, private val searchQuery: String, private val model: Model, private val subscribeOn: Scheduler = Schedulers.newThread(), private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : ChatSearchMessageDetailsMVPInterfaces.Presenter {

    /**
     * Null before attach and after detach, so every use goes through a safe call.
     */
    private var view: ChatSearchMessageDetailsMVPInterfaces.View? = null
    /**
     * Holds every request subscription; detach clears it, which disposes requests still in flight.
     */
    private val disposeBag = CompositeDisposable()

    private val chatDataManager = model.chatDataManager
    private val userDataManager = model.userDataManager
    private val analytics = model.analytics
    /**
     * Read once at construction and used for ownership checks and activity items, while several
     * other places read userDataManager.currentUser afresh.
     */
    private val currentUser = model.userDataManager.currentUser
    private val eventBus = model.eventBus

    /**
     * firstMessage is recomputed on every response, but lastMessage is set only while it is still
     * null, so it keeps the value from the first successful load.
     */
    var firstMessage: ChatViewItem? = null
    var lastMessage: ChatViewItem? = null
    /**
     * Collects the related user ids of every response; as a set, repeated ids across refreshes
     * collapse into one entry. It is passed to the group-created item.
     */
    private var conversationPartners: MutableSet<String> = mutableSetOf()

    /**
     * Registering with the event bus here and unregistering in detach keeps registration paired
     * with the view's lifetime.
     */
    override fun attach(view: ChatSearchMessageDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * Clearing the view before disposing means any callback that slips through finds no view to
     * update.
     */
    override fun detach() {
        this.view = null
        this.disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * The first load and every refresh use the same fetch, so a refresh rebuilds the whole list.
     */
    override fun created() {
        fetchMessageWithContext()
    }

    override fun resumed() {
    }

    override fun refresh() {
        fetchMessageWithContext()
    }

    /**
     * Posts the search event before closing, so subscribers receive it while this page is still
     * open.
     */
    override fun returnToConversation() {
        eventBus.post(ChatSearchEvent(true))
        this.view?.closePage()
    }

    //region chat
    private fun fetchMessageWithContext() {
        // Loading starts before the request, and both the success branch and the error branch stop
        // it.
        view?.startLoading()
        // The request is keyed by the current organisation, the conversation and the searched
        // message id; the response carries the message items and the related users.
        val d = chatDataManager.searchMessageWithContext(userDataManager.currentOrganisation.id, conversationId, messageId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                // Related users are recorded before the items are built, so a group-created item
                // in this response already sees them.
                conversationPartners.addAll(it.meta.related.users.map { it.id }.toList())
                handleMessagesResponse(it.items)
            }, {
                view?.stopLoading()
                // On failure the current list is left as it was and only an error is shown.
                view?.showUnknownError()
            })

        // Tracked so that detach cancels a response that has not yet arrived.
        disposeBag.add(d)
    }

    /**
     * Turns the raw messages into the display list: it sorts them, checks them, builds items with
     * neighbour information, inserts day headers, then updates the view and scrolls to the
     * searched message.
     */
    private fun handleMessagesResponse(messages: List<FAObject<*>>?) {
        val itemList = ArrayList<ChatViewItem>()

        //sort messages
        val sortedMessages = messages?.sortedBy { it.createdAt } ?: return
        sortedMessages.forEachIndexed { index, message ->
            if (message.source == null) {//all messages should have source
                // The return leaves the whole method, because forEachIndexed is inline. Items
                // built for earlier messages are therefore discarded and updateList is not called.
                view?.showError(R.string.dialog_error_chat_restrieval)
                return
            }

            // For example, with authors A at 10:00, A at 10:05 and B at 10:06 on the same day,
            // index 1 receives ("A", "B").
            val (previousId, subsequentId) = getPreviousAndSubsequentId(sortedMessages, index)
            // Inside this loop, view names the item being built and hides the presenter's view
            // field.
            val view: ChatViewItem? = getMessagesWithResponse(message, previousId, subsequentId)

            // A null item, from an unsupported type or an activity missing its users, is skipped
            // along with any date header it would have brought.
            view?.let {
                when {
                    index > 0 -> {
                        // The comparison uses the previous raw message even when that message
                        // produced no item. For example, 23:50 Monday followed by 00:10 Tuesday
                        // inserts a Tuesday header before the Tuesday item.
                        val previousItem = sortedMessages[index - 1]

                        // check last date of message and previous message
                        if (!DateHelper.isSameDay(getChatMessageDate(previousItem), getChatMessageDate(message))) {
                            itemList.add(ChatDateGroupView(getChatMessageDate(message)))//add date in between
                        }
                    }
                }

                itemList.add(it)
            }
        }

        //add date header on top unless a group creation item is present
        if (itemList.none { it is NewGroupschatCreatedViewItem }) {
            itemList.add(0, ChatDateGroupView(getChatMessageDate(sortedMessages.first())))
        }
        if (lastMessage == null) {
            // Only the first load sets this, so later refreshes leave it unchanged.
            lastMessage = itemList.last { it !is ChatDateGroupView }
        }
        this.firstMessage = itemList.first { it !is ChatDateGroupView }

        //update view with all elements
        view?.updateList(itemList)
        // When found, its index includes any date headers inserted above it, so the scroll target
        // matches the list passed to updateList; a message not in the page scrolls nowhere.
        val matchingMessage = itemList.filterIsInstance<ChatMessageViewItem>().firstOrNull { it.id == messageId } ?: return
        val index = itemList.indexOf(matchingMessage)
        view?.scrollToPosition(index)
    }

    /**
     * Chooses the item builder by object type: private messages become sent or received items,
     * activity messages become group-action items, and any other type is logged and yields null.
     */
    fun getMessagesWithResponse(faObject: FAObject<*>, previousCreatedBy: String, subSequentCreatedById: String): ChatViewItem? {
        val bindingItem: ChatViewItem? = when (faObject.faObjectType) {
            FAObjectType.PrivateMessage -> {
                getDefaultMessageViewWithObject(faObject, previousCreatedBy, subSequentCreatedById)
            }
            FAObjectType.ConversationActivtyMessage -> {
                createChatActivityViewModel(faObject)
            }
            else -> {
                // The logged Throwable is never thrown, so processing continues and the caller
                // skips the null item.
                FACrashLogger.logException(Throwable("Chatpresenter: Wrong FAObjecttype"))
                null
            }
        }
        return bindingItem
    }

    /**
     * Returns the creators of the neighbouring messages, but only for a neighbour that is a
     * private message on the same day. In every other case that side is an empty string.
     */
    private fun getPreviousAndSubsequentId(sortedMessages: List<FAObject<*>>, index: Int): Pair<String, String> {
        // An index outside the list yields two empty strings.
        val message = sortedMessages.getOrNull(index) ?: return Pair<String, String>("", "")

        var previousId = ""
        var subsequentId = ""

        // The first message has no predecessor, so previousId stays empty.
        if (index != 0) {
            val previousItem = sortedMessages.getOrNull(index - 1) ?: return Pair(previousId, subsequentId)

            // check last date of message and previous message
            if (previousItem.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(getChatMessageDate(message), getChatMessageDate(previousItem))) {
                // A missing creator becomes an empty string, which matches no author id in the
                // later comparison.
                previousId = previousItem.createdBy ?: ""
            }
        }

        // The last message has no successor, so subsequentId stays empty.
        if (index != sortedMessages.size - 1) {
            val subsequentItem = sortedMessages.getOrNull(index + 1) ?: return Pair(previousId, subsequentId)

            // check date of message and subsequent message
            if (subsequentItem.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(getChatMessageDate(message), getChatMessageDate(subsequentItem))) {
                subsequentId = subsequentItem.createdBy ?: ""
            }
        }

        return Pair(previousId, subsequentId)
    }

    //region Default View
    private fun getDefaultMessageViewWithObject(message: FAObject<*>, previousCreatedById: String?, subSequentCreatedById: String): ChatMessageViewItem {
        val messageViewModel = createViewModelForMessage(message, previousCreatedById, subSequentCreatedById)

        // The handlers capture messageViewModel, so profile and reaction-sheet actions use this
        // message's author, id and reactions as they were when the item was built.
        val messageActions : ChatMessageViewItem.ChatMessageActions = object: ChatMessageViewItem.ChatMessageActions {
            override fun didClickAttachmentImage(imageUrl: String) {
                // The URL serves as both AttachmentFile arguments, and the preview receives a list
                // with that one file.
                val attachment = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                view?.didClickAttachmentImage(arrayListOf(attachment))
                analytics.logViewChatAttachmentPreviewer(conversationId)
            }

            override fun didClickDocumentImage(imageUrl: String) {
                val attachment = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                view?.didClickAttachmentImage(arrayListOf(attachment))
                // The extension is the text after the last dot, with any query removed first. For
                // example, "a/b/photo.JPG?v=2" gives "JPG". A URL with no dot returns its whole
                // query-free text.
                val fileType = imageUrl.substringBefore("?").substringAfterLast(".")
                analytics.logOpenChatFile(OTAnalytics.AttachmentType.Image, fileType, conversationId)
            }

            override fun didClickAttachmentGif(gifUrl: String) {
                val attachment = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                view?.didClickAttachmentImage(arrayListOf(attachment))
                analytics.logViewChatAttachmentPreviewer(conversationId)
            }

            override fun didClickDocumentGif(gifUrl: String) {
                val attachment = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                view?.didClickAttachmentImage(arrayListOf(attachment))
                val fileType = gifUrl.substringBefore("?").substringAfterLast(".")
                analytics.logOpenChatFile(OTAnalytics.AttachmentType.Gif, fileType, conversationId)
            }

            // Unlike didClickDocumentVideo, this handler logs no analytics event.
            override fun didClickAttachmentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)
            }

            override fun didClickDocumentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)
                val fileType = videoUrl.substringBefore("?").substringAfterLast(".")
                analytics.logOpenChatFile(OTAnalytics.AttachmentType.Video, fileType, conversationId)
            }

            override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType?) {
                view?.didClickAttachmentDocument(documentUrl)
                val extention = documentUrl.substringBefore("?").substringAfterLast(".")
                // Presentation, spreadsheet and PDF have their own analytics types; null and every
                // other file type are logged as Document.
                val type = when (fileType) {
                    FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                    FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                    FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                    else -> {
                        OTAnalytics.AttachmentType.Document
                    }
                }
                analytics.logOpenChatFile(type, extention, conversationId)
            }

            override fun didClickAttachmentAudio(audioUrl: String) {
                view?.didClickAttachmentAudio(audioUrl)
                val fileType = audioUrl.substringBefore("?").substringAfterLast(".")
                analytics.logOpenChatFile(OTAnalytics.AttachmentType.Audio, fileType, conversationId)
            }

            override fun didClickAttachmentUnknown(unknownFileUrl: String) {
                view?.didClickAttachmentUnknown(unknownFileUrl)
                val fileType = unknownFileUrl.substringBefore("?").substringAfterLast(".")
                analytics.logOpenChatFile(OTAnalytics.AttachmentType.Unknown, fileType, conversationId)
            }

            // Both long-press handlers forward to the presenter's sheet builders. The attachment
            // handler ignores which attachment was pressed.
            override fun didLongClickTextview(messageViewModel: MessageViewModel) {
                didPressLongClick(messageViewModel)
            }

            override fun didLongClickAttachment(item: MessageViewModel, attachmentViewModel: AttachmentViewModel) {
                didPressLongClickAttachments(item)
            }

            override fun didSelectUser() {
                view?.openUserProfile(messageViewModel.authorId)
            }

            // isSelected means the user has already reacted with this emoji, so the tap removes
            // it; otherwise the tap adds it. Either way the item is rebuilt when the request
            // succeeds.
            override fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean) {
                if (isSelected) {
                    removeEmojiReaction(messageId, shortName)
                } else {
                    addEmojiReaction(messageId, shortName)
                }
            }

            override fun didLongClickEmojiReaction(shortName: String) {
                // The group flag is looked up when the long press happens, not when the item was
                // built.
                view?.openReactionSheet(conversationId, isGroupChat(), messageViewModel.id, shortName, messageViewModel.reactions)
            }

            override fun didClickReply(item: MessageViewModel) {
            }
        }

        // Only an explicit false marks the conversation read, so a null seen does nothing. This
        // runs each time an item is built, including rebuilds after a reaction or a delete.
        if (message.seen == false) {
            chatDataManager.setConversationRead(conversationId)
        }

        // The received or sent item is chosen only by whether the current user created the
        // message.
        return if (messageViewModel.isReceived) {
            ChatReceivedMessageViewItem(model, messageActions, messageViewModel)
        } else {
            ChatSendMessageViewItem(model, messageActions, messageViewModel)
        }
    }

    /**
     * Maps a private message to MessageViewModel: reply context, media and file attachments with
     * display sizes, sender details, neighbour flags and the search query.
     */
    private fun createViewModelForMessage(message: FAObject<*>, previousCreatedById: String?, subSequentCreatedById: String): MessageViewModel {
        // The cast requires a MessageObject source and fails for any other type; the list builder
        // has already rejected null sources.
        val messageItem = message.source as MessageObject
        val repliedMessage = message.parentMessage
        // A missing parent gives null, but a parent whose source is some other type fails the
        // cast.
        val repliedMessageObject = repliedMessage?.source as MessageObject?

        val attachmentViewModelMovingMovies = ArrayList<AttachmentViewModel>()
        val attachmentViewModelMovingFiles = ArrayList<AttachmentViewModel>()

        // The reply author's name is filled in only when the parent exists and was written by
        // someone else. A reply to yourself, or to a user unknown locally, gets null.
        val repliedMessageCreatedByName = if (message.parentMessage != null) {
            if (userDataManager.currentUser.id != message.parentMessage?.createdBy) {
                chatDataManager.getUser(message.parentMessage?.createdBy)?.fullName
            } else {
                null
            }
        } else {
            null
        }

        val repliedMessageIsDeleted = message.parentMessage?.deletedAt != null

        // Images and GIFs use their own path as the thumbnail, videos use thumbPath, and any other
        // type gets no thumbnail.
        message.imageVideoAndGifAttachments.forEach { fa ->
            val attachmentViewModel = AttachmentViewModel()
            attachmentViewModel.fileUrl = fa.path
            attachmentViewModel.fileType = FileType.fromString(fa.file_type)
            when (attachmentViewModel.fileType) {
                FileType.Image -> {
                    attachmentViewModel.thumbUrl = fa.path
                }
                FileType.Video -> {
                    attachmentViewModel.thumbUrl = fa.thumbPath
                }
                FileType.Gif -> {
                    attachmentViewModel.thumbUrl = fa.path
                }
                else -> {
                    //No preview thumb for this file
                }
            }
            // These attachments come from the server, so none is marked as uploading.
            attachmentViewModel.isUploading = false

            if (fa.metaData != null) {
                attachmentViewModel.height = fa.metaData.height
                attachmentViewModel.width = fa.metaData.width
            } else {
                // Without metadata the attachment falls back to 255 by 255.
                attachmentViewModel.height = 255
                attachmentViewModel.width = 255
            }

            // Inserting at index 0 reverses the source order; for example, [a, b, c] becomes [c,
            // b, a].
            attachmentViewModelMovingMovies.add(0, attachmentViewModel)
        }

        message.fileAttachments.forEach { fa ->
            val attachmentViewModel = AttachmentViewModel()
            attachmentViewModel.fileUrl = fa.path
            attachmentViewModel.fileName = fa.filename
            attachmentViewModel.fileType = FileType.fromString(fa.file_type)

            var fileSizeText: String? = null

            fa.file_size?.let { strSize ->
                val fileSize = strSize.toDouble()
                val oneKb = 1024.0
                val oneMb = oneKb * oneKb
                val oneGb = oneKb * oneMb

                // The comparisons are strictly greater-than, with one decimal rounded half-even.
                // For example, 1,572,864 bytes gives "1.5 MB", exactly 1,048,576 bytes falls
                // through to "1024.0 KB", and 500 bytes gives "0.5 KB".
                val roundedFileSize = when {
                    fileSize > oneGb -> {
                        val fileSizeInGb = fileSize / oneGb
                        "${BigDecimal(fileSizeInGb).setScale(1, RoundingMode.HALF_EVEN)} GB"
                    }
                    fileSize > oneMb -> {
                        val fileSizeInMb = fileSize / oneMb
                        "${BigDecimal(fileSizeInMb).setScale(1, RoundingMode.HALF_EVEN)} MB"
                    }
                    else -> {
                        val fileSizeInKb = fileSize / oneKb
                        "${BigDecimal(fileSizeInKb).setScale(1, RoundingMode.HALF_EVEN)} KB"
                    }
                }
                fileSizeText = roundedFileSize.toString()
            }

            attachmentViewModel.fileSize = fileSizeText
            attachmentViewModel.isUploading = false

            // File attachments are also inserted at the front, so they too end up reversed.
            attachmentViewModelMovingFiles.add(0, attachmentViewModel)
        }

        val createdBy = message.createdBy

        // Ownership is checked against the user captured at construction.
        val userIsLoggedIn = currentUser.id == createdBy

        val creationDate = getChatMessageDate(message)
        val text = messageItem.text

        var senderImageUrl: String? = null
        var senderName = ""
        var senderInitials = ""

        val isReceived = !userIsLoggedIn
        // For your own messages only the image is set, and the name and initials stay empty. For
        // others the data comes from the local user lookup, and an unknown user leaves the image
        // null and the texts empty.
        if (userIsLoggedIn) {
            senderImageUrl = userDataManager.currentUser.profileImageUrl
        } else {
            createdBy.let { createdById ->
                chatDataManager.getUser(createdById)?.let { user ->
                    senderImageUrl = user.profileImageUrl
                    senderName = user.fullName
                    senderInitials = user.initials
                }
            }
        }

        // Each flag is true when that neighbour's id from getPreviousAndSubsequentId equals this
        // creator. For A, A, B on one day, the middle message gets true, then false.
        val isFirtOtInSeries = previousCreatedById == message.createdBy
        val isLastOfInSeries = subSequentCreatedById == message.createdBy

        // Only the searched message receives the query; every other message gets null.
        var searchQ: String? = null
        if (messageItem.id == messageId) {
            searchQ = searchQuery
        }

        // The first arguments are positional, so their order has to follow the MessageViewModel
        // constructor.
        return MessageViewModel(
                senderImageUrl,
                text, creationDate, isReceived,
                attachmentViewModelMovingMovies, attachmentViewModelMovingFiles,
                messageItem.id,
                isFirtOtInSeries,
                isLastOfInSeries,
                repliedMessageCreatedByName,
                repliedMessageObject?.text,
                repliedMessageIsDeleted,
                senderName, createdBy,
                senderInitials,
                false,
                isDeleted = message.deletedAt != null,
                isForwarded = message.isForwarded,
                reactions = message.reactions,
                searchQuery = searchQ
        )
    }
    //endregion

    //region chat activty View
    private fun createChatActivityViewModel(message: FAObject<*>): ChatActivityDefaultViewItem? {
        // Turns a group activity into its view item, or null. A source that is not
        // ConversationActivityRawData gives null.
        val rawData = message.source as? ConversationActivityRawData
        var chatItem: ChatActivityDefaultViewItem? = null
        rawData?.let {
            // The actor, affected user and new name are resolved from the data manager's related
            // users.
            val users = chatDataManager.relatedUsers
            val data = ConversationActivityData(it, users)
            val acitivtyActor = data.actorUser
            val newUser = data.user
            val newName = data.newName
            val type = data.type
            // Each known type requires particular values, and a missing one returns null from the
            // whole method: no item, no date and no read marking. Unrecognised types get
            // UnknownActionViewItem.
            when(type) {
                ConversationActivityRawData.ActivityType.USERADDED -> {
                    if (acitivtyActor == null || newUser == null) {return null}
                    // Inside the initializer, data.id still refers to the outer
                    // ConversationActivityData, because the new local is not yet in scope.
                    val data = NewUserAddedViewItem.NewGroupmemberUserAddedData(
                        data.id, acitivtyActor, newUser, currentUser)
                    chatItem = NewUserAddedViewItem(data)
                }
                ConversationActivityRawData.ActivityType.USERLEFT -> {
                    if (newUser == null) {return null}
                    val data = UserLeftGroupViewItem.UserLeftGroupData(data.id, newUser, currentUser)
                    chatItem = UserLeftGroupViewItem(data)
                }
                ConversationActivityRawData.ActivityType.CHANGEDNAME -> {
                    if (acitivtyActor == null || newName == null) {return null}
                    val data = NewNameGroupViewItem.NewNameGroupData(data.id, acitivtyActor, currentUser, newName)
                    chatItem = NewNameGroupViewItem(data)
                }
                ConversationActivityRawData.ActivityType.USERREMOVED -> {
                    if (acitivtyActor == null || newUser == null) {return null}
                    val data = AdminRemovedGroupMemberViewItem.AdminRemovedGroupMemberData(data.id, acitivtyActor, newUser, currentUser)
                    chatItem = AdminRemovedGroupMemberViewItem(data)
                }
                ConversationActivityRawData.ActivityType.ADMINADDED -> {
                    if (acitivtyActor == null || newUser == null) {return null}
                    // An actor is required here even though only the affected user is passed on;
                    // the same holds for ADMINREMOVED.
                    val data = AdminAddedViewItem.AdminAddedGroupMemberData(data.id, newUser, currentUser)
                    chatItem = AdminAddedViewItem(data)
                }
                ConversationActivityRawData.ActivityType.ADMINREMOVED -> {
                    if (acitivtyActor == null || newUser == null) {return null}
                    val data = AdminRemovedViewItem.AdminRemovedGroupMemberData(data.id, newUser, currentUser)
                    chatItem = AdminRemovedViewItem(data)
                }
                ConversationActivityRawData.ActivityType.CONVERSATIONCREATED -> {
                    if (acitivtyActor == null) {return null}
                    val acitivtyLifeCycle = object: NewGroupschatCreatedViewItem.NewGroupschatCreatedActions {
                        override fun openProfile(userId: String) {
                            view?.openUserProfile(userId)
                        }

                        override fun addNewUsers() {
                            // not implemented here
                        }
                    }
                    // The title is built from the locally known conversation and all related
                    // users, current user included. A conversation that is not found gives an
                    // empty title.
                    val conversation = chatDataManager.getConversationById(conversationId)
                    val allUsers = chatDataManager.getRelatedUsersExclude(currentUser)
                    allUsers.add(currentUser)
                    val title = conversation?.getTitle(allUsers) ?: ""
                    // True only for a locally known group that the user has not left.
                    val launchedFromChat = isUserStillInGroup()
                    val data = NewGroupschatCreatedViewItem.NewGroupschatCreatedData(data.id, title, acitivtyActor, launchedFromChat,
                        conversationPartners, allUsers, currentUser, rawData.createdAt, acitivtyLifeCycle)
                    chatItem = NewGroupschatCreatedViewItem(data, false)
                }
                else -> {
                    chatItem = UnknownActionViewItem()
                }
            }

            // The date is set and the conversation marked read only when an item was produced.
            chatItem?.let {
                it.date = getChatMessageDate(message)
                if (message.seen == false) {
                    chatDataManager.setConversationRead(conversationId)
                }
            }
        }
        return chatItem
    }
    //endregion
    //endregion

    //region actions
    fun didPressLongClick(model: MessageViewModel) {
        // Copying the field into a local lets the null check hold for the rest of the method.
        // Blank text, a deleted message or a detached view shows no sheet.
        val view = this.view
        if (StringUtils.isBlank(model.message) || model.isDeleted || view == null) {
            return //empty media message, skip it
        }

        val optionsDialog = ActionSheetDialog()

        // A LinkedHashMap keeps insertion order, so copy is listed before remove. Each key is the
        // action's string resource, and its value holds the icon and an optional colour.
        val actions = LinkedHashMap<Int, Pair<Int, Int?>>()
        actions[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)


        if (model.authorId == userDataManager.currentUser.id) {
            val now = Date()
            // Removal is allowed until two hours after the message date. For example, with a
            // message sent at 10:00, it is still offered at 12:00 exactly and no longer at 12:01.
            val isMessageNotEditable = ((now.compareTo(addHours(model.date, 2))) > 0)
            if (!isMessageNotEditable) {
                // In one-to-one chats removal is offered. In groups it is offered only while the
                // user is still a member. A conversation missing locally counts as not a group.
                if (!isGroupChat() || isUserStillInGroup()) {
                    actions[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
                }
            }
        }

        optionsDialog.setUpDialog(R.string.chat_detail_longpress_alert_title, null, null, null, actions, null, null, null, object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.copy_text -> {
                        copyText(model.message)
                    }
                    R.string.remove -> {
                        val messageId = model.id
                        removeMessage(messageId)
                    }
                }
            }
        }, this.model.userDataManager.availableEmojiReactions, object : ActionSheetDialog.EmojiActions {
            override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                // Picking an emoji the user has already selected does nothing, so this sheet only
                // ever adds reactions.
                val existingReaction = model.reactions.firstOrNull { emojiReaction.shortName == it.shortName }
                if (existingReaction != null && existingReaction.isSelectedByUser) {
                    return
                }
                addEmojiReaction(model.id, emojiReaction.shortName)
            }
        })

        view.showSheetDialog(optionsDialog)
    }

    /**
     * Shows a sheet with remove and emoji reactions, but only for the user's own message within
     * two hours and under the same group rule as above. In every other case nothing appears.
     */
    fun didPressLongClickAttachments(model: MessageViewModel) {

        if (model.authorId == userDataManager.currentUser.id) {
            val now = Date()
            val isMessageNotEditable = ((now.compareTo(addHours(model.date, 2))) > 0)
            if (!isMessageNotEditable) {
                if (!isGroupChat() || isUserStillInGroup()) {
                    val optionsDialog = ActionSheetDialog()

                    val actions = LinkedHashMap<Int, Pair<Int, Int?>>()
                    actions[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

                    optionsDialog.setUpDialog(R.string.chat_detail_longpress_alert_title, null, null, null, actions, null, null, null, object : ActionSheetDialog.DialogActions {
                        override fun onActionSelected(key: Int) {
                            when (key) {
                                R.string.remove -> {
                                    val messageId = model.id
                                    removeMessage(messageId)
                                }
                            }
                        }
                    }, this.model.userDataManager.availableEmojiReactions, object : ActionSheetDialog.EmojiActions {
                        override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                            val existingReaction = model.reactions.firstOrNull { emojiReaction.shortName == it.shortName }
                            if (existingReaction != null && existingReaction.isSelectedByUser) {
                                return
                            }
                            addEmojiReaction(model.id, emojiReaction.shortName)
                        }
                    })
                    view?.showSheetDialog(optionsDialog)
                }
            }
        }
    }

    /**
     * Nothing is sent until the user confirms; the request is created inside the confirmation
     * callback.
     */
    fun removeMessage(messageId: String) {
        view?.showConfirmationDialog(R.string.chat_message_remove_diloag_title,
                R.string.chat_message_remove_diloag_body) {
            val d = chatDataManager.deleteMessage(conversationId, userDataManager.currentOrganisation.id, messageId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // The loading dialog opens on subscribe and closes after termination,
                        // whether the request succeeded or failed.
                        view?.startDefaultLoadingDialog()
                    }
                    .doAfterTerminate { view?.stopDefaultLoadingDialog() }
                    .subscribe({
                        // update the message view with the removed message
                        val messageView = getDefaultMessageViewWithObject(it.message, it.previousCreatedById, it.nextCreatedById)
                        view?.updateMessageView(it.message.objectId, messageView)

                        // remove replies to the message locally and update their views
                        val replyMessages = chatDataManager.removeMessageRepliesLocally(conversationId, it.message.objectId)
                        // Each reply is rebuilt with the neighbour ids returned for it and
                        // replaced by its object id.
                        replyMessages.forEach { replyMsg ->
                            val replyMsgView = getDefaultMessageViewWithObject(replyMsg.message, replyMsg.previousCreatedById, replyMsg.nextCreatedById)
                            view?.updateMessageView(replyMsg.message.objectId, replyMsgView)
                        }
                    }, {
                        // On failure the list is left unchanged and an error dialog is shown.
                        view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                    })
            disposeBag.add(d)
        }
    }

    fun copyText(message: String?) {
        // A null message returns early, so nothing is written to the clipboard.
        view?.copyToClipboard(message ?: return)
    }

    /**
     * Looked up on every call; a conversation that is not known locally counts as not a group.
     */
    fun isGroupChat(): Boolean {
        chatDataManager.getConversationById(conversationId)?.let {
            return it.isGroup
        }
        return false
    }

    fun isUserStillInGroup(): Boolean {
        chatDataManager.getConversationById(conversationId)?.let {
            // Both parts must hold, and a null hasLeft makes the result false.
            return (it.isGroup && it.hasLeft == false)
        }
        return false
    }

    /**
     * Sends the reaction, then rebuilds the message from the server's reply, using the returned
     * neighbour ids, and replaces it by object id. Failures are only logged, so the view keeps its
     * previous state.
     */
    fun addEmojiReaction(messageId: String, reactionShortName: String) {
        val d = chatDataManager.addMessageReaction(userDataManager.currentOrganisation.id, conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updatedMessageResponse ->
                    val updatedMessage = updatedMessageResponse.message

                    // Build the view item for the updated message
                    val updatedMessageModel = getDefaultMessageViewWithObject(updatedMessage, updatedMessageResponse.previousCreatedById, updatedMessageResponse.nextCreatedById)

                    // Update the binding message
                    view?.updateMessageView(updatedMessage.objectId, updatedMessageModel)
                }, {
                    FACrashLogger.logException(it)
                })
        disposeBag.add(d)
    }

    /**
     * Works the same way as addEmojiReaction but removes the reaction. Failures are likewise only
     * logged.
     */
    fun removeEmojiReaction(messageId: String, reactionShortName: String) {
        val d = chatDataManager.removeMessageReaction(userDataManager.currentOrganisation.id, conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updatedMessageResponse ->
                    val updatedMessage = updatedMessageResponse.message

                    // Build the view item for the updated message
                    val updatedMessageModel = getDefaultMessageViewWithObject(updatedMessage, updatedMessageResponse.previousCreatedById, updatedMessageResponse.nextCreatedById)

                    // Update the binding message
                    view?.updateMessageView(updatedMessage.objectId, updatedMessageModel)
                }, {
                    FACrashLogger.logException(it)
                })
        disposeBag.add(d)
    }
    //endregion
}
