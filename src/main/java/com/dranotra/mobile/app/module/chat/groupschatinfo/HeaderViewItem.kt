/*
 * Shows a section title in the header cell, upper-cased with the device's default locale so that
 * case rules follow the user's language settings.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GroupHeaderCellBinding
import java.util.Locale

class HeaderViewItem(val text: String) : ViewItem(R.layout.group_header_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<GroupHeaderCellBinding>(view)
            ?: GroupHeaderCellBinding.bind(view)
        binding.headerTitle.text = text.uppercase(Locale.getDefault())
    }
}
