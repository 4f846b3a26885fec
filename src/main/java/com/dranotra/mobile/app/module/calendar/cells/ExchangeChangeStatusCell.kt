/*
 * Binds a single button row whose label comes from a string resource and whose tap runs the
 * supplied action. The existing binding is reused when the view already carries one.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ExchangeChangeStatusCellBinding

class ExchangeChangeStatusCell(
    private val textRes: Int,
    private val action: () -> Unit,
) : ExchangeActionCell(R.layout.exchange_change_status_cell) {

    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchangeChangeStatusCellBinding>(view) ?: ExchangeChangeStatusCellBinding.bind(view)) {
        changeStatusBtn.setText(textRes)
        changeStatusBtn.setOnClickListener { action() }
    }
}
