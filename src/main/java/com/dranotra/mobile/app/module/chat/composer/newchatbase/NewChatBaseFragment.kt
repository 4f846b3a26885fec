/*
 * Base screen for picking users to start a chat. It binds the toolbar, search bar, user list and a
 * strip of selected users, and sends user actions to a presenter that each subclass must assign.
 * The presenter answers through the ViewInterface callbacks, which fill the lists, add or remove
 * selected users, toggle loading and refresh states, open a chat or push the group-finish screen.
 * Every selection change ends in handleChangedNumbers, which lets the subclass rebuild its toolbar
 * menu and updates the counter text. The presenter is attached in onStart and detached in onStop,
 * so it must be assigned before onStart runs.
 */
package com.dranotra.mobile.app.module.chat.composer.newchatbase

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.anim.animateGone
import com.dranotra.mobile.app.common.anim.showMenu
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatFinishFragment
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid.GroupChatUserSelectedGridViewItem
import com.dranotra.mobile.app.module.chat.groupchat.addUser
import com.dranotra.mobile.app.module.chat.groupchat.removeUser

abstract class NewChatBaseFragment: FAFragment(), NewChatBasePresenter.ViewInterface {

    private lateinit var toolbar: Toolbar
    private lateinit var searchBar: FASearchBar
    private lateinit var startGroupchatLayout: FrameLayout
    private lateinit var groupchatSelecteduserRecyclerviewCountUsers: TextView
    private lateinit var groupchatSelecteduserRecyclerviewFrame: LinearLayout
    private lateinit var groupchatSelecteduserRecyclerview: RecyclerView

    private lateinit var loadingView: ProgressBar
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Adapter for the searchable user list; showItemsList replaces its contents.
     */
    internal val userListAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Adapter for the selected-users strip; its item count decides the counter text and whether
     * the strip is shown.
     */
    internal val selectedUsersListAdapter = BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>()
    /**
     * Subclasses assign this; the star projection is why onStart needs an unchecked cast before
     * calling attachView.
     */
    internal lateinit var presenter : NewChatBasePresenter<*>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup uses !!, so the layout must contain every one of these ids or this method
        // throws.
        toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        searchBar = view.findViewById<FASearchBar>(R.id.search_bar)!!
        startGroupchatLayout = view.findViewById<FrameLayout>(R.id.start_groupchat_layout)!!
        groupchatSelecteduserRecyclerviewFrame = view.findViewById<LinearLayout>(R.id.groupchat_selecteduser_recyclerview_frame)!!
        groupchatSelecteduserRecyclerview = view.findViewById<RecyclerView>(R.id.groupchat_selecteduser_recyclerview)!!

        loadingView = view.findViewById<ProgressBar>(R.id.loadingView)!!
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!

        groupchatSelecteduserRecyclerviewCountUsers = view.findViewById<TextView>(R.id.groupchat_selecteduser_recyclerview_count_users)!!

        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // These menu items start hidden; the subclass's refreshToolbarMenu runs after each
        // selection change.
        toolbar.menu.findItem(R.id.action_group_chat_users_selected_next).setVisible(false)
        toolbar.menu.findItem(R.id.action_group_chat_users_selected_create).setVisible(false)
        toolbar.menu.findItem(R.id.action_group_chat_add_extra_users).setVisible(false)
        toolbar.menu.findItem(R.id.action_chat_forward).setVisible(false)

        // Only the "next" item triggers the presenter, but the listener returns true for every
        // item, marking each click as handled.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_group_chat_users_selected_next) {

