// Stand-in for kizitonwose CalendarView 1.x's DayBinder (com.kizitonwose.calendarview.ui, see
// CalendarView.kt): makes the container of a day cell's view, and shows a day in it.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
