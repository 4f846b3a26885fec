/*
 * Lets the user choose recipients to forward one message to. newInstance packs the arguments,
 * onCreate reads them to build the presenter, and onViewCreated wires the user list, the
 * selected-user strip, the search bar and the toolbar to that presenter. The presenter reports
 * back through the view-interface methods. addUsersInList appends results, onRefresh locks or
 * unlocks the screen during a request, and messageForwarded closes the activity. hasPressedDone is
 * shared by onDonePressed, onRefresh and refreshToolbarMenu to decide whether the forward action
 * is shown.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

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
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class ForwardingAllUsersChooserFragment: NewChatBaseFragment(), ForwardingAllUsersChooserPresenter.ViewInterface {
    private var progressDialog: ProgressDialog? = null
    var binding: FragmentNewChatBinding? = null
    /**
     * While true, refreshToolbarMenu hides the forward action. onDonePressed sets it, and
     * onRefresh overwrites it with the request state.
     */
    var hasPressedDone: Boolean = false
    companion object {
        val CONVERSATION_ID: String = "CONVERSATION_ID"
        val MESSAGE_ID: String = "MESSAGE_ID"
        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val USERS_KEY: String = "USERS_KEY"

        /**
         * Use this factory, because onCreate builds the presenter only from these four arguments.
         * The users list goes in as a Serializable ArrayList.
         */
        fun newInstance(isMyNetwork: Boolean, conversationId: String, messageId: String, users: ArrayList<NewChatUser>): ForwardingAllUsersChooserFragment {
            val args = Bundle()
            args.putBoolean(ISMYNETWORK_KEY, isMyNetwork)
            args.putString(CONVERSATION_ID, conversationId)
            args.putString(MESSAGE_ID, messageId)
            args.putSerializable(USERS_KEY, users)

            val fragment = ForwardingAllUsersChooserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            val isMyNetwork:Boolean = args.getBoolean(ISMYNETWORK_KEY)
            // The safe cast gives null when the key is absent or holds another type, which leads
            // to the back-press branch below.
            val list = args.getSerializable(USERS_KEY) as? ArrayList<NewChatUser>
            val conversationId = args.getString(CONVERSATION_ID)
            val messageId = args.getString(MESSAGE_ID)
            // All three values are required. If any is null, no presenter is assigned here and the
            // activity backs out. When arguments itself is null, neither branch runs.
            if (list != null && conversationId != null && messageId != null) {
                presenter = ForwardingAllUsersChooserPresenter(model, conversationId, messageId, isMyNetwork, list)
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
        // The layout manager must be set before the scroll listener is built, because the listener
        // takes it through a cast to LinearLayoutManager.
        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        val scrollListener = object : OTPaginationScrollListener(
            binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager
        ) {
            // Casts presenter to the forwarding presenter, so it relies on onCreate having created
            // that type.
            override fun reachedEndOfList() {
                (presenter as ForwardingAllUsersChooserPresenter).fetchMoreUsers()
            }

            // Any change in scroll state, including the start of a drag, hides the keyboard and
            // drops search focus.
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

        // After a pull, the spinner stops at once and pull-to-refresh is disabled, so this gesture
        // triggers no reload.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        binding?.startGroupchatLayout?.visibility = View.GONE
        binding?.searchBar?.setOnSearchListener(object: FASearchBar.OnSearchListener {
            override fun onClear() {
                // Clearing the search passes an empty query, so the presenter handles it like text
                // being deleted.
                presenter.onTextChanged("")
            }

            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {

            }

        })

        binding?.toolbar?.setTitle(R.string.forward_to_title)
        // Returns true for every item, so taps on other menu ids are consumed without action.
        binding?.toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_chat_forward) {
                onDonePressed()
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        val menuItem = binding?.toolbar?.menu?.findItem(R.id.action_chat_forward)
        // Example: with two users selected and hasPressedDone false, the item shows. After Done is
        // pressed it hides until onRefresh resets the flag.
        menuItem?.isVisible = selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        // The flag is set and the menu refreshed before calling the presenter, so the item
        // disappears at once and a second tap cannot send the forward twice.
        hasPressedDone = true
        refreshToolbarMenu()

        (presenter as ForwardingAllUsersChooserPresenter).onDonePressed()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // While a request runs, FLAG_NOT_TOUCHABLE blocks all touches on the window. When it ends,
        // the flag is cleared and hasPressedDone resets, so the forward item can return if users
        // are still selected.
        hasPressedDone = isRefreshing
        if (hasPressedDone) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            activity?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        refreshToolbarMenu()
    }

    override fun messageForwarded() {
        activity?.finish()
    }

    override fun startLoadingDialog() {
        // The dialog is created on the first call and then reused. requireContext throws if the
        // fragment is not attached.
        if (progressDialog == null) {
            val context  = requireContext()
            progressDialog = ProgressDialog(context)
            progressDialog?.setMessage(R.string.msg_text_loading)
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        // Does nothing when startLoadingDialog was never called.
        progressDialog?.dismiss()
    }
}
