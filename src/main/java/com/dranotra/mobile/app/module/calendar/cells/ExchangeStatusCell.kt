/*
 * Shows an exchange status banner: a background, an icon and a label, all colored from the single
 * tintRes color resource.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ExchageStatusCellBinding

class ExchangeStatusCell(
    private val iconRes: Int,
    private val titleRes: Int,
    private val tintRes: Int
): EventDetailsCell(R.layout.exchage_status_cell) {

    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchageStatusCellBinding>(view) ?: ExchageStatusCellBinding.bind(view)) {
        // The background uses the tint color passed through getColorWithAlpha with 0.1. The icon
        // tint and the label text use the full color, so one resource drives all three.
        exchangeStatusBackground.background = ColorDrawable(ColorUtil.getColorWithAlpha(0.1f, ContextCompat.getColor(view.context, tintRes)))
        exchangeStatusIcon.setImageResource(iconRes)
        exchangeStatusIcon.imageTintList = ContextCompat.getColorStateList(view.context, tintRes)
        exchangeStatusLabel.setText(titleRes)
        exchangeStatusLabel.setTextColor(ContextCompat.getColor(view.context, tintRes))
    }
}
