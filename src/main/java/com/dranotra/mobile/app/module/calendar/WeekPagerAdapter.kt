/*
 * Serves one calendar page fragment per week, from the week of minDate to the week of maxDate, to
 * a pager. A page position maps to a week by adding whole weeks to minDate and moving back to that
 * week's Monday. getIndexByDate and getDateByIndex convert between a date and that position.
 * setPrimaryItem records the visible fragment and reports each change to a single listener, which
 * can be replaced.
 */
package com.dranotra.mobile.app.module.calendar

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import java.util.Calendar
import java.util.Date

class WeekPagerAdapter(
    fm: FragmentManager,
    val minDate: Date,
    val maxDate: Date
) : FragmentStatePagerAdapter(
    fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    var currentFragment: CalendarPageFragment? = null
    var fragmentChangedListener: ((CalendarPageFragment) -> Unit)? = null

    override fun getCount(): Int {
        // Adds one so that both end weeks count: if maxDate falls two weeks after minDate, the
        // pager has three pages.
        return DateHelper.getCalendarWeekDifference(maxDate, minDate) + 1
    }

    override fun getItem(index: Int): Fragment {
        val cal = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            // A Monday start with a four-day minimum first week is the ISO 8601 week rule.
            minimalDaysInFirstWeek = 4
        }
        cal.timeInMillis = minDate.time
        cal.add(Calendar.WEEK_OF_YEAR, index)
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
        cal.set(Calendar.MILLISECOND, 0)
        // The signed week offset of this page from today, as DateHelper computes it, is passed to
        // the fragment along with the page's Monday.
        val indexFromCurrentDate = DateHelper.getCalendarWeekDifference(cal.time, Date())
        return CalendarPageFragment.newInstance(cal.time, indexFromCurrentDate)
    }

    fun getIndexByDate(date: Date): Int {
        val difference = DateHelper.getCalendarWeekDifference(date, minDate)
        val dateByIndex = getDateByIndex(difference)
        val weekNoForIndex = DateHelper.getWeekNo(dateByIndex)
        val weekNoForDate = DateHelper.getWeekNo(date)
        // Steps back one page when the week reached by the raw difference does not have the same
        // week number as the date.
        val finalDifference = if (weekNoForIndex != weekNoForDate) difference - 1 else difference
        // Dates before minDate fall back to the first page.
        return if (finalDifference < 0) 0 else finalDifference
    }

    fun getDateByIndex(index: Int): Date {
        val cal = Calendar.getInstance();
        cal.time = minDate
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.add(Calendar.WEEK_OF_YEAR, index)
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
        return cal.time
    }

    fun addCurrentFragmentChangedListener(fragmentChangedListener: (CalendarPageFragment) -> Unit) {
        // Replaces any earlier listener, because only one is kept.
        this.fragmentChangedListener = fragmentChangedListener
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        // Fires the listener only when the primary fragment changes, not on every call the pager
        // makes. The cast needs every page to be a CalendarPageFragment, which is what getItem
        // returns.
        if (currentFragment != any) {
            currentFragment = any as CalendarPageFragment
            if (currentFragment != null) {
                fragmentChangedListener?.invoke(currentFragment!!)
            }
        }
        super.setPrimaryItem(container, position, any)
    }
}
