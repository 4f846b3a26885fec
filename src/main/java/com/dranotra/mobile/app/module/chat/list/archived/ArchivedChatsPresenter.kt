/*
 * Presents the list of archived chats and keeps it in step with the view, the server and socket
 * events. Pages are fetched by cursor through chatDataManager, filtered down to archived
 * conversations, sorted newest first, turned into ConversationViewModel rows and either replace or
 * extend the view's list. archivedConversationList mirrors the rows on screen, so row actions
 * (unarchive, delete, mute, leave) edit it and the view together. attachView must run before
 * created(), because view models are built only while a view with a context is attached, and
 * detachView cancels pending requests.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.chat.list.overview.ChatListPresenter
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The two schedulers can be passed in for paging requests; unarchive, mute, leave and delete
 * always use a new thread and the Android main thread.
 */
class ArchivedChatsPresenter(
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ArchivedChatsMVPInterfaces.Presenter {

    /**
     * Holds every request subscription so that detachView can cancel them all at once.
     */
    private val disposeBag = CompositeDisposable()
    private var view: ArchivedChatsMVPInterfaces.View? = null

    /**
     * Sent with the next page request; refresh resets it, and each response replaces it with the
     * server's next cursor.
     */
    private var cursor: String? = null
    /**
     * Becomes false once a response has no next cursor, which stops further paging until a full
     * refresh.
     */
    private var hasMoreItems = true
    /**
     * Blocks a second page request while one is still running, so scrolling to the bottom
     * repeatedly does not load the same page twice.
     */
    private var isLoading = false
    /**
     * Set by the forwarded-message event and read in resumed().
     */
    private var messageForwardedToUser = false

    /**
     * The same instance is added as the list footer and later removed, so the view can find it by
     * identity.
     */
    private var loadingCard = LoadingCard()

    /**
     * Rows now shown, in display order; the index lookups in unarchive, delete, update and socket
     * handling depend on it matching the view.
     */
    private var archivedConversationList = ArrayList<ConversationViewModel>()


    override fun attachView(view: ArchivedChatsMVPInterfaces.View) {
        this.view = view
        // Registering here lets the @Subscribe methods below receive events only while a view is
        // attached.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        // Clearing disposes any request in flight, so its callbacks never run; isLoading is reset
        // next because nothing else would set it back to false.
        disposeBag.clear()
        isLoading = false
    }

    override fun created() {
        refresh(false)
        analytics.logViewArchivedChatOverview()
    }

    override fun resumed() {
        analytics.logViewArchivedChatOverview()

        // The flag is not cleared here, so every later resume also closes the page.
        if (messageForwardedToUser) {
            // When a message was forwarded to a user, this page is closed.
            view?.closePage()
        }
    }

    override fun refresh(locally: Boolean) {
        if (!locally) {
            hasMoreItems = true
            // A full refresh starts paging again from the first-page cursor and replaces the list
            // with the first result.
            cursor = "true"
            loadArchivedConversations()
        } else {
            // Update the list with the locally stored conversations
            val conversationList = chatDataManager.fetchConversations()
            this.updateConversations(conversationList, true)
        }
    }

    override fun scrolledToBottom() {
        // Passing false appends the page below the current rows and uses the footer loader instead
        // of the centered one.
        loadArchivedConversations(false)
    }

    override fun getChatName(chatId: String): String? {
        val conversation = chatDataManager.getConversationById(chatId)
        // Null when the conversation is unknown locally or no view model can be built, for example
        // with no attached view.
        val createdConversationViewModel = if (conversation != null) createViewModelForConversation(conversation) else null
        return createdConversationViewModel?.title
    }

    private fun loadArchivedConversations(showLoaderInCenter: Boolean = true) {
        // Both guards must hold: with hasMoreItems false or a request already running, the call
        // does nothing.
        if (hasMoreItems && !isLoading) {
            isLoading = true
            if (showLoaderInCenter) {
                view?.startLoading()
            }

            disposeBag.add(
                chatDataManager.refreshArchivedConversations(userDataManager.currentOrganisation.id, cursor)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ response ->
                        isLoading = false

                        // showLoaderInCenter also means "first page", so it both chooses which
                        // loader to hide and, below, whether to replace or append.
                        if (showLoaderInCenter) {
                            view?.stopLoading()
                        } else {
                            view?.removeListLoader(loadingCard)
                        }

                        updateConversations(response.items, showLoaderInCenter)
                        cursor = response.meta.pagination.nextCursor

                        // For example, a nextCursor of null or "" sets hasMoreItems to false and
                        // no footer is added; any other value adds the footer for the next page.
                        hasMoreItems = response.meta.pagination.nextCursor.isNullOrEmpty().not()
                        if (hasMoreItems) {
                            view?.addListLoader(loadingCard)
                        }
                    }, { error ->
                        isLoading = false
                        // On failure the cursor and hasMoreItems stay as they were, so a later
                        // scroll retries the same page.
                        if (showLoaderInCenter) {
                            view?.stopLoading()
                        } else {
                            view?.removeListLoader(loadingCard)
                        }
                        FACrashLogger.logException(error)
                        view?.showError()
                    })
            )
        }
    }

    /**
     * Filters, sorts and maps the given conversations, then either replaces the whole list or
     * appends to it.
     */
    private fun updateConversations(conversations: List<ConversationObject>, shouldReplace: Boolean) {
        val modifiedConversationList: ArrayList<ConversationViewModel> = arrayListOf()

        val allConversationList = mutableListOf<ConversationObject>()
        // This step also writes the latest stored message into every conversation object,
        // including ones it filters out.
        updateLastMessageForConversations(allConversationList, conversations)
        updateModifiedConversationList(modifiedConversationList, allConversationList)

        // An empty result on an appended page changes nothing; only a replacing update with
        // nothing to show clears the list and shows the empty screen.
        if (modifiedConversationList.isNotEmpty()) {
            val mappedConversations = modifiedConversationList.map { createChatListViewItem(it) }

            if (shouldReplace) {
                archivedConversationList = modifiedConversationList
                view?.updateConversations(mappedConversations)
            } else {
                archivedConversationList.addAll(modifiedConversationList)
                view?.appendToChats(mappedConversations)
            }
        } else if (shouldReplace) {
            archivedConversationList.clear()
            view?.updateConversations(ArrayList())
            view?.showEmptyScreen()
        }
    }

    /**
     * Each row gets its own callbacks bound to its view model, so clicks and swipes act on that
     * conversation; archiving does nothing because every row is already archived.
     */
    private fun createChatListViewItem(conversationViewModel: ConversationViewModel): ChatListViewItem {
        val actions = object : ChatListPresenter.ChatListActions {
            override fun onChatClicked() {
                didClickItem(conversationViewModel)
            }

            override fun onChatLongClicked() {
                openBottomSheet(conversationViewModel)
            }

            override fun onUnarchiveClicked() {
                unarchiveItem(conversationViewModel)
            }

            override fun onStartSwiping(conversationId: String) {
                view?.didStartSwiping(conversationId)
            }

            override fun onArchiveClicked() {}
        }
        return ChatListViewItem(conversationViewModel, actions)
    }

    /**
     * Keeps a conversation only if it is archived and is either a group or has a last message with
     * an objectId and more than one participant.
     */
    private fun updateLastMessageForConversations(allConversationList: MutableList<ConversationObject>, conversations: List<ConversationObject>) {
        conversations.forEach { conversation ->
            conversation.lastMessage = chatDataManager.lastMessageForConversation(conversation.id)

            val message = conversation.lastMessage
            // For example, an archived one-to-one chat with one participant id is skipped, as is
            // any unarchived chat; an archived group with no last message passes here but is
            // dropped later when no view model can be built.
            if (((message?.objectId == null || conversation.participantIds.size <= 1) && conversation.isGroup.not()) || conversation.isArchived.not()) {
                return@forEach
            }

            allConversationList.add(conversation)
        }
    }

    private fun updateModifiedConversationList(modifiedChatList: MutableList<ConversationViewModel>, conversationList: List<ConversationObject>) {
        // Kotlin orders null below any value, so conversations without a last message date go to
        // the end of the descending list.
        val sorted = conversationList.sortedByDescending { it.lastMessage?.createdAt }

        // Conversations whose view model can't be built are dropped silently instead of showing as
        // empty rows.
        sorted.forEach { conversation ->
            createViewModelForConversation(conversation)?.let { viewModel ->
                modifiedChatList.add(viewModel)
            }
        }
    }

    /**
     * Create a conversation view model of a conversation
     * @param conversationObject contains conversation data
     */
    private fun createViewModelForConversation(conversationObject: ConversationObject): ConversationViewModel? {
        // Returns null unless a view with a context is attached and the last message has a source.
        val currentUser = userDataManager.currentUser
        val allUsers = chatDataManager.relatedUsers

        val filteredUsers = mutableListOf<User>()
        // The current user's entry is replaced by the currentUser object and put first, so after
        // reverse() it ends up last; for example related users [A, me, B] become [me, A, B] and
        // then [B, A, me].
        allUsers.forEach { user ->
            if (user.id == currentUser.id) {
                filteredUsers.add(0, currentUser)
            } else {
                filteredUsers.add(user)
            }
        }
        filteredUsers.reverse()

        // The attached view is cast to FAFragment here to get the Android context the view model
        // needs.
        return if ((view as FAFragment?) != null && (view as FAFragment).context != null && conversationObject.lastMessage?.source != null) {
            ConversationViewModel(
                (view as FAFragment).context,
                conversationObject,
                currentUser,
                filteredUsers
            )
        } else {
            null
        }
    }

    fun unarchiveItem(conversationViewModel: ConversationViewModel) {
        // The row is removed from the view before the list lookup, so it disappears even if the
        // list has no entry for it.
        view?.removeConversation(conversationViewModel.conversationId)

        val index = archivedConversationList.indexOfFirst { it.conversationId == conversationViewModel.conversationId }
        // With no matching entry, no unarchive request is sent.
        if (index == -1) return

        archivedConversationList.removeAt(index)
        if (archivedConversationList.size <= 0) view?.showEmptyScreen()

        // The server call runs after the local removal; on failure the error is only logged and
        // the row stays removed.
        disposeBag.add(
            chatDataManager.unarchiveConversation(conversationViewModel.conversationId, userDataManager.currentOrganisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nothing to do, the list was already updated
                }, { error ->
                    FACrashLogger.logException(error)
                })
        )
    }

    private fun didClickItem(viewModel: ConversationViewModel) {
        view?.openChat(viewModel.conversationId, viewModel.isGroup())
    }

    /**
     * Function that builds up the bottom sheet
     * @param conversationViewModel ConversationViewModel
     */
    fun openBottomSheet(conversationViewModel: ConversationViewModel) {
        // Builds the long-press action sheet for one row; which options appear depends on whether
        // the user left the chat, whether it is a group and whether it is muted.
        val actionSheetDialog = ActionSheetDialog()

        //Check if the logged in user is admin
        val isAdmin = userDataManager.currentUser.id == chatDataManager.getConversationById(conversationViewModel.conversationId)?.userId

        // Check if the group as multiple admin ids
        val hasMultipleAdminIds = chatDataManager.getConversationById(conversationViewModel.conversationId)?.adminIds?.size?.let { it > 1 } ?: false

        // Each key is a string resource id used both as the label and as the selected action key;
        // the value pairs an icon with an optional text color, and the map keeps insertion order
        // for the sheet.
        val options = mutableMapOf<Int, Pair<Int, Int?>>()
        if (conversationViewModel.hasLeft.not()) {
            // Group information for users that haven't left the chat group.
            if (conversationViewModel.isGroup()) {
                options[R.string.chat_quick_action_info_group_button] = Pair(
                    R.drawable.ic_info_outline,
                    null
                )
            } else {
                options[R.string.chat_quick_action_info_button] = Pair(
                    R.drawable.ic_info_outline,
                    null
                )
            }
            if (conversationViewModel.isMuted()) {
                options[R.string.chat_quick_action_unmute_button] = Pair(
                    R.drawable.ic_enable_notifications_outline,
                    null
                )
            } else {
                options[R.string.chat_quick_action_mute_button] = Pair(
                    R.drawable.ic_disable_notifications_outline,
                    null
                )
            }
            options[R.string.chat_quick_action_unarchive_button] = Pair(
                R.drawable.ic_unarchive_outline,
                null
            )
            if (conversationViewModel.isGroup()) {
                options[R.string.chat_quick_action_leave_group_button] = Pair(
                    R.drawable.ic_remove_outline,
                    R.color.fa_text_color_red
                )
            }
        } else {
            // A user who has left can only unarchive or delete the chat.
            options[R.string.chat_quick_action_unarchive_button] = Pair(
                R.drawable.ic_unarchive_outline,
                null
            )
        }
        // Delete is added last in every case, so it is always the final option.
        options[R.string.chat_quick_action_delete_chat_button] = Pair(
            R.drawable.ic_delete_outline,
            R.color.fa_text_color_red
        )

        val actionSheetDialogHandler = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.chat_quick_action_unmute_button -> {
                        // enableNotifications takes the mute state to set, so unmuting passes
                        // false and muting passes true.
                        enableNotifications(false, conversationViewModel.conversationId)
                    }
                    R.string.chat_quick_action_unarchive_button -> {
                        unarchiveItem(conversationViewModel)
                    }
                    R.string.chat_quick_action_mute_button -> {
                        enableNotifications(true, conversationViewModel.conversationId)
                    }
                    R.string.chat_quick_action_info_button -> {
                        // For a one-to-one chat the info screen opens for the first participant in
                        // the view model.
                        view?.openProfileInfo(conversationViewModel.participants[0].id)
                    }
                    R.string.chat_quick_action_info_group_button -> {
                        view?.openGroupInfo(conversationViewModel.conversationId)
                    }
                    R.string.chat_quick_action_delete_chat_button -> {
                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_delete_chat_alert_title,
                            R.string.confirm_delete_chat_alert_message,
                            R.string.remove,
                            R.string.annuleren
                        ) {
                            // Deletion runs only after the user confirms in the dialog.
                            requestDeleteConversation(conversationViewModel.conversationId)
                        }
                    }
                    R.string.chat_quick_action_leave_group_button -> {
                        // The admin-specific warning is shown only when the current user is the
                        // conversation's owner and fewer than two admin ids are stored.
                        val message = if (isAdmin && hasMultipleAdminIds.not()) {
                            R.string.chat_group_leave_description_admin
                        } else {
                            R.string.confirm_leave_user_alert_message
                        }

                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_leave_user_alert_title,
                            message,
                            R.string.confirm_leave_user_alert_positive_button,
                            R.string.annuleren
                        ) {
                            requestLeaveGroup(conversationViewModel.conversationId)
                        }
                    }
                }
            }
        }
        // Only the title, the options map and the handler are supplied; the other arguments are
        // passed as 0 or null.
        actionSheetDialog.setUpDialog(0, conversationViewModel.title, null, null, options, null, null, null, actionSheetDialogHandler, null)
        view?.openBottomSheet(actionSheetDialog)
    }

    /**
     * On success the local conversation gets the same mute flag and its row is rebuilt.
     */
    fun enableNotifications(isMuted: Boolean, conversationId: String) {
        disposeBag.add(
            chatDataManager.muteGroupsConversation(conversationId, userDataManager.currentOrganisation.id, isMuted)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateConversation(conversationId, isMuted)
                }, { error ->
                    FACrashLogger.logException(error)
                })
        )
    }

    /**
     * Method that handles the leave of a group
     * @param conversationId id of the group to leave
     */
    fun requestLeaveGroup(conversationId: String) {
        // On success the row is rebuilt from stored data with its mute state left as it was.
        disposeBag.add(
            chatDataManager.leaveGroup(conversationId, userDataManager.currentOrganisation.id, userDataManager.currentUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateConversation(conversationId)
                }, { error ->
                    FACrashLogger.logException(error)
                })
        )
    }

    /**
     * Handles the delete action of a conversation
     * @param conversationId id of the conversation that gets deleted
     */
    fun requestDeleteConversation(conversationId: String) {
        // Update the UI immediately
        view?.removeConversation(conversationId)
        // If the conversation is not in the list, the view row is already removed but no delete
        // request is sent.
        val index = archivedConversationList.indexOfFirst { it.conversationId == conversationId }
        if (index == -1) return
        archivedConversationList.removeAt(index)
        if (archivedConversationList.size <= 0) view?.showEmptyScreen()

        // Delete the conversation
        disposeBag.add(
            chatDataManager.deleteConversation(conversationId, userDataManager.currentOrganisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nothing to do, the list was already updated
                }, { error ->
                    FACrashLogger.logException(error)
                })
        )
    }

    /**
     * Method that handles updating of a conversation.
     * @param conversationId id of the conversation to be updated
     * @param isMuted to mute or un mute the conversation
     */
    private fun updateConversation(conversationId: String, isMuted: Boolean? = null) {
        // Returns without changing anything when the conversation is not stored, no view model can
        // be built or the conversation is not in the list.
        val conversation = chatDataManager.getConversationById(conversationId) ?: return
        if (isMuted != null) {
            conversation.isMuted = isMuted
        }
        val lastMessage = chatDataManager.lastMessageForConversation(conversationId)
        conversation.lastMessage = lastMessage
        val updatedViewModel = createViewModelForConversation(conversation) ?: return
        val index = archivedConversationList.indexOfFirst { it.conversationId == conversation.id }
        // Only rows already shown are replaced; a conversation outside the list is never added
        // here.
        if (index >= 0) {
            archivedConversationList[index] = updatedViewModel
            // update the UI by passing the view model for the conversation
            view?.updateConversation(createChatListViewItem(updatedViewModel))
        }
    }

    /**
     * Method that listens to event bus
     * @param event SocketEvent
     */
    @Subscribe
    fun onEvent(event: SocketEvent) {
        // A new private or group message in a listed conversation removes that conversation from
        // this list.
        if (event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() ||
            event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString()
        ) {
            // - Check if the conversation is in the list
            // - When true, remove it from the archived list
            // - When false, nothing happens

            val objDeserialised = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            // Events whose message has no parentId are ignored, since there is no conversation to
            // look up.
            if (objDeserialised.data?.parentId.isNullOrEmpty()) return

            // Conversations that are not in the list are ignored.
            val updatedViewModel = archivedConversationList.firstOrNull {
                it.conversationId == objDeserialised.data.parentId
            } ?: return

            // remove conversation from archived list
            view?.removeConversation(updatedViewModel.conversationId)
            val index = archivedConversationList.indexOfFirst { it.conversationId == updatedViewModel.conversationId }
            if (index == -1) return
            archivedConversationList.removeAt(index)
            if (archivedConversationList.size <= 0) view?.showEmptyScreen()
        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString()) {
            // For a removed message, the row changes only when its conversation is listed and
            // still archived locally.
            val objDeserialised = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            val updatedViewModel = archivedConversationList.firstOrNull {
                it.conversationId == objDeserialised.data.parentId
            } ?: return

            // Check if the conversation is still archived
            val conversation = chatDataManager.getConversationById(objDeserialised.data.parentId) ?: return
            if (conversation.isArchived.not()) return

            // Remove locally
            try {
                // An IllegalArgumentException from the local removal ends the handling without
                // touching the row.
                chatDataManager.removeMessageLocally(conversation.id, objDeserialised.data.objectId)
            } catch (e: IllegalArgumentException) {
                return
            }

            val lastMessage = conversation.lastMessage
            // The row is rebuilt only when the removed message was the conversation's last
            // message, so its preview and order data come from the new last message.
            if (lastMessage?.objectId == objDeserialised.data.objectId) {
                updateConversation(conversation.id)
            }
        }
    }

    /**
     * Listener method of the event bus
     * @param messageForwardedEvent ChatMessageForwardedEvent
     */
    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        // The flag follows the latest event: a userId sets it to true and a null userId sets it
        // back to false.
        messageForwardedToUser = messageForwardedEvent.userId != null
    }
}
