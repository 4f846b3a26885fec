/*
 * Drives the screen that adds more users to an existing group chat, for the one network side given
 * by isMyNetwork. Users that are loaded or found by search collect in the shared filteredUsers
 * list. Their isFiltered and isSelected flags decide which rows updateUsersList shows and which
 * users onDonePressed sends. Each async call runs on a new thread, reports back on the main
 * thread, and switches the view's refresh indicator on and off around the work.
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
import io.reactivex.schedulers.Schedulers

class GroupChatAddExtraAllUsersPresenter(model: Model, val conversationId: String, val isMyNetwork: Boolean,
                                         filteredUsers: ArrayList<NewChatUser>):
    NewChatBasePresenter<GroupChatAddExtraAllUsersPresenter.ViewInterface>(model) {

    /**
     * Stops onDonePressed from submitting again until the add-and-refresh chain finishes or fails.
     */
    private var isLoading = false

    private val newChatUsecase: NewChatAllUsersUsecase

    init {
        isGroupChat = true
        this.filteredUsers = filteredUsers
        newChatUsecase = NewChatAllUsersUsecase(
            isMyNetwork, networkClient, model.userDataManager.currentNetwork.id,
            model.userDataManager.currentOrganisation.id, model.userDataManager.currentUser.id)
    }

    fun fetchMoreUsers() {
        view?.let { view ->
            view.setRefreshing(true)
            newChatUsecase
                .fetchUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ users ->
                    val currentNetworkUsers = users
                        .filter {
                            // Drops fetched users whose id is already in filteredUsers. For
                            // example, with ids 1 and 2 held and ids 2 and 3 fetched, only user 3
                            // is added.
                            var isInList = false
                            filteredUsers.forEach { chatUser ->
                                if (chatUser.user.id == it.id) {
                                    isInList = true
                                }
                            }
                            !isInList
                        }
                        .map {
                            // New entries are unselected and marked with this presenter's network
                            // side. They keep the default isFiltered of true, so they show at
                            // once.
                            NewChatUser(it, false, isMyNetwork, false)
                        }

                    filteredUsers.addAll(currentNetworkUsers)

                    updateUsersList()
                    view.setRefreshing(false)
                }) {
                    view.setRefreshing(false)
                    FACrashLogger.logException(it)
                    Logger.w("NewChatInitialUserPresenter", it)
                }
        }
    }

  override fun updateUsersList(includeMeerWeergeven: Boolean) {
    if (view != null) {
      val list = ArrayList<ViewItem>()
      list.add(NewChatBasePresenter.NetworkHeaderCard(isMyNetwork, true))
      val userItems = filteredUsers
        .filter {
          // Only users of this presenter's network side that pass the current filter become rows.
          it.isMyNetwork == isMyNetwork && it.isFiltered
        }
        .map {
          mapUserToListViewItem(it)
        }

      // The last row hides its divider
      (userItems.lastOrNull() as GroupChatUserListViewItem?)?.isLast = true
      list.addAll(userItems)
      view?.showItemsList(list)
    }
  }

  /**
   * Restores the list after an empty or failed search: each user is shown again if it belongs to
   * this network side and hidden otherwise.
   */
  private fun clearInitialFilters(presenter: GroupChatAddExtraAllUsersPresenter) {
    presenter.view?.setRefreshing(false)
    presenter.filteredUsers.forEach {
      it.isFiltered = (it.isMyNetwork == presenter.isMyNetwork)
    }

    updateUsersList()
  }

  override fun filterUsers(fullName: String) {

    if (fullName.isNotEmpty()) {
      view?.setRefreshing(true)
      // Every held user is hidden first; the search results are built with isFiltered left at
      // true.
      filteredUsers.forEach {
        it.isFiltered = false
      }

      newChatUsecase
          .searchUser(fullName, isMyNetwork)
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ users ->
            val filteredUsers = users.map {
              NewChatUser(it, false, isMyNetwork, false)
            }

            addUsersInList(filteredUsers)

            updateUsersList()
            view?.setRefreshing(false)
          }) {
            FACrashLogger.logException(it)
            clearInitialFilters(this)
          }
    } else {
      clearInitialFilters(this)
    }
  }

  fun onDonePressed() {

    if (isLoading) {
      return
    }
    view?.onRefresh(true)
    isLoading = true
    // Selected users are taken from the whole list, including rows hidden by a search. With none
    // selected, an empty id list is still stored and sent.
    val usersSelected = filteredUsers
      .filter {
        it.isSelected
      }
      .map {
        it.user
      }

    dataManager.storeUsers(usersSelected)

    val userIds = usersSelected.map {
      it.id
    }

    dataManager.addUsersToGroup(conversationId, organisation.id, userIds)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          // The group is reported as updated only after the message refresh completes; a refresh
          // error clears isLoading and the spinner.
          dataManager.refreshMessagesForConversation(organisation.id, conversationId, "true")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {
              isLoading = false
              view?.onRefresh(false)
              FACrashLogger.logException(it)
            }, {
              view?.usersAddedToGroup()
              view?.onRefresh(false)
              isLoading = false
            })

        },
        {
          // If the add call fails, the guard and spinner are cleared and the group is not reported
          // as updated.
          isLoading = false
          view?.onRefresh(false)
          FACrashLogger.logException(it)
        }
      )

  }

    interface ViewInterface: NewChatBasePresenter.ViewInterface {
      fun usersAddedToGroup()
      fun onRefresh(isRefreshing: Boolean)
      fun addUsersInList(items: List<ViewItem>)
    }
}
