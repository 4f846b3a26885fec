/*
 * Binds a notification status row whose title comes from one string resource and whose subtitle
 * joins a second resource string with a formatted date; tapping the row runs the given action.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.NotificationStautsViewItemBinding

import java.util.Date

class NotificationStatusCell(
    private val titleRes: Int,
    private val subtitleRes: Int,
    private val date: Date,
    private val action: () -> Unit
) : ViewItem(R.layout.notification_stauts_view_item) {
    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and creates one only on the
        // first bind.
        val binding = DataBindingUtil.findBinding<NotificationStautsViewItemBinding>(view) ?: NotificationStautsViewItemBinding.bind(view)

        binding.rootView.setOnClickListener { action() }

        binding.titleLabel.setText(titleRes)

        // The subtitle is the resource text, one space, then the date as DateHelper formats it
        // when given the time_at string.
        binding.subtitleLabel.text = String.format("%s %s", view.context.getString(subtitleRes),
            DateHelper.recentTimelineDateFormatter(this.date, view.context.getString(R.string.time_at)))
    }
}
