// Stand-in for kizitonwose CalendarView 1.x's DayOwner (com.kizitonwose.calendarview.model, see
// CalendarView.kt): which month a day cell of a month's grid belongs to.
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
