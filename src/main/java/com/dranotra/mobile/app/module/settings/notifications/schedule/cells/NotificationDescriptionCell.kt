package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationDescriptionCellBinding

/**
 * Displays a single fixed string resource.
 */
class NotificationDescriptionCell(@StringRes val textRes: Int): ViewItem(R.layout.notification_description_cell) {

    override fun bind(view: View) {

        // Reuses a binding already attached to a recycled view and only creates one the first
        // time.
        val binding = DataBindingUtil.findBinding(view) ?: NotificationDescriptionCellBinding.bind(view)
        binding.itemText.setText(textRes)
    }
}
