// Stand-in for kizitonwose CalendarView 1.x's CalendarMonth (com.kizitonwose.calendarview.model, see
// CalendarView.kt): a month and its grid, whole weeks that start on the calendar's first day of the
// week, with the days of the months before and after that fill the first and last week.
package com.kizitonwose.calendarview.model

import java.time.DayOfWeek
import java.time.YearMonth

class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) {

    internal constructor(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek) : this(yearMonth, weeks(yearMonth, firstDayOfWeek))

    private companion object {
        fun weeks(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): List<List<CalendarDay>> {
            val first = yearMonth.atDay(1)
            var day = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            val weeks = ArrayList<List<CalendarDay>>()
            while (weeks.isEmpty() || !day.isAfter(yearMonth.atEndOfMonth())) {
                weeks.add(List(7) { index ->
                    val date = day.plusDays(index.toLong())
                    val owner = when (YearMonth.from(date).compareTo(yearMonth).coerceIn(-1, 1)) {
                        -1 -> DayOwner.PREVIOUS_MONTH
                        0 -> DayOwner.THIS_MONTH
                        else -> DayOwner.NEXT_MONTH
                    }
                    CalendarDay(date, owner)
                })
                day = day.plusWeeks(1)
            }
            return weeks
        }
    }
}