                presenter.onNextPressed()
            }
            true
        }

        // Typing and clearing do nothing here; only an explicit search click hides the keyboard
        // and removes focus from the search bar.
        searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {

            }

            override fun onSearch(searchQuery: String) {

            }

            override fun onSearchClicked(searchQuery: String) {

                dismissKeyboard()
                view.findViewById<FASearchBar>(R.id.search_bar)?.focus(false)
            }
        })
    }

    /**
     * An empty list hides the strip at once. Otherwise the counter and menu are updated in the
     * callback passed to showMenu.
     */
    override fun showSelectedUsersList(items: List<GroupChatUserSelectedGridViewItem>) {
        startGroupchatLayout.animateGone()
        selectedUsersListAdapter.replaceItems(items)

        if(items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.visibility = View.GONE
            handleChangedNumbers()
        }else {
            groupchatSelecteduserRecyclerviewFrame.showMenu {
                handleChangedNumbers()
            }
        }
    }

    /**
     * If the strip is empty, it is revealed first and the add runs inside showMenu's callback.
     * Otherwise the add runs at once. Either way, the strip scrolls to the new last index, e.g.
     * position 2 after a third user is added.
     */
    override fun updateSelectedUser(userSelectedGridViewItem: GroupChatUserSelectedGridViewItem) {

        val addUserInAdapter: () -> Unit = {
            selectedUsersListAdapter.addUser(userSelectedGridViewItem)
            groupchatSelecteduserRecyclerview.scrollToPosition(selectedUsersListAdapter.items.size - 1)
            handleChangedNumbers()
        }

        if(selectedUsersListAdapter.items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.showMenu {
                addUserInAdapter()
            }
        }else {
            addUserInAdapter()
        }
    }

    /**
     * The strip is hidden only when the last user is removed, but the counter and menu are
     * refreshed after every removal.
     */
    override fun updateDeselectUser(userSelectedGridViewItem: GroupChatUserSelectedGridViewItem) {
        selectedUsersListAdapter.removeUser(userSelectedGridViewItem)

        if(selectedUsersListAdapter.items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.animateGone()
        }

        handleChangedNumbers()
    }

    abstract fun refreshToolbarMenu()

    private fun handleChangedNumbers() {
        refreshToolbarMenu()
        showSelectedUserCounter()
    }

    /**
     * For example, 0 users gives empty text, 1 user gives the singular string, and 4 users gives
     * the plural string formatted with 4.
     */
    private fun showSelectedUserCounter() {
        val selectedUserCount: Int = selectedUsersListAdapter.items.size
        groupchatSelecteduserRecyclerviewCountUsers.text = when (selectedUserCount) {
            0 -> {
                ""
            }
            1 -> {
                getString(R.string.group_chat_one_selected_collegas)
            }
            else -> {
                getString(R.string.group_chat_multiple_selected_collegas, selectedUserCount)
            }
        }
    }

    override fun showItemsList(items: List<ViewItem>) {
        // The list is replaced on the UI thread so this callback can be called from another
        // thread. If the fragment has no activity, the update is dropped.
        activity?.runOnUiThread { userListAdapter.replaceItems(items) }
    }

    fun isPresenterInitialized() = ::presenter.isInitialized

    override fun goToNextScreenWithUsers(users: List<NewChatUser>) {
        fragmentNavigation.pushFragment(GroupChatFinishFragment.newInstance(users))
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Posting defers the change to the layout's message queue instead of setting it
        // immediately.
        refreshLayout.post {
            refreshLayout.isRefreshing = refreshing
        }
    }

    /**
     * While the loader shows, the activity's view group is disabled; hiding the loader enables it
     * again.
     */
    override fun shouldShowLoaderNewChat(showLoader: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(!showLoader, null)
        loadingView.visibility = if (showLoader) View.VISIBLE else View.GONE
    }

    override fun openChat(chatId: String, chatName: String, isGroup: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(true, null)
        startActivity(ChatActivity.newInstance(activity as BaseActivity, chatId, isGroup, chatName))
        // Clear the fragment stack now, before the chat screen stops this page and its state is saved
        fragmentNavigation.clearStack()
    }

    override fun onStart() {
        super.onStart()
        // The cast lets attachView take this fragment despite the star-projected presenter type.
        @Suppress("UNCHECKED_CAST")
        (presenter as NewChatBasePresenter<NewChatBasePresenter.ViewInterface>).attachView(this)
    }

    override fun onStop() {
        super.onStop()
        // Paired with attachView in onStart, so view callbacks arrive only between onStart and
        // onStop.
        presenter.detachView()
    }

    override fun willAppear() {
        // Skipped until a subclass assigns the presenter. Otherwise it clears the search text,
        // scrolls the strip back to the start and then notifies the presenter.
        if (isPresenterInitialized()) {
            searchBar.setText("")
            groupchatSelecteduserRecyclerview.scrollToPosition(0)
            presenter.willAppear()
        }
    }
}
