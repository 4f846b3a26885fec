/*
 * Defines one tile in the shortcut grid. It tints the icon background, loads the icon from a URL,
 * shows the title and runs the action when tapped.
 */
package com.dranotra.mobile.app.module.more

import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.MoreShortcutItemCellBinding

class ShortcutItemCell(
    private val backgroundTint: Int?,
    private val iconURL: String?,
    private val text: String,
    private val action: () -> Unit
) : ViewItem(R.layout.more_shortcut_item_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreShortcutItemCellBinding>(view) ?: MoreShortcutItemCellBinding.bind(view)

        // If no tint is given, a null value falls back to the app's main color.
        binding.shortcutIconBackground.backgroundTintList = ColorStateList.valueOf(backgroundTint ?: ColorUtil.getMainColor())

        // If loading the icon fails, the default shortcut drawable is shown instead. A loaded icon
        // fades in over 200 ms.
        Glide.with(view.context)
            .load(iconURL)
            .error(R.drawable.ic_shortcut_default)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(binding.shortcutIcon)

        binding.shortcutItemTitle.text = text

        // Click handling
        binding.shortcutItemContainer.setOnClickListener { action() }
    }
}
