/*
 * Shows one line of explanatory text in the schedule list. bind attaches the cell's generated
 * binding to the view and sets the text from the string resource given at construction.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationDescriptionCellBinding

class NotificationDescriptionCell(@StringRes val textRes: Int): ViewItem(R.layout.notification_description_cell) {

    override fun bind(view: View) {

        val binding = NotificationDescriptionCellBinding.bind(view)
        binding.itemText.setText(textRes)
    }
}
