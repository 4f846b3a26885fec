/*
 * A labelled row showing a time string, which runs the given action on tap. It keeps the binding
 * from its last bind so updateTime can change the shown time in place. The new time is also
 * stored, so later binds show it too.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationTimeCellBinding

class NotificationTimeCell(@StringRes val textRes: Int, var selectedTime: String, val action: () -> Unit): ViewItem(R.layout.notification_time_cell) {

    private var binding: NotificationTimeCellBinding ? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding(view) ?: NotificationTimeCellBinding.bind(view)
        this.binding = binding
        binding.itemTitle.setText(textRes)

        binding.itemContainer.setOnClickListener { action() }

        binding.timeLabel.setText(selectedTime)
    }

    /**
     * Before the first bind, binding is null and only selectedTime changes. The label picks up the
     * stored time when bind runs.
     */
    fun updateTime(newTime: String) {
        selectedTime = newTime
        binding?.timeLabel?.setText(newTime)
    }
}
