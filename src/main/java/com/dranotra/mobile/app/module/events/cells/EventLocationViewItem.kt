/*
 * Binds an event location row: the name and the address each get their own line, and each is
 * hidden when its value is null. Any tap on the container runs the supplied action.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.databinding.EventDetailsLocaitonViewItemBinding

class EventLocationViewItem(val location: EventLocation, val action: () -> Unit): ViewItem(R.layout.event_details_locaiton_view_item) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to this view; bind creates one only the
        // first time.
        val binding = DataBindingUtil.findBinding<EventDetailsLocaitonViewItemBinding>(view) ?: EventDetailsLocaitonViewItemBinding.bind(view)

        binding.containerView.setOnClickListener{
            action()
        }

        // Both branches set visibility, so a view bound earlier with a name cannot keep showing it
        // when this location has none; GONE also frees the line's space.
        if (location.name != null) {
            binding.locationText.visibility = View.VISIBLE
            binding.locationText.text = location.name
        } else {
            binding.locationText.visibility = View.GONE
        }

        // Same rule for the address: a null address removes its line entirely, and a non-null one,
        // even an empty string, is shown.
        if (location.address != null) {
            binding.locationAddress.visibility = View.VISIBLE
            binding.locationAddress.text = location.address
        } else {
            binding.locationAddress.visibility = View.GONE
        }
    }
}
