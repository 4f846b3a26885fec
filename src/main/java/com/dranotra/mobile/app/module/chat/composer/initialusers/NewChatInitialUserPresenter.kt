/*
 * Presenter for the new-chat user screen. On attach it shows or hides the group chat button, then
 * loads network and organisation users. It wraps them as NewChatUser entries in the shared
 * filteredUsers list and rebuilds the view as sectioned cards. Searching hides every entry, adds
 * the results and redraws without show-more cards. An empty query or a failed search resets
 * visibility from isInitial.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewChatInitialUserPresenter(
    model: Model
) : NewChatBasePresenter<NewChatInitialUserPresenter.ViewInterface>(model) {

    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun showMoreUsersPressed(isMyNetwork: Boolean, isGroupChat: Boolean, users: ArrayList<NewChatUser>)
        fun showGroupChatButtonIfChatEnabled(shouldShow: Boolean)
        fun setTitleScreen()
    }


    /**
     * filteredUsers starts empty, so a redraw before any fetch shows only the network header.
     */
    init {
        filteredUsers = arrayListOf()
    }

    /**
     * The network id, organisation and user id are read once, when the presenter is constructed.
     */
    private val newChatUsecase = NewChatInitialUsersUsecase(
        networkClient,
        model.getUserDataManager().currentNetwork.id,
        model.getUserDataManager().currentOrganisation,
        model.getUserDataManager().currentUser.id
    )


    override fun onAttachView() {
        super.onAttachView()
        val shouldShowButton = newChatUsecase.isGroupChatEnabled
        view?.showGroupChatButtonIfChatEnabled(shouldShowButton)
        fetchUsers()
    }

    fun fetchUsers() {
        // Without an attached view nothing is fetched.
        val view = view ?: return

        view.setRefreshing(true)
        // The request runs on a new thread, and results are delivered on the Android main thread,
        // where the list and view are updated.
        newChatUsecase.fetchUsers().subscribeOn(Schedulers.newThread()).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe({
                receivedUserResponse(it)
                view.setRefreshing(false)
            }, {
                view.setRefreshing(false)
                FACrashLogger.logException(it)
                Logger.w("NewChatInitialUserPresenter", it)
            })

    }

    /**
     * A null response leaves the list unchanged. Network users are added before organisation
     * users. The two mappings differ only in the third constructor argument.
     */
    fun receivedUserResponse(userResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        if (userResponse == null) return

        addUsersInList(
            userResponse.networkUsers.user.map { user ->
                NewChatUser(user, false, true, true, false)
            })

        addUsersInList(
            userResponse.organisationUsers.user.map { user ->
                NewChatUser(user, false, false, true, false)
            })

        updateUsersList()
    }

    /**
     * The click handler reads isGroupChat and filteredUsers when the card is tapped, not when it
     * is built.
     */
    fun getMeerWeergeven(isMyNetwork: Boolean): ViewItem {
        return ShowMoreUsersCard {
            view?.showMoreUsersPressed(isMyNetwork, isGroupChat, filteredUsers)
        }
    }

    fun onStartGroupChatClicked() {
        isGroupChat = true
        updateView()
        view?.setTitleScreen()
    }


    /**
     * For example, two visible network users and no organisation users give the network header,
     * two rows and a show-more card. The organisation header is omitted. The network header is
     * added even when its section is empty.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        val view = view ?: return
        val items = arrayListOf<ViewItem>()
        items.add(NetworkHeaderCard(true, true))

        val myNetworkUsers = arrayListOf<NewChatUser>()
        for (user in filteredUsers) {
            if (user.isMyNetwork && user.isFiltered) {
                myNetworkUsers.add(user)
            }
        }

        for (user in myNetworkUsers) {
            items.add(mapUserToListViewItem(user))
        }

        if (includeMeerWeergeven) {
            items.add(getMeerWeergeven(true))
        }

        val organisationUsers = arrayListOf<NewChatUser>()
        for (user in filteredUsers) {
            if (!user.isMyNetwork && user.isFiltered) {
                organisationUsers.add(user)
            }
        }

        if (organisationUsers.isNotEmpty()) {
            items.add(NetworkHeaderCard(false, false))
            for (user in organisationUsers) {
                items.add(mapUserToListViewItem(user))
            }

            if (includeMeerWeergeven) {
                items.add(getMeerWeergeven(false))
            }
        }

        view.showItemsList(items)
    }

    // Shows only the initially loaded users again
    private fun clearInitialFilters(presenter: NewChatInitialUserPresenter) {
        presenter.view?.setRefreshing(false)
        // Users added by earlier searches stay in the list but are hidden unless isInitial is set.
        for (user in presenter.filteredUsers) {
            user.isFiltered = user.isInitial
        }
        presenter.updateUsersList()
    }

    /**
     * Holds the current search so that a new query can dispose of the previous one first.
     */
    private var searchDisposable: Disposable? = null

    override fun filterUsers(fullName: String) {
        searchDisposable?.dispose()
        if (fullName.isNotEmpty()) {

            view?.setRefreshing(true)

            // All entries, including earlier search results, are hidden until the new results
            // arrive.
            for (user in filteredUsers) {
                user.isFiltered = false
            }

            searchDisposable = newChatUsecase.searchUser(fullName)
                .subscribeOn(Schedulers.newThread()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({

                    // Search results pass false as the fourth argument, unlike the initial load,
                    // so clearInitialFilters hides them again.
                    addUsersInList(it.networkUsers.map { user ->
                        NewChatUser(user, false, true, false, false)
                    })

                    addUsersInList(it.organisationUsers.map { user ->
                        NewChatUser(user, false, false, false, false)
                    })

                    // Passing false drops the show-more cards while search results are shown.
                    updateUsersList(false)

                    view?.setRefreshing(false)

                }, {
                    FACrashLogger.logException(it)
                    // On failure the initial users are restored, and clearInitialFilters also
                    // stops the refresh indicator.
                    clearInitialFilters(this)
                })
        } else {
            clearInitialFilters(this)
        }
    }

    fun getTitle(): Int {
        // The title resource switches once onStartGroupChatClicked has set isGroupChat.
        return if (isGroupChat) R.string.add_new_groupmembers_to_chat else R.string.menu_coworkers
    }
}
