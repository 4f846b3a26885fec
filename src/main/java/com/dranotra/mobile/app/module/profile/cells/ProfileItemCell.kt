/*
 * Binds one profile list row: icon, title, a body showing either a gray placeholder or the value
 * in dark text, an optional hint, and a divider chosen by lastItem. A chevron and a click handler
 * appear only when settingAction is given. Every view is set on each bind, so a recycled row keeps
 * nothing from the previous one.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ProfileRowItemBinding

/**
 *
 * One row in the profile list.
 *
 */

class ProfileItemCell (val drawableResId: Int, @StringRes val titleStringRes: Int, @StringRes val placeHolderStringRes: Int = 0, @StringRes val settingTypeStringRes: Int = 0, val value: String? = null, val lastItem: Boolean = false, val settingAction: (() -> Unit)? = null) : ViewItem(R.layout.profile_row_item) {


    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ProfileRowItemBinding>(view) ?: ProfileRowItemBinding.bind(view)

        binding.icon.setImageResource(drawableResId)
        binding.title.setText(titleStringRes)

        // With both placeholder and body unset, the body text is cleared, so a recycled view
        // does not keep the previous row's body.
        if (placeHolderStringRes != 0) {
            binding.body.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray2))
            binding.body.setText(placeHolderStringRes)
        } else {
            binding.body.text = null
        }

        // Runs after the placeholder, so a non-empty value replaces the placeholder text and its
        // color; a null or empty value leaves the placeholder in place.
        if (!value.isNullOrEmpty()) {
            binding.body.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.body.text = value
        }

        if (settingTypeStringRes != 0) {
            binding.hint.visibility = View.VISIBLE
            binding.hint.setText(settingTypeStringRes)
        } else {
            binding.hint.visibility = View.GONE
        }

        // The last row swaps the partial divider for a full-width one.
        binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
        binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE

        if (settingAction != null) {
            binding.chevron.visibility = View.VISIBLE
            view.setOnClickListener {
                settingAction.invoke()
            }
        } else {
            binding.chevron.visibility = View.GONE
            // Removes any listener left by an earlier row.
            view.setOnClickListener(null)
        }
    }
}
