/*
 * Binds a web link row: the link text is shown as given, and any tap on the container runs the
 * supplied action.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.EventDetailsLinkViewItemBinding

class EventWebLinkViewItem(val webLink: String, val action: () -> Unit): ViewItem(R.layout.event_details_link_view_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EventDetailsLinkViewItemBinding>(view) ?: EventDetailsLinkViewItemBinding.bind(view)

        // The label shows the raw string; the click goes through action.
        binding.linkLabel.text = webLink
        binding.containerView.setOnClickListener{
            action()
        }
    }
}
