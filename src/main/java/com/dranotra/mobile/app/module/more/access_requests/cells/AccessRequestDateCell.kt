/*
 * Binds one read-only row of the access request details list, showing a calendar icon, a fixed
 * date title and the given date formatted with both date and time.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AccessRequestDetailsCellBinding
import java.util.Date

class AccessRequestDateCell(
    val date: Date,
    val lastItem: Boolean = false
) : ViewItem(R.layout.access_request_details_cell) {
    override fun bind(view: View) {
        // A view bound before already carries its binding, which is reused; only a new view is
        // bound here.
        val binding = DataBindingUtil.findBinding<AccessRequestDetailsCellBinding>(view)
            ?: AccessRequestDetailsCellBinding.bind(view)

        binding.icon.setImageResource(R.drawable.ic_calendar_filled)
        binding.titleLabel.setText(R.string.access_request_date_label)
        binding.bodyLabel.text = DateHelper.basicDateTimeFormat(view.context, date)
        // The last row shows the full-width divider instead of the partial one.
        binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
        binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE
        // The details cell uses the same layout and may have left a click listener on a recycled
        // view, so it is cleared.
        binding.rootView.setOnClickListener(null)
    }
}
