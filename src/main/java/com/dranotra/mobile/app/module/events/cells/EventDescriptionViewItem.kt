/*
 * Binds an event description row: the text is parsed as markdown into the description view, and
 * its links get the link color and a movement method that makes them respond to touch.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.EventDetailsDescriptionViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class EventDescriptionViewItem(val description: String, val linkClick : (String) -> Unit): ViewItem(R.layout.event_details_description_view_item) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to this view; bind creates one only the
        // first time.
        val binding = DataBindingUtil.findBinding<EventDetailsDescriptionViewItemBinding>(view) ?: EventDetailsDescriptionViewItemBinding.bind(view)

        // the description is rendered as markdown; tapped links are passed to linkClick
        binding.descriptionText.text = TextHelper.applyMarkdownToString(description, view.context) {
            linkClick(it)
        }
        // Link color is set on each bind.
        binding.descriptionText.setLinkTextColor(ColorUtil.getLinkColor())
        // A TextView with link spans but no link-aware movement method shows the links without
        // reacting to taps, so linkClick would never fire.
        binding.descriptionText.movementMethod = BetterLinkMovementMethod.getInstance()
    }
}
