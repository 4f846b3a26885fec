/*
 * Builds a list row that runs the given action when tapped, and tints its label and icon with the
 * shared button color. The tint is applied on every bind.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.content.res.ColorStateList
import android.view.View
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.AddNewColleagueCellBinding

class AddNewColleaguesViewItem(val action: () -> Unit) : ViewItem(R.layout.add_new_colleague_cell) {
    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and creates one only on first
        // use.
        val binding = DataBindingUtil.findBinding<AddNewColleagueCellBinding>(view) ?: AddNewColleagueCellBinding.bind(view)
        // Each bind replaces the listener, so a reused view always calls the action of the item
        // bound to it most recently.
        binding.rootView.setOnClickListener {
            action()
        }
        binding.addNewColleaguesButtonTextview.setTextColor(ColorUtil.getButtonColor())
        ImageViewCompat.setImageTintList(binding.addNewColleaguesButtonImageview, ColorStateList.valueOf(ColorUtil.getButtonColor()))
    }
}
