/*
 * Binds the list header, whose title is a plural string chosen by the request count and then
 * filled in with that same count.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AccessRequestHeaderCellBinding

class AccessRequestHeader(
    private val noOfRequests: Int
) : ViewItem(R.layout.access_request_header_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestHeaderCellBinding>(view)
            ?: AccessRequestHeaderCellBinding.bind(view)

        // The count picks the plural form for the current locale; in English, 1 picks the singular
        // and 3 the plural.
        val title = view.context.resources.getQuantityString(R.plurals.access_request_header_title, noOfRequests)
        // The count is passed again here to fill the format placeholder, e.g. 3 gives the plural
        // text with 3 in it.
        binding.headerTitle.text = String.format(title, noOfRequests)
    }
}
