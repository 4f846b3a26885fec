/*
 * Renders the row that shows when a status will be cleared. Tapping it runs the supplied action.
 * Its label is either the formatted end date or a fixed "do not clear" string.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ClearAfterViewItemBinding
import java.util.Date

class ClearAfterViewItem(val endDate: Date?, val action: () -> Unit) :
    ViewItem(R.layout.clear_after_view_item) {

    override
    fun bind(view: View) {
        // A recycled view reuses its existing binding instead of binding again.
        val binding = DataBindingUtil.findBinding<ClearAfterViewItemBinding>(view)
            ?: ClearAfterViewItemBinding.bind(view)

        binding.rootView.setOnClickListener {
            action.invoke()
        }

        // A null endDate means the status has no end, so the resource string is shown instead of a
        // date.
        binding.detailsLabel.text = if (endDate != null) {
            DateHelper.formatStatusDate(view.context, endDate)
        } else view.context.getString(R.string.status_do_not_clear_label)
    }
}
