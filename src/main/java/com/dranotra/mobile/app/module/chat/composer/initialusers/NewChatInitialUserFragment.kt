/*
 * Binds the first new-chat screen to NewChatInitialUserPresenter. The presenter is created in
 * onCreate. onViewCreated then attaches the user list and the horizontal list of selected users to
 * adapters held by the base fragment, and forwards refresh, search, group-chat and search-frame
 * taps. The presenter calls back through the view interface to open the full list of a scope, show
 * or hide the group chat entry, set the title and update the toolbar menu. The casts of presenter
 * rely on onCreate having assigned this presenter type.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.allchatuser.NewChatAllUsersFragment
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

/**
 * First screen of a new chat: the first colleagues of the user's community and of the rest of the
 * organisation, a search over both, and the entry to start a group chat.
 */
class NewChatInitialUserFragment : NewChatBaseFragment(), NewChatInitialUserPresenter.ViewInterface {

    /**
     * Lives from onCreateView to onDestroyView, and every access is null-safe, so presenter
     * callbacks after the view is gone do nothing.
     */
    private var binding: FragmentNewChatBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so onViewCreated and the view callbacks can cast
        // presenter to this type.
        presenter = NewChatInitialUserPresenter(model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // Scrolling the list puts the keyboard away, so the results are not covered.
        binding?.groupchatListRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll state change, including the return to idle. The keyboard is
            // hidden and the search bar loses focus whenever a scroll starts or ends.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        })

        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        // The selected users strip starts hidden each time the view is created.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // The first users are loaded once; pulling only reloads them when the load failed.
        binding?.refreshLayout?.setOnRefreshListener {
            (presenter as NewChatInitialUserPresenter).fetchUsers()
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        binding?.startGroupchatLayout?.setOnClickListener {
            (presenter as NewChatInitialUserPresenter).onStartGroupChatClicked()
        }

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            // Only text changes filter; the search button adds nothing.
            override fun onSearchClicked(searchQuery: String) {}

            // Each text change goes to the presenter, whose filterUsers decides what the list
            // shows.
            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onClear() {
                // Clearing is passed on as an empty search text.
                presenter.onTextChanged("")
            }
        })

        // Sets the toolbar title once the view exists; the view interface lets the presenter set
        // it again.
        setTitleScreen()
    }

    override fun showMoreUsersPressed(isMyNetwork: Boolean, isGroupChat: Boolean, users: ArrayList<NewChatUser>) {
        // The scope decides the title of the full list, and the users loaded so far are passed
        // along with it.
        val title = if (isMyNetwork) R.string.new_chat_header_my_network else R.string.new_chat_header_organisation
        fragmentNavigation.pushFragment(NewChatAllUsersFragment.newInstance(title, isMyNetwork, isGroupChat, users))
    }

    override fun showGroupChatButtonIfChatEnabled(shouldShow: Boolean) {
        binding?.startGroupchatLayout?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun setTitleScreen() {
        binding?.toolbar?.setTitle((presenter as NewChatInitialUserPresenter).getTitle())
    }

    /**
     * Next is offered in a group chat once someone is selected.
     */
    override fun refreshToolbarMenu() {
        binding?.toolbar?.menu?.findItem(R.id.action_group_chat_users_selected_next)?.isVisible =
            presenter.isGroupChat && selectedUsersListAdapter.items.isNotEmpty()
    }
}
