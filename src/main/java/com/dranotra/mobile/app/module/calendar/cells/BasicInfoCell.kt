/*
 * Fills a plain event-details row with an icon resource and description text. It shows the
 * full-width divider when fullDivider is true and the one with margin otherwise. Both visibilities
 * are set on every bind because a recycled view may still show the other state.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.EventDetailsBasicCellBinding

class BasicInfoCell(
        @DrawableRes private val iconRes: Int,
        private val description: String,
        private val fullDivider: Boolean = false
): EventDetailsCell(R.layout.event_details_basic_cell) {

    override fun bind(view: View) {
        var binding = DataBindingUtil.findBinding<EventDetailsBasicCellBinding>(view)
        if (binding == null) {
            binding = EventDetailsBasicCellBinding.bind(view)
        }
        binding?.let {
            it.icon.setImageResource(iconRes)
            it.description.text = description
            if (fullDivider) {
                it.dividerWithMargin.visibility = View.GONE
                it.dividerFull.visibility = View.VISIBLE
            } else {
                it.dividerWithMargin.visibility = View.VISIBLE
                it.dividerFull.visibility = View.GONE
            }
        }
    }
}
