/*
 * Lets the user pick recipients for forwarding one chat message and sends the forward. On first
 * attach it loads network and organisation users through the use case and merges them into the
 * base presenter's shared filteredUsers list. Each visibility change (initial load, search,
 * clearing the search) ends in updateUsersList, which rebuilds the whole item list for the view.
 * Pressing done forwards to the selected users, empties and reloads the chat store, then notifies
 * the view. Subscriptions live in disposeBag and event bus registration is tied to attach and
 * detach, so callbacks stop once the view detaches.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForwardingInitialUsersChooserPresenter(model: Model,
                                              val conversationId: String,
                                              val messageId: String) : NewChatBasePresenter<ForwardingInitialUsersChooserPresenter.ViewInterface>(model) {

    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun messageForwarded()
        fun onRefresh(isRefreshing: Boolean)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun addUsersInList(items: List<ViewItem>)
        fun showMoreUsersPressed(isMyNetwork: Boolean, conversationId: String, messageId: String, users: ArrayList<NewChatUser>)
    }

    private val currentUser: User = model.userDataManager.currentUser

    /**
     * Reads currentUser.id, so it must stay declared after currentUser; property initializers run
     * top to bottom.
     */
    private val extraUsersChatUsecase: NewChatInitialUsersUsecase = NewChatInitialUsersUsecase(networkClient = networkClient, networkId = currentNetwork.id, organisation = organisation, currentUserId = currentUser.id)

    /**
     * Limits the fetch to the first attach, so a reattached view keeps the users already loaded
     * instead of refetching.
     */
    var wasNotAttachedEarlier = true
    private val disposeBag = CompositeDisposable()
    private val eventBus: FaBus = model.eventBus
    /**
     * Guards onDonePressed against a second forward while one is running; only the forward's error
     * handler sets it back to false.
     */
    private var isLoading = false

    val participants: List<String>
    init {
        filteredUsers = ArrayList()
        val conversation = model.chatDataManager.getConversationById(conversationId)
        // A conversation that cannot be found gives an empty participant list rather than null.
        participants = conversation?.participantIds?.toList() ?: mutableListOf()
        isGroupChat = true
    }

    override fun onAttachView() {
        super.onAttachView()
        eventBus.register(this)
        if(wasNotAttachedEarlier) {
            fetchUsers()
            wasNotAttachedEarlier = false
        }
    }

    override fun onDetachView() {
        super.onDetachView()
        // clear disposes in-flight fetches, searches and forwards so their callbacks do not reach
        // a detached view, while leaving the bag usable for the next attach.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    fun fetchUsers() {
        // Without an attached view nothing is requested; the captured view is then used in both
        // callbacks.
        val view = view ?: return
        view.setRefreshing(true)
        disposeBag.add(extraUsersChatUsecase.fetchUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userResponse: NewChatInitialUsersUsecase.NewChatUserResponse ->
                    receivedUserResponse(userResponse)
                    view.setRefreshing(false) }, {
                    throwable: Throwable? ->
                    view.setRefreshing(false)
                    FACrashLogger.logException(throwable!!)
                } ))
    }

    private fun receivedUserResponse(userResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        if(userResponse == null) return
        // Both lists produce initial entries that differ only in the third constructor argument.
        addUsersInList(userResponse.networkUsers.user.map { user -> NewChatUser(user, false, true, true, false) }.toMutableList())
        addUsersInList(userResponse.organisationUsers.user.map { user -> NewChatUser(user, false, false, true, false) }.toMutableList())
        updateUsersList()
    }

    /**
     * Output order: my-network header, visible my-network users, optional show-more card, then a
     * second header, users and card only when visible other users exist. For example, two visible
     * network users, no others and includeMeerWeergeven true give four items.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        val view = view ?: return
        val usersList = mutableListOf<ViewItem>()
        usersList.add(NetworkHeaderCard(true, true))
        // "Meer weergeven" card; looks up the current view when pressed
        fun getMeerWeergeven(isMyNetwork: Boolean) = ShowMoreUsersCard { this@ForwardingInitialUsersChooserPresenter.view?.showMoreUsersPressed(isMyNetwork, conversationId, messageId, filteredUsers) }
        usersList.addAll(filteredUsers.filter {it.isMyNetwork && it.isFiltered}.map { mapUserToListViewItem(it) })
        if(includeMeerWeergeven) usersList.add(getMeerWeergeven(true))

        val shownOtherUsers = filteredUsers.filter { !it.isMyNetwork && it.isFiltered }
        if(shownOtherUsers.isNotEmpty()) {
            usersList.add(NetworkHeaderCard(false, false))
            usersList.addAll(shownOtherUsers.map { mapUserToListViewItem(it) })
            if(includeMeerWeergeven) usersList.add(getMeerWeergeven(false))
        }
        view.showItemsList(usersList)
    }

    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        // Users added by earlier searches stay in the list but are hidden; only entries flagged
        // initial become visible again.
        filteredUsers.forEach { it.isFiltered = it.isInitial }
        updateUsersList()
    }

    override fun filterUsers(fullName: String) {
        if(fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            // Every existing entry is hidden before the request; if the search fails, the error
            // handler restores the initial set.
            filteredUsers.forEach { it.isFiltered = false }
            disposeBag.add(extraUsersChatUsecase.searchUser(fullName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: NewChatInitialUsersUsecase.SearchResponse ->
                        addUsersInList(response.networkUsers.map {NewChatUser(it, isMyNetwork = true, isInitial = false, isFiltered = false, isSelected = false)}.toMutableList())
                        addUsersInList(response.organisationUsers.map {NewChatUser(it, isMyNetwork = false, isInitial = false, isFiltered = false, isSelected = false)}.toMutableList())
                        // The rebuild runs after both result lists are merged.
                        updateUsersList()
                        view?.setRefreshing(false) }, {
                        throwable: Throwable? ->
                        FACrashLogger.logException(throwable!!)
                        clearInitialFilters()} ))
        } else {
            clearInitialFilters()
        }
    }

    fun onDonePressed() {
        if(isLoading) return
        view?.startLoadingDialog()
        isLoading = true
        // Selection is read from the whole list regardless of isFiltered, so a user selected and
        // then hidden by a search is still forwarded.
        val selectedUsers = filteredUsers.filter { it.isSelected }
        val newParticipants = selectedUsers.map { it.user }
        // Recipients are stored locally before the forward request is sent.
        dataManager.storeUsers(newParticipants)
        val participantIds = newParticipants.map { it.id }
        disposeBag.add(dataManager.forwardMessage(organisationId = organisation.id, conversationId = conversationId, participants = participantIds, messageId = messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _: SuccessResponse ->
                    dataManager.clearChatStore()
                    disposeBag.add(dataManager.refreshConversations(organisationId = organisation.id, active = "true")
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ conversations ->
                                // the emptied store learns the archive's count again, for the chat tab's archive row
                                dataManager.archivedConversationCount = conversations.meta.archivedCount
                                view?.stopLoadingDialog()
                                // The event carries a recipient only for a single-recipient
                                // forward; selecting three users posts nothing.
                                if(participantIds.size == 1) {
                                    eventBus.post(ChatMessageForwardedEvent(participantIds[0]))
                                }
                                view?.messageForwarded()
                            }, {
                                throwable: Throwable? ->
                                FACrashLogger.logException(throwable!!)
                                // A failed refresh closes the dialog without messageForwarded and
                                // leaves isLoading set, so later done presses return early.
                                view?.stopLoadingDialog()
                            }))
                },{
                    throwable: Throwable? ->
                    isLoading = false
                    view?.onRefresh(false)
                    view?.stopLoadingDialog()
                    FACrashLogger.logException(throwable!!)
                }))
    }

}
