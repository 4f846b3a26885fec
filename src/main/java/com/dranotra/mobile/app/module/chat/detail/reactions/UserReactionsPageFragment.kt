/*
 * Shows, as one page of a pager, the users who reacted to a chat message with a single reaction,
 * and loads them page by page. The fragment reads its four arguments, builds a presenter from them
 * and attaches itself as that presenter's view. It then forwards resume, page-selection,
 * scroll-to-bottom and retry events to the presenter. The presenter answers through the View
 * methods, which toggle the loading/error view, replace or append adapter items, and add or remove
 * a loading card at the end of the list.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.databinding.UserReactionsPageFragmentBinding
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment

class UserReactionsPageFragment : FAPagerFragment(), UserReactionsPageMVPInterfaces.View {

    /**
     * Set in onCreateView; every other method reaches it through safe calls.
     */
    private var binding: UserReactionsPageFragmentBinding? = null
    /**
     * A single adapter kept for the fragment's lifetime; the presenter's item lists reach it
     * through updateListItems, appendListItems and the two loader methods.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: UserReactionsPageMVPInterfaces.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserReactionsPageFragmentBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@UserReactionsPageFragment.adapter
            // Reaching the end of the list asks the presenter for the next page, which it ignores
            // while a request is running or once no cursor remains.
            addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }
        }

        // The presenter exists only when arguments are present, and each !! throws if a key is
        // missing, so instances must be created through newInstance.
        arguments?.let {
            val conversationId = it.getString(CONVERSATION_ID_EXTRA)!!
            val isGroupChat = it.getBoolean(IS_GROUP_CHAT)
            val messageId = it.getString(MESSAGE_ID_EXTRA)!!
            val reactionName = it.getString(REACTION_SHORT_NAME_EXTRA)!!
            presenter = UserReactionsPagePresenter(
                model.userDataManager,
                model.chatDataManager,
                conversationId,
                isGroupChat,
                messageId,
                reactionName
            ).also { presenter ->
                presenter.attach(this)
            }
        }
    }

    /**
     * Detaching drops the view reference and cancels pending requests, so no result is delivered
     * to a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    /**
     * Every resume notifies the presenter, which fetches only until its first load has finished,
     * whether that load succeeded or failed.
     */
    override fun onResume() {
        super.onResume()
        presenter?.pageResumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    /**
     * The card is appended after the current items, so it sits at the end of the list as a paging
     * indicator; hideListLoader is given that same card to remove.
     */
    override fun showListLoader(loadingCard: ViewItem) {
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: ViewItem) {
        adapter.remove(loadingCard)
    }

    override fun openUserProfile(id: String, isGroupChat: Boolean) {
        context?.let {
            it.startActivity(FragmentViewerActivity.newIntent(it, ProfileFragment::class.java.name, ProfileFragment.newBundle(id, isGroupChat)))
            activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.showError(null, getString(R.string.empty_attending_list_description))
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.showError(null, getString(R.string.unknown_error_dialog_body))
        // Retry restarts paging from the first page through the presenter's refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    /**
     * Requires the parent fragment to be a UserReactionsSheetDialog, because the cast throws
     * otherwise; it passes the reaction's short name and its total user count up to that sheet.
     */
    override fun updateTabs(shortName: String, count: Int) {
        (parentFragment as UserReactionsSheetDialog).updateTabs(shortName, count)
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val IS_GROUP_CHAT = "IS_GROUP_CHAT"
        private const val MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA"
        private const val REACTION_SHORT_NAME_EXTRA = "REACTION_SHORT_NAME_EXTRA"

        /**
         * Bundles the four values that onViewCreated reads back; the conversation id, message id
         * and reaction name must not be null at that point.
         */
        fun newInstance(conversationId: String, isGroupChat: Boolean, messageId: String, reactionShortName: String) =
                UserReactionsPageFragment().apply {
                    arguments = Bundle().apply {
                        putString(CONVERSATION_ID_EXTRA, conversationId)
                        putBoolean(IS_GROUP_CHAT, isGroupChat)
                        putString(MESSAGE_ID_EXTRA, messageId)
                        putString(REACTION_SHORT_NAME_EXTRA, reactionShortName)
                    }
                }
    }
}
