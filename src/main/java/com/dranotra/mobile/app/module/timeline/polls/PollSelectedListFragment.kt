/*
 * Shows the users returned by a poll's results as a paged list inside a pull-to-refresh layout.
 * onCreate reads the poll id and poll object id from the arguments and builds a presenter that
 * lives until onDestroy, while the view binding lives only from onCreateView to onDestroyView. The
 * presenter is attached in onStart and detached in onStop. While attached, scrolling to the list's
 * end or pulling to refresh asks it for the next page, and each page is appended to the adapter.
 * Tapping a user pushes that user's profile.
 */
package com.dranotra.mobile.app.module.timeline.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.databinding.FragmentRecyclerviewBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment

class PollSelectedListFragment : FAFragment(), PollSelectedListPresenter.ViewInterface {

    companion object {
        /**
         * Both ids go into the arguments bundle under the keys that onCreate reads back.
         */
        fun newInstance(pollId: String, pollObjetId: String): PollSelectedListFragment {
            val args = Bundle()
            args.putString(POLL_ID_KEY, pollId)
            args.putString(POLL_OBJECT_ID_KEY, pollObjetId)
            val fragment = PollSelectedListFragment()
            fragment.arguments = args
            return fragment
        }

        private const val POLL_ID_KEY = "POLL_ID_KEY"
        private const val POLL_OBJECT_ID_KEY = "POLL_OBJECT_ID_KEY"
    }

    private var binding: FragmentRecyclerviewBinding? = null
    internal var presenter: PollSelectedListPresenter? = null
    /**
     * The adapter belongs to the fragment rather than the binding, so loaded users outlive a
     * destroyed view and are set on the new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<UserViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments == null) {
            stopFragment(this)
        }

        val pollId = arguments!!.getString(POLL_ID_KEY)
        val pollObjectId = arguments.getString(POLL_OBJECT_ID_KEY)
        if (pollId == null || pollObjectId == null) {
            stopFragment(this)
        }
        // The presenter is created once per fragment instance, so its pagination state survives
        // view recreation until onDestroy clears it.
        presenter = PollSelectedListPresenter(model, pollId!!, pollObjectId!!)
    }

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRecyclerviewBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.toolbar?.title = view.context.getString(R.string.title_poll_results_screen)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        binding?.refreshLayout?.setOnRefreshListener {
            // Pull to refresh fetches the next page rather than reloading, and is ignored while a
            // request is in flight or after the last page; the spinner is reset first and is shown
            // again only if the presenter starts a request.
            setRefreshing(false)
            presenter!!.fetchUsers()
        }

        // The cast relies on the LinearLayoutManager assigned just above. Repeated end-of-list
        // calls do no harm, because the presenter ignores fetches while one is running or after
        // the last page.
        val scrollListener: OTPaginationScrollListener = object : OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter?.fetchUsers()
            }
        }
        binding?.recyclerView?.addOnScrollListener(scrollListener)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The presenter has a view only between onStart and onStop; outside that window, its
        // fetchUsers returns without requesting anything.
        presenter?.attachView(this)
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }

    override fun addUsers(items: List<UserViewItem>) {
        activity?.runOnUiThread {
            // Items are appended rather than replacing the list, so each page extends what is
            // already shown.
            adapter.addAll(items)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun setRefreshing(refreshing: Boolean) {
        binding?.refreshLayout?.let { refreshLayout ->
            with(refreshLayout) {
                // The change is posted to the layout's message queue instead of being applied at
                // once.
                post {
                    isRefreshing = refreshing
                }
            }
        }
    }

    override fun openProfile(userId: String, currentUserId: String) {
        fragmentNavigation.also {
            // The profile screen is built from userId and pushed above this list.
            it.pushFragment(ProfileFragment.newInstance(userId))
        }
    }

    /**
     * Leaves the screen by sending a back press to the host activity, and does nothing if the
     * fragment has no activity.
     */
    private fun stopFragment(pollSelectedListFragment: PollSelectedListFragment) {
        pollSelectedListFragment.activity?.onBackPressed()
    }

}
