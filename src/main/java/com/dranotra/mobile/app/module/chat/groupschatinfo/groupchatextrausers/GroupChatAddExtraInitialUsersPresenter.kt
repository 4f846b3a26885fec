/*
 * Lists users who can be added to an existing group conversation, split into the user's own
 * network and the wider organisation, and submits the chosen ones. On the first attach it loads an
 * initial set of users through the use case, flags each one already among the conversation's
 * participants, and renders headers and user cards with updateUsersList. A non-empty search query
 * replaces the shown users with server results, while an empty query or a failed search brings
 * back the initial set. onDonePressed adds the selected users and then refreshes the
 * conversation's messages before telling the view. Rendering, searching and submitting all read
 * the same filteredUsers list.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChatAddExtraInitialUsersPresenter(model: Model, val conversationId: String) : NewChatBasePresenter<GroupChatAddExtraInitialUsersPresenter.ViewInterface>(model) {

    private val currentUser = model.userDataManager.currentUser
    private val extraUsersChatUsecase = NewChatInitialUsersUsecase(networkClient, currentNetwork.id, organisation, currentUser.id)
    /**
     * Holds the ids of the conversation's current participants. If chatDataManager has no such
     * conversation, this list is empty and no user is marked as already in the group.
     */
    val participants = model.chatDataManager.getConversationById(conversationId)?.participantIds?.toList() ?: ArrayList()

    /**
     * Makes the initial fetch happen only on the first attach, so a later re-attach keeps the list
     * that was already loaded.
     */
    var wasNotAttachedEarlier = true

    init {
        // Runs after the property initializers above and starts the shared list empty before any
        // fetch.
        filteredUsers = ArrayList()
        isGroupChat = true
    }

    interface ViewInterface : NewChatBasePresenter.ViewInterface {

        fun onRefresh(isRefreshing: Boolean)
        fun addUsersInList(items: List<ViewItem>)
        fun showMoreUsersPressed(isMyNetwork: Boolean, conversationId: String, users: ArrayList<NewChatUser>)
        fun usersAddedToGroup()
    }

    override fun onAttachView() {
        super.onAttachView()
        if (wasNotAttachedEarlier) {
            fetchUsers()
            wasNotAttachedEarlier = false
        }
    }

    private fun showMoreCard(isMyNetwork: Boolean): ViewItem {
        return ShowMoreUsersCard {
            view?.showMoreUsersPressed(isMyNetwork, conversationId, filteredUsers)
        }
    }

    /**
     * Only users with isFiltered set are rendered. The network header is always added, but the
     * organisation header appears only if at least one organisation user is filtered. For example,
     * two filtered network users and no organisation users with includeMeerWeergeven true give a
     * header, two cards and one network show-more card, four items in all. Nothing is built while
     * no view is attached.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        view?.let { view ->
            val items = ArrayList<ViewItem>()

            items.add(NetworkHeaderCard(true, true))
            items.addAll(filteredUsers.filter { user -> user.isMyNetwork && user.isFiltered }.map { mapUserToListViewItem(it) })
            if (includeMeerWeergeven) {
                items.add(showMoreCard(true))
            }

            val organisationStuff = filteredUsers.filter { user -> (!user.isMyNetwork) && user.isFiltered }

            if (organisationStuff.isNotEmpty()) {
                items.add(NetworkHeaderCard(false, false))
                items.addAll(organisationStuff.map { mapUserToListViewItem(it) })

                if (includeMeerWeergeven) {
                    items.add(showMoreCard(false))
                }
            }

            view.showItemsList(items)
        }
    }

    /**
     * Shows the refresh indicator and runs the fetch on a new thread. The result is handled on the
     * main thread, and any error hides the indicator and is logged. Nothing happens if no view is
     * attached.
     */
    fun fetchUsers() {
        view?.let { view ->
            view.setRefreshing(true)
            extraUsersChatUsecase.fetchUsers()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                        receivedUserResponse(it)
                        view.setRefreshing(false)
                    }, {
                        view.setRefreshing(false)
                        FACrashLogger.logException(it)
                    })
        }
    }

    /**
     * A null response is ignored and leaves the list unchanged. Users from this fetch get
     * isInitial true, which is what lets clearInitialFilters show them again later.
     */
    fun receivedUserResponse(userResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        if (userResponse == null) {
            return
        }

        addUsersInList(userResponse.networkUsers.user.map { user -> NewChatUser(user, isFiltered = false, isMyNetwork = true, isInitial = true, isAllreadyInGroup = wasSelected(user.id)) })

        addUsersInList(userResponse.organisationUsers.user.map { user -> NewChatUser(user, isFiltered = false, isMyNetwork = false, isInitial = true, isAllreadyInGroup = wasSelected(user.id)) })

        updateUsersList(false)
    }

    private fun wasSelected(userId: String): Boolean {
        return participants.contains(userId)
    }

    /**
     * Setting isFiltered to isInitial makes the initially fetched users visible again and hides
     * every search result.
     */
    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        for (user in filteredUsers) {
            user.isFiltered = user.isInitial
        }

        updateUsersList(false)
    }

    private var isLoading: Boolean = false

    /**
     * A non-empty query first hides every known user, so only the new results can show. Results
     * are added with isInitial false. If the search fails, the list falls back to the initial
     * users.
     */
    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            for (user in filteredUsers) {
                user.isFiltered = false
            }

            extraUsersChatUsecase.searchUser(fullName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        addUsersInList(it.networkUsers.map { user -> NewChatUser(user, isFiltered = false, isMyNetwork = true, isInitial = false, isAllreadyInGroup = wasSelected(user.id)) })
                        addUsersInList(it.organisationUsers.map { user -> NewChatUser(user, isFiltered = false, isMyNetwork = false, isInitial = false, isAllreadyInGroup = wasSelected(user.id)) })

                        updateUsersList(false)
                        view?.setRefreshing(false)
                    }, {
                        FACrashLogger.logException(it)
                        clearInitialFilters()
                    })
        } else {
            clearInitialFilters()
        }
    }

    fun onDonePressed() {
        // Blocks a second press while the add request is running, so the same users are not
        // submitted twice. The flag is reset on the add failure path and when the message refresh
        // completes or fails.
        if (isLoading) {
            return
        }
        view?.onRefresh(true)
        isLoading = true

        // Only the users the person picked are sent. They are stored locally before the request
        // and passed to it by id.
        val usersToAdd = filteredUsers.filter { it.isSelected }.map { it.user }
        dataManager.storeUsers(usersToAdd)

        dataManager.addUsersToGroup(conversationId, organisation.id, usersToAdd.map { it.id })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view hears of success only when this message refresh completes. Emitted
                    // items are ignored, and a refresh error still clears the loading state.
                    dataManager.refreshMessagesForConversation(organisation.id, conversationId, "true")
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({

                            }, {
                                view?.onRefresh(false)
                                isLoading = false
                                FACrashLogger.logException(it)
                            }, {
                                view?.usersAddedToGroup()
                                view?.onRefresh(false)
                                isLoading = false
                            })

                }, {
                    // If the add request itself fails, the refresh is skipped and the button is
                    // usable again.
                    isLoading = false
                    view?.onRefresh(false)
                    FACrashLogger.logException(it)
                })
    }
}
