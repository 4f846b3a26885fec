/*
 * Base for rows with an icon, a label and an optional chevron, bound into the
 * add_exchange_generic_cell layout. bind applies the label sources in a fixed order, so the last
 * non-null one wins: placeholderRes, then text, then textRes, then noOfUsers. A non-null action
 * makes the row clickable, with a chevron and the theme's selectable background, while a null
 * action clears all three. The binding from the most recent bind is kept in a field.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.util.TypedValue
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeGenericCellBinding

abstract class GenericCell(@DrawableRes private val iconRes: Int,
                           @StringRes private val placeholderRes: Int? = null,
                           var text: String? = null,
                           private var textRes: Int? = null,
                           private val noOfUsers: Int? = null,
                           @StringRes private val usersTextRes: Int? = null,
                           private val withFullDivider: Boolean = false,
                           private val action: (() -> Unit)?) : ViewItem(R.layout.add_exchange_generic_cell) {


    /**
     * Assigned on every bind. Reading it before the first bind throws, as with any unset lateinit.
     */
    private lateinit var binding: AddExchangeGenericCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: AddExchangeGenericCellBinding.bind(view)

        if (action != null) {
            binding.genericCellContainer.setOnClickListener {
                action.invoke()
            }
            binding.chevron.visibility = View.VISIBLE

            // Resolves the theme's selectableItemBackground attribute to a drawable resource, so
            // the clickable row shows the standard touch feedback.
            val outValue = TypedValue()
            view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            binding.genericCellContainer.setBackgroundResource(outValue.resourceId)

        } else {
            // Clears the listener, chevron and background, so a view that was clickable for an
            // earlier item stops responding.
            binding.genericCellContainer.setOnClickListener(null)
            binding.chevron.visibility = View.GONE
            binding.genericCellContainer.background = null
        }

        binding.icon.setImageResource(iconRes)

        // Placeholder style is a grey label with a lighter icon tint. Any later non-null source
        // below overwrites both the text and these colours.
        if (placeholderRes != null) {
            binding.label.text = view.context.getString(placeholderRes)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }

        if (text != null) {
            binding.label.text = text
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        if (textRes != null) {
            binding.label.text = view.context.getString(textRes!!)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        // Picks the singular or plural format by count and fills in the number. A count of 1 uses
        // add_exchange_pmt_users_placeholder; 3 uses the plural string formatted with 3.
        if (noOfUsers != null) {
            val text = if (noOfUsers == 1) {
                R.string.add_exchange_pmt_users_placeholder
            } else {
                R.string.add_exchange_pmt_users_placeholder_plural
            }
            binding.label.text = String.format(view.context.getString(text), noOfUsers)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        // Exactly one divider is visible after each bind.
        if (withFullDivider) {
            binding.partialDivider.visibility = View.GONE
            binding.fullDivider.visibility = View.VISIBLE
        } else {
            binding.partialDivider.visibility = View.VISIBLE
            binding.fullDivider.visibility = View.GONE
        }
    }

}
