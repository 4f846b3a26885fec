/*
 * Binds a row that shows one string resource as informational text. Its divider is visible only
 * when withFullDivider is true.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View

import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeInfoTextCellBinding

class InfoTextCell(@StringRes private val textRes: Int, private val withFullDivider: Boolean = false) : ViewItem(R.layout.add_exchange_info_text_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AddExchangeInfoTextCellBinding>(view) ?: AddExchangeInfoTextCellBinding.bind(view)
        binding.infoLabel.text = view.context.getString(textRes)
        // Set on every bind, so a recycled view drops a divider left by an earlier item.
        binding.divider.visibility = if (withFullDivider) { View.VISIBLE } else { View.GONE }
    }
}
