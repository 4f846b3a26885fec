/*
 * Shows a break as a row with a coffee icon, one of two dividers, and a text built by splitting a
 * minute count into whole hours and leftover minutes, each with a singular or plural label.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.EventDetailsBasicCellBinding

class BreakTimeCell(private val minutes: Long, private val fullDivider: Boolean = false) :
        EventDetailsCell(R.layout.event_details_basic_cell) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only when none
        // exists.
        val binding: EventDetailsBasicCellBinding =
            DataBindingUtil.findBinding(view) ?: EventDetailsBasicCellBinding.bind(view)
        binding.icon.setImageResource(R.drawable.ic_coffee_filled)

        // Exactly one divider is visible. The full-width one is used when fullDivider is set, and
        // the inset one otherwise.
        if (fullDivider) {
            binding.dividerWithMargin.visibility = View.GONE
            binding.dividerFull.visibility = View.VISIBLE
        } else {
            binding.dividerWithMargin.visibility = View.VISIBLE
            binding.dividerFull.visibility = View.GONE
        }

        // For example, 135 minutes gives hours 2 and mins 15, so the text is "2 <hours> 15
        // <minutes>". 60 gives "1 <hour> " with a trailing space, and 0 gives an empty text.
        val hours = minutes.toInt() / 60
        val mins = minutes.toInt() % 60
        val minuteString = view.context.getString(R.string.minute)
        val minutesString = view.context.getString(R.string.minutes)
        val hourString = view.context.getString(R.string.hour)
        val hoursString = view.context.getString(R.string.hours)
        // The hour part ends in a space so the minute part can follow it directly.
        val printHours = when (hours) {
            0 -> ""
            1 -> "1 $hourString "
            else -> "$hours $hoursString "
        }
        val printMinutes = when (mins) {
            0 -> ""
            1 -> "1 $minuteString"
            else -> "$mins $minutesString"
        }
        binding.description.text = "$printHours$printMinutes"
    }
}
