/*
 * A filter chip that shows a string resource label, runs the given action on each tap, and styles
 * itself from the mutable isSelected flag.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CalendarFilterCellBinding

/**
 * isSelected is a var so callers can change it and rebind. The cell never changes it.
 */
class CalendarFilterCell(val textRes: Int, var isSelected: Boolean = false, private val action: () -> Unit) :
        ViewItem(R.layout.calendar_filter_cell) {

    override fun bind(view: View) {
        val binding: CalendarFilterCellBinding =
            DataBindingUtil.findBinding(view) ?: CalendarFilterCellBinding.bind(view)
        binding.filterContainer.setOnClickListener { action() }
        binding.filterLabel.text = view.context.getString(textRes)

        if (isSelected) {
            // When selected, the background is tinted with the bound button color at 0.1 alpha,
            // and the label uses the button color.
            binding.filterContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedButtonColorAlpha(value = 0.1f))
            binding.filterLabel.setTextColor(ColorUtil.getButtonColor())
        } else {
            // Clearing the tint lets the layout's own background show again on a recycled view.
            binding.filterContainer.backgroundTintList = null
            binding.filterLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
        }
    }

}
