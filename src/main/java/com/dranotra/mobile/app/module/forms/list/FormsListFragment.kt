/*
 * Shows a paged list of forms in one of two modes: a browse mode with a search button, or a search
 * mode with a search bar, chosen by the filter stored in the fragment's arguments. In
 * onViewCreated the fragment builds a FormsListPresenter, attaches itself, and wires the toolbar,
 * list scrolling, pull-to-refresh and search input to presenter calls before calling created().
 * The presenter then drives the screen back through the View methods. Presenter and binding are
 * shared state that teardown detaches or clears, so every callback reaches them through safe
 * calls. Build the fragment with newInstance, because onViewCreated does nothing when arguments
 * are missing.
 */
package com.dranotra.mobile.app.module.forms.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FormsListFragmentBinding
import com.dranotra.mobile.app.module.forms.completed.list.FormsCompletedListFragment
import com.dranotra.mobile.app.module.forms.details.FormDetailActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.io.Serializable

class FormsListFragment : FAFragment(), FormsListMVPInterfaces.View,
        FAFragment.OnKeyboardStateChangeListener {

    private var presenter: FormsListMVPInterfaces.Presenter? = null
    private val adapter by lazy { BasicRecyclerAdapter<ViewItem>() }
    private var binding: FormsListFragmentBinding? = null

    /**
     * Serializable so the mode can be stored in the arguments bundle and read back with
     * getSerializable.
     */
    enum class FormsPageFilter : Serializable {
        All,
        Search
    }

    companion object {

        private val FORMS_PAGE_FILTER = "FORMS_PAGE_FILTER"

        /**
         * Defaults to All; the Search mode is pushed from the All screen's search button.
         */
        fun newInstance(formsPageFilter: FormsPageFilter = FormsPageFilter.All): FormsListFragment {
            return FormsListFragment().apply {
                val bundle = bundleOf(FORMS_PAGE_FILTER to formsPageFilter)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater with no parent, not the passed inflater; the
        // binding is kept so later View callbacks can reach the views.
        val layout = FormsListFragmentBinding.inflate(layoutInflater).also {
            binding = it
        }
        return layout.root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        binding = null
    }

    /**
     * Clearing the binding here turns later presenter callbacks into no-ops, since each View
     * method reaches its views through binding?.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast expects the FormsPageFilter that newInstance stored under FORMS_PAGE_FILTER; a
        // fresh presenter is created each time the view is created.
        arguments?.let { bundle ->
            val filter = bundle.getSerializable(FORMS_PAGE_FILTER) as FormsPageFilter

            presenter = FormsListPresenter(
                    filter,
                    model.userDataManager,
                    model.formsDataManager
            ).apply {
                attach(this@FormsListFragment)
            }

            binding?.apply {
                toolbar.setNavigationOnClickListener {
                    dismissKeyboard()
                    activity?.onBackPressed()
                }

                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = adapter
                // Each scroll to the bottom asks the presenter for the next page, which comes back
                // through showListLoader, appendToList and hideListLoader.
                recyclerView.addOnScrollToBottomListener {
                    presenter?.scrolledToBottom()
                }

                refreshLayout.setOnRefreshListener {
                    presenter?.refresh()
                }

                when (filter) {
                    FormsPageFilter.All -> {
                        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)
                        searchBar.visibility = View.GONE
                        searchButtonContainer.visibility = View.VISIBLE

                        // Pushes a second instance of this fragment in Search mode on top of this
                        // one, using fade animations.
                        searchButton.setOnClickListener {
                            val options = FragNavTransactionOptions.newBuilder()
                                    .customAnimations(
                                            R.anim.fade_in_anim,
                                            R.anim.remain_anim,
                                            R.anim.remain_anim,
                                            R.anim.fade_out_anim
                                    ).build()
                            fragmentNavigation.pushFragment(newInstance(FormsPageFilter.Search), options)
                        }
                    }
                    FormsPageFilter.Search -> {
                        toolbar.setNavigationIcon(R.drawable.ic_close_white)

                        // Only search mode listens for the keyboard, so that onKeyboardClosed can
                        // remove focus from the search bar.
                        attachKeyboardListener(this@FormsListFragment)

                        searchButtonContainer.visibility = View.GONE
                        searchBar.visibility = View.VISIBLE

                        searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {

                            // Typing alone starts no search; only onSearchClicked and onClear call
                            // the presenter.
                            override fun onSearch(searchQuery: String) {}

                            override fun onSearchClicked(searchQuery: String) {
                                // An empty submission is sent as null, the same as clearing:
                                // submitting "" leads to search(null).
                                val query = if (searchQuery.isEmpty()) null else searchQuery
                                presenter?.search(query)
                            }

                            override fun onClear() {
                                // Posted through the activity; if the fragment has no activity,
                                // clearing triggers no search at all.
                                activity?.runOnUiThread {
                                    presenter?.search(null)
                                }
                            }
                        })
                    }
                }

                // Called last, after the listeners and mode-specific views are set up, so the
                // presenter's first calls find the screen configured.
                presenter?.created()
            }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    /**
     * Hides the bottom bar only when the host is a MainActivity; with any other host the safe cast
     * makes this a no-op.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        // During pull-to-refresh the refresh spinner already shows progress, so the full-screen
        // loader is skipped; stopLoading clears both indicators.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Replaces the whole content, for example on the first page, a refresh or a new search, while
     * appendToList adds later pages.
     */
    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun appendToList(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showEmptyList() {
        binding?.loadingErrorView?.showError(
                errorTitle = getString(R.string.form_list_empty_title),
                errorMessage = getString(R.string.form_list_empty_description),
                imgResIdBackground = R.drawable.surveys_empty_list_background,
                imgResIdForeground = R.drawable.surveys_empty_list_foreground
        )
    }

    override fun showUnknownError() {
        binding?.apply {
            loadingErrorView.showError(
                    errorTitle = getString(R.string.error_title_text),
                    errorMessage = getString(R.string.unknown_error_dialog_body),
                    imgResIdBackground = R.drawable.surveys_empty_list_background,
                    imgResIdForeground = R.drawable.surveys_empty_list_foreground
            )

            // Retrying reloads through the same path as pull-to-refresh.
            loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun openForm(id: String) {
        context?.let { context ->
            context.startActivity(FormDetailActivity.newIntent(context, id))
            // Set immediately after startActivity, so the detail screen slides up while this
            // screen stays in place.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openSubmittedForms() {
        fragmentNavigation.pushFragment(
                FormsCompletedListFragment.newInstance(FormsCompletedListFragment.FormsCompletedPageFilter.Submitted)
        )
    }

    override fun openDraftForms() {
        fragmentNavigation.pushFragment(
                FormsCompletedListFragment.newInstance(FormsCompletedListFragment.FormsCompletedPageFilter.Drafts)
        )
    }

    /**
     * Adds the card as the last list item; hideListLoader removes it by identity, so the presenter
     * must pass the same LoadingCard instance to both calls.
     */
    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun showSearchDefaultState() {
        // Focuses the bar and opens the keyboard, so the user can type straight away, then shows
        // the search prompt in the loading/error view.
        binding?.searchBar?.focus(true)
        openKeyboard()

        binding?.loadingErrorView?.showError(
                errorTitle = getString(R.string.forms_search_title),
                errorMessage = getString(R.string.forms_search_body)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        // The query is inserted into the format placeholder of the not-found body text.
        binding?.loadingErrorView?.showError(
                errorTitle = getString(R.string.forms_search_not_found_title),
                errorMessage = String.format(getString(R.string.forms_search_not_found_body), searchQuery)
        )
    }

    override fun onKeyboardClosed() {
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() {}
}
