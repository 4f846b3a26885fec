/*
 * Defines a list row for pausing notifications. It shows whether notifications are muted and runs
 * the given action when the row is tapped.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreNotificationsCellBinding

class PauseNotificationsCell(val mutedNotifications: Boolean, val action: () -> Unit): ViewItem(R.layout.more_notifications_cell) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, and creates one only if none
        // exists.
        val binding = DataBindingUtil.findBinding<MoreNotificationsCellBinding>(view) ?: MoreNotificationsCellBinding.bind(view)

        // Click handling
        binding.itemContainer.setOnClickListener { action() }
        // When muted is true the row shows the "on" label, and otherwise it shows "off".
        binding.notificationsIndicator.text = if (mutedNotifications) view.context.getString(R.string.on_label) else view.context.getString(R.string.off_label)
    }
}
