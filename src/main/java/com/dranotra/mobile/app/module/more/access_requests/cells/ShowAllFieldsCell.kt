/*
 * Renders a single text row in the button color from ColorUtil; only a tap on the text itself, not
 * the whole row, runs action.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ShowAllFieldsFormCellBinding

class ShowAllFieldsCell(
    private val action: () -> Unit
) : ViewItem(R.layout.show_all_fields_form_cell) {

    override fun bind(view: View) {
        // This reuses the binding already attached to the view and binds it only on first use.
        val binding = DataBindingUtil.findBinding<ShowAllFieldsFormCellBinding>(view)
            ?: ShowAllFieldsFormCellBinding.bind(view)
        binding.textField.setTextColor(ColorUtil.getButtonColor())
        binding.textField.setOnClickListener { action.invoke() }
    }
}
