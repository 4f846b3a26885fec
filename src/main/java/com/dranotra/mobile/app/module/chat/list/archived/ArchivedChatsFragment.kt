/*
 * Shows the user's archived chats in a paged, pull-to-refresh list and routes every list change
 * through a presenter. The presenter is built and attached in onAttach and detached in onDetach.
 * onViewCreated wires the RecyclerView, the scroll and refresh listeners, and only then calls
 * created(). From there the presenter drives the screen through the View methods below: loading
 * and error states, whole-list replacement, appending pages, single-row updates and navigation.
 * Most of these change the adapter through the extension functions for conversation rows. The
 * binding exists only between onCreateView and onDestroyView, and every access goes through
 * binding?.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentArchivedChatListBinding
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class ArchivedChatsFragment: FAFragment(), ArchivedChatsMVPInterfaces.View {

    /**
     * Member variables.
     */
    private var binding: FragmentArchivedChatListBinding? = null
    /**
     * Set by openChat and consumed in onResume, so returning from a chat screen triggers exactly
     * one local refresh.
     */
    private var shouldUpdate = false
    /**
     * Created in onAttach, so code that can run earlier must check isInitialized first.
     */
    lateinit var presenter: ArchivedChatsMVPInterfaces.Presenter
    /**
     * Owned by the fragment rather than the view, so the same adapter and its items are handed to
     * each new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate<FragmentArchivedChatListBinding>(inflater, R.layout.fragment_archived_chat_list, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means later presenter callbacks that reach this fragment
        // without a view do nothing through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The cast depends on the LinearLayoutManager set two lines above; reaching the end of the
        // list asks the presenter for the next page.
        binding?.recyclerView?.addOnScrollListener(object : OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter.scrolledToBottom()
            }
        })
        (binding?.recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Pull-to-refresh calls refresh() with locally left at its default of false.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter.refresh()
        }
        // Called last so any items or loading state the presenter pushes land in a RecyclerView
        // that already has its adapter and listeners.
        presenter.created()
    }

    override fun onResume() {
        super.onResume()
        if (shouldUpdate) {
            // Passes locally = true after coming back from a chat; clearing the flag keeps later
            // resumes from refreshing again.
            presenter.refresh(true)
            shouldUpdate = false
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // Skips the callback when it arrives before onAttach has created the presenter.
        if (this::presenter.isInitialized) {
            presenter.resumed()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A new presenter is built on each attach from the model's user and chat data managers,
        // event bus and analytics, so it never outlives the fragment's attachment.
        presenter = ArchivedChatsPresenter(model.userDataManager, model.chatDataManager,
                                           model.eventBus, model.analytics)

        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()

        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun startLoading() {
        // If the pull-to-refresh spinner is already showing, a second indicator in
        // loadingErrorView is not started.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever one startLoading actually turned on.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body), R.drawable.chat, R.drawable.chat_primary)
        // Retry runs the same full refresh as a pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter.refresh() }
    }

    override fun showEmptyScreen() {
        binding?.loadingErrorView?.showError(getString(R.string.empty_chat_archived_title), getString(R.string.empty_chat_archived_description), R.drawable.chat, R.drawable.chat_primary)
    }

    override fun updateConversations(items: List<ChatListViewItem>) {
        adapter.replaceItems(items)
    }

    override fun updateConversation(item: ChatListViewItem) {
        adapter.updateConversation(item)
    }

    override fun addListLoader(loader: ViewItem) {
        adapter.addAll(mutableListOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun appendToChats(items: List<ChatListViewItem>) {
        adapter.addAll(items)
    }

    override fun removeConversation(conversationId: String) {
        adapter.removeConversation(conversationId)
    }

    override fun openChat(chatId: String, isGroup: Boolean?) {
        activity?.apply {
            // Set before the chat screen starts so onResume refreshes the list when the user comes
            // back.
            shouldUpdate = true
            val chatName = presenter.getChatName(chatId)
            // Inside apply, this is the activity, so the fragment is named explicitly to start the
            // intent from the fragment.
            this@ArchivedChatsFragment.startActivity(ChatActivity.newInstance(this, chatId, isGroup, chatName))
            overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openProfileInfo(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun openGroupInfo(conversationId: String) {
        context?.let {
            startActivity(GroupChatInfoActivity.Contract().createIntent(it, GroupChatInfoActivity.GroupChatInfoConfig(conversationId)))
            activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit) {
        context?.let {
            // The title is formatted with name; only the positive button runs action, and the
            // negative button has no listener of its own.
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                    .setTitle(getString(titleId, name))
                    .setMessage(getString(messageId))
                    .setPositiveButton (getString(positiveId)) { dialog, _ -> action() }
                    .setNegativeButton(getString(negativeId), null)
                    .show()
        }
    }

    override fun didStartSwiping(conversationId: String) {
        // Starting a swipe on one row closes the swipe menus left open on the others.
        adapter.closeOtherLayouts(conversationId)
    }

    override fun closePage() {
        activity?.onBackPressed()
    }
}
