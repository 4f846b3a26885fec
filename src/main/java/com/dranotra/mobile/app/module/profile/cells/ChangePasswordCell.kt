/*
 * Renders the change-password row in the main colour and runs the supplied action when its text is
 * tapped.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ChangePasswordRowItemBinding

class ChangePasswordCell(val action: () -> Unit) :
    ViewItem(R.layout.change_password_row_item) {

    override fun bind(view: View) {
        // This reuses a binding already attached to a recycled view, and only creates one with
        // bind when none exists.
        val binding: ChangePasswordRowItemBinding =
            DataBindingUtil.findBinding(view)
                ?: ChangePasswordRowItemBinding
                    .bind(view)

        binding.changePasswordText.setTextColor(ColorUtil.getMainColor())
        // The listener is replaced on every bind, so a recycled view triggers this cell's action.
        binding.changePasswordText.setOnClickListener { action() }
    }
}
