/*
 * Shows one weekday row of the schedule list, titled with the day's label. Its subtitle is either
 * the day's time range or its mode text. The row reads the day entry at each bind, so changes made
 * to that shared entry appear when the list rebinds. A tap anywhere on the row runs the given
 * action.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationScheduleDayCellBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

class NotificationScheduleDayCell(private val notificationDayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel, val action: () -> Unit): ViewItem(R.layout.notification_schedule_day_cell) {

    override fun bind(view: View) {

        // A recycled view already has a binding, which is reused instead of binding again.
        val binding = DataBindingUtil.findBinding(view) ?: NotificationScheduleDayCellBinding.bind(view)
        binding.itemContainer.setOnClickListener { action() }

        notificationDayScheduleViewModel.let {
            binding.itemTitle.setText(it.day.textRes)

            // The range shows only when both times are set, for example "08:00 - 20:00". Otherwise
            // the day's mode text is shown.
            binding.subtitle.setText(
                if (it.startTime != null && it.endTime != null) {
                    "${it.startTime} - ${it.endTime}"
                } else {
                    view.context.getString(it.getEnabledStatusRes())
                }
            )
        }
    }
}
