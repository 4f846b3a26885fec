/*
 * Adds more members to an existing group conversation: it shows a paginated, searchable list of
 * chat users and a horizontal list of selected users, then passes the selection to the presenter
 * when the toolbar's add action is tapped. newInstance puts the network flag, conversation id and
 * current users into the arguments, and onCreate reads them back to build the presenter, so the
 * fragment must be created through newInstance. From then on the presenter drives the screen
 * through addUsersInList, refreshToolbarMenu, onRefresh and usersAddedToGroup. The shared
 * hasPressedDone flag keeps the add action hidden while a submission is in progress.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import android.os.Bundle
import android.view.LayoutInflater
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
import com.dranotra.mobile.app.module.chat.composer.allchatuser.GroupChatAddExtraAllUsersPresenter
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment
import java.util.ArrayList

class GroupChatAddExtraAllUsersFragment : NewChatBaseFragment(), GroupChatAddExtraAllUsersPresenter.ViewInterface {

    private var binding: FragmentNewChatBinding? = null
    /**
     * Set by a done press and by onRefresh(true), and cleared only by onRefresh(false); it decides
     * whether the add action can show.
     */
    var hasPressedDone = false

    companion object {
        val CONVERSATION_ID = "CONVERSATION_ID"
        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val USERS_KEY = "USERS_KEY"
        /**
         * The users list is stored as a Serializable, which is why the parameter type is ArrayList
         * rather than List.
         */
        fun newInstance(isMyNetwork: Boolean, conversationId: String, users: ArrayList<NewChatUser>): GroupChatAddExtraAllUsersFragment {
            val bundle = Bundle()
            bundle.putBoolean(ISMYNETWORK_KEY, isMyNetwork)
            bundle.putString(CONVERSATION_ID, conversationId)
            bundle.putSerializable(USERS_KEY, users)
            val fragment = GroupChatAddExtraAllUsersFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val isMyNetwork = it.getBoolean(ISMYNETWORK_KEY)
            // The cast is unchecked, so a missing or differently typed value becomes null here and
            // takes the back-press branch below.
            val users = it.getSerializable(USERS_KEY) as? ArrayList<NewChatUser>
            val conversationId = it.getString(CONVERSATION_ID)

            // Both values are needed to build the presenter; without either one the screen closes
            // itself through a back press.
            if (users != null && conversationId != null) {
                presenter = GroupChatAddExtraAllUsersPresenter(model, conversationId, isMyNetwork, users)
            } else {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // The cast relies on the LinearLayoutManager assigned just above.
        val scrollListener = object : OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
            // Loads the next page at the end of the list; the cast assumes onCreate built a
            // GroupChatAddExtraAllUsersPresenter.
            override fun reachedEndOfList() {
                (presenter as GroupChatAddExtraAllUsersPresenter).fetchMoreUsers()
            }

            // Any change in scroll state hides the keyboard and takes focus away from the search
            // bar.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)

        binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter

        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // Pull-to-refresh stops its spinner at once and then disables the gesture, so it has no
        // effect after the first pull.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        binding?.startGroupchatLayout?.visibility = View.GONE

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onClear() {
                // Clearing the search sends an empty query down the same path as typing.
                presenter.onTextChanged("")
            }

            override fun onSearchClicked(searchQuery: String) {
            }
        })

        binding?.toolbar?.setTitle(R.string.add_new_groupmembers_to_chat)

        binding?.toolbar?.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_group_chat_add_extra_users) {
                onDonePressed()
            }
            // Every menu click is reported as handled, including items other than the add action.
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        // The action is visible only when at least one user is selected and no submission is
        // pending. For example, two selected with hasPressedDone false shows it, and the same two
        // after a done press hide it.
        binding?.toolbar?.menu?.findItem(R.id.action_group_chat_add_extra_users)?.isVisible = !selectedUsersListAdapter.items.isEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        // The flag is set before the presenter call so the menu is already hidden and a second tap
        // cannot submit again.
        hasPressedDone = true
        refreshToolbarMenu()
        (presenter as GroupChatAddExtraAllUsersPresenter).onDonePressed()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // Ties the flag to the refresh state; when refreshing ends the add action can show again
        // if selections remain.
        hasPressedDone = isRefreshing
        // Ignore touches on the window while refreshing
        if (isRefreshing) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            // Must be cleared once refreshing ends, or the window keeps ignoring every touch.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        refreshToolbarMenu()
    }

    override fun usersAddedToGroup() {
        // Finishes the whole hosting activity, not just this fragment.
        activity?.finish()
    }
}
