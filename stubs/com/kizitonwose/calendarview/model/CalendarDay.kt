// Stand-in for kizitonwose CalendarView 1.x's CalendarDay (com.kizitonwose.calendarview.model, see
// CalendarView.kt): one day cell of a month's grid.
package com.kizitonwose.calendarview.model

import java.time.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner)
