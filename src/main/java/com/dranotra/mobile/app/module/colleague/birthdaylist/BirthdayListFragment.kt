/*
 * Shows the birthday list built by BirthdayListPresenter and passes the user's actions back to it.
 * The presenter lives from onCreate to onDestroy, while the view binding lives only from
 * onCreateView to onDestroyView, so every call goes through the nullable binding and presenter.
 * onViewCreated wires the toolbar, the list and pull to refresh, then calls created to start the
 * first load. The presenter answers through updateList, the loading and error methods, and
 * openProfile.
 */
package com.dranotra.mobile.app.module.colleague.birthdaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentBirthdayListBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment

/**
 * Upcoming birthdays of the current community, grouped by day; a row opens the colleague's
 * profile.
 */
class BirthdayListFragment : FAFragment(), BirthdayListPresenter.ViewInterface {

    /**
     * Null outside the view's lifetime: set in onCreateView and cleared in onDestroyView so the
     * destroyed view hierarchy is not held.
     */
    private var binding: FragmentBirthdayListBinding? = null
    /**
     * Stays null when the model is not valid in onCreate, which turns every presenter call in this
     * fragment into a no-op.
     */
    private var presenter: BirthdayListPresenter? = null
    /**
     * Outlives the view, unlike binding, and is set on each new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!model.isValid) return
        presenter = BirthdayListPresenter(model.userDataManager, model.analytics).also { it.attachView(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching drops the view and clears the presenter's running subscriptions, so no load
        // result reaches this fragment after it is destroyed.
        presenter?.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBirthdayListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            refreshLayout.setOnRefreshListener { presenter?.refresh() }
        }
        // Called only after the listeners and adapter are in place, so the first load's callbacks
        // find the views ready.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun updateList(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun startLoading() {
        // A pull to refresh shows its own spinner.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Ends both spinners, whichever one startLoading showed.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        // Retry reloads with force set, the same as a pull to refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    override fun openProfile(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }
}
