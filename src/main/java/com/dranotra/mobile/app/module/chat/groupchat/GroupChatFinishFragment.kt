/*
 * Final step of creating a group chat, where the user names the group, sees the colleagues picked
 * earlier and confirms. The selected users arrive as a serialized list in the fragment arguments
 * and are handed to a GroupChatFinishPresenter in onCreate. The presenter is attached in onStart
 * and detached in onStop. It calls back through the view interface to fill or shrink the selected
 * list, toggle a loading state, go back or open the new chat. The toolbar create action and the
 * keyboard's Done key both pass the typed name to presenter.finishPressed.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentGroupchatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.detail.ChatActivity

class GroupChatFinishFragment : FAFragment(), GroupChatFinishPresenter.ViewInterface {
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through ?. so that
     * callbacks arriving while no view exists do nothing.
     */
    private var binding: FragmentGroupchatBinding? = null
    private lateinit var presenter: GroupChatFinishPresenter
    /**
     * Held by the fragment rather than the view, so the adapter and its items persist across view
     * recreation.
     */
    private val selectedUsersListAdapter = BasicRecyclerAdapter<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>()


    companion object {
        val SELECTED_USERSLIST_KEY = "SELECTED_USERSLIST_KEY"

        fun newInstance(users: List<NewChatUser>): GroupChatFinishFragment {
            val args = Bundle()
            // Wrapped in an ArrayList because putSerializable needs a Serializable value and the
            // List interface is not one.
            args.putSerializable(SELECTED_USERSLIST_KEY, ArrayList(users))

            val fragment = GroupChatFinishFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val list = it.getSerializable(SELECTED_USERSLIST_KEY) as? ArrayList<*>
            // The presenter is built only when the argument exists and every element is a
            // NewChatUser. Because it is lateinit, later calls depend on this branch having run.
            if (list != null && list.all { it is NewChatUser }) {
                @Suppress("UNCHECKED_CAST")
                presenter = GroupChatFinishPresenter(model, list as ArrayList<NewChatUser>)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGroupchatBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        }

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.toolbar?.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_group_chat_users_selected_create) {
                // Passes the name exactly as typed, untrimmed, which is the same entry point the
                // Done key uses below.
                presenter.finishPressed(binding?.groupchatEdittextGroupname?.text.toString())
            }

            return@setOnMenuItemClickListener true
        }

        binding?.groupchatEdittextGroupname?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the create action only when at least one user is selected and the name has
                // non-whitespace text, so a name of only spaces keeps it hidden.
                binding?.toolbar?.menu?.findItem(R.id.action_group_chat_users_selected_create)?.isVisible =
                    (!selectedUsersListAdapter.items.isEmpty() && binding?.groupchatEdittextGroupname?.text.toString().isNotBlank())
                // Shows remaining characters as the limit minus the current length. For example,
                // with a limit of 30, "Team A" (6 characters) shows 24.
                binding?.groupchatNameCounter?.text = (resources.getInteger(R.integer.number_of_characters_groupchat) - s.toString().length).toString()
            }
        })

        binding?.groupchatEdittextGroupname?.setOnEditorActionListener(object : OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val text = binding?.groupchatEdittextGroupname?.text
                    // Ignores Done while the field is empty.
                    if (!text.isNullOrEmpty()) {
                        dismissKeyboard()
                        binding?.groupchatEdittextGroupname?.clearFocus()

                        presenter.finishPressed(binding?.groupchatEdittextGroupname?.text.toString())
                    }
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false
            }
        })

        // Focuses the name field and asks for the soft keyboard so the user can type at once.
        binding?.groupchatEdittextGroupname?.requestFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        binding?.groupchatEdittextGroupname?.let { imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
    }


    override fun showSelectedUsersList(items: List<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>) {
        selectedUsersListAdapter.replaceItems(items)

        // Refreshes the count label after the adapter content changes.
        showCountNumberOfCollegaues()
    }

    override fun onStart() {
        super.onStart()

        // The presenter built in onCreate is attached here, and detaching in onStop stops its
        // callbacks from reaching a stopped fragment.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    override fun removeUser(user: User) {
        // Shrinks the list and then updates the label, so the count read in
        // showCountNumberOfCollegaues reflects the removal.
        selectedUsersListAdapter.removeUser(user = user)

        showCountNumberOfCollegaues()
    }

    private fun showCountNumberOfCollegaues() {
        val count = selectedUsersListAdapter.items.size
        // A count of 0 gives the generic label and 1 gives the singular text. Any larger count is
        // formatted into the plural string, so 3 selected users passes 3.
        binding?.numberOfCollegaues?.text = when (count) {
            0 -> getString(R.string.group_chat_collegas)
            1 -> getString(R.string.group_chat_one_selected_collegas)
            else -> getString(R.string.group_chat_multiple_selected_collegas, count)
        }
    }

    override fun goToPreviousScreen() {
        activity?.onBackPressed()
    }

    /**
     * While loading, the activity's views are disabled and the overlay is shown.
     * goToGroupChatScreenWithId enables the views again on success.
     */
    override fun showLoadingCreatingGroup(isLoading: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(!isLoading, null)
        binding?.loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun goToGroupChatScreenWithId(id: String, name: String?) {
        // Does nothing when the host is not a BaseActivity.
        if (activity is BaseActivity) {
            (activity as BaseActivity).enableDisableViewGroup(true, null)
            startActivity(ChatActivity.newInstance((activity as BaseActivity), id, true, name))
            // Clears the back stack now, before the chat screen stops this page and its state is saved
            fragmentNavigation.clearStack()
        }
    }
}
