/*
 * Binds a single row that shows a network name, reusing the view's attached data binding when
 * present and creating one otherwise.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NetworkCellBinding

class NetworkCell(private val networkName: String) : ViewItem(R.layout.network_cell) {

    override fun bind(v: View) {
        val binding = DataBindingUtil.findBinding<NetworkCellBinding>(v) ?: NetworkCellBinding.bind(v)
        binding.networkLabel.text = networkName
    }
}
