/*
 * Row item for the empty_shortcut_item_cell layout; bind reuses a binding already attached to the
 * recycled view or binds a new one, and sets no content.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.EmptyShortcutItemCellBinding

class EmptyHeaderCell: ViewItem(R.layout.empty_shortcut_item_cell) {

    override fun bind(view: View) {
        val binding: EmptyShortcutItemCellBinding = DataBindingUtil.findBinding(view)
            ?: EmptyShortcutItemCellBinding.bind(view)
    }
}
