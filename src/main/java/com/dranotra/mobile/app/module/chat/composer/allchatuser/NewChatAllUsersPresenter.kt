/*
 * Shows the new-chat user picker for one scope, either the current network or the organisation, as
 * a header card followed by the matching users, and loads more users or search results through
 * NewChatAllUsersUsecase. Users loaded from pages or searches are added to the shared
 * filteredUsers list, whose isFiltered flags decide which entries updateUsersList draws. Every
 * load or search ends in updateUsersList, which rebuilds the whole list. A search marks every
 * entry hidden, and an empty query or a failed search restores the flags for this scope.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.GroupChatUserListViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * isMyNetwork picks both the endpoint the use case calls and which entries of filteredUsers this
 * list shows.
 */
class NewChatAllUsersPresenter(
    model: Model,
    val isMyNetwork: Boolean,
    isGroupChat: Boolean,
    filteredUsers: java.util.ArrayList<NewChatUser>
) : NewChatBasePresenter<NewChatAllUsersPresenter.ViewInterface>(model) {

    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun addUsersInList(items: List<ViewItem>)
    }

    /**
     * The use case is built once per presenter, so its page counter carries over between
     * fetchMoreUsers calls; the network, organisation and user ids are read only at construction.
     */
    private val newChatUsecase = NewChatAllUsersUsecase(
        isMyNetwork,
        this.networkClient,
        model.userDataManager.getCurrentNetwork().id,
        model.userDataManager.getCurrentOrganisation().id,
        model.userDataManager.getCurrentUser().id
    )

    /**
     * The constructor parameters are copied into the base presenter's fields, which every method
     * here reads and changes.
     */
    init {
        this.isGroupChat = isGroupChat
        this.filteredUsers = filteredUsers
    }

    /**
     * The list opens with the users handed over and the scope's first page; scrolling to its end
     * loads the next ones.
     */
    override fun onAttachView() {
        super.onAttachView()
        // Runs after super.onAttachView so the first page loads with a view attached; without a
        // view fetchMoreUsers does nothing.
        fetchMoreUsers()
    }

    /**
     * The list is rebuilt from scratch on each call, showing only entries from this scope whose
     * isFiltered is true.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        view?.let { view ->

            val items = arrayListOf<ViewItem>()

            // Create header
            items.add(
                NetworkHeaderCard(
                    isMyNetwork = isMyNetwork,
                    showLoadMoreButton = true
                )
            )

            // Map filtered items into view items
            val userItems = filteredUsers.filter { it.isMyNetwork == isMyNetwork && it.isFiltered }
                .map {
                    mapUserToListViewItem(it)
                }

            // Only the final user row is flagged isLast, and only if it is a
            // GroupChatUserListViewItem.
            val last = userItems.lastOrNull()
            if (last is GroupChatUserListViewItem) {
                last.isLast = true
            }

            // Add to items list
            items.addAll(userItems)
            this.view?.showItemsList(items)
        }
    }

    fun fetchMoreUsers() {
        val view = view ?: return

        view.setRefreshing(true)

        // The use case returns an empty list when all pages are loaded or a request is already
        // running, so the list is then redrawn unchanged.
        newChatUsecase.fetchUsers()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->

                val filteredItems = items.filter { user ->
                    filteredUsers.none { it.user.id == user.id }
                }.map {
                    // Users whose id is already in filteredUsers are skipped. For example, a user
                    // handed in at construction who shows up again in a page appears only once.
                    NewChatUser(
                        user = it,
                        isSelected = false,
                        isMyNetwork = isMyNetwork,
                        isFiltered = true
                    )
                }

                filteredUsers.addAll(filteredItems)
                updateUsersList()

                view.setRefreshing(false)
            }, {
                view.setRefreshing(false)
                FACrashLogger.logException(it)
                Logger.w("NewChatInitialUserPresenter", it)
            })
    }

    private var searchDisposable: Disposable? = null

    override fun filterUsers(fullName: String) {
        // Disposing the previous search keeps a slower, older result from redrawing the list after
        // a newer query.
        searchDisposable?.dispose()
        if (fullName.isNotEmpty()) {

            view?.setRefreshing(true)

            // Every entry is hidden first, so while the search runs the list shows only the
            // header.
            filteredUsers.forEach {
                it.isFiltered = false
            }

            searchDisposable = newChatUsecase.searchUser(fullName, isMyNetwork)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->

                    addUsersInList(items.map {
                        NewChatUser(
                            user = it,
                            isSelected = false,
                            isMyNetwork = isMyNetwork,
                            isFiltered = false
                        )
                    })

                    updateUsersList()

                    view?.setRefreshing(false)
                }, {
                    FACrashLogger.logException(it)
                    // A failed search shows the scope's full list again instead of an empty one.
                    clearInitialFilters(this)
                })
        } else {
            clearInitialFilters(this)
        }
    }

    private fun clearInitialFilters(presenter: NewChatAllUsersPresenter) {
        presenter.view?.setRefreshing(false)

        filteredUsers.forEach {
            // Restores visibility by scope alone. For example, a user with isMyNetwork false stays
            // hidden in the network list.
            it.isFiltered = it.isMyNetwork == isMyNetwork
        }

        updateUsersList()
    }
}
