/*
 * Hosts the message search screen for one conversation and acts as the view for its presenter. It
 * reads the conversation's id, image and name from the launch intent and builds the presenter with
 * them and the model's data managers. User actions go to the presenter: search, clear,
 * pull-to-refresh, scroll to bottom and retry. The presenter answers through the view methods
 * below, which replace or append list items, toggle loaders and open message details. The
 * presenter is attached in onCreate, the list and listeners are wired in onPostCreate, and the
 * presenter is detached in onDestroy.
 */
package com.dranotra.mobile.app.module.chat.search.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.ChatSearchActivityBinding
import com.dranotra.mobile.app.module.chat.search.details.ChatSearchMessageDetailsActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class ChatSearchActivity :
    BaseActivity(),
    ChatSearchMVPInterfaces.View,
    BaseActivity.OnKeyboardStateChangeListener {

    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val CONVERSATION_IMG = "CONVERSATION_IMG"
        private const val CONVERSATION_NAME = "CONVERSATION_NAME"

        /**
         * All three extras are required, because onCreate reads each one with a non-null assertion
         * and throws if any is missing.
         */
        fun newIntent(
            context: Context,
            conversationId: String,
            conversationImg: String,
            conversationName: String
        ) = Intent(
            context,
            ChatSearchActivity::class.java
        ).apply {
            putExtra(CONVERSATION_ID, conversationId)
            putExtra(CONVERSATION_IMG, conversationImg)
            putExtra(CONVERSATION_NAME, conversationName)
        }
    }

    private lateinit var binding: ChatSearchActivityBinding

    /**
     * One adapter holds whole result sets from updateList, appended pages and the loading card.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Stays null when the intent has no extras, and then every safe call on it below does nothing.
     */
    private var presenter: ChatSearchMVPInterfaces.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatSearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.chat_search_title, true)
        val extras = intent.extras
        if (extras != null) {
            val conversationId = extras.getString(CONVERSATION_ID)!!
            val conversationImg = extras.getString(CONVERSATION_IMG)!!
            val conversationName = extras.getString(CONVERSATION_NAME)!!
            // Besides the conversation data, the presenter gets the chat and user data managers
            // and the event bus from the base activity's model.
            ChatSearchPresenter(
                conversationId, conversationImg, conversationName,
                model.chatDataManager, model.userDataManager, model.eventBus
            ).also {
                presenter = it
                it.attach(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter's link to this view; if no presenter was created, nothing happens.
        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        attachKeyboardListener(this)
        // Focusing the bar and opening the keyboard lets typing start at once, and the keyboard
        // listener then keeps focus in step with the keyboard's visibility.
        binding.searchBar.focus(true)
        showKeyboard()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Reaching the end of the list asks the presenter to load more, which is how paging is
        // triggered.
        binding.recyclerView.addOnScrollToBottomListener {
            presenter?.scrolledToTheBottom()
        }
        binding.refreshLayout.setOnRefreshListener { presenter?.refresh() }
        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            // Typing alone starts no search; only an explicit search click sends a query.
            override fun onSearch(searchQuery: String) {}
            override fun onSearchClicked(searchQuery: String) {
                presenter?.searchConversation(searchQuery)
            }

            override fun onClear() {
                // Clearing sends a null query rather than an empty string, and the call is run on
                // the UI thread.
                this@ChatSearchActivity.runOnUiThread {
                    presenter?.searchConversation(null)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including coming back from message details.
        presenter?.resumed()
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
        // This exit animation reverses the slide-in used when opening message details.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun onKeyboardOpened() {
        binding.searchBar.focus(true)
    }

    override fun onKeyboardClosed() {
        binding.searchBar.focus(false)
    }

    override fun startLoading() {
        // During pull-to-refresh the swipe indicator already shows progress, so the full-screen
        // loader is skipped.
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        // Both indicators are cleared whichever one was started, so one call ends either kind of
        // loading.
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loading card is added as the last list item. hideListLoader removes it by instance,
        // so the presenter must pass the same card object to both calls.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        // Replaces all contents, for example with fresh search results, whereas appendListItems
        // keeps existing rows.
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showInitialLoadError() {
        binding.loadingErrorView.showError(
            getString(R.string.error_title_text),
            getString(R.string.unknown_error_dialog_body)
        )
        // Retry takes the same refresh path as pull-to-refresh.
        binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun openConversationDetails(
        conversationId: String,
        messageId: String,
        searchQuery: String,
        conversationName: String,
        conversationImg: String
    ) {
        val intent = ChatSearchMessageDetailsActivity.newIntent(
            this,
            messageId = messageId,
            searchQuery = searchQuery,
            conversationId = conversationId,
            conversationName = conversationName,
            conversationImg = conversationImg
        )
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun closePage() {
        // Closing goes through onBackPressed, so the keyboard is hidden and the exit animation
        // plays.
        onBackPressed()
    }
}
