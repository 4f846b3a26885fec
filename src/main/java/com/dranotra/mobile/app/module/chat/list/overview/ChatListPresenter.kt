/*
 * Keeps the chat conversation list for one organisation in memory and pushes it to a view through
 * ViewInterface. Pages of conversations come from ChatDataManager through RxJava calls that run on
 * a new thread and are observed on the Android main thread. Each page is filtered, sorted and
 * turned into ConversationViewModel rows before updateView redraws the list, the badge count and
 * the archived row. While a view is attached, socket events arrive through the Otto event bus and
 * either patch single rows or move them to the top. onAttachView must run first to register for
 * events and draw, and onDetachView unregisters and drops any pending calls.
 */
package com.dranotra.mobile.app.module.chat.list.overview

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.list.cells.ArchivedChatsCounterCell
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Paging, archiving and single-conversation fetches use the organisation passed in here. Mute,
 * leave, delete and the socket filter use the model's current organisation id instead.
 */
class ChatListPresenter(
    model: Model,
    private val dataManager: ChatDataManager,
    private val organisation: Organisation
) : FAPresenter<ChatListPresenter.ViewInterface>(model) {

    /**
     * Holds the rows in display order, with index 0 as the top row. Every badge count and every
     * index sent to the view is computed from this list, so it is changed before the view is told.
     */
    private val conversations = ArrayList<ConversationViewModel>()
    /**
     * Prevents overlapping page requests. It is set before a request starts and cleared on
     * success, on error and on detach. Detach needs its own reset because clearing the disposables
     * drops the callback that would otherwise reset it.
     */
    private var isLoadingMessages = false
    /**
     * Set once a page arrives with a null or empty next cursor, and it blocks further paging until
     * refreshConversations resets it.
     */
    private var hasReceivedAllMessages = false
    /**
     * Set by a ChatMessageForwardedEvent and consumed once by chatTabViewed.
     */
    private var messageForwardedToUserId: String? = null
    /**
     * Read once, at construction, and used for leave-group and conversation-activity handling.
     * createViewModelForConversation reads the current user again each time instead.
     */
    private val currentUser: User = model.userDataManager.currentUser
    /**
     * Becomes true after the first successful page and never goes back to false. Until then,
     * new-message socket events trigger a page load and removal events are ignored.
     */
    var initialLoadReady = false

    /**
     * Cursor sent with each page request. The value "true" marks the first page: it shows the
     * loading indicator and makes the result replace the list. After each page, the field takes
     * the server's next cursor.
     */
    private var cursor: String? = "true"

    /**
     * Every data-manager subscription is added here, so clearing it on detach stops callbacks from
     * reaching a view that is gone.
     */
    private var disposeBag = CompositeDisposable()

    override fun onAttachView() {
        super.onAttachView()

        model.eventBus.register(this)

        // Redraws whatever is already in conversations, replacing the view's rows. It requests
        // nothing from the server.
        updateView(true)
    }

    override fun onDetachView() {
        model.eventBus.unregister(this)
        // Disposed calls never run their success callbacks. isLoadingMessages is therefore reset
        // on the next line, or paging would stay blocked after the view re-attaches.
        disposeBag.clear()
        isLoadingMessages = false
        super.onDetachView()
    }

    /**
     * Pushes the whole list, the count of new rows and the archived row. The empty screen appears
     * only when there are no visible rows and no archived ones. For example, with 0 rows and 3
     * archived conversations, only the archived row shows.
     */
    fun updateView(shouldReplace: Boolean) {
        view?.stopLoading()
        view?.setConversations(conversations.map { mapToChatListViewItem(it) }, shouldReplace)
        view?.showChatBadgeNumber(getNewMessagesCount())
        updateArchivedView()
        if (conversations.size == 0 && dataManager.archivedConversationCount <= 0) {
            view?.showEmptyScreen()
        }
    }

    fun updateArchivedView() {
        // The archived row is rebuilt with the current count each time, and clicking it opens the
        // archived conversations page.
        if (dataManager.archivedConversationCount > 0) {
            val archivedChatsCounterViewItem =
                ArchivedChatsCounterCell(dataManager.archivedConversationCount) {
                    view?.openArchivedConversationsPage()
                }
            view?.updateArchivedChatsRow(archivedChatsCounterViewItem)
        } else {
            view?.removeArchivedChatsRow()
        }
    }

    /**
     * Binds the row callbacks to the view model captured here, so taps and swipes act on that
     * model. archiveItem then looks the same model up in conversations.
     */
    private fun mapToChatListViewItem(viewModel: ConversationViewModel): ChatListViewItem {
        val actions = object : ChatListActions {
            override fun onArchiveClicked() {
                archiveItem(viewModel)
            }

            override fun onUnarchiveClicked() {
                unarchiveItem(viewModel)
            }

            override fun onChatClicked() {
                didClickItem(viewModel)
            }

            override fun onChatLongClicked() {
                openBottomSheet(viewModel)
            }

            // The swipe start is passed straight through to the view with the id supplied by the
            // row.
            override fun onStartSwiping(conversationId: String) {
                view?.didStartSwiping(conversationId)
            }
        }

        return ChatListViewItem(viewModel, actions)
    }

    // region CLIENT INTERACTIONS: Manage conversation information
    private fun didClickItem(viewModel: ConversationViewModel) {
        view?.openChat(viewModel.conversationId, viewModel.isGroup)
    }

    fun archiveItem(conversationViewModel: ConversationViewModel) {
        // A model that is no longer listed is ignored, so a second archive tap on a stale row does
        // nothing.
        if (conversations.indexOf(conversationViewModel) < 0) return
        // The row disappears locally before the server call. If the call fails, the error is only
        // logged and the row stays removed until the list is reloaded.
        conversations.remove(conversationViewModel)

        view?.removeConversationViewItem(conversationViewModel.conversationId)
        view?.showChatBadgeNumber(getNewMessagesCount())

        disposeBag.add(
            dataManager.archiveConversation(conversationViewModel.conversationId, organisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs only after the server call completes, and reads
                    // archivedConversationCount from the data manager at that point.
                    updateArchivedView()
                    if (conversations.size == 0 && dataManager.archivedConversationCount <= 0) {
                        view?.showEmptyScreen()
                    }
                }, { e -> FACrashLogger.logException(e) })
        )
    }

    fun unarchiveItem(conversationViewModel: ConversationViewModel) {
        return
    }

    /**
     * Builds the long-press action sheet. Every key put into items must have a matching branch in
     * onActionSelected below, or selecting it does nothing.
     */
    fun openBottomSheet(conversationViewModel: ConversationViewModel) {
        val chatOverviewDialog = ActionSheetDialog()

        val currentUserId = model.userDataManager.currentUser.id
        val conversation = dataManager.getConversationById(conversationViewModel.conversationId)
        // Admin here means the conversation's userId is the current user. The value is false when
        // the data manager does not have the conversation.
        val isAdmin = currentUserId == conversation?.userId

        // True only when adminIds holds more than one id, and false when the conversation or its
        // adminIds is missing.
        val multipleAdmins = dataManager.getConversationById(conversationViewModel.conversationId)
            ?.adminIds?.let { it.size > 1 }
            ?: false
        val items =
            mutableMapOf<Int, Pair<Int, Int?>>()
        // mutableMapOf keeps insertion order, so entries appear in the order added here. Left
        // conversations offer only archive and delete. Active ones add info and mute or unmute,
        // and groups also get leave.
        if (!conversationViewModel.hasLeft) {
            if (conversationViewModel.isGroup) {
                items[R.string.chat_quick_action_info_group_button] =
                    Pair(R.drawable.ic_info_outline, null)
            } else {
                items[R.string.chat_quick_action_info_button] =
                    Pair(R.drawable.ic_info_outline, null)
            }
            if (conversationViewModel.isMuted) {
                items[R.string.chat_quick_action_unmute_button] =
                    Pair(R.drawable.ic_enable_notifications_outline, null)
            } else {
                items[R.string.chat_quick_action_mute_button] =
                    Pair(R.drawable.ic_disable_notifications_outline, null)
            }
            items[R.string.chat_quick_action_archive_button] =
                Pair(R.drawable.ic_archive_outline, null)

            if (conversationViewModel.isGroup) {
                items[R.string.chat_quick_action_leave_group_button] =
                    Pair(R.drawable.ic_remove_outline, R.color.fa_text_color_red)
            }
        } else {
            items[R.string.chat_quick_action_archive_button] =
                Pair(R.drawable.ic_archive_outline, null)
        }
        // Delete is added in both branches, after the others, so it is always the last entry.
        items[R.string.chat_quick_action_delete_chat_button] =
            Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        val actions = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    // Archiving from the sheet goes through the same path as the row's archive
                    // callback.
                    R.string.chat_quick_action_archive_button -> archiveItem(conversationViewModel)
                    R.string.chat_quick_action_delete_chat_button -> {
                        // Deletion waits for confirmation, and only the dialog's action lambda
                        // runs requestDeleteConversation.
                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_delete_chat_alert_title,
                            R.string.confirm_delete_chat_alert_message,
                            R.string.remove,
                            R.string.annuleren,
                            {
                                requestDeleteConversation(conversationViewModel.conversationId)
                            })
                    }
                    R.string.chat_quick_action_leave_group_button -> {
                        val message =
                            if (isAdmin && !multipleAdmins) {
                                R.string.chat_group_leave_description_admin
                            } else {
                                R.string.confirm_leave_user_alert_message
                            }
                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_leave_user_alert_title,
                            message,
                            R.string.confirm_leave_user_alert_positive_button,
                            R.string.annuleren,
                            {
                                requestLeaveGroup(conversationViewModel.conversationId)
                            })
                    }
                    R.string.chat_quick_action_mute_button -> {
                        // The flag passed is the requested muted state: the mute entry passes true
                        // and the unmute entry passes false.
                        enableNotifications(true, conversationViewModel.conversationId)
                    }
                    R.string.chat_quick_action_unmute_button -> {
                        enableNotifications(false, conversationViewModel.conversationId)
                    }
                    R.string.chat_quick_action_info_button -> {
                        // Reads participants[0], so this entry needs at least one participant in
                        // the model.
                        view?.openProfileInfo(conversationViewModel.participants[0].id)
                    }
                    R.string.chat_quick_action_info_group_button -> {
                        view?.openGroupInfo(conversationViewModel.conversationId)
                    }
                }
            }
        }

        chatOverviewDialog.setUpDialog(
            title = conversationViewModel.title,
            items = items,
            dialogActions = actions
        )
        view?.openBottomSheet(chatOverviewDialog)
    }

    fun didClickNewConversationButton() {
        view!!.openNewConversation()
    }

    // endregion

    // region CLIENT INTERACTIONS: Refresh chat list
    fun refreshConversations() {
        // A refresh requested while a page is in flight is dropped, not queued.
        if (isLoadingMessages) return

        hasReceivedAllMessages = false
        // Resetting the cursor to "true" makes the next result replace the view's rows. Until that
        // result arrives, the view keeps showing the old rows even though the presenter's list is
        // already empty.
        cursor = "true"

        conversations.clear()

        refreshConversationFromServer()
    }

    fun chatTabViewed() {
        model.analytics.logViewChatOverview()
        // Opens the first one-to-one conversation that includes the forwarded-to user. The id is
        // cleared even when no such conversation is loaded, so the open is not retried later.
        if (messageForwardedToUserId != null) {
            conversations.firstOrNull { c -> !c.isGroup && c.participants.any { p -> p.id == messageForwardedToUserId } }
                ?.let {
                    view?.openChat(it.conversationId, false)
                }
            messageForwardedToUserId = null
        }
    }

    fun loadMoreItems() {
        if (isLoadingMessages) return
        // Fetches the next page. refreshConversationFromServer stops this once
        // hasReceivedAllMessages is set.
        refreshConversationFromServer()
    }

    @Suppress("MoveLambdaOutsideParentheses")
    private fun refreshConversationFromServer() {
        if (isLoadingMessages || hasReceivedAllMessages) {
            return
        }

        isLoadingMessages = true
        // Only the first page shows the loading indicator; later pages load silently.
        if (cursor == "true") {
            view?.startLoading()
        }

        disposeBag.add(
            dataManager.refreshConversations(organisation.id, cursor)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Tells the view once that the first page has arrived. From then on,
                    // new-message socket events update rows directly.
                    if (!initialLoadReady) {
                        view?.initialLoadReady()
                        initialLoadReady = true
                    }
                    isLoadingMessages = false
                    dataManager.archivedConversationCount = it.meta.archivedCount
                    // The replace flag is read before the next line overwrites cursor, and
                    // swapping the two lines would make every page append. For example, the first
                    // call has cursor "true" and replaces. If the server returns nextCursor "c2",
                    // the next call appends. If nextCursor is null, hasReceivedAllMessages becomes
                    // true.
                    updateConversations(it.items, cursor == "true")
                    cursor = it.meta.pagination.nextCursor
                    hasReceivedAllMessages = it.meta.pagination.nextCursor.isNullOrEmpty()
                }, { error ->
                    FACrashLogger.logException(error)
                    // On error the cursor and hasReceivedAllMessages stay unchanged, so the next
                    // loadMoreItems retries the same page.
                    isLoadingMessages = false
                    view?.stopLoading()
                })
        )
    }

    // endregion

    // region UPDATE CONVERSATIONS

    fun updateConversations() {
        // Rebuilds the list from the conversations the data manager has stored, with no network
        // call, and replaces the view's rows.
        conversations.clear()
        updateConversations(dataManager.fetchConversations(), true)
    }

    /**
     * Sets each conversation's lastMessage from the data manager, which changes the object itself.
     * It keeps groups, plus non-groups that have a last message id and more than one participant,
     * then drops archived ones. The rest are sorted newest first, with a null createdAt last, and
     * conversations with no view model are skipped. Sorting is per page, so an appended page is
     * not merged into the earlier order.
     */
    private fun updateConversations(
        conversations: List<ConversationObject>,
        shouldReplace: Boolean
    ) {
        val cs = conversations
            .map { conversation ->
                conversation.apply {
                    lastMessage = dataManager.lastMessageForConversation(conversation.id)
                }
            }
            .filter { (it.lastMessage?.objectId != null && it.participantIds.size > 1) || it.isGroup }
            .filter { !it.isArchived }
            .sortedByDescending { it.lastMessage?.createdAt }
            .mapNotNull { createViewModelForConversation(it) }
        this.conversations.addAll(cs)
        updateView(shouldReplace)
    }

    private fun createViewModelForConversation(
        conversationObject: ConversationObject
    ): ConversationViewModel? {
        val currentUser = model.userDataManager.currentUser
        // Copies relatedUsers, placing the current user object at the front instead of its stored
        // entry, then reverses the list. For example, stored [B, me, C] becomes [me, B, C] and
        // then [C, B, me].
        val relatedUsers = ArrayList<User>().apply {
            dataManager.relatedUsers.forEach {
                if (it.id == currentUser.id) {
                    this.add(0, currentUser)
                } else {
                    this.add(it)
                }
            }
        }.reversed()

        // With no attached view there is no context, so null is returned and the conversation
        // produces no row.
        val context = (view as FAFragment?)?.context
        return if (context != null) {
            // A last message without a source also gives null, which hides the conversation from
            // the list.
            if (conversationObject.lastMessage?.source != null) {
                ConversationViewModel(context, conversationObject, currentUser, relatedUsers)
            } else {
                null
            }
        } else {
            null
        }
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        if (event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() ||
            event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString()
        ) {
            // Before the first page arrives, a new message only triggers a page load, and that
            // call is itself skipped if a load is already running.
            if (!initialLoadReady) {
                refreshConversationFromServer()
                return
            }
            val messageObject = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)

            val organisationId = messageObject.meta?.organisationId
            // Drops events that have no organisation id or that belong to another organisation
            // than the current one.
            if (organisationId.isNullOrEmpty() || messageObject.meta?.organisationId != model.userDataManager.currentOrganisation.id) {
                return
            }

            // A message without a parent conversation id cannot be placed, so it is ignored.
            if (messageObject.data?.parentId.isNullOrEmpty()) {
                return
            }

            val unarchived = messageObject.meta?.wasArchived

            // A message that unarchived its conversation lowers the archived count by one. The
            // archived row is removed at 0 and decremented in the view otherwise.
            if (unarchived == true) {
                dataManager.archivedConversationCount -= 1
                dataManager.setConversationArchived(messageObject.data.parentId, false)
                if (dataManager.archivedConversationCount == 0) {
                    view?.removeArchivedChatsRow()
                } else {
                    view?.decreaseArchiveCount()
                }
            }
            // For a known conversation, the message is stored, activity changes are applied in
            // memory, related users are stored and the row moves to the top. For an unknown
            // conversation, the conversation is fetched from the server.
            val conversationObject = dataManager.getConversationById(messageObject.data.parentId)
            if (conversationObject != null) {
                dataManager.storeMessagesForConversation(
                    messageObject.data.parentId,
                    listOf(messageObject.data)
                )
                val source = messageObject.data.source
                when {
                    // Only conversation-activity messages whose source is
                    // ConversationActivityRawData change the stored conversation itself.
                    messageObject.data.faObjectType == FAObjectType.ConversationActivtyMessage && source is ConversationActivityRawData ->
                        dataManager.handleConversationChangesInMemory(
                            source,
                            messageObject.data.parentId,
                            currentUser.id
                        )
                }
                messageObject.meta?.related?.users?.let { dataManager.storeUsers(it) }
                updateSingleConversations(messageObject.data)
            } else {
                fetchSingleConversation(messageObject.data.parentId)
            }
        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString()) {
            // Unlike new messages, removal events that arrive before the first page are ignored
            // rather than triggering a load.
            if (!initialLoadReady) {
                return
            }

            val messageObject = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            val organisationId = messageObject.meta?.organisationId
            if (organisationId.isNullOrEmpty() || messageObject.meta?.organisationId != model.userDataManager.currentOrganisation.id) {
                return
            }
            if (messageObject.data?.parentId.isNullOrEmpty()) {
                return
            }

            val conversationObject =
                dataManager.getConversationById(messageObject.data.parentId!!) ?: return

            // Archived conversations are skipped entirely, including the local removal of the
            // message.
            if (conversationObject.isArchived) return
            // An IllegalArgumentException raised here is caught with no action, leaving the row
            // unchanged.
            try {
                dataManager.removeMessageLocally(conversationObject.id, messageObject.data.objectId)

                // The row is redrawn in place only when the removed message was its last one.
                // lastMessageForConversation then supplies the new last message.
                if (conversationObject.lastMessage?.objectId == messageObject.data.objectId) {
                    updateSingleConversationSameIndex(messageObject.data)
                }
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * Moves the conversation's row to the top with a fresh view model. The old index goes to the
     * view, or −1 when the row was not listed. For example, a row at index 3 is removed and
     * reinserted at 0, and the view receives 3.
     */
    fun updateSingleConversations(faObject: FAObject<*>) {
        val conversation = dataManager.getConversationById(faObject.parentId) ?: return
        conversation.lastMessage = dataManager.lastMessageForConversation(conversation.id)

        val model = createViewModelForConversation(conversation) ?: return
        var conversationIndex = conversations.indexOfFirst { it.conversationId == conversation.id }
        if (conversationIndex >= 0) conversations.removeAt(conversationIndex)
        conversations.add(0, model)

        view?.stopLoading()
        view?.updateConversation(mapToChatListViewItem(model), conversationIndex)
        view?.showChatBadgeNumber(getNewMessagesCount())
    }

    /**
     * Same move-to-top as updateSingleConversations, but looked up by id; it runs after leaving a
     * group.
     */
    fun updateSingleConversation(conversationId: String) {
        val conversation = dataManager.getConversationById(conversationId) ?: return
        conversation.lastMessage = dataManager.lastMessageForConversation(conversation.id)

        val model = createViewModelForConversation(conversation) ?: return
        var conversationIndex = conversations.indexOfFirst { it.conversationId == conversation.id }
        if (conversationIndex >= 0) conversations.removeAt(conversationIndex)
        conversations.add(0, model)

        view?.stopLoading()
        view?.updateConversation(mapToChatListViewItem(model), conversationIndex)
        view?.showChatBadgeNumber(getNewMessagesCount())
    }

    fun updateSingleConversation(conversationId: String, isMuted: Boolean) {
        val conversation = dataManager.getConversationById(conversationId) ?: return
        // Sets isMuted on the object the data manager returns. The row is replaced in place
        // without reordering, and only if it is listed.
        conversation.isMuted = isMuted

        conversation.lastMessage = dataManager.lastMessageForConversation(conversationId)

        val model = createViewModelForConversation(conversation) ?: return
        val conversationIndex = conversations.indexOfFirst { it.conversationId == conversation.id }
        if (conversationIndex >= 0) {
            conversations[conversationIndex] = model
            view?.updateConversationSameIndex(mapToChatListViewItem(model))
            view?.showChatBadgeNumber(getNewMessagesCount())
        }
    }

    /**
     * Redraws the row at its current position without replacing the model held in conversations.
     */
    fun updateSingleConversationSameIndex(faObject: FAObject<*>) {
        val conversation = dataManager.getConversationById(faObject.parentId) ?: return
        conversation.lastMessage = dataManager.lastMessageForConversation(conversation.id)

        val model = createViewModelForConversation(conversation) ?: return
        view?.updateConversationSameIndex(mapToChatListViewItem(model))
    }

    /**
     * Counts the rows flagged isNew; the result feeds the chat badge after each list change.
     */
    private fun getNewMessagesCount(): Int {
        return conversations.filter { it.isNew }.size
    }

    /**
     * Fetches a conversation that is not known locally. If it has a last message, that message
     * goes to updateSingleConversations, which returns early unless the data manager has this
     * conversation by then.
     */
    private fun fetchSingleConversation(conversationId: String) {
        disposeBag.add(
            dataManager.fetchSingleConversation(organisation.id, conversationId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response.lastMessage?.let {
                        updateSingleConversations(it)
                    }
                }, { e ->
                    FACrashLogger.logException(e)
                })
        )
    }

    // endregion

    // region USER ACTIONS
    fun enableNotifications(isMuted: Boolean, conversationId: String) {
        // The row is updated only after the server call succeeds; a failure is only logged.
        disposeBag.add(
            dataManager.muteGroupsConversation(
                conversationId,
                model.userDataManager.currentOrganisation.id,
                isMuted
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateSingleConversation(conversationId, isMuted)
                }, { e ->
                    FACrashLogger.logException(e)
                })
        )
    }

    fun requestLeaveGroup(conversationId: String) {
        // After leaving, the row is refreshed and moved to the top rather than removed.
        disposeBag.add(
            dataManager.leaveGroup(
                conversationId,
                model.userDataManager.currentOrganisation.id, currentUser
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateSingleConversation(conversationId)
                }, { e -> FACrashLogger.logException(e) })
        )
    }

    fun requestDeleteConversation(conversationId: String) {
        val index = conversations.indexOfFirst { it.conversationId == conversationId }
        // Ids that are not listed are ignored. Otherwise, the row is removed before the server
        // call, as in archiveItem.
        if (index == -1) return
        conversations.remove(conversations[index])
        view?.removeConversationViewItem(conversationId)
        view?.showChatBadgeNumber(getNewMessagesCount())

        disposeBag.add(
            dataManager.deleteConversation(
                conversationId,
                model.userDataManager.currentOrganisation.id
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, { e -> FACrashLogger.logException(e) })
        )
    }

    /**
     * Builds a whole view model just to read its title. It therefore returns null when no view is
     * attached or the last message has no source, not only when the id is unknown.
     */
    fun getChatName(chatId: String): String? {
        return dataManager.getConversationById(chatId)?.let {
            val viewModel = createViewModelForConversation(it)
            viewModel?.title
        }
    }
    // endregion

    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        // Only stores the user id; chatTabViewed acts on it later.
        messageForwardedToUserId = messageForwardedEvent.userId
    }

    // region View interface
    interface ViewInterface : FAPresenter.ViewInterface {
        fun setConversations(items: List<ChatListViewItem>, shouldReplace: Boolean)
        fun addConversations(items: List<ChatListViewItem>)
        /**
         * oldIndex is the row's previous position, or −1 when it was not listed.
         */
        fun updateConversation(item: ChatListViewItem, oldIndex: Int?)
        fun updateConversationSameIndex(item: ChatListViewItem)
        fun removeConversationViewItem(conversationId: String)
        fun openChat(chatId: String, isGroup: Boolean?)
        fun stopLoading()
        fun startLoading()
        fun openNewConversation()
        fun showActionDialog(
            name: String,
            titleId: Int,
            messageId: Int,
            positiveId: Int,
            negativeId: Int,
            action: () -> Unit
        )

        fun showChatBadgeNumber(number: Int)
        fun openProfileInfo(id: String)
        fun openGroupInfo(conversationId: String)
        fun openArchivedConversationsPage()
        fun updateArchivedChatsRow(viewItem: ArchivedChatsCounterCell)
        fun removeArchivedChatsRow()
        fun increaseArchiveCount()
        fun decreaseArchiveCount()
        fun showEmptyScreen()
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun didStartSwiping(conversationId: String)
        fun initialLoadReady()
    }

    /**
     * Per-row callbacks, created in mapToChatListViewItem, each bound to a single view model.
     */
    interface ChatListActions {
        fun onArchiveClicked()
        fun onUnarchiveClicked()
        fun onChatClicked()
        fun onChatLongClicked()
        fun onStartSwiping(conversationId: String)
    }
    // endregion
}
