/*
 * Shows a scrollable list of events for one filter, upcoming or past, and leaves the decisions to
 * a presenter built from that filter. The presenter is attached in onCreate, gets lifecycle
 * signals through created and resumed, and is detached in onDestroy. Scroll-to-bottom,
 * pull-to-refresh and retry gestures are forwarded to it. In return it calls the view methods,
 * which change rows in the adapter, toggle the loaders and push new screens.
 */
package com.dranotra.mobile.app.module.events.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.managers.EventDataManager.EventsFilter
import com.dranotra.mobile.app.databinding.EventListFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class EventListFragment : FAFragment(), EventListMVPInterfaces.View {

    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks that arrive while no
     * view exists fall through the safe calls and do nothing.
     */
    private var binding: EventListFragmentBinding? = null
    /**
     * Lives as long as the fragment, so rows loaded earlier are attached again to a recreated
     * RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: EventListMVPInterfaces.Presenter? = null

    companion object {
        private const val EVENTS_FILTER: String = "EVENTS_FILTER"

        fun newInstance(
            eventsFilter: EventsFilter
        ) = EventListFragment().apply {
            arguments =
                Bundle().apply {
                    // The filter is stored as a Serializable argument, so it survives fragment
                    // recreation and is read back in onCreate.
                    putSerializable(EVENTS_FILTER, eventsFilter)
                }
        }
    }

    // ===============================================================================
    //  Fragment Lifecycle Methods
    // ===============================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventListFragmentBinding.inflate(getLayoutInflater())
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter stays attached after onDestroyView, which is why every view method treats
        // the binding as possibly null.
        presenter?.detachView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no presenter is created, and every later presenter?. call does
        // nothing.
        arguments?.let {
            val eventsFilter: EventsFilter =
                it.getSerializable(EVENTS_FILTER) as EventsFilter
            presenter =
                            EventListPresenter(
                                    model.eventDataManager,
                                    eventsFilter,
                                    model.analytics,
                                    model.eventBus
                            )
                                    .apply { attachView(this@EventListFragment) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.addOnScrollToBottomListener { presenter?.listScrolledToBottom() }
        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }
        // Called only after the adapter and listeners are wired, so items the presenter pushes
        // have a list to land in.
        presenter?.created()
        binding?.toolbar?.title =
            when (presenter?.filter) {
                EventsFilter.UPCOMING -> view.context.getString(R.string.event_list_upcoming_title)
                EventsFilter.PAST -> view.context.getString(R.string.event_list_past_title)
                else -> ""
            }
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    /**
     * Hides the main activity's bottom bar while this screen is started; no code here shows it
     * again.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    // ===============================================================================
    //  EventListMVPInterfaces.View Implementations
    // ===============================================================================

    override fun startLoading() {
        // A pull-to-refresh already shows its own spinner, so the full-screen loader is skipped.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever one startLoading actually used.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateListItems(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun updateEventListItem(eventId: String, item: ViewItem) {
        // Replaces only an EventViewItem whose model id matches; an unknown id is ignored.
        adapter.updateEvent(eventId, item)
    }

    override fun appendListItems(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // Appends the card after the current rows; hideListLoader must pass the same instance to
        // remove it.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun navigateToPastEvents() {
        // Past events reuse this screen: a new instance with the PAST filter is pushed.
        fragmentNavigation.pushFragment(newInstance(EventsFilter.PAST))
    }

    override fun navigateToEventDetails(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel))
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.showError(
            getString(R.string.empty_events_title),
            getString(R.string.empty_events_description),
            R.drawable.surveys_empty_list_background,
            R.drawable.surveys_empty_list_foreground
        )
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.showError(
            getString(R.string.error_title_text),
            getString(R.string.unknown_error_dialog_body)
        )

        // Retry takes the same refresh path as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }
}
