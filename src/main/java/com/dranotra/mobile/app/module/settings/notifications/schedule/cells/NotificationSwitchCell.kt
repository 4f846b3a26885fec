/*
 * A labelled row with a switch. isChecked gives the state shown at bind, and switchListener
 * receives every later change. A tap anywhere in the row flips the switch, so row taps and direct
 * switch taps reach the listener the same way.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.NotificationSwitchCellBinding

class NotificationSwitchCell(
    @StringRes val textRes: Int,
    val isChecked: Boolean,
    val switchListener: (enabled: Boolean) -> Unit
) : ViewItem(R.layout.notification_switch_cell) {

    override fun bind(view: View) {

        val binding = DataBindingUtil.findBinding(view) ?: NotificationSwitchCellBinding.bind(view)
        binding.itemTitle.setText(textRes)

        binding.itemContainer.setOnClickListener {
            binding.daySwitch.isChecked = !binding.daySwitch.isChecked
        }

        // The old listener is removed first. Otherwise setting the bound state on a reused view
        // could fire the previous cell's callback.
        binding.daySwitch.setOnCheckedChangeListener(null)
        binding.daySwitch.isChecked = isChecked
        binding.daySwitch.setDefaultColor(view.context)

        // Attached last, so only changes made after binding reach switchListener.
        binding.daySwitch.setOnCheckedChangeListener { _, b -> switchListener(b) }
    }
}
