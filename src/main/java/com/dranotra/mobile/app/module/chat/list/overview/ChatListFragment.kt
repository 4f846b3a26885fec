package com.dranotra.mobile.app.module.chat.list.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentChatListBinding
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUserFragment
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.list.archived.ArchivedChatsFragment
import com.dranotra.mobile.app.module.chat.list.archived.closeOtherLayouts
import com.dranotra.mobile.app.module.chat.list.archived.removeConversation
import com.dranotra.mobile.app.module.chat.list.archived.updateConversation
import com.dranotra.mobile.app.module.chat.list.cells.ArchivedChatsCounterCell
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.main.FragmentNavigation
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * The chat tab: the active conversations, newest first, with the row to the archive on top and the
 * button for a new conversation.
 */
class ChatListFragment : FAMainPageFragment(), ChatListPresenter.ViewInterface {

    private var binding: FragmentChatListBinding? = null
    private var presenter: ChatListPresenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var archivedChatsRow: ArchivedChatsCounterCell? = null

    /**
     * Set when a chat was opened, so coming back redraws the list from the local store.
     */
    private var shouldUpdate = false

    /**
     * A chat asked for (from a push) before the first page arrived; it opens once the list is
     * loaded, when its conversation is known.
     */
    private var pendingChatId: String? = null

    private val groupInfoContract = registerForActivityResult(GroupChatInfoActivity.Contract()) { result ->
        if (result.success) {
            presenter?.updateConversations()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChatListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        val layoutManager = LinearLayoutManager(view.context)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.recyclerView.addOnScrollListener(object : OTPaginationScrollListener(layoutManager) {
            override fun reachedEndOfList() {
                presenter?.loadMoreItems()
            }
        })

        binding.refreshLayout.setOnRefreshListener {
            presenter?.refreshConversations()
        }

        binding.newChatButton.setOnClickListener {
            presenter?.didClickNewConversationButton()
        }

        presenter = ChatListPresenter(model, model.chatDataManager, model.userDataManager.currentOrganisation).also {
            it.attachView(this)
            it.refreshConversations()
        }
    }

    override fun onDestroyView() {
        presenter?.detachView()
        presenter = null
        archivedChatsRow = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (shouldUpdate) {
            shouldUpdate = false
            presenter?.updateConversations()
        }
    }

    override fun onTabSelected() {
        presenter?.chatTabViewed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.updateConversations()
        presenter?.chatTabViewed()
    }

    override fun tabHostTabTouchedWhileAlreadyActive() {
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Opens a conversation from outside the list, such as a push; before the first page has loaded
     * it waits for it.
     */
    fun openChatFromMessage(chatId: String) {
        if (presenter?.initialLoadReady == true) {
            openChat(chatId, null)
        } else {
            pendingChatId = chatId
        }
    }

    // region ChatListPresenter.ViewInterface

    override fun setConversations(items: List<ChatListViewItem>, shouldReplace: Boolean) {
        if (shouldReplace) {
            adapter.replaceItems(listOfNotNull<ViewItem>(archivedChatsRow) + items)
        } else {
            adapter.addAll(items.filter { item -> adapter.items.none { (it as? ChatListViewItem)?.model?.conversationId == item.model.conversationId } })
        }
    }

    override fun addConversations(items: List<ChatListViewItem>) {
        adapter.addAll(items)
    }

    /**
     * The conversation moves to the top, under the archive row; oldIndex is -1 for a new one.
     */
    override fun updateConversation(item: ChatListViewItem, oldIndex: Int?) {
        adapter.removeConversation(item.model.conversationId)
        adapter.insertAll(listOf(item), if (archivedChatsRow != null) 1 else 0)
    }

    override fun updateConversationSameIndex(item: ChatListViewItem) {
        adapter.updateConversation(item)
    }

    override fun removeConversationViewItem(conversationId: String) {
        adapter.removeConversation(conversationId)
    }

    override fun openChat(chatId: String, isGroup: Boolean?) {
        activity?.apply {
            shouldUpdate = true
            startActivity(ChatActivity.newInstance(this, chatId, isGroup, presenter?.getChatName(chatId)))
            overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoading() {
        // A pull-to-refresh already shows its own spinner.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun openNewConversation() {
        fragmentNavigation.pushFragment(NewChatInitialUserFragment())
    }

    override fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setTitle(getString(titleId, name))
                .setMessage(getString(messageId))
                .setPositiveButton(getString(positiveId)) { _, _ -> action() }
                .setNegativeButton(getString(negativeId), null)
                .show()
        }
    }

    override fun showChatBadgeNumber(number: Int) {
        (activity as? FragmentNavigation)?.showChatBadgeNumber(number)
    }

    override fun openProfileInfo(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun openGroupInfo(conversationId: String) {
        groupInfoContract.launch(GroupChatInfoActivity.GroupChatInfoConfig(conversationId))
        activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openArchivedConversationsPage() {
        shouldUpdate = true
        fragmentNavigation.pushFragment(ArchivedChatsFragment())
    }

    override fun updateArchivedChatsRow(viewItem: ArchivedChatsCounterCell) {
        val oldRow = archivedChatsRow
        archivedChatsRow = viewItem
        if (oldRow != null && adapter.items.firstOrNull() === oldRow) {
            adapter.items[0] = viewItem
            adapter.notifyItemChanged(0)
        } else {
            adapter.insertAll(listOf(viewItem), 0)
        }
    }

    override fun removeArchivedChatsRow() {
        archivedChatsRow?.let { adapter.remove(it) }
        archivedChatsRow = null
    }

    override fun increaseArchiveCount() {
        archivedChatsRow?.increaseArchiveCount()
    }

    override fun decreaseArchiveCount() {
        archivedChatsRow?.decreaseArchiveCount()
    }

    override fun showEmptyScreen() {
        binding?.loadingErrorView?.showError(getString(R.string.chat_list_empty_title), getString(R.string.chat_list_empty_description), R.drawable.chat, R.drawable.chat_primary)
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun didStartSwiping(conversationId: String) {
        adapter.closeOtherLayouts(conversationId)
    }

    override fun initialLoadReady() {
        pendingChatId?.let {
            pendingChatId = null
            openChat(it, null)
        }
    }

    // endregion

    companion object {
        fun newInstance(instance: Int): ChatListFragment {
            val fragment = ChatListFragment()
            fragment.arguments = Bundle().apply {
                putInt(FAFragment.ARGS_INSTANCE, instance)
            }
            return fragment
        }
    }
}
