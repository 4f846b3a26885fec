/*
 * Shows an exchange's accepted and declined counts beside a button that runs the given action.
 * Both counts default to zero and are drawn as plain decimal text. The button's text color is
 * taken from ColorUtil.getButtonColor on every bind.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ExchangeDetailsFooterCellBinding

class ExchangeDetailsFooterCell(
    private val acceptedCount: Int = 0,
    private val declinedCount: Int = 0,
    private val action: () -> Unit
): EventDetailsCell(R.layout.exchange_details_footer_cell) {

    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchangeDetailsFooterCellBinding>(view) ?: ExchangeDetailsFooterCellBinding.bind(view)) {
        acceptedLabel.setText(acceptedCount.toString())
        declinedLabel.setText(declinedCount.toString())
        button.setTextColor(ColorUtil.getButtonColor())
        button.setOnClickListener {
            action()
        }
    }
}
