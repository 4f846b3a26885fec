/*
 * Shows one calendar week as the view half of an MVP pair, with a presenter built from the week
 * date and offset that newInstance stores in the arguments. onViewCreated sets up the list, week
 * header and pull-to-refresh, then creates and attaches a CalendarPagePresenter and calls
 * pageCreated. Lifecycle callbacks forward pageSelected, pageResumed and pageVisibleToUser, and
 * onDestroy detaches the presenter. The presenter calls back with list items, dated markers,
 * loading state, dialogs and navigation requests, and the view-updating calls go through the
 * nullable binding, so they do nothing once onDestroyView has cleared it.
 */
package com.dranotra.mobile.app.module.calendar.pages

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentCalendarPageBinding
import com.dranotra.mobile.app.module.calendar.birthday.BirthdaysFragment
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.calendar.schedules.ScheduleListFragment
import com.dranotra.mobile.app.module.calendar.shift.ShiftDetailsFragment
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date

class CalendarPageFragment : FAFragment(), CalendarPageMVPInterfaces.View {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while its
     * view is destroyed.
     */
    private var binding: FragmentCalendarPageBinding? = null

    /**
     * Null until onViewCreated runs with arguments, and every call on it is skipped until then.
     */
    private var presenter: CalendarPageMVPInterfaces.Presenter? = null

    /**
     * Created on the first startLoadingDialog call and reused afterwards, so repeated calls show
     * the same dialog instead of stacking new ones.
     */
    private var progressDialog : ProgressDialog? = null

    companion object {
        private const val WEEK_DATE_EXTRAS = "week_date_extras"
        private const val WEEK_OFFSET_EXTRAS = "week_offset_extras"

        /**
         * Both values go into arguments so that onViewCreated can read them back after the
         * fragment is recreated.
         */
        fun newInstance(date: Date, weekOffset: Int): CalendarPageFragment {
            val bundle = Bundle()
            bundle.putSerializable(WEEK_DATE_EXTRAS, date)
            bundle.putInt(WEEK_OFFSET_EXTRAS, weekOffset)
            val fragment =
                CalendarPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * First visible row, updated on each scroll, and scrollToTop uses it to decide whether to jump
     * before animating.
     */
    private var currentRecyclerViewPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCalendarPageBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager set in this method.
                currentRecyclerViewPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        })

        arguments?.let { arguments ->
            val weekDate = arguments.getSerializable(WEEK_DATE_EXTRAS) as Date
            val weekOffset = arguments.getInt(WEEK_OFFSET_EXTRAS)
            binding?.calendarWeekView?.setWeekFromDate(weekDate)
            //Set up the presenter with data from the extras
            presenter?.detach()
            presenter = CalendarPagePresenter(
                weekDate,
                weekOffset,
                model.userDataManager,
                model.calendarDataManager,
                model.analytics,
                model.eventBus
            )
            presenter?.attach(this)
        }

        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }
        // Called after attach, so the presenter already holds its View when the page starts.
        presenter?.pageCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.pageSelected()
    }

    override fun resumeFragmentLifecycleEvent() {
        super.resumeFragmentLifecycleEvent()
        presenter?.pageResumed()
    }

    fun onPageVisibleToUser(){
        //The presenter may not be created yet, so try once more after a short delay
        if (presenter != null) {
            presenter?.pageVisibleToUser()
        } else {
            Handler().postDelayed({
                presenter?.pageVisibleToUser()
            }, 150)
        }
    }

    override fun startLoading() {
        //Don't show loading indicator while refreshing
        if (binding?.refreshLayout?.isRefreshing == true) return else {
            binding?.loadingErrorView?.isLoading(true)
        }
    }

    override fun stopLoading() {
        // Clears both the swipe spinner and the full loading view, whichever of the two was shown.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateEventBubbles(dateEventList: List<Date>) {
        binding?.calendarWeekView?.updateEventsForDates(dateEventList)
    }

    override fun updateEventList(views: List<ViewItem>) {
        adapter.replaceItems(views)
    }

    override fun showEmptyList() {
        // The empty state reuses the error view with no title, a body text and an illustration.
        binding?.loadingErrorView?.showError(null, getString(R.string.empty_calendar_page_body), R.drawable.calendar_empty_view)
    }

    override fun navigateToProfile(userId: String, fromCalendar: Boolean) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId, openedFromCalendar = fromCalendar))
    }

    override fun navigateToBirthdayList(users: List<User>, date: Date) {
        fragmentNavigation.pushFragment(BirthdaysFragment.newInstance(users, date))
    }

    override fun navigateToShift(shift: Shift) {
        fragmentNavigation.pushFragment(ShiftDetailsFragment.newInstance(shift))
    }

    override fun navigateToExchange(exchangeId: String) {
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(exchangeId))
    }

    override fun navigateToEvent(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel, openedFromCalendar = true))
    }

    override fun openSchedules(weekStartDate: Date) {
        fragmentNavigation.pushFragment(ScheduleListFragment.newInstance(weekStartDate))
    }

    override fun showErrorToast(bodyRes: Int) {
        context?.let {
            Toast.makeText(it, bodyRes, Toast.LENGTH_SHORT).show()
        }
    }

    override fun createActionSheet(actionSheet: ActionSheetDialog) {
        actionSheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun removeExchangeCell(exchangeId: String) {
        adapter.removeExchangeCell(exchangeId)
    }
    override fun eventRemoved() {
        // Reloads by passing true to refresh, while pull-to-refresh calls it with no argument.
        presenter?.refresh(true)
    }
    override fun showDialog(@StringRes title: Int, @StringRes body: Int) {
        // Passing 0 for the negative button leaves the dialog with only an OK button.
        showDialogWithAction(title = title, body = body, theme = R.style.AlertDialogTheme,
            positiveBtnRes = R.string.dialog_ok, negativeButtonRes = 0)
    }

    override fun showDialogWithAction(@StringRes title: Int, @StringRes body: Int, @StyleRes theme :Int,
                                      @StringRes positiveBtnRes: Int, @StringRes negativeButtonRes: Int,
                                      action: (() -> Unit)?) {
        // Nothing is shown while the fragment has no context.
        context?.let {ctx ->
            AlertDialog.Builder(ctx, theme)
                .setTitle(ctx.getString(title))
                .setMessage(ctx.getString(body))
                .setPositiveButton(ctx.getString(positiveBtnRes)) { _, _ -> action?.invoke() }
                .apply {
                    // A value of 0 means no resource, so only a non-zero id adds a second button,
                    // and that button only closes the dialog.
                    if (negativeButtonRes != 0)
                        setNegativeButton(ctx.getString(negativeButtonRes)) { _, _ -> }
                }
                .show()
        }
    }
    override fun startLoadingDialog() {
        context?.let { ctx ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(ctx).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    fun scrollToTop(){
        // When the list is far down, it first jumps to row 15 so the animation covers at most 15
        // rows. For example, from row 200 it jumps to 15 and then animates to 0.
        if (currentRecyclerViewPosition > 15) {
            binding?.recyclerView?.scrollToPosition(15)
            binding?.recyclerView?.smoothScrollToPosition(0)
        } else {
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
    }
}
