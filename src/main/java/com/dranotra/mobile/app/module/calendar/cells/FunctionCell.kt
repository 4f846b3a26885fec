/*
 * Binds a row that shows a function name, or the all-functions label when the name is null. The
 * divider is chosen by position, and a tap runs the supplied action.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FunctionCellBinding

class FunctionCell(private val functionName: String?, private val isLastItem: Boolean = false, private val action: () -> Unit) : ViewItem(R.layout.function_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FunctionCellBinding>(view) ?: FunctionCellBinding.bind(view)
        binding.functionLabel.text = functionName ?: view.context.getString(R.string.calendar_all_functions_label)

        // The last row gets the full divider and every other row the inset one. Both visibilities
        // are set each time, so a recycled view never shows two dividers.
        if (isLastItem) {
            binding.dividerFull.visibility = View.VISIBLE
            binding.dividerWithMargin.visibility = View.GONE
        } else {
            binding.dividerFull.visibility = View.GONE
            binding.dividerWithMargin.visibility = View.VISIBLE
        }

        binding.rootView.setOnClickListener {
            action()
        }
    }
}
