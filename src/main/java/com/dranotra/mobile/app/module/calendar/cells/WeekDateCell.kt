/*
 * Fills one day cell of a calendar week strip with the upper-cased day name, the day-of-month
 * number and an event bullet, and highlights the cell when its date is today. It reuses a data
 * binding already attached to the view, so the same view can be bound again.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CalendarWeekDateCellBinding
import java.util.Date
import java.util.Locale

class WeekDateCell(val date: Date, var hasEvent: Boolean = false) : ViewItem(R.layout.calendar_week_date_cell) {

    override fun bind(view: View) {
        // Reuses the binding on a recycled view and creates one only when none is attached yet.
        val binding = DataBindingUtil.findBinding<CalendarWeekDateCellBinding>(view)
            ?: CalendarWeekDateCellBinding.bind(view)

        binding.dayNameLabel.text = DateHelper.getFormattedDayName(view.context, date).toUpperCase(Locale.ROOT)
        binding.dayNoLabel.text = DateHelper.getFormattedDayOfTheMonth(view.context, date)
        // INVISIBLE rather than GONE keeps the bullet's space, so cells with and without events
        // stay aligned.
        binding.dayEventBullet.visibility = if (hasEvent) View.VISIBLE else View.INVISIBLE

        // Today is compared against the clock at each bind, and both branches set visibility and
        // text color so a recycled view never keeps a previous date's highlight.
        if (DateHelper.isSameDay(date, Date())) {
            binding.currentDayBackground.visibility = View.VISIBLE
            binding.currentDayBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
            binding.dayNoLabel.setTextColor(ContextCompat.getColor(view.context, R.color.fa_white))
        } else {
            binding.currentDayBackground.visibility = View.GONE
            binding.dayNoLabel.setTextColor(ContextCompat.getColor(view.context, R.color.fa_black))
        }
    }

}
