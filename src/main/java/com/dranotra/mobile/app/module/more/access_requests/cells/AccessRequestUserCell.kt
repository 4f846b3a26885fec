/*
 * Binds a row for one requester, showing the name and the request date placed into a localized
 * label. Tapping anywhere on the row runs the given action. The listener is set on every bind, so
 * it replaces whatever a recycled view had.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AccessRequestUserCellBinding
import java.util.Date

class AccessRequestUserCell(
    val name: String,
    val date: Date,
    val action: () -> Unit
) : ViewItem(R.layout.access_request_user_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestUserCellBinding>(view)
            ?: AccessRequestUserCellBinding.bind(view)
        binding.nameLabel.setText(name)
        // The date uses DateHelper.formatDate, unlike the details date row, which formats with
        // basicDateTimeFormat.
        binding.detailsLabel.text =
            String.format(view.context.getString(R.string.requested_date_label), DateHelper.formatDate(view.context, date))
        binding.rootView.setOnClickListener { action() }
    }
}
