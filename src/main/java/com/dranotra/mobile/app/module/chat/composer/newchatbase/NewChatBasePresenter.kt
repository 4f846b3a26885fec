/*
 * Holds the pool of loaded NewChatUser entries in filteredUsers: isFiltered marks who the current
 * search shows and isSelected who is chosen. Subclasses load users, merge them with addUsersInList
 * and rebuild the list through updateUsersList and filterUsers. List rows and grid items wrap
 * users with click callbacks that lead back to didClickUser or deselectUser. Creating a private
 * chat runs on a new thread and reports to the view on the main thread, and the subscription is
 * dropped when the view detaches.
 */
package com.dranotra.mobile.app.module.chat.composer.newchatbase

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.GroupHeaderCellBinding
import com.dranotra.mobile.app.module.chat.composer.GroupChatUserListViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Base of the screens that pick colleagues for a chat: the users loaded so far, which of them the
 * search shows and which are selected. In a group chat a tap selects a user; otherwise it opens
 * the private chat with that user.
 */
abstract class NewChatBasePresenter<V : NewChatBasePresenter.ViewInterface>(model: Model) : FAPresenter<V>(model) {

    interface ViewInterface : FAPresenter.ViewInterface {
        fun showItemsList(items: List<ViewItem>)
        fun showSelectedUsersList(items: List<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>)
        fun updateSelectedUser(userSelectedGridViewItem: GroupChatUserGrid.GroupChatUserSelectedGridViewItem)
        fun updateDeselectUser(userSelectedGridViewItem: GroupChatUserGrid.GroupChatUserSelectedGridViewItem)
        fun goToNextScreenWithUsers(users: List<NewChatUser>)
        fun setRefreshing(refreshing: Boolean)
        fun shouldShowLoaderNewChat(showLoader: Boolean)
        fun openChat(chatId: String, chatName: String, isGroup: Boolean)
    }

    /**
     * These four are read once when the presenter is built, so a later change of organisation or
     * network is not seen by this instance.
     */
    protected val networkClient: ApiService = model.networkClient
    protected val dataManager: ChatDataManager = model.chatDataManager
    protected val organisation: Organisation = model.userDataManager.currentOrganisation
    protected val currentNetwork: Network = model.userDataManager.currentNetwork

    /**
     * addUsersInList never removes entries, so users hidden by a search keep their selection for
     * the grid and for onNextPressed.
     */
    var filteredUsers: ArrayList<NewChatUser> = arrayListOf()
    var isGroupChat: Boolean = false

    private val disposeBag = CompositeDisposable()

    /**
     * Builds the list of the users the current filter shows; includeMeerWeergeven adds the cards
     * that open the full list of a scope.
     */
    abstract fun updateUsersList(includeMeerWeergeven: Boolean = true)

    abstract fun filterUsers(fullName: String)

    /**
     * clear disposes a pending conversation request so its callbacks do not reach a detached view,
     * yet keeps the bag usable after the next attach.
     */
    override fun onDetachView() {
        disposeBag.clear()
        super.onDetachView()
    }

    open fun willAppear() {
        updateView()
    }

    fun updateView() {
        // The grid is rebuilt from every selected user, including those the current search hides.
        view?.showSelectedUsersList(filteredUsers.filter { it.isSelected }.map { mapUserToGridViewItem(it) })
        updateUsersList()
    }

    fun onTextChanged(text: String) {
        filterUsers(text)
    }

    fun onNextPressed() {
        // Filtered on isSelected only, so the users keep the order in which they were added to the
        // pool.
        view?.goToNextScreenWithUsers(filteredUsers.filter { it.isSelected })
    }

    /**
     * Users already held keep their selection and are shown again; new ones are added.
     */
    fun addUsersInList(users: List<NewChatUser>) {
        for (user in users) {
            // Matched on user id: a user already held is marked shown and the new copy is dropped,
            // so the held entry's isSelected survives.
            val known = filteredUsers.firstOrNull { it.user.id == user.user.id }
            if (known != null) {
                known.isFiltered = true
            } else {
                user.isFiltered = true
                filteredUsers.add(user)
            }
        }
    }

    fun mapUserToListViewItem(user: NewChatUser): GroupChatUserListViewItem {
        // isGroupChat is read now for the row's display, while the click goes through
        // didClickUser, which reads it again at tap time.
        val viewData = GroupChatUserGrid.GroupChatUserViewData(user.user, user.isSelected, user.isAllreadyInGroup) {
            didClickUser(user)
        }
        return GroupChatUserListViewItem(viewData, isGroupChat)
    }

    private fun mapUserToGridViewItem(user: NewChatUser): GroupChatUserGrid.GroupChatUserSelectedGridViewItem {
        // Always passed as selected, since grid items stand only for chosen users; a tap there
        // deselects.
        val viewData = GroupChatUserGrid.GroupChatUserViewData(user.user, true, user.isAllreadyInGroup) {
            deselectUser(user)
        }
        return GroupChatUserGrid.GroupChatUserSelectedGridViewItem(viewData)
    }

    private fun didClickUser(user: NewChatUser) {
        if (!isGroupChat) {
            openPrivateChat(user)
            return
        }
        // Only the grid is updated here; the list row is not rebuilt, unlike in deselectUser.
        user.toggleIsSelected()
        if (user.isSelected) {
            view?.updateSelectedUser(mapUserToGridViewItem(user))
        } else {
            view?.updateDeselectUser(mapUserToGridViewItem(user))
        }
    }

    /**
     * A tap on a selected user in the grid drops the selection; the list row is redrawn unchecked.
     */
    private fun deselectUser(user: NewChatUser) {
        user.deselectItem()
        view?.updateDeselectUser(mapUserToGridViewItem(user))
        updateUsersList()
    }

    private fun openPrivateChat(user: NewChatUser) {
        // The loader is hidden again on both success and failure.
        view?.shouldShowLoaderNewChat(true)
        disposeBag.add(
            dataManager.createConversationForUser(organisation.id, user.user)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ conversation ->
                    view?.shouldShowLoaderNewChat(false)
                    // A private chat is named after the other user's full name and opened as not a
                    // group.
                    view?.openChat(conversation.id, user.user.fullName, false)
                }, { error ->
                    view?.shouldShowLoaderNewChat(false)
                    view?.showErrorDialog(R.string.unknown_error_dialog_body)
                    FACrashLogger.logException(error)
                })
        )
    }

    /**
     * Section header over the users of one scope: the user's own community or the rest of the
     * organisation.
     */
    class NetworkHeaderCard(val isMyNetwork: Boolean, val showLoadMoreButton: Boolean) : ViewItem(R.layout.group_header_cell) {
        override fun bind(view: View) {
            // Reuses a binding already attached to a recycled view and binds a new one only
            // otherwise.
            val binding = DataBindingUtil.findBinding<GroupHeaderCellBinding>(view) ?: GroupHeaderCellBinding.bind(view)
            val title = view.context.getString(if (isMyNetwork) R.string.new_chat_header_my_network else R.string.new_chat_header_organisation)
            // Uppercased with the device's default locale.
            binding.headerTitle.text = title.uppercase(Locale.getDefault())
        }
    }

    /**
     * Card under a scope's first users that opens the full, paged list of that scope.
     */
    class ShowMoreUsersCard(val action: () -> Unit) : ViewItem(R.layout.new_chat_show_more_cell) {
        override fun bind(view: View) {
            // The listener is set on the whole cell on every bind, replacing the previous one of a
            // recycled view.
            view.setOnClickListener { action() }
        }
    }
}
