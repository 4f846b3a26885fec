/*
 * Shows the calendar one week per ViewPager page, with a month view for jumping to a date, a Today
 * chip, previous and next buttons, and a filter bar that the presenter fills. WeekPagerAdapter
 * converts between page indexes and dates within minDate..maxDate. The month view gets the same
 * range, so a date picked there maps to a pager page. The presenter is built, attached and told it
 * was created in onViewCreated, and is detached in onDestroy. Tab-host callbacks are passed on to
 * the pager's current page.
 */
package com.dranotra.mobile.app.module.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.FragmentCalendarBinding
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangeActivity
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import com.dranotra.mobile.app.module.calendar.views.custom_calendar.CalendarMonthView
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date
import kotlin.Pair

class CalendarFragment : FAMainPageFragment(), CalendarMVPInterfaces.View {
    var binding: FragmentCalendarBinding? = null
    private lateinit var pagerAdapter: WeekPagerAdapter
    private var presenter: CalendarMVPInterfaces.Presenter? = null
    /**
     * The range bounds are passed to DateHelper as month 0 and month 11, with year offsets -10 and
     * 9. The same pair goes to both the adapter and the month view, so dates picked in one always
     * have a page in the other.
     */
    private val minDate = DateHelper.getDate(day = 1, month = 0, yearOffset = -10)
    private val maxDate = DateHelper.getDate(day = 31, month = 11, yearOffset = 9)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCalendarBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_date_picker -> {
                    // The date-picker action toggles the month view. When the view opens, it
                    // starts at the date of the week page currently shown.
                    if (binding?.calendarMonthView?.isVisible == true) {
                        binding?.calendarMonthView?.hide()
                    } else {
                        binding?.viewPager?.currentItem?.let {
                            binding?.calendarMonthView?.show(pagerAdapter.getDateByIndex(it))
                            model.getAnalytics().logOpenMonthlyCalendar()
                        }
                    }
                }
                R.id.action_new_exchange -> {
                    // The launch is skipped while the fragment has no context. The slide-up
                    // transition is applied only after the launch.
                    if (context != null) {
                        addExchangeContract.launch(AddExchangeActivity.AddExchangeConfig())
                        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
                    }
                }
            }
            true
        }

        // The adapter is created here, after the toolbar listener that reads it is set but before
        // that listener can run. resumeFragmentLifecycleEvent, onTabSelected and
        // tabHostTabTouchedWhileAlreadyActive also assume it is set.
        pagerAdapter = WeekPagerAdapter(childFragmentManager, minDate, maxDate)

        binding?.calendarMonthView?.setupCalendar(minDate, maxDate)

        // ViewPager keeps four pages alive on each side of the current one.
        binding?.viewPager?.setOffscreenPageLimit(4)
        binding?.viewPager?.adapter = pagerAdapter
        // Today's page index is computed once, when the view is created. The page listener and the
        // Today chip compare against this stored value and do not compute it again.
        val indexByDate = pagerAdapter.getIndexByDate(Date())
        binding?.viewPager?.currentItem = pagerAdapter.getIndexByDate(Date())
        binding?.todayChip?.hide()
        binding?.viewPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // The Today chip is hidden only while today's week is the selected page.
                override fun onPageSelected(position: Int) {
                    if (position == indexByDate) {
                        binding?.todayChip?.hide()
                    } else {
                        binding?.todayChip?.show()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            },
        )

        // Each time the adapter reports a new current page, that page is told it is visible.
        pagerAdapter.addCurrentFragmentChangedListener { newCurrentFragment: CalendarPageFragment ->
            newCurrentFragment.onPageVisibleToUser()
        }

        // Setup the handler for the Today chip
        binding?.todayChip?.setOnClickListener {
            binding?.viewPager?.currentItem = indexByDate
        }

        binding?.calendarMonthView?.calendarDateListener =
            object : CalendarMonthView.CalendarDateSelector {
                override fun onDateSelected(date: Date) {
                    binding?.calendarMonthView?.hide()
                    // This local indexByDate hides the outer one, so today's index is not changed.
                    // A negative index means the date has no page, and the pager stays where it
                    // is.
                    val indexByDate = pagerAdapter.getIndexByDate(date)
                    if (indexByDate < 0) {
                        return
                    }
                    binding?.viewPager?.currentItem = indexByDate
                }
            }

        binding?.apply {
            nextPage.setOnClickListener {
                // ViewPager clamps the index to its page range. At the first or last page, the
                // button leaves the pager where it is.
                viewPager.currentItem = viewPager.currentItem + 1
            }
            previousPage.setOnClickListener {
                viewPager.currentItem = viewPager.currentItem - 1
            }
        }

        // Setup presenter
        val calendarDataManager = model.getCalendarDataManager()
        val userDataManager = model.getUserDataManager()
        val analytics = model.getAnalytics()
        val eventBus = model.getEventBus()
        presenter = CalendarPresenter(calendarDataManager, userDataManager, analytics, eventBus)
        presenter?.attachView(this)
        // The presenter is asked about the new-exchange action only after attachView and created,
        // and the menu item is hidden unless the answer is true.
        presenter?.created()

        val menu = this.binding?.toolbar?.getMenu()
        val item = menu?.findItem(R.id.action_new_exchange)
        item?.isVisible = presenter?.hasFlexchange() == true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * The launcher is registered while the fragment is being constructed, as AndroidX requires
     * before the STARTED state. The result is ignored.
     */
    val addExchangeContract = registerForActivityResult(AddExchangeActivity.Contract()) {}

    override fun willAppear() {
        (activity as? MainActivity)?.bottomBar?.setVisibility(View.VISIBLE)
    }

    /**
     * The current page gets the resume event first and is then told it is visible.
     */
    override fun resumeFragmentLifecycleEvent() {
        pagerAdapter.currentFragment?.let {
            it.resumeFragmentLifecycleEvent()
            it.onPageVisibleToUser()
        }
    }

    override fun onTabSelected() {
        pagerAdapter.currentFragment?.onPageVisibleToUser()
    }

    /**
     * Tapping the tab again while it is active closes the month view and scrolls the current week
     * page back to the top.
     */
    override fun tabHostTabTouchedWhileAlreadyActive() {
        binding?.calendarMonthView?.hide()
        pagerAdapter.currentFragment?.scrollToTop()
    }

    /**
     * Opens an exchange of the current network (a push or a timeline card without a network id).
     */
    fun openExchange(exchangeId: String) {
        // The network id comes from the user's current network at the time of the call.
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(exchangeId, model.userDataManager.currentNetwork.id))
    }

    /**
     * Opens an exchange of the given network.
     */
    fun warpToExchange(networkId: String, exchangeId: String) {
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(exchangeId, networkId))
    }

    override fun updateFilterBar(
        withAll: Boolean,
        filterItems: List<Pair<Int, Boolean>>,
        filterActions: (Int, Boolean) -> Unit,
    ) {
        binding?.calenderFilterList?.createItems(withAll, filterItems, false, filterActions)
    }

    companion object {
        fun newInstance(instance: Int): CalendarFragment {
            val args = Bundle()
            // The instance number is stored in the fragment arguments under this key.
            args.putInt("com.flex-appeal.argsInstance", instance)
            val fragment = CalendarFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
