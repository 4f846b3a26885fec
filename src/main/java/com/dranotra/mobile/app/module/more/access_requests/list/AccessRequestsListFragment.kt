/*
 * Shows the searchable list of access requests and acts as the view for a presenter that drives
 * the loading, empty, search-miss and error states through the View callbacks. The presenter is
 * created and attached in `onCreate` and detached in `onDestroyView`. The layout is wired in
 * `onViewCreated`, and only after that is `presenter.created()` called. Toolbar items open the
 * new-user form activity or push the QR code fragment, and picking a request pushes its details
 * fragment.
 */
package com.dranotra.mobile.app.module.more.access_requests.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.databinding.AccessRequestsListFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.access_requests.details.AccessRequestDetailsFragment
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.access_requests.qr_code.AccessRequestQrCodeFragment

class AccessRequestsListFragment :
    FAFragment(),
    AccessRequestsListMVPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`, so the view callbacks use `?.` and
     * do nothing outside that window.
     */
    private var binding: AccessRequestsListFragmentBinding? = null

    private var presenter: AccessRequestsListMVPInterfaces.Presenter? = null

    /**
     * Created once with the fragment, so it outlives a recreated view and is set on the new
     * RecyclerView in `onViewCreated`.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own `layoutInflater`, not the passed-in inflater, and
        // without the container.
        binding = AccessRequestsListFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter =
            AccessRequestsListPresenter(
                model.userDataManager,
                model.eventBus,
                model.analytics,
            )
        // Attached before any view exists, so presenter calls arriving before `onCreateView` hit a
        // null binding and are ignored.
        presenter?.attach(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)
        // The keyboard listener is registered even if the binding is missing; everything after
        // this line is skipped then.
        val locBinding = binding ?: return
        locBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        locBinding.recyclerView.adapter = adapter
        // Pull-to-refresh calls `refresh`; `startLoading` then sees `isRefreshing` and keeps the
        // second loading indicator hidden.
        locBinding.refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }
        locBinding.searchBar.setOnSearchListener(
            object : FASearchBar.OnSearchListener {

                override fun onClear() {
                    // Nothing happens once the fragment has no activity.
                    activity?.runOnUiThread {
                        // Clearing the bar is sent to the presenter as an empty query.
                        presenter?.searchAccessRequests("")
                    }
                }

                override fun onSearch(searchQuery: String) {
                    activity?.runOnUiThread {
                        presenter?.searchAccessRequests(searchQuery)
                    }
                }

                override fun onSearchClicked(searchQuery: String) {
                }
            }
        )
        // Called only after the RecyclerView and listeners are in place, so the first list update
        // has somewhere to land.
        presenter?.created()
        binding?.toolbar?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_new_user -> {
                    view.context?.let {
                        it.startActivity(Intent(it, NewUserFormActivity::class.java))
                        // The new activity slides up while this screen stays in place.
                        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
                    }
                }

                R.id.action_qr_menu -> {
                    fragmentNavigation.pushFragment(AccessRequestQrCodeFragment())
                }
            }
            // Returns true for every item id, including unhandled ones, marking the click as
            // consumed.
            true
        }
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        // During a pull-to-refresh that spinner already shows progress, so the full loading view
        // is not shown on top of it.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        } else {
            binding?.loadingErrorView?.isLoading(true)
        }
    }

    override fun stopLoading() {
        // Clears both indicators, whichever of them `startLoading` turned on.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun showEmptyList() {
        // The rows are cleared so old items don't remain behind the empty-state message.
        adapter.replaceItems(listOf())
        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.access_requests_empty_title),
            errorMessage = getString(R.string.access_requests_empty_description)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        adapter.replaceItems(listOf())
        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.access_requests_search_not_found_title),
            errorMessage = String.format(getString(R.string.access_requests_search_not_found_description), searchQuery)
        )
    }

    override fun openAccessRequestDetails(it: UserAccessRequest) {
        dismissKeyboard()
        fragmentNavigation.pushFragment(AccessRequestDetailsFragment.newInstance(it))
    }

    override fun showUnknownError() {
        val locBinding = binding ?: return
        locBinding.loadingErrorView.showError(
            getString(R.string.error_title_text),
            getString(R.string.unknown_error_dialog_body)
        )
        // The retry button reloads through the same `refresh` path as pull-to-refresh.
        locBinding.loadingErrorView.onRetry(
            btnTextRes = R.string.try_again,
            btnIcon = R.drawable.ic_refresh
        ) {
            presenter?.refresh()
        }
    }

    override fun onKeyboardClosed() {
        // Removes focus from the search bar whenever the keyboard is dismissed.
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() {
    }
}
