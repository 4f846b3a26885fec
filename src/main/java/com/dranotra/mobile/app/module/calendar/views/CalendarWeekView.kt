/*
 * Shows one calendar week as a week-number label, a month label (with the year added when it is
 * not the current year) and a horizontal row of seven day cells held in the shared adapter.
 * setWeekFromDate rebuilds the labels and cells from a date. updateEventsForDates then flags the
 * cells whose day matches any event date and redraws the row, so it only has an effect once cells
 * exist.
 */
package com.dranotra.mobile.app.module.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.SpanningLinearLayoutManager
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CalendarWeekViewLayoutBinding
import com.dranotra.mobile.app.module.calendar.cells.WeekDateCell
import java.util.Calendar
import java.util.Date

class CalendarWeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: CalendarWeekViewLayoutBinding
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        binding = CalendarWeekViewLayoutBinding.inflate(inflater, this, true).apply {
            datesRecyclerView.layoutManager = SpanningLinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
            datesRecyclerView.adapter = adapter
        }
    }

    fun setWeekFromDate(date: Date) {
        val calendar = Calendar.getInstance()
        // These Monday-first, four-day-minimum settings apply only to this local calendar, which
        // just steps through days; the week number shown comes from DateHelper.
        calendar.minimalDaysInFirstWeek = 4
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date

        val week = DateHelper.getWeekNo(date)
        val month = DateHelper.getFormattedMonth(context, date)
        val year = DateHelper.getYear(date)

        val labelMonth = if (DateHelper.isSameYear(date, Date())) month else "$month $year"
        val labelWeek = String.format(resources.getString(R.string.calendar_week_label, week))

        binding.weekLabel.text = labelWeek
        binding.monthLabel.text = labelMonth

        val items = mutableListOf<ViewItem>()
        // Cells cover seven consecutive days beginning at the given date itself, not at its week's
        // Monday; a Wednesday yields Wednesday through the following Tuesday.
        repeat(7) {
            items.add(WeekDateCell(calendar.time))
            calendar.add(Calendar.DATE, 1)
        }
        adapter.replaceItems(items)
    }

    fun updateEventsForDates(dateEventList: List<Date>) {
        adapter.items.forEach { item ->
            val c = item as WeekDateCell
            // Resetting first clears cells whose events were removed; an empty list leaves every
            // cell unflagged.
            c.hasEvent = false
            if (dateEventList.any { date ->
                DateHelper.isSameDay(date, c.date)
            }) {
                c.hasEvent = true
            }
        }

        // A full refresh is used because any subset of the seven cells may have changed.
        adapter.notifyDataSetChanged()
    }
}
