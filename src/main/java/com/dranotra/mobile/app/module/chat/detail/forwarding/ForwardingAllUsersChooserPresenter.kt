/*
 * Drives a chooser screen that picks recipients for forwarding one chat message, listing users of
 * one network side and sending the forward. Attaching registers on the event bus and loads users
 * through the usecase, merging them into the inherited filteredUsers list. updateUsersList then
 * renders only entries whose isFiltered flag is set and whose network side matches. A search
 * clears every flag before taking in hits, and an empty query restores the flags. onDonePressed
 * forwards to the selected users, then reloads conversations before telling the view.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.allchatuser.NewChatAllUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForwardingAllUsersChooserPresenter(model: Model,
                                         val conversationId: String,
                                         val messageId: String,
                                         val isMyNetwork: Boolean,
                                         filteredUsers: ArrayList<NewChatUser>): NewChatBasePresenter<ForwardingAllUsersChooserPresenter.ViewInterface>(model) {
    /**
     * Cleared on detach, so pending fetch, search and forward subscriptions are dropped once the
     * view goes away.
     */
    private val disposeBag = CompositeDisposable()

    private val eventBus: FaBus = model.eventBus
    /**
     * Blocks repeat presses of done; it is reset only when the forward call itself fails, so after
     * success further presses are ignored.
     */
    private var isLoading = false

    private val newChatUsecase: NewChatAllUsersUsecase

    interface ViewInterface: NewChatBasePresenter.ViewInterface {
        fun onRefresh(isRefreshing: Boolean)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun messageForwarded()
        fun addUsersInList(items: List<ViewItem>)
    }

    init {
        isGroupChat = true
        this.filteredUsers = filteredUsers

        // Network, organisation and user ids are read once here, at construction.
        newChatUsecase = NewChatAllUsersUsecase(isMyNetwork, networkClient,
                                                model.userDataManager.currentNetwork.id, model.userDataManager.currentOrganisation.id, model.userDataManager.currentUser.id)
    }

    override fun onAttachView() {
        super.onAttachView()
        eventBus.register(this)
        // Runs after super.onAttachView so the view is set; fetchMoreUsers returns early without a
        // view.
        fetchMoreUsers()
    }

    override fun onDetachView() {
        super.onDetachView()
        disposeBag.clear()
        eventBus.unregister(this)
    }

    fun fetchMoreUsers() {
        val view = view ?: return

        view.setRefreshing(true)
        disposeBag.add(newChatUsecase.fetchUsers()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ responses ->
                val filtered = responses.filterNot { filteredUsers.any { filtered -> filtered.user.id == it.id } }
                // New entries start visible and tagged with this presenter's network side.
                filteredUsers.addAll(filtered.map { NewChatUser(it, isFiltered = true, isMyNetwork = isMyNetwork, isInitial = false) })
                updateUsersList()
                view.setRefreshing(false)
            }, {
                view.setRefreshing(false)
                FACrashLogger.logException(it)
                Logger.w("NewChatInitialUserPresenter", it)
            }))
    }

    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        if(view != null) {
            val mutableItems = mutableListOf<ViewItem>()

            // The header is always the first item, even when no user passes the filter.
            mutableItems.add(NetworkHeaderCard(isMyNetwork, true))


            val filtered = filteredUsers.filter { it.isMyNetwork == isMyNetwork && it.isFiltered }

            val items = filtered.map { mapUserToListViewItem(it) }
            // lastOrNull leaves an empty list unmarked instead of throwing.
            items.lastOrNull()?.isLast = true

            mutableItems.addAll(items)

            view?.showItemsList(mutableItems)
        }
    }


    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            // Hides every held user before the search result arrives.
            filteredUsers.forEach {
                it.isFiltered = false
            }

            disposeBag.add(newChatUsecase.searchUser(
                filter = fullName,
                isMyNetwork = isMyNetwork
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val filtered = response.map { NewChatUser(it, isFiltered = false, isMyNetwork = isMyNetwork, isInitial = false) }
                    // Search hits are handed to addUsersInList unflagged; whether they show
                    // depends on that method.
                    addUsersInList(filtered)
                    updateUsersList()
                    view?.setRefreshing(false)
                },
                    {
                        FACrashLogger.logException(it)
                        // On search failure the spinner stops and the flags are restored as for an
                        // empty query.
                        clearInitialFilters()
                    }))

        } else {
            clearInitialFilters()
        }
    }

    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        filteredUsers.forEach {
            // Users of the other network side stay hidden.
            it.isFiltered = it.isMyNetwork == isMyNetwork
        }
        updateUsersList()
    }

    fun onDonePressed() {
        if(isLoading) return
        view?.startLoadingDialog()
        isLoading = true

        // Shadows the field: holds only the chosen users' user objects.
        val filteredUsers = filteredUsers.filter { it.isSelected }.map { it.user }
        dataManager.storeUsers(filteredUsers)
        val userIds = filteredUsers.map { it.id }
        disposeBag.add(dataManager.forwardMessage(organisation.id, conversationId,
                                                  userIds, messageId).
            subscribeOn(Schedulers.newThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe({
                // The chat store is emptied before conversations are fetched again.
                dataManager.clearChatStore()
                disposeBag.add(dataManager.refreshConversations(organisation.id, "true")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // the emptied store learns the archive's count again, for the chat tab's archive row
                        dataManager.archivedConversationCount = it.meta.archivedCount
                        view?.stopLoadingDialog()

                        // The event is posted only for a single recipient, carrying that user's
                        // id.
                        if(userIds.size == 1) {
                            eventBus.post(ChatMessageForwardedEvent(userIds[0]))
                        }
                        view?.messageForwarded()
                    }, {
                        // If the refresh fails, isLoading stays true and messageForwarded is not
                        // called.
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                    }))
            }, {
                // Resetting here lets the user retry after a failed forward.
                isLoading = false
                view?.onRefresh(false)
                view?.stopLoadingDialog()
                FACrashLogger.logException(it)
            }))
    }
}
