// Stand-in for kizitonwose CalendarView 1.x's MonthHeaderFooterBinder (com.kizitonwose.calendarview.ui,
// see CalendarView.kt): makes the container of a month header's view, and shows a month in it.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth

interface MonthHeaderFooterBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, month: CalendarMonth)
}
