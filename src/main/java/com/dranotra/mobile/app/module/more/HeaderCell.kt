/*
 * Section header row whose title is a string resource id, resolved against the view's context on
 * each bind; an existing binding on a recycled view is reused.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreHeaderCellBinding

class HeaderCell(val title: Int): ViewItem(R.layout.more_header_cell) {

    override fun bind(view: View) {
        val binding: MoreHeaderCellBinding = DataBindingUtil.findBinding(view)
            ?: MoreHeaderCellBinding.bind(view)

        binding.headerTitle.text = view.context.getString(title)
    }
}
