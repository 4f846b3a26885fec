/*
 * Renders one preset status row from a StatusSettingViewModel, showing its emoji, title and a
 * duration description. Tapping the row passes the view model's endOfStatusDate to the action,
 * which may be null.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addSeconds
import com.dranotra.mobile.app.databinding.StatusPresetViewItemBinding
import java.util.Date

class PresetViewItem(
    private val statusSettingViewModel: StatusSettingViewModel,
    val action: (endDate: Date?) -> Unit
) :
    ViewItem(R.layout.status_preset_view_item) {

    override
    fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<StatusPresetViewItemBinding>(view)
            ?: StatusPresetViewItemBinding.bind(view)

        binding.rootView.setOnClickListener {
            // The date is read at click time, not at bind time.
            action.invoke(statusSettingViewModel.endOfStatusDate)
        }

        binding.emojiLabel.text = statusSettingViewModel.emojiLabel

        // The title is set only when a resource id exists. Otherwise the label keeps whatever text
        // it already had.
        statusSettingViewModel.textRes?.let {
            binding.titleLabel.text = view.context.getString(it)
        }

        // A fixed duration string takes precedence. The seconds offset is consulted only when
        // durationTextRes is null.
        binding.detailsLabel.text = if (statusSettingViewModel.durationTextRes != null) {
            view.context.getString(statusSettingViewModel.durationTextRes!!)
        } else {
            // Integer division truncates, so 1800 s shows 30 minutes, 3599 s shows 59 and 7200 s
            // shows 2 hours. Offsets of 86400 s or more are shown as a date that many seconds from
            // now. If both sources are null, the label becomes empty.
            statusSettingViewModel.durationOffsetInSeconds?.let { durationInSecond ->
                when (durationInSecond) {
                    in 0..3599 ->
                        (durationInSecond / 60).let { minute ->
                            String.format(
                                view.context.resources.getQuantityString(R.plurals.minutes_label, minute),
                                minute
                            )
                        }

                    in 3600..86399 ->
                        (durationInSecond / 3600).let { hour ->
                            String.format(
                                view.context.resources.getQuantityString(R.plurals.hours_label, hour),
                                hour
                            )
                        }

                    else -> DateHelper.formatStatusDate(
                        view.context,
                        Date().addSeconds(durationInSecond)
                    )
                }
            }
        } ?: ""
    }
}
