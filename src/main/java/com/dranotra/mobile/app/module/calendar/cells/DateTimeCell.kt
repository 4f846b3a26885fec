/*
 * A date/time picker row showing an icon and either a placeholder or the chosen value. bind
 * applies placeholderRes, then selectedDate, then selectedDateRes. Each later non-null value
 * overwrites the text and colors set before it, so selectedDateRes wins when both selections are
 * set. The selection fields are vars so callers can update them before rebinding.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeDateTimeCellBinding

class DateTimeCell(
    @DrawableRes private val iconRes: Int,
    @StringRes private val placeholderRes: Int? = null,
    var selectedDate: String? = null,
    @StringRes var selectedDateRes: Int? = null,
    private val action: (() -> Unit)? = null
) : ViewItem(R.layout.add_exchange_date_time_cell) {

    /**
     * Holds the binding from the most recent bind call.
     */
    private lateinit var binding : AddExchangeDateTimeCellBinding

    override fun bind(view: View) {
        val binding: AddExchangeDateTimeCellBinding =
            DataBindingUtil.findBinding(view) ?: AddExchangeDateTimeCellBinding.bind(view)
        this.binding = binding
        // No click listener is attached when action is null.
        action?.let { binding.dateTimeContainer.setOnClickListener { action.invoke() } }
        binding.iconDateTime.setImageResource(iconRes)
        // The placeholder style uses gray text and a lighter gray icon tint.
        placeholderRes?.let {
            binding.dateTimeLabel.text = view.context.getString(it)
            binding.dateTimeLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.iconDateTime.setColorFilter(
                ContextCompat.getColor(
                    view.context,
                    R.color.light_gray_3
                )
            )
        }
        // A selected value uses darker text and a gray icon tint, which replaces the placeholder
        // style.
        selectedDate?.let {
            binding.dateTimeLabel.text = it
            binding.dateTimeLabel.setTextColor(
                ContextCompat.getColor(view.context, R.color.dark_gray_6)
            )
            binding.iconDateTime.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }
        // Because this runs last, a resource-based selection overrides a string selection.
        selectedDateRes?.let {
            binding.dateTimeLabel.text = view.context.getString(it)
            binding.dateTimeLabel.setTextColor(
                ContextCompat.getColor(view.context, R.color.dark_gray_6)
            )
            binding.iconDateTime.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }
    }

}
