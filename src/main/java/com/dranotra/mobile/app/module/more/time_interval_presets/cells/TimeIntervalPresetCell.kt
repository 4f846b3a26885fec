/*
 * Binds a preset row for a status duration. Tapping the row passes the view model's end date to
 * the action. The title comes from a text resource when one is set, otherwise from the offset in
 * seconds.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addSeconds
import com.dranotra.mobile.app.databinding.TimeIntervalPresetViewItemBinding
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel

import java.util.Date

class TimeIntervalPresetCell(
    private val statusSettingViewModel: StatusSettingViewModel,
    private val action: (Date?) -> Unit
) : ViewItem(R.layout.time_interval_preset_view_item) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<TimeIntervalPresetViewItemBinding>(view) ?: TimeIntervalPresetViewItemBinding.bind(view)

        // The end date is read when the row is tapped, not when it is bound, and it may be null.
        binding.rootView.setOnClickListener { action(statusSettingViewModel.endOfStatusDate) }

        // A text resource takes priority over the offset; if neither is set, the title is empty.
        binding.titleLabel.text = when {
            statusSettingViewModel.durationTextRes != null -> view.context.getString(statusSettingViewModel.durationTextRes!!)
            statusSettingViewModel.durationOffsetInSeconds != null -> {
                statusSettingViewModel.durationOffsetInSeconds?.let { duration ->
                    when {
                        // Offsets under an hour show whole minutes, rounded down: 90 seconds gives
                        // 1, and 0 to 59 seconds give 0. The value 3599 also fits the next range,
                        // but the first matching branch wins.
                        duration in 0..3599 -> {
                            val minutes = (duration / 60).toInt()
                            String.format(view.context.resources.getQuantityString(R.plurals.minutes_label, minutes), minutes)
                        }
                        // Offsets under a day show whole hours, rounded down: 5400 seconds gives
                        // 1.
                        duration in 3599..86399 -> {
                            val minutes = (duration / 3600).toInt()
                            String.format(view.context.resources.getQuantityString(R.plurals.hours_label, minutes), minutes)
                        }
                        else -> {
                            // Offsets of a day or more, and negative offsets, show the date that
                            // far from now.
                            DateHelper.formatStatusDate(view.context, Date().addSeconds(duration))
                        }
                    }
                } ?: ""
            }
            else -> ""
        }
    }
}
