/*
 * Binds a past-events row that shows no data of its own; a tap anywhere on its main container runs
 * the supplied action.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.PastEventsRowItemBinding

class PastEventsViewItem(val action: () -> Unit): ViewItem(R.layout.past_events_row_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PastEventsRowItemBinding>(view) ?: PastEventsRowItemBinding.bind(view)

        // The listener is set on each bind, which replaces any earlier one on this view.
        binding.mainContainer.setOnClickListener{
            action()
        }
    }
}
