/*
 * Lets the user pick extra members for an existing group conversation, whose ID arrives in the
 * arguments bundle built by newBundle and is handed to the presenter in onCreate. Search text goes
 * to the presenter, which sends rows back through addUsersInList and reports its busy state
 * through onRefresh. The done action shows only while users are selected and no add is in
 * progress. When the add completes, usersAddedToGroup closes the host activity. A "show more"
 * request swaps in GroupChatAddExtraAllUsersFragment on the back stack.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class GroupChatAddExtraInitialUsersFragment : NewChatBaseFragment(), GroupChatAddExtraInitialUsersPresenter.ViewInterface {

    /**
     * Set in onCreateView; listeners reach views through binding?, so they do nothing while no
     * view is inflated.
     */
    private var binding: FragmentNewChatBinding ?= null

    /**
     * Hides the done action; set on press, then mirrors the flag given to onRefresh.
     */
    var hasPressedDone = false

    companion object {

        /**
         * Holds the only argument onCreate reads back under CONVERSATION_ID.
         */
        fun newBundle(id: String): Bundle {
            val bundle = Bundle()
            bundle.putString(CONVERSATION_ID, id)
            return bundle
        }

        val CONVERSATION_ID = "CONVERSATION_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no ID under that key, no presenter is built here.
        arguments?.getString(CONVERSATION_ID)?.let {
            presenter = GroupChatAddExtraInitialUsersPresenter(model, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            // Must be set before the scroll listener below casts it to LinearLayoutManager, or
            // that cast throws.
            groupchatListRecyclerview.layoutManager = LinearLayoutManager(view.context)
            groupchatListRecyclerview?.adapter = userListAdapter
            val scrollListener = object : OTPaginationScrollListener(groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
                override fun reachedEndOfList() {
                }

                // Any scroll state change dismisses the keyboard and drops search focus.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    (activity as? BaseActivity)?.hideKeyboard()
                    binding?.searchBar?.focus(false)
                }
            }
            groupchatListRecyclerview.addOnScrollListener(scrollListener)

            groupchatSelecteduserRecyclerview.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
            // The strip of selected users starts hidden.
            groupchatSelecteduserRecyclerviewFrame.visibility = View.GONE

            // Pull-to-refresh is not used here: stop the indicator and disable the gesture
            refreshLayout?.setOnRefreshListener { binding?.refreshLayout?.apply {
                isRefreshing = false
                isEnabled = false
            } }

            searchFrameLayout.setOnClickListener {
                binding?.searchBar?.focus(true)
            }

            startGroupchatLayout.visibility = View.GONE

            searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
                override fun onSearch(searchQuery: String) {
                    presenter.onTextChanged(searchQuery)
                }

                override fun onSearchClicked(searchQuery: String) {
                }

                override fun onClear() {
                    // Clearing sends an empty query, so the presenter handles it like emptied
                    // text.
                    presenter.onTextChanged("")
                }
            })

            toolbar.setTitle(R.string.add_new_groupmembers_to_chat)

            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_group_chat_add_extra_users -> {
                        onDonePressed()
                    }
                }
                // Every toolbar item click is reported as handled, even unknown IDs.
                true
            }
        }
    }


    /**
     * The flag and menu refresh come before the presenter call, so the action is already hidden
     * when the presenter starts work.
     */
    private fun onDonePressed() {
        hasPressedDone = true
        refreshToolbarMenu()
        (presenter as GroupChatAddExtraInitialUsersPresenter).onDonePressed()
    }

    /**
     * While busy the window ignores all touches. Example: onRefresh(true) sets the flag and hides
     * the action; onRefresh(false) clears it, so the action returns if a user is still selected.
     */
    override fun onRefresh(isRefreshing: Boolean) {
        hasPressedDone = isRefreshing
        if (isRefreshing) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        refreshToolbarMenu()
    }

    override fun usersAddedToGroup() {
        activity?.finish()
    }

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun showMoreUsersPressed(
        isMyNetwork: Boolean,
        conversationId: String,
        users: ArrayList<NewChatUser>
    ) {
        // The safe calls mean nothing happens when the fragment has no activity.
        val fragment = GroupChatAddExtraAllUsersFragment.newInstance(isMyNetwork, conversationId, users)
        // Added to the back stack, so Back returns to this list.
        activity?.supportFragmentManager?.beginTransaction()?.
                setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                )?.
                replace(R.id.container, fragment, "findThisFragment")
                ?.addToBackStack(null)
                ?.commit()
    }

    /**
     * Rebuilds the options menu with the done action hidden; the toolbar's own menu is updated
     * separately in refreshToolbarMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.new_chat_menu, menu)
        menu.findItem(R.id.action_group_chat_add_extra_users)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_group_chat_add_extra_users -> {
                onDonePressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: two selected users and no press gives visible; after a press, or with zero
     * selected, it is hidden.
     */
    override fun refreshToolbarMenu() {
        binding?.toolbar?.menu?.findItem(R.id.action_group_chat_add_extra_users)?.isVisible =
            selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

}
