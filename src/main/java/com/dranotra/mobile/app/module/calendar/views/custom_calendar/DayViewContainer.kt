/*
 * Holds the views of one day cell, taken from its binding, so the day binder can set text,
 * colours, the today background and the tap handler on reused cells.
 */
package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dranotra.mobile.app.databinding.CalendarDayLayoutBinding
import com.kizitonwose.calendarview.ui.ViewContainer

class DayViewContainer(binding: CalendarDayLayoutBinding) : ViewContainer(binding.root) {
    val text_view: TextView = binding.calendarDayText
    val background: View = binding.currentDayBackground
    val month_number: TextView = binding.monthNumber
    val conatiner_view: ViewGroup = binding.conatinerView

}
