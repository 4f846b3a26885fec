/*
 * Renders one icon-only attachment navigator entry and keeps its click state and icon resource so
 * they outlive any one binding. bind() caches the root and icon views, draws the icon and then
 * applies the stored state through setEnabled(); setEnabled() and updateItem() may be called
 * before or after binding.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentNavigatorCollapsedItemBinding

class AttachmentNavigatorCollapsedItem(
        tag: AttachmentNavigatorTAG,
        iconRes: Int,
        isClickable: Boolean = true,
        action: () -> Unit
) : AttachmentNavigatorItem(tag, R.layout.attachment_navigator_collapsed_item, iconRes, 0, isClickable, action) {

    private var iconView: ImageView? = null

    private lateinit var rootView: View

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only when findBinding
        // returns null.
        val binding = DataBindingUtil.findBinding<AttachmentNavigatorCollapsedItemBinding>(view)
                ?: AttachmentNavigatorCollapsedItemBinding.bind(view)

        rootView = binding.root
        iconView = binding.icon

        binding.icon.setImageResource(iconRes)

        setEnabled(isClickable)
    }

    override fun setEnabled(enabled: Boolean) {
        // The state is kept so bind() can apply it, also when not bound yet
        isClickable = enabled
        if (!::rootView.isInitialized) {
            return
        }

        if (enabled) {
            rootView.setOnClickListener { action() }
            rootView.isEnabled = true
            rootView.alpha = 1.0f
        } else {
            rootView.setOnClickListener(null)
            rootView.isEnabled = false
            // A disabled entry stays visible at 30% opacity with no click listener.
            rootView.alpha = 0.3f
        }
    }

    override fun updateItem(newIconRes: Int, newTextRes: Int) {
        // The stored resource is what bind() draws; a bound view is updated directly as well.
        iconRes = newIconRes
        // newTextRes is not used by this item.
        iconView?.setImageResource(newIconRes)
    }
}
