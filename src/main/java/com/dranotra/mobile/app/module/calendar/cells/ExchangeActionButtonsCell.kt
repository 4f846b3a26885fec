/*
 * A row with accept and decline buttons that forward taps to the supplied ExchangeButtonActions.
 * It holds no state and sets no other view content.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ExchangeButtonsCellBinding

class ExchangeActionButtonsCell(private val actions: ExchangeButtonActions) :
        ExchangeActionCell(R.layout.exchange_buttons_cell) {

    override fun bind(view: View) {
        val binding: ExchangeButtonsCellBinding =
            DataBindingUtil.findBinding(view) ?: ExchangeButtonsCellBinding.bind(view)
        binding.acceptButton.setOnClickListener { actions.acceptClicked() }
        binding.declineButton.setOnClickListener { actions.declineClicked() }
    }

    /**
     * Implemented by whoever creates the row. Each method is called once per tap on its button.
     */
    interface ExchangeButtonActions {

        fun acceptClicked()
        fun declineClicked()

    }

}
