/*
 * Shows one page of an event's guest list, chosen by an event id and a filter string, as a
 * vertical list driven by a presenter. The fragment builds its presenter from its arguments once
 * the view exists. It then forwards lifecycle, paging, pull-to-refresh and search events to the
 * presenter. The presenter answers through the View methods, which toggle loaders, replace or
 * extend the adapter's items, show empty or error states, push the profile screen and update the
 * parent's tab counts.
 */
package com.dranotra.mobile.app.module.events.guestlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.GuestListPageFragmentBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment

class GuestListPageFragment : FAPagerFragment(),
    GuestListPageMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    private var binding: GuestListPageFragmentBinding? = null
    private var presenter: GuestListPageMVPInterfaces.Presenter? = null
    /**
     * Created once per fragment instance, so the same adapter is attached to each new RecyclerView
     * in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"
        private const val FILTER_EXTRA = "FILTER_EXTRA"

        // Both values are kept as arguments so they survive recreation. onViewCreated reads them
        // back with non-null assertions and throws if either is missing, so this factory is the
        // expected way to create the page.
        fun newInstance(eventId: String, filter: String): GuestListPageFragment {
            val fragment = GuestListPageFragment()

            val args = Bundle()
            args.putString(EVENT_ID_EXTRA, eventId)
            args.putString(FILTER_EXTRA, filter)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        GuestListPageFragmentBinding.inflate(layoutInflater).let {
            binding = it

            return it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)

        binding?.run {
            recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter

            // Each scroll to the end of the list is reported to the presenter, which decides
            // whether to load more.
            recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }

            refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }

            searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                // Typing alone runs no search; only a submit or a clear reaches the presenter.
                override fun onSearch(searchQuery: String) {
                }

                override fun onClear() {
                    activity?.runOnUiThread {
                        presenter?.search(null)
                    }
                }

                override fun onSearchClicked(searchQuery: String) {
                    // An empty submitted query is sent as null, so the presenter sees it exactly
                    // as it sees onClear.
                    presenter?.search(searchQuery.ifEmpty { null })
                }
            })
        }

        arguments?.let {
            val eventId = it.getString(EVENT_ID_EXTRA)
            val filter = it.getString(FILTER_EXTRA)

            // Detaches any presenter left from an earlier view before replacing it, so only one
            // presenter stays attached to this fragment.
            presenter?.detach()
            presenter = GuestListPagePresenter(
                model.eventDataManager,
                eventId!!,
                filter!!,
                model.analytics
            ).also { presenter ->
                presenter.attach(this)
            }
        }
    }

    /**
     * Final detach happens only when the fragment itself is destroyed; a recreated view swaps
     * presenters in onViewCreated instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.pageResumed()
    }

    /**
     * Pager hooks from FAPagerFragment, reported separately from onResume so the presenter can
     * tell the host's resume and page selection apart from this page's own resume.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    /**
     * Interface overrides
     */
    override fun startLoading() {
        // Posted to the UI thread so callers on any thread can use it. If the pull-to-refresh
        // spinner is already showing, the full-screen loader is skipped so only one indicator
        // appears.
        activity?.runOnUiThread {
            binding?.run {
                if (refreshLayout.isRefreshing) {
                    return@runOnUiThread
                }

                loadingErrorView.isLoading(true)
            }
        }
    }

    override fun stopLoading() {
        activity?.runOnUiThread {
            binding?.run {
                // Both indicators are cleared because either one may be showing, depending on how
                // loading started.
                refreshLayout.isRefreshing = false
                loadingErrorView.isLoading(false)
            }
        }
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        // Reveals the search area once a full list is set and replaces every item, unlike
        // appendListItems, which adds items to the end.
        binding?.searchFrameLayout?.visibility = View.VISIBLE
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showListLoader(loadingCard: ViewItem) {
        // The loading card is placed after the current items. hideListLoader removes it by the
        // same object, so the presenter must pass the same instance to both calls.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: ViewItem) {
        adapter.remove(loadingCard)
    }

    override fun openUserProfile(id: String) {
        dismissKeyboard()
        fragmentNavigation.pushFragment(
            fragment = ProfileFragment.newInstance(id)
        )
    }

    override fun showEmptyState() {
        binding?.run {
            val title = getString(R.string.empty_attending_list_title)
            val description = getString(R.string.empty_attending_list_description)

            // The empty state reuses the error view, showing the empty attending-list texts.
            loadingErrorView.showError(title, description)
        }
    }

    override fun showInitialLoadError() {
        binding?.run {
            val title = getString(R.string.error_title_text)
            val description = getString(R.string.unknown_error_dialog_body)

            loadingErrorView.showError(title, description)
        }

        // The retry button triggers the same presenter refresh as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(
            R.string.try_again,
            R.drawable.ic_refresh
        ) {
            presenter?.refresh()
        }
    }

    /**
     * Precondition: this page must be hosted as a child of GuestListFragment, otherwise the cast
     * throws.
     */
    override fun updateTabs(going: Int, notGoing: Int) {
        (parentFragment as GuestListFragment).updateTabs(going, notGoing)
    }

    override fun onKeyboardOpened() {
    }

    override fun onKeyboardClosed() {
        // Closing the keyboard drops the search bar's focus.
        binding?.searchBar?.focus(false)
    }
}
