/*
 * Binds the month header layout and exposes its weekday label container for the calendar view to
 * fill.
 */
package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.view.ViewGroup

import com.dranotra.mobile.app.databinding.CalendarMonthLayoutBinding
import com.kizitonwose.calendarview.ui.ViewContainer

/**
 * The month header: a row of weekday labels (TextViews), filled once per header view.
 */
class MonthViewContainer(binding: CalendarMonthLayoutBinding) : ViewContainer(binding.root) {
    val legend_layout: ViewGroup = binding.legendLayout

}
