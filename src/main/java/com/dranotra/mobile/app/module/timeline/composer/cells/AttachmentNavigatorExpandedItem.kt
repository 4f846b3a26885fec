package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentNavigatorExpandedItemBinding

class AttachmentNavigatorExpandedItem(
        tag: AttachmentNavigatorTAG,
        iconRes: Int,
        titleRes: Int = 0,
        isClickable: Boolean = true,
        action: () -> Unit
) : AttachmentNavigatorItem(tag, R.layout.attachment_navigator_expanded_item, iconRes, titleRes, isClickable, action) {

    private var iconView: ImageView? = null
    private var titleView: TextView? = null

    private lateinit var rootView: View

    /**
     * Binds the icon and title and then applies the current enabled state.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentNavigatorExpandedItemBinding>(view)
                ?: AttachmentNavigatorExpandedItemBinding.bind(view)

        binding.icon.setImageResource(iconRes)

        // A title resource of 0 leaves whatever text the layout or a recycled view already holds.
        if (titleRes != 0)
            binding.title.setText(titleRes)

        rootView = binding.root
        iconView = binding.icon
        titleView = binding.title

        // Reapplies the enabled state last, after the views are cached, so a disabled item gets no
        // click listener and 0.3 alpha.
        setEnabled(isClickable)
    }

    override fun setEnabled(enabled: Boolean) {
        // Keep the state so bind() can apply it on the next bind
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
            rootView.alpha = 0.3f
        }
    }

    override fun updateItem(newIconRes: Int, newTextRes: Int) {
        // Both views are set only by bind(), so either one being null means the item is unbound.
        // The values are always stored so the next bind() applies them.
        iconRes = newIconRes
        titleRes = newTextRes
        if (iconView != null && titleView != null) {
            iconView?.setImageResource(newIconRes)

            // Like bind(), a newTextRes of 0 leaves the text the view already holds.
            if (newTextRes != 0)
                titleView?.setText(newTextRes)
        }
    }
}
