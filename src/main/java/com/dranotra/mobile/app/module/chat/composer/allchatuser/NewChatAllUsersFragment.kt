/*
 * Shows a list of chat users to pick from when starting a new chat, loading more as the list is
 * scrolled and filtering it from a search bar. newInstance packs the title, the two flags and a
 * starting user list into the arguments. onCreate turns them into a NewChatAllUsersPresenter held
 * in the base class's presenter. onViewCreated then wires the list, the selected-users strip, the
 * search bar and the toolbar to that presenter. The presenter calls back through addUsersInList
 * and refreshToolbarMenu.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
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

/**
 * The title is kept in the arguments with the rest, so it survives the fragment being re-created.
 */
class NewChatAllUsersFragment : NewChatBaseFragment(), NewChatAllUsersPresenter.ViewInterface {

    companion object {

        /**
         * The users go in as an ArrayList because putSerializable needs a Serializable value, and
         * ArrayList is one.
         */
        fun newInstance(
            @StringRes title: Int,
            isMyNetwork: Boolean,
            isGroupChat: Boolean,
            users: ArrayList<NewChatUser>
        ): NewChatAllUsersFragment =
            NewChatAllUsersFragment().apply {
                arguments = Bundle().apply {
                    putInt(TITLE_KEY, title)
                    putBoolean(ISGROUPCHAT_KEY, isGroupChat)
                    putBoolean(ISMYNETWORK_KEY, isMyNetwork)
                    putSerializable(USERS_KEY, users)
                }
            }

        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val ISGROUPCHAT_KEY = "ISGROUPCHAT_KEY"
        val USERS_KEY = "USERS_KEY"
        val TITLE_KEY = "TITLE_KEY"
    }

    private var binding: FragmentNewChatBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            val isMyNetwork = bundle.getBoolean(ISMYNETWORK_KEY)
            val isGroupChat = bundle.getBoolean(ISGROUPCHAT_KEY)
            // The safe cast gives null if the key is missing or holds another type. Because of
            // erasure, the element type is not checked at runtime.
            val users = bundle.getSerializable(USERS_KEY) as? ArrayList<NewChatUser>

            // With no list, no presenter is built here, and presenter stays as the base class left
            // it.
            users?.let {
                val myPresenter = NewChatAllUsersPresenter(model, isMyNetwork, isGroupChat, users)
                presenter = myPresenter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        binding = FragmentNewChatBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter

        // This must come after the layout manager is set at 85, since the listener is built on
        // that same LinearLayoutManager.
        val listener = object : OTPaginationScrollListener(
            binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager
        ) {

            override fun reachedEndOfList() {
                (presenter as NewChatAllUsersPresenter).fetchMoreUsers()
            }

            // Any scroll state change, including the list coming to rest, hides the keyboard and
            // drops focus from the search bar.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val content = activity
                if (content is BaseActivity) {
                    content.hideKeyboard()
                }
                binding?.searchBar?.focus(false)
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(listener)

        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        // The selected-users strip starts hidden.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // A pull stops the spinner at once and then disables the gesture, so nothing is reloaded
        // and later pulls do nothing.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }
        binding?.startGroupchatLayout?.visibility = View.GONE

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {

            override fun onSearchClicked(searchQuery: String) {}

            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onClear() {
                // Clearing sends an empty query down the same path as typing, so the presenter
                // handles both the same way.
                presenter.onTextChanged("")
            }
        })

        // requireArguments throws if the fragment was made without arguments; newInstance always
        // sets them.
        binding?.toolbar?.setTitle(requireArguments().getInt(TITLE_KEY))

        binding?.toolbar?.setOnMenuItemClickListener {
            // Returning true marks every menu click as handled, but only the Next item reaches the
            // presenter, and only once it is initialized.
            if (it.itemId == R.id.action_group_chat_users_selected_next && isPresenterInitialized()) {
                presenter.onNextPressed()
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        // Next is shown only while at least one user is selected. With 0 selected it is hidden,
        // and with 2 it is shown.
        binding?.toolbar?.menu?.findItem(R.id.action_group_chat_users_selected_next)?.isVisible =
            selectedUsersListAdapter.items.isNotEmpty()
    }
}
