/*
 * Binds a row that carries no data of its own; tapping its root view runs the action given at
 * construction.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.CalendarSchedulesCellBinding

class SchedulesViewItem(val action: () -> Unit) : ViewItem(R.layout.calendar_schedules_cell) {

    override fun bind(v: View) {
        val binding = DataBindingUtil.findBinding<CalendarSchedulesCellBinding>(v) ?: CalendarSchedulesCellBinding.bind(v)

        // Reassigned on each bind, so a recycled view runs this item's action.
        binding.rootView.setOnClickListener {
            action()
        }
    }
}
