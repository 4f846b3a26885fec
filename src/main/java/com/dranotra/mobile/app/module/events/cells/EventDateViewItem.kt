/*
 * Binds one event date row: the start and optional end date are formatted together with the
 * full-day flag into a single text, and any tap on the row's container runs the supplied action.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsDateViewItemBinding
import java.util.Date

class EventDateViewItem(val startDate: Date, val endDate: Date?, val isFullDayEvent: Boolean, val isMultipleDayEvent: Boolean, val action: () -> Unit): ViewItem(R.layout.event_details_date_view_item) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to this view; bind creates one only the
        // first time.
        val binding = DataBindingUtil.findBinding<EventDetailsDateViewItemBinding>(view) ?: EventDetailsDateViewItemBinding.bind(view)

        binding.containerView.setOnClickListener{
            action()
        }

        binding.dateText.text = DateHelper.formatEventDate(view.context, startDate, endDate, isFullDayEvent)
    }
}
