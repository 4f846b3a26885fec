package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentNavigatorCollapsedItemBinding

/**
 * Navigator cell showing only an icon; it has no title, so the base title resource is fixed at 0.
 */
class AttachmentNavigatorCollapsedItem(
        tag: AttachmentNavigatorTAG,
        iconRes: Int,
        isClickable: Boolean = true,
        action: () -> Unit
) : AttachmentNavigatorItem(tag, R.layout.attachment_navigator_collapsed_item, iconRes, 0, isClickable, action) {

    private var iconView: ImageView? = null

    private lateinit var rootView: View

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only on its first
        // bind.
        val binding = DataBindingUtil.findBinding<AttachmentNavigatorCollapsedItemBinding>(view)
                ?: AttachmentNavigatorCollapsedItemBinding.bind(view)

        rootView = binding.root
        iconView = binding.icon

        binding.icon.setImageResource(iconRes)

        // Applies any enabled state that was stored by setEnabled before the view existed.
        setEnabled(isClickable)
    }

    override fun setEnabled(enabled: Boolean) {
        // Not bound yet: keep the state so bind() can apply it
        if (!::rootView.isInitialized) {
            isClickable = enabled
            return
        }

        if (enabled) {
            rootView.setOnClickListener { action() }
            rootView.isEnabled = true
            rootView.alpha = 1.0f
        } else {
            rootView.setOnClickListener(null)
            rootView.isEnabled = false
            rootView.alpha = 0.3f
        }
    }

    override fun updateItem(newIconRes: Int, newTextRes: Int) {
        // Before bind, only the stored resource changes, and bind() draws it later; afterwards the
        // view is updated directly.
        if (iconView == null) {
            iconRes = newIconRes
        } else {
            iconView?.setImageResource(newIconRes)
        }
    }
}
