/*
 * Shows a block of explanatory text from the string resource textRes, reusing the view's existing
 * data binding when one is attached.
 */
package com.dranotra.mobile.app.module.settings.timeline.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineSettingsInfoCellBinding

class TimelineSettingsInfoCell(
        @StringRes private val textRes: Int
) : ViewItem(R.layout.timeline_settings_info_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<TimelineSettingsInfoCellBinding>(view)
                ?: TimelineSettingsInfoCellBinding.bind(view)
        // The text is resolved from the view's context on each bind, so it follows the current
        // configuration.
        binding.infoText.text = view.context.getString(textRes)
    }
}
