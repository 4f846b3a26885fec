/*
 * Drives the final step of creating a group chat. On attach, the shared allUsers list becomes grid
 * items for the selected users only, and each item's action deselects its user through removeUser.
 * removeUser either tells the view to drop that one user or, when the last selected user goes,
 * sends the view back. finishPressed sends the selected users and an optional name to
 * ChatDataManager off the main thread, then hands the new conversation's id and name to the view
 * on the main thread. The isCreatingGroup flag blocks repeat submissions while a request runs and
 * is reset only on error.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid.GroupChatUserSelectedGridViewItem
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid.GroupChatUserViewData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChatFinishPresenter(
    model: Model,
    val allUsers: ArrayList<NewChatUser>
) : BaseFAPresenter<GroupChatFinishPresenter.ViewInterface>() {

    override fun onAttachView() {
        super.onAttachView()
        updateSelectedUsers()
    }

    /**
     * Maps before filtering so each item captures its own NewChatUser in the remove callback; with
     * three users of whom two are selected, two grid items reach the view.
     */
    fun updateSelectedUsers() {
        val selectedUsers = allUsers.map { chatUserFromCollection ->
            GroupChatUserSelectedGridViewItem(
                viewData = GroupChatUserViewData(
                    user = chatUserFromCollection.user,
                    isSelected = chatUserFromCollection.isSelected,
                    isAlreadyInGroup = chatUserFromCollection.isAllreadyInGroup
                ) {
                    removeUser(chatUserFromCollection)
                }
            )
        }.filter { gridItem ->
            gridItem.viewData.isSelected
        }
        view?.showSelectedUsersList(selectedUsers)
    }

    /**
     * Works on the shared allUsers list: with A and B selected, removing A leaves B, so the view
     * just drops A, and removing B afterwards calls goToPreviousScreen.
     */
    fun removeUser(user: NewChatUser) {
        val selectedUsersCount = allUsers.filter {
            it.isSelected
        }
        // Removing the last selected user leaves nothing to finish, so go back instead
        val hasOnlyOne = selectedUsersCount.count() == 1 && selectedUsersCount.contains(user)

        // Deselection must come after the check above, or this user would no longer count as
        // selected and the last removal would never be detected.
        user.deselectItem()

        if (hasOnlyOne)
            view?.goToPreviousScreen()
        else
            view?.removeUser(user.user)
    }

    interface ViewInterface: FAPresenter.ViewInterface {
        fun goToGroupChatScreenWithId(id: String, name: String?)
        fun showSelectedUsersList(items: List<GroupChatUserSelectedGridViewItem>)
        fun showLoadingCreatingGroup(isLoading: Boolean)
        fun removeUser(user: User)
        fun goToPreviousScreen()
    }

    val chatDataManager: ChatDataManager = model.chatDataManager
    val organisationId = model.userDataManager.currentOrganisation.id
    val currentUser = model.userDataManager.currentUser
    /**
     * Set before the request starts and cleared only in the error handler, so after a success
     * further presses return early.
     */
    var isCreatingGroup: Boolean = false

    fun finishPressed(groupName: String) {
        if (isCreatingGroup) return

        view?.showLoadingCreatingGroup(true)
        isCreatingGroup = true

        // A blank name creates the group without a name
        var t: String? = groupName
        // The name is trimmed before the blank check, so a name of only spaces such as "   " is
        // sent as null.
        if (groupName.trim().isBlank())
            t = null

        // Only selected users are sent, in the order they appear in allUsers.
        val selectedUsers = ArrayList(allUsers.filter {
            it.isSelected
        }.map {
            it.user
        })

        // The request runs on a new thread, while both callbacks run on the main thread so they
        // can touch the view.
        chatDataManager.createGroupConversation(organisationId, selectedUsers, t)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ conversationFound ->
                view?.goToGroupChatScreenWithId(conversationFound.id, conversationFound.name)
            }, {
                // Clearing the flag and hiding the loader lets the user press finish again after a
                // failure.
                isCreatingGroup = false
                view?.showLoadingCreatingGroup(false)
            })
    }
}
