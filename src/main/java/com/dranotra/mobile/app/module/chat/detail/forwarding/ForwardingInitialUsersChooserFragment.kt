/*
 * Lets the user pick the recipients of a forwarded message. The fragment reads a conversation id
 * and a message id from its arguments and builds a ForwardingInitialUsersChooserPresenter from
 * them. It then wires the user list, the horizontal strip of selected users, the search bar and
 * the toolbar's forward action to that presenter and to the adapters inherited from the base
 * class. The presenter calls back through the ViewInterface methods to add users, open the full
 * chooser, show or hide loading, and close the activity. The hasPressedDone flag is shared by
 * onDonePressed, onRefresh and refreshToolbarMenu, and it hides the forward action while a forward
 * is running.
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

class ForwardingInitialUsersChooserFragment: NewChatBaseFragment(), ForwardingInitialUsersChooserPresenter.ViewInterface{

    /*
    ==============================================================================================
    Attributes
    ==============================================================================================
    */
    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * Both keys must be filled for onCreate to assign a presenter, so callers should build the
         * fragment's arguments with this method.
         */
        fun newBundle(conversationId: String, messageId: String): Bundle {
            return Bundle().apply {
                putString(CONVERSATION_ID, conversationId)
                putString(MESSAGE_ID, messageId)
            }
        }
    }

    internal var binding : FragmentNewChatBinding? = null

    private var hasPressedDone = false

    private var progressDialog: ProgressDialog? = null
    /*
    ==============================================================================================
    Methods
    ==============================================================================================
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is assigned only when both argument strings are non-null; if either is
        // missing, this fragment assigns no presenter.
        arguments?.getString(CONVERSATION_ID)?.let { conversationId ->
            arguments?.getString(MESSAGE_ID)?.let { messageId ->
                presenter = ForwardingInitialUsersChooserPresenter(model,
                        conversationId,
                        messageId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
     return binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager =
            LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // The cast relies on the LinearLayoutManager set just above. reachedEndOfList is empty, so
        // reaching the bottom loads nothing more.
        val scrollListener = object : OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // hide keyboard
                val baseActivity = activity as? BaseActivity

                baseActivity?.hideKeyboard()
                binding?.searchBar?.focus(false)

            }
            override fun reachedEndOfList() {

            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)

        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(
                view.context,
                RecyclerView.HORIZONTAL,
                false
            )
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE
        // A pull stops the spinner at once and disables the layout, so pull-to-refresh works only
        // once and triggers no reload.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        // The start-group-chat row is hidden here, as is the selected-users frame above, because
        // this screen only forwards.
        binding?.startGroupchatLayout?.visibility = View.GONE


        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener{
            override fun onClear(){
                // Clearing the search sends an empty query, so the presenter gets the same call
                // path as for typed text.
                presenter.onTextChanged("")
            }
            override fun onSearch(searchQuery: String){
                presenter.onTextChanged(searchQuery)
            }
            override fun onSearchClicked(searchQuery: String) {

            }
        })

        binding?.toolbar?.let {
            it.setTitle(R.string.forward_to_title)
            it.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Only the forward action is handled, but the listener returns true for every
                    // item, so all menu clicks are consumed.
                    R.id.action_chat_forward -> {
                        onDonePressed()
                    }
                }
                true
            }
        }
    }


    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }


    fun getHasPressedDone(): Boolean{
        return hasPressedDone
    }

    fun setHasPressedDone(hasPressedDone: Boolean){
        this.hasPressedDone = hasPressedDone
    }

    /**
     * This replaces the container with the full chooser and passes along the users gathered so
     * far. Adding to the back stack lets Back return here, with the reverse animations used on
     * pop.
     */
    override fun showMoreUsersPressed(isMyNetwork: Boolean, conversationId : String, messageId: String, users : ArrayList<NewChatUser>) {
        val newFragment =
            ForwardingAllUsersChooserFragment.newInstance(isMyNetwork, conversationId, messageId, users)
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
        )?.replace(R.id.container, newFragment, "findThisFragment")?.addToBackStack(null)?.commit()
    }

    override fun refreshToolbarMenu() {
        val menuItem = binding?.toolbar?.menu?.findItem(R.id.action_chat_forward)
        // The forward action shows only when at least one user is selected and no forward is
        // underway. For example, with 2 users selected and hasPressedDone false it is visible;
        // once done is pressed it is hidden.
        menuItem?.isVisible = selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        // The flag is set and the menu refreshed before the presenter runs, so the action
        // disappears and cannot be tapped twice. The cast assumes the presenter that onCreate
        // assigned.
        hasPressedDone = true
        refreshToolbarMenu()
        (presenter as ForwardingInitialUsersChooserPresenter).onDonePressed()
    }

    override fun startLoadingDialog() {
        // The dialog is created once, on first use, and reused for later loads.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
                .apply { setMessage(R.string.msg_text_loading) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun onRefresh(isRefreshing: Boolean){
        // The loading state is mirrored into hasPressedDone, so onRefresh(false) brings the
        // forward action back if users are still selected.
        hasPressedDone = isRefreshing

        if(isRefreshing){
            // this is to avoid press on screen
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

        }else{
            // allow presses on screen again
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        refreshToolbarMenu()
    }

    override fun messageForwarded() {
        // Finishing the activity closes the whole forwarding flow, including any fragments on the
        // back stack.
        activity?.finish()
    }
}
