/*
 * Renders a section header for a response list. It pairs a title read from a string resource with
 * a count shown as decimal text, so a count of 3 displays as "3".
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ExchangeResponseHeaderCellBinding

class ExchangeResponseHeaderCell(
    private val titleRes: Int,
    private val count: Int
): ViewItem(R.layout.exchange_response_header_cell) {

    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchangeResponseHeaderCellBinding>(view) ?: ExchangeResponseHeaderCellBinding.bind(view)) {
        headerLabel.setText(view.context.getString(titleRes))
        countLabel.setText(count.toString())
    }
}
