/*
 * Renders a labeled switch row whose divider follows the switch: checked shows the partial
 * divider, unchecked shows the full one. bind updates the dividers both when it sets the initial
 * state and whenever the user flips the switch.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.ToggleFormCellBinding

class ToggleCell(
    @StringRes val textRes: Int,
    val isChecked: Boolean,
    val onCheckChanged: (Boolean) -> Unit
) : ViewItem(R.layout.toggle_form_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ToggleFormCellBinding>(view)
            ?: ToggleFormCellBinding.bind(view)
        binding.label.setText(textRes)
        binding.toggle.setDefaultColor(view.context)
        // The old listener is cleared first so that setting isChecked below does not report a
        // recycled view's previous listener as a user change.
        binding.toggle.setOnCheckedChangeListener(null)
        binding.toggle.isChecked = isChecked
        binding.partialDivider.isVisible = isChecked
        binding.fullDivider.isVisible = !isChecked
        // The lambda's isChecked shadows the property and holds the switch's new state.
        binding.toggle.setOnCheckedChangeListener { _, isChecked ->
            binding.partialDivider.isVisible = isChecked
            binding.fullDivider.isVisible = !isChecked
            onCheckChanged.invoke(isChecked)
        }
    }
}
