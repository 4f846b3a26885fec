/*
 * Shows a paged list of completed forms, either submitted or drafts, with a search variant of
 * each. A presenter drives the list and calls back through the View methods below. The page filter
 * travels in the fragment arguments. onViewCreated reads it, builds and attaches the presenter,
 * and sets up the toolbar, paging on scroll-to-bottom and pull-to-refresh before calling
 * created(). Non-search pages show a search button that pushes a new instance with the matching
 * search filter. Search pages show a search bar that forwards queries to the presenter.
 */
package com.dranotra.mobile.app.module.forms.completed.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FormsCompletedListFragmentBinding
import com.dranotra.mobile.app.module.forms.completed.details.FormCompletedDetailActivity
import com.dranotra.mobile.app.module.forms.details.FormDetailActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.io.Serializable

class FormsCompletedListFragment : FAFragment(), FormsCompletedListMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Serializable so it can be stored in the arguments Bundle with putSerializable and read back
     * in onViewCreated.
     */
    enum class FormsCompletedPageFilter : Serializable {
        Submitted,
        Drafts,
        SubmittedSearch,
        DraftsSearch
    }

    companion object {
        private const val FORMS_COMPLETED_PAGE_FILTER = "FORMS_COMPLETED_PAGE_FILTER"

        /**
         * With no argument the page shows submitted forms; the filter is kept in the fragment
         * arguments rather than in a field.
         */
        fun newInstance(
            formsCompletedPageFilter: FormsCompletedPageFilter = FormsCompletedPageFilter.Submitted
        ): FormsCompletedListFragment {
            val fragment = FormsCompletedListFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                FORMS_COMPLETED_PAGE_FILTER,
                formsCompletedPageFilter
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only between onCreateView and view teardown, so every later view callback reaches it
     * through a null-safe call.
     */
    private var binding: FormsCompletedListFragmentBinding? = null
    private var presenter: FormsCompletedListMVPInterfaces.Presenter? = null
    /**
     * Created once per fragment instance and set as the adapter of each new recycler view in
     * onViewCreated, so it outlives any single view.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FormsCompletedListFragmentBinding.inflate(layoutInflater)
        // Safe to assert here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses presenter?. so teardown before onViewCreated has built a presenter does nothing.
        presenter?.detach()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        binding = null
    }

    /**
     * Forwards the fragment-level resume event to the presenter.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the method returns early, leaving presenter null, so every later
        // presenter?. call does nothing.
        val formsCompletedPageFilter =
            (arguments ?: return).getSerializable(FORMS_COMPLETED_PAGE_FILTER) as FormsCompletedPageFilter
        presenter = FormsCompletedListPresenter(
            formsCompletedPageFilter,
            model.userDataManager,
            model.formsDataManager,
            model.eventBus
        )
        // Attached before any listener is wired and before created(), so the presenter already has
        // its view when callbacks start.
        presenter!!.attach(this)

        binding?.let {
            // set the title
            val title = when (formsCompletedPageFilter) {
                // Each search variant shares the title of its base page; for example,
                // SubmittedSearch also shows forms_submitted_title.
                FormsCompletedPageFilter.Submitted -> getString(R.string.forms_submitted_title)
                FormsCompletedPageFilter.SubmittedSearch -> getString(R.string.forms_submitted_title)
                FormsCompletedPageFilter.Drafts -> getString(R.string.drafts_submitted_title)
                FormsCompletedPageFilter.DraftsSearch -> getString(R.string.drafts_submitted_title)
            }
            it.toolbar.title = title
            it.toolbar.setNavigationOnClickListener {
                // Hides the keyboard before leaving, because a search page may still have it open.
                dismissKeyboard()
                activity?.onBackPressed()
            }

            // setup the recycler view
            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter
            // Paging: reaching the bottom asks the presenter for more, and results come back
            // through appendToList.
            it.recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }

            //setup the refresh layout
            it.refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }

            // handle behaviours per form page filter
            when (formsCompletedPageFilter) {
                FormsCompletedPageFilter.Submitted,
                FormsCompletedPageFilter.Drafts -> {
                    // update toolbar icon
                    it.toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)
                    // setup visibilities
                    it.searchBar.visibility = View.GONE
                    it.searchButtonContainer.visibility = View.VISIBLE
                    // setup search button
                    it.searchButton.setOnClickListener {
                        val ftro = FragNavTransactionOptions.newBuilder().customAnimations(
                            R.anim.fade_in_anim,
                            R.anim.remain_anim,
                            R.anim.remain_anim,
                            R.anim.fade_out_anim
                        ).build()

                        // In this branch, Submitted maps to SubmittedSearch and the only other
                        // case, Drafts, maps to DraftsSearch.
                        val fragment = newInstance(
                            if (formsCompletedPageFilter == FormsCompletedPageFilter.Submitted)
                                FormsCompletedPageFilter.SubmittedSearch
                            else FormsCompletedPageFilter.DraftsSearch
                        )
                        // Pushed onto the navigation stack, so closing the search page returns to
                        // this list.
                        fragmentNavigation.pushFragment(fragment, ftro)
                    }
                }

                // The keyboard listener is registered only on search pages, so onKeyboardClosed
                // unfocuses the search bar only there.
                FormsCompletedPageFilter.SubmittedSearch,
                FormsCompletedPageFilter.DraftsSearch -> {
                    // setup keyboard listener
                    attachKeyboardListener(this)
                    // update toolbar icon
                    it.toolbar.setNavigationIcon(R.drawable.ic_close_white)
                    // setup visibilities
                    it.searchButtonContainer.visibility = View.GONE
                    it.searchBar.visibility = View.VISIBLE
                    // setup search with searchbar
                    it.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                        // Typing alone does not search; only a search click or clearing the bar
                        // reaches the presenter.
                        override fun onSearch(searchQuery: String) {}
                        override fun onClear() {
                            // Clearing resets the search with a null query, run on the UI thread;
                            // if the fragment has no activity, nothing runs.
                            activity?.runOnUiThread { presenter?.search(null) }
                        }

                        override fun onSearchClicked(searchQuery: String) {
                            // An empty query is sent as null, the same as clearing, so the
                            // presenter sees a single form of "no query".
                            val query = if (searchQuery.isEmpty()) null else searchQuery
                            presenter?.search(query)
                        }
                    })
                }
            }

            // Called last, after the title, visibilities and listeners are in place.
            presenter?.created()
        }
    }

    /**
     * Hides the MainActivity bottom bar each time the fragment starts; in any other host activity
     * the cast fails and nothing happens.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE // make navbar hide
    }

    override fun startLoading() {
        // During pull-to-refresh the spinner already shows progress, so the full-view loader is
        // not shown as well.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever one started the load.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(views: List<ViewItem>) {
        // Replaces the whole list, for a first load or a refresh; appendToList adds the next page
        // instead.
        adapter.replaceItems(views)
    }

    override fun appendToList(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showEmptyList() {
        binding?.loadingErrorView?.showError(
            getString(R.string.form_list_empty_title),
            getString(R.string.form_list_empty_description),
            R.drawable.surveys_empty_list_background,
            R.drawable.surveys_empty_list_foreground
        )
    }

    override fun showUnknownError() {
        binding?.let {
            it.loadingErrorView.showError(
                getString(R.string.error_title_text),
                getString(R.string.unknown_error_dialog_body),
                R.drawable.surveys_empty_list_background,
                R.drawable.surveys_empty_list_foreground
            )
            // The retry action restarts loading through the presenter's refresh.
            it.loadingErrorView.onRetry(
                R.string.try_again,
                R.drawable.ic_refresh
            ) { presenter?.refresh() }
        }
    }

    /**
     * Opens the completed-form detail with a slide-up enter animation; nothing happens when the
     * fragment has no context.
     */
    override fun openForm(id: String) {
        context?.let {
            it.startActivity(FormCompletedDetailActivity.newIntent(it, id))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Opens the form detail screen for the given id with the same slide-up animation as openForm.
     */
    override fun editForm(id: String) {
        context?.let {
            it.startActivity(FormDetailActivity.newIntent(it, id, true))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loading card is appended as the last list item; hideListLoader removes that same
        // object, so the presenter must pass the same instance to both.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun showSearchDefaultState() {
        // The initial search state focuses the bar, opens the keyboard and shows a prompt in the
        // loading/error view.
        binding?.searchBar?.focus(true)
        openKeyboard()
        binding?.loadingErrorView?.showError(
            getString(R.string.forms_search_title),
            getString(R.string.forms_search_body)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        binding?.loadingErrorView?.let {
            // The query is inserted into the localized body through String.format.
            it.showError(
                getString(R.string.forms_search_not_found_title),
                String.format(getString(R.string.forms_search_not_found_body), searchQuery)
            )
        }
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        // Shown with the child fragment manager, so the sheet belongs to this fragment.
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun showErrorDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.error_title_text))
                .setMessage(it.getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(it.getString(R.string.ok)) { _, _ -> }
                .show()
        }
    }

    override fun removeItem(formId: String) {
        adapter.removeFormItem(formId)
    }

    override fun insertItemAtTop(viewItem: ViewItem) {
        adapter.insertFormItemAtTop(viewItem)
        // Scrolls to the top so the item just inserted at position 0 is visible.
        binding?.recyclerView?.scrollToTop(true)
    }

    override fun onKeyboardOpened() {
        // no action needed
    }

    override fun onKeyboardClosed() {
        // Unfocuses the search bar when the keyboard closes; on non-search pages the listener is
        // not attached.
        binding?.searchBar?.focus(false)
    }

}
