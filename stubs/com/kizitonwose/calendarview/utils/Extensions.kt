// Stand-in for kizitonwose CalendarView 1.x's utils extensions (com.kizitonwose.calendarview.utils,
// see CalendarView.kt).
package com.kizitonwose.calendarview.utils

import java.time.LocalDate
import java.time.YearMonth

val YearMonth.next: YearMonth
    get() = plusMonths(1)

val YearMonth.previous: YearMonth
    get() = minusMonths(1)

val LocalDate.yearMonth: YearMonth
    get() = YearMonth.from(this)
