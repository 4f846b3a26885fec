/*
 * Binds one status label whose colour and text both come from resource IDs given at construction,
 * so the caller decides how the status looks.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ExchangeStatusResultCellBinding

class ResponseStatusCell(
    @ColorRes private val tintRes: Int,
    @StringRes private val textRes: Int) : ViewItem(R.layout.exchange_status_result_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeStatusResultCellBinding>(view) ?: ExchangeStatusResultCellBinding.bind(view)
        // The colour resource is resolved through the view's context at bind time.
        binding.statusLabel.setTextColor(ContextCompat.getColor(view.context, tintRes))
        binding.statusLabel.setText(textRes)
    }
}
