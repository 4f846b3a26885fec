/*
 * Shows two swipe-refreshable, paginated user lists for one message, the users who saw or read it
 * and those who did not, as two tabbed ViewPager pages. onCreate builds a SeenListPresenter from
 * the fragment arguments. onStart attaches this view to it and onStop detaches it. The
 * ViewInterface overrides receive the initial lists with their totals, appended pages and loader
 * cards, and apply them to the two adapters. Pull-to-refresh, the retry dialog and scroll-to-end
 * listeners all call back into the presenter, and the stored totals feed the tab titles.
 */
package com.dranotra.mobile.app.module.timeline.seenbyusers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentSeenbyuserListBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/** Controller class showing seen by users */
class SeenListFragment : FAFragment(), SeenListPresenter.ViewInterface {
    companion object {
        private const val MESSAGE_ID_KEY = "MESSAGE_ID_KEY"
        private const val FILTER_TYPE = "FILTER_TYPE"
        /**
         * The filter is stored as its enum name, for example Filter.READ becomes "READ", so that
         * onCreate can turn it back with Filter.valueOf.
         */
        fun newInstance(messageId: String, filter: Filter = Filter.SEEN): SeenListFragment {
            val bundle = Bundle()
            bundle.putString(MESSAGE_ID_KEY, messageId)
            bundle.putString(FILTER_TYPE, filter.toString())
            val fragment = SeenListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Passed to the presenter, and chooses between the seen/unseen and read/unread tab title
     * strings.
     */
    enum class Filter{ SEEN, READ }
    /** Binding variable */
    private var binding: FragmentSeenbyuserListBinding? = null
    /** MessageId being seen */
    var messageId: String? = null
    /** Presenter */
    internal var presenter: SeenListPresenter? = null

    /** Type being filtered seen or read*/
    var filter = Filter.SEEN

    /** For holding the total number of users seen */
    private var seenCount: Int = 0
    /** For holding the total number of users unseen */
    private var unseenCount: Int = 0

    /** Adapter for seen users recycler view  */
    private val seenAdapter = BasicRecyclerAdapter<ViewItem>()
    /** Adapter for not seen users recycler view  */
    private val notSeenAdapter = BasicRecyclerAdapter<ViewItem>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments

        bundle?.let {
            messageId = bundle.getString(MESSAGE_ID_KEY)
            // If the key is missing, filter stays SEEN. A string that is not a constant name would
            // make valueOf throw IllegalArgumentException, but newInstance only ever stores names.
            bundle.getString(FILTER_TYPE)?.let { type -> filter = Filter.valueOf(type) }
        }

        // Built once per fragment instance from the values parsed above, so it must come after
        // them. With no arguments, messageId stays null and is passed on as null.
        presenter = SeenListPresenter(model, messageId, filter)
    }


    override fun onDestroy() {
        // After this, every presenter?. call in the fragment does nothing.
        presenter = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentSeenbyuserListBinding.inflate(layoutInflater)
        // Kept in a field so resumeFragmentLifecycleEvent and setupInitialUsers can reach the
        // pager outside this method.
        viewPager = binding?.viewpager
        // There are only two pages, so a limit of 2 keeps both pages alive at all times.
        viewPager?.offscreenPageLimit = 2//to prevent the pager to destroy/create screens when switching
        viewPager?.adapter = ViewPagerAdapter()
        viewPager?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {    }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {  }

            // Page 0 is the seen/read list and page 1 is the not seen/unread list, matching
            // ViewPagerAdapter positions.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 -> model.analytics.logViewSeenReadList()
                    1 -> model.analytics.logViewNotSeenReadList()
                }
            }
        })
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        return binding?.root
    }

    private var viewPager: ViewPager? = null

    /**
     * Logs the analytics event for whichever page is showing when the screen resumes, using the
     * same position mapping as onPageSelected.
     */
    override fun resumeFragmentLifecycleEvent() {
        //  upon screen resume, log not seen / seen accordingly
        viewPager?.let {
            when(it.currentItem){
                0 -> model.analytics.logViewSeenReadList()
                1 -> model.analytics.logViewNotSeenReadList()
            }
        }
    }

    /**
     * Stops both spinners before the dialog appears. Try again restarts both spinners, and the
     * reload clears them again through setupInitialUsers or another showAlert.
     */
    override fun showAlert() {
        val errorTitle = getString(R.string.error_title_text)
        val errorRequest = getString(R.string.error_request)
        val tryAgain = getString(R.string.try_again)

        binding?.seenRefreshLayout?.isRefreshing = false
        binding?.notSeenRefreshLayout?.isRefreshing = false
        AlertDialog.Builder(activity)
                .setTitle(errorTitle)
                .setMessage(errorRequest)
                .setPositiveButton(tryAgain) { _, _ ->
                    binding?.seenRefreshLayout?.isRefreshing = true
                    binding?.notSeenRefreshLayout?.isRefreshing = true
                    presenter?.refreshAll()
                }.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //
        // Setup views
        //
        binding?.seenRecyclerView?.adapter = seenAdapter
        // Each pagination listener below casts this layout manager back to LinearLayoutManager, so
        // these assignments must run first. Any other manager type would fail that cast.
        binding?.seenRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.notSeenRecyclerView?.adapter = notSeenAdapter
        binding?.notSeenRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Pulling either page reloads both lists, because refreshAll is shared.
        binding?.seenRefreshLayout?.setOnRefreshListener {
            presenter?.refreshAll()
        }
        binding?.notSeenRefreshLayout?.setOnRefreshListener {
            presenter?.refreshAll()
        }

        /* load more scroll listener for seen users */
        val seenScrollListener =
            object : OTPaginationScrollListener(binding?.seenRecyclerView?.layoutManager as LinearLayoutManager){
                // Runs when the pagination listener detects the end of the seen list, and asks the
                // presenter for the next page of seen users.
                override fun reachedEndOfList() {
                    this@SeenListFragment.presenter?.loadSeen()
                }
            }
        binding?.seenRecyclerView?.addOnScrollListener(seenScrollListener)

         /* load more scroll listener for not seen users */
        val notSeenScrollListener =
            object : OTPaginationScrollListener(binding?.notSeenRecyclerView?.layoutManager as LinearLayoutManager){
                override fun reachedEndOfList() {
                    // Same as above, but fetches the next page of not seen users.
                    this@SeenListFragment.presenter?.loadNotSeen()
                }
            }
        binding?.notSeenRecyclerView?.addOnScrollListener(notSeenScrollListener)

        // Load data
        presenter?.refreshAll()

        //log first screen
        when(filter){
            // Both filters log the same event, the view of page 0, which is the page shown first.
            Filter.SEEN -> model.analytics.logViewSeenReadList()
            Filter.READ -> model.analytics.logViewSeenReadList()
        }

    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The view is attached before the reload so its results can be delivered back to this
        // fragment.
        presenter?.attachView(this)
        //start the pull to refresh when starting
        presenter?.refreshAll()

        // The spinners stay on until setupInitialUsers or showAlert turns them off.
        binding?.seenRefreshLayout?.isRefreshing = true
        binding?.notSeenRefreshLayout?.isRefreshing = true
    }

    override fun onStop() {
        // Detached while stopped, so the reattach and reload in onStart repeat on every return to
        // the screen.
        presenter?.detachView()
        super.onStop()
    }

    override fun setupInitialUsers(seenUsers: List<ViewItem>, notSeenUsers: List<ViewItem>, seenCount: Int, unseenCount: Int) {
        binding?.seenRefreshLayout?.isRefreshing = false
        binding?.notSeenRefreshLayout?.isRefreshing = false

        // Set before setupWithViewPager below, which rebuilds the tabs from getPageTitle. With
        // seenCount 5, for example, tab 0 gets R.string.seen formatted with 5.
        this.seenCount = seenCount
        this.unseenCount = unseenCount

        // Replaces whatever was there, including a loader card, so a refresh starts each list
        // again from the initial page.
        this.seenAdapter.replaceItems(seenUsers)

        this.notSeenAdapter.replaceItems(notSeenUsers)

        // Attach tabs layout to viewpage
        binding?.tabs?.setupWithViewPager(viewPager)
        binding?.tabs?.setSelectedTabIndicatorColor(ColorUtil.getBindedMainColor())
        binding?.tabs?.setTabTextColors(ContextCompat.getColor(Application.getContext(), R.color.text_color),
                ColorUtil.getBindedMainColor())
    }

    override fun showUser(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun addSeenUsers(viewItems: List<ViewItem>) {
        seenAdapter.addAll(viewItems)
    }

    override fun addNotSeenUsers(viewItems: List<ViewItem>) {
        notSeenAdapter.addAll(viewItems)
    }

    /**
     * The loader card is appended after the current items. removeLoaderItem later finds the first
     * LoadingCard in the list.
     */
    override fun addSeenListLoader(loadingCard: LoadingCard) {
        seenAdapter.addAll(mutableListOf(loadingCard))
    }
    override fun removeSeenListLoader() {
        removeLoaderItem(seenAdapter)
    }
    override fun addNotSeenListLoader(loadingCard: LoadingCard) {
        notSeenAdapter.addAll(mutableListOf(loadingCard))
    }

    override fun removeNotSeenListLoader() {
        removeLoaderItem(notSeenAdapter)
    }

    /**
     * indexOfFirst returns -1 when no loader is present, so removing a loader twice does nothing.
     * The item is removed directly from adapter.items and announced at that same index.
     */
    private fun removeLoaderItem(adapter: BasicRecyclerAdapter<ViewItem>){
        val index = adapter.items.indexOfFirst { it is LoadingCard }

        if(index == -1) return
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
    }


    /**
     * The pages are not inflated here. They are the two refresh layouts already in the fragment
     * layout, returned as is and never added to or removed from the container. isViewFromObject
     * matches them by identity. The binding!! calls require the view to exist.
     */
    private inner class ViewPagerAdapter : PagerAdapter() {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            return when (position) {
                0 -> binding!!.seenRefreshLayout
                else -> {
                    binding!!.notSeenRefreshLayout
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                // Page 0 shows the seen or read total and the other page shows the unseen or
                // unread total. Each is read from the counts stored by setupInitialUsers, which
                // are 0 until then.
                0 -> if(filter == Filter.SEEN){ String.format(getString(R.string.seen), seenCount) }
                     else{String.format(getString(R.string.read), seenCount)}
                else -> {  if(filter == Filter.SEEN) {String.format(getString(R.string.unseen), unseenCount) }
                    else{String.format(getString(R.string.unread), unseenCount)}
                }
            }
        }
        /**
         * Fixed at two, matching the two refresh layouts in the layout and the offscreen limit
         * above.
         */
        override fun getCount(): Int { return 2 }
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

}
