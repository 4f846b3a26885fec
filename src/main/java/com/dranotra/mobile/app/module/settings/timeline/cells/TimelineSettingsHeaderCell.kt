/*
 * Shows a section header whose text is the string resource titleRes in upper case, reusing the
 * view's existing data binding when one is attached.
 */
package com.dranotra.mobile.app.module.settings.timeline.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineSettingsHeaderCellBinding

class TimelineSettingsHeaderCell(
        @StringRes val titleRes: Int
) : ViewItem(R.layout.timeline_settings_header_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<TimelineSettingsHeaderCellBinding>(view)
                ?: TimelineSettingsHeaderCellBinding.bind(view)
        // Kotlin's uppercase() uses locale-independent rules, so the result does not depend on the
        // device language.
        binding.headerTitle.text = view.context.getString(titleRes).uppercase()
    }
}
