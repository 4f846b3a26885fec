/*
 * Shows the schedule entries for one week in a pull-to-refresh list. The week start date is passed
 * in through the fragment arguments. onViewCreated reads that date, builds the presenter with the
 * model's user and calendar data managers, and attaches the fragment as its view. Lifecycle events
 * are then forwarded: created after setup, resumed on every resume, and detach in onDestroy. The
 * binding is cleared in onDestroyView while the presenter stays attached until onDestroy, so every
 * view update goes through null-checked calls that do nothing once the layout is gone.
 */
package com.dranotra.mobile.app.module.calendar.schedules

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentScheduleListBinding
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date

class ScheduleListFragment : FAFragment(), ScheduleListMVPInterfaces.View {

    private var binding: FragmentScheduleListBinding? = null

    private var presenter: ScheduleListMVPInterfaces.Presenter? = null

    // MARK: View Properties

    private var adapter = BasicRecyclerAdapter<ViewItem>()

    // MARK: Fragment Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScheduleListBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references when the layout is torn down, because the fragment instance
        // can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recycler view config

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        // Setup navigation

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        // A presenter is created only when arguments exist, so the fragment must be built through
        // newInstance. Without arguments, every presenter call here does nothing.
        arguments?.let { bundle ->
            presenter = ScheduleListPresenter(
                bundle.getSerializable(WEEK_START_DATE) as Date,
                model.userDataManager,
                model.calendarDataManager
            )

            presenter?.attach(this)
        }

        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }

        // Called only after attach and the refresh listener are in place, so the presenter can
        // update the view and refreshes are already wired.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches in onDestroy rather than onDestroyView, which leaves a window where the
        // presenter can call the view while the binding is null.
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
        presenter?.resumed()
    }

    // MARK: MVP Protocol

    override fun setToolbarTitle(weekNumber: String) {
        binding?.toolbar?.title = weekNumber
    }

    override fun startLoading() {
        // If the pull-to-refresh spinner is already showing, the full-screen loader is skipped so
        // two indicators never appear at once.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever one was started.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showEmptyList() {
        binding?.loadingErrorView?.showError(
            getString(R.string.empty_schedule_title),
            getString(R.string.empty_schedule_description),
            R.drawable.empty_schedule_background,
            R.drawable.empty_schedule_foreground
        )
        // The empty state's button starts a refresh, the same as pulling down the list.
        binding?.loadingErrorView?.onRetry(
            R.string.empty_schedule_button,
            R.drawable.ic_refresh
        ) { presenter?.refresh() }
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    override fun openSchedule(pdfURL: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(pdfURL),
            )
        )
    }

    // MARK: Companion Properties

    companion object {
        /**
         * The same key is used to write the argument in newInstance and to read it in
         * onViewCreated.
         */
        private const val WEEK_START_DATE = "week_start_date"

        // MARK: Factory Methods

        fun newInstance(weekStartDate: Date) =
            ScheduleListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(WEEK_START_DATE, weekStartDate)
                }
            }
    }
}
