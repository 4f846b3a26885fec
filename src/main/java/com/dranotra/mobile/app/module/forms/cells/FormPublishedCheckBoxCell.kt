/*
 * Draws one read-only checklist option as a label plus a check box image. The box is filled and
 * tinted with the button color when isChecked is true, and empty and light gray otherwise.
 * isChecked is read only in bind, so a change to it shows only after the next bind.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FormPublishedCheckboxCellBinding

class FormPublishedCheckBoxCell(
    private val title: String,
    var isChecked: Boolean = false
) : ViewItem(R.layout.form_published_checkbox_cell) {

    private var binding: FormPublishedCheckboxCellBinding? = null

    override fun bind(view: View) {
        // Keeps the cached binding only if it belongs to this exact view; a recycled view gets a
        // fresh binding.
        val currentBinding = binding?.takeIf { it.root === view }
        binding = currentBinding ?: FormPublishedCheckboxCellBinding.bind(view)

        binding?.optionLabel?.text = title

        val tintColor = if (isChecked) {
            binding?.checkBox?.setImageResource(R.drawable.ic_check_box_filled)
            ColorUtil.getButtonColor()
        } else {
            binding?.checkBox?.setImageResource(R.drawable.ic_check_box_empty)
            // The ?: return ends bind without setting any tint if no check box is reachable.
            ContextCompat.getColor(binding?.checkBox?.context ?: return, R.color.light_gray)
        }

        binding?.checkBox?.imageTintList = ColorStateList.valueOf(tintColor)
    }
}
