// Stand-in for kizitonwose CalendarView 1.x's CalendarView (com.kizitonwose.calendarview, which the
// registry does not serve): a horizontal list of the months from setup's start to its end, paged one
// month at a time. Each month shows the header layout named by the app:cv_monthHeaderResource
// attribute and then its weeks, rows of seven cells of the layout named by app:cv_dayViewResource
// (both attributes are the app's own, declared in its res). The binders make and fill the
// containers of those views, and monthScrollListener hears of each month paged to.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

open class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private var months: List<CalendarMonth> = emptyList()
    private var reportedMonth: CalendarMonth? = null
    private val monthLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)

    init {
        if (attrs != null) {
            val dayAttr = resources.getIdentifier("cv_dayViewResource", "attr", context.packageName)
            val headerAttr = resources.getIdentifier("cv_monthHeaderResource", "attr", context.packageName)
            for (i in 0 until attrs.attributeCount) {
                val name = attrs.getAttributeNameResource(i)
                if (name != 0 && name == dayAttr) dayViewResource = attrs.getAttributeResourceValue(i, 0)
                if (name != 0 && name == headerAttr) monthHeaderResource = attrs.getAttributeResourceValue(i, 0)
            }
        }
        layoutManager = monthLayoutManager
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportMonth()
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = ArrayList<CalendarMonth>()
        var month = startMonth
        while (month <= endMonth) {
            list.add(CalendarMonth(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        months = list
        reportedMonth = null
        adapter = MonthAdapter()
        post { reportMonth() }
    }

    fun scrollToMonth(month: YearMonth) {
        val position = months.indexOfFirst { it.yearMonth == month }
        if (position < 0) return
        monthLayoutManager.scrollToPositionWithOffset(position, 0)
        post { reportMonth() }
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val position = months.indexOfFirst { it.yearMonth == month }
        if (position >= 0) smoothScrollToPosition(position)
    }

    fun findFirstVisibleMonth(): CalendarMonth? = months.getOrNull(monthLayoutManager.findFirstVisibleItemPosition())

    private fun reportMonth() {
        val month = findFirstVisibleMonth() ?: return
        if (month !== reportedMonth) {
            reportedMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    private class MonthHolder(val root: LinearLayout) : ViewHolder(root) {
        var header: ViewContainer? = null
        val weeks = ArrayList<Pair<LinearLayout, List<ViewContainer>>>()
    }

    @Suppress("UNCHECKED_CAST")
    private inner class MonthAdapter : Adapter<MonthHolder>() {

        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val holder = MonthHolder(root)
            val binder = monthHeaderBinder
            if (monthHeaderResource != 0 && binder != null) {
                val header = LayoutInflater.from(parent.context).inflate(monthHeaderResource, root, false)
                root.addView(header)
                holder.header = binder.create(header)
            }
            return holder
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            holder.header?.let { (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?)?.bind(it, month) }
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            if (dayViewResource == 0) return
            while (holder.weeks.size < month.weekDays.size) {
                val row = LinearLayout(holder.root.context)
                row.orientation = LinearLayout.HORIZONTAL
                val cells = List(7) {
                    val cell = LayoutInflater.from(row.context).inflate(dayViewResource, row, false)
                    cell.layoutParams = LinearLayout.LayoutParams(0, cell.layoutParams.height, 1f)
                    row.addView(cell)
                    binder.create(cell)
                }
                holder.root.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                holder.weeks.add(row to cells)
            }
            holder.weeks.forEachIndexed { index, (row, cells) ->
                val week = month.weekDays.getOrNull(index)
                row.visibility = if (week == null) View.GONE else View.VISIBLE
                week?.forEachIndexed { day, calendarDay -> binder.bind(cells[day], calendarDay) }
            }
        }
    }
}
