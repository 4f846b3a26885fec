/*
 * Binds a generic row of the access request details list from an icon resource, a title string
 * resource and body text, using the same layout as the date row. An optional action makes the row
 * tappable and shows a chevron. Without an action the chevron is hidden and no click listener is
 * set.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AccessRequestDetailsCellBinding

class AccessRequestDetailsCell(
    val icRes: Int,
    val labelText: Int,
    val item: String,
    val lastItem: Boolean = false,
    val action: (() -> Unit)? = null
) : ViewItem(R.layout.access_request_details_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestDetailsCellBinding>(view)
            ?: AccessRequestDetailsCellBinding.bind(view)

        binding.icon.setImageResource(icRes)
        binding.titleLabel.setText(labelText)
        binding.bodyLabel.text = item
        binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
        binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE

        // Both branches set the chevron and the listener, because a recycled view may keep either
        // from an earlier bind of another row.
        action?.let { onClick ->
            binding.chevron.visibility = View.VISIBLE
            binding.rootView.setOnClickListener {
                onClick.invoke()
            }
        } ?: run {
            binding.chevron.visibility = View.GONE
            binding.rootView.setOnClickListener(null)
        }
    }
}
