/*
 * Renders one language row in a picker list: the name, the English name, an optional rounded icon,
 * a radio icon for selection, a divider, and dimming for disabled languages. Selection lives in
 * the cell rather than the view, so it survives recycling. select() may be called at any time, and
 * it restyles the radio icon only while the last bound view still shows this cell, checked through
 * the icon's tag. Taps pass the language to the action only while the cell is unselected.
 */
package com.dranotra.mobile.app.module.settings.language.cells

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.databinding.LanguageRowBinding

class LanguageCell(val lang: Language, selected: Boolean = false, private val showDivider: Boolean, private val action: ((lang: Language) -> Unit)? = null) : ViewItem(R.layout.language_row) {

    private var isSelected: Boolean = selected
    private var selectedIcon: ImageView? = null

    override fun bind(view: View) {
        // A recycled view keeps its binding, so it is reused; otherwise the view is bound fresh.
        var _binding = DataBindingUtil.findBinding<LanguageRowBinding>(view)
        if (_binding == null) _binding = LanguageRowBinding.bind(view)
        _binding!!

        _binding.title.text = lang.name
        _binding.subtitle.text = lang.name_eng

        // With an empty icon string the image view is GONE, so it takes no space in the row.
        if (lang.icon.isNotEmpty()) {
            // Corners are rounded with a radius of 12 pixels, and the placeholder shows both while
            // loading and on failure.
            Glide.with(view.context)
                .load(lang.icon)
                .placeholder(R.drawable.rounded_corners_image_placeholder_4dp)
                .error(R.drawable.rounded_corners_image_placeholder_4dp)
                .apply(RequestOptions().transform(RoundedCorners(12)))
                .into(_binding.icon)
            _binding.icon.visibility = View.VISIBLE
        } else {
            _binding.icon.visibility = View.GONE
        }

        // isSelected is checked at tap time, so a later select(true) silences the row without a
        // rebind.
        if (action != null) {
            _binding.rowContainer.setOnClickListener {
                if (!isSelected) {
                    action.invoke(lang)
                }
            }
        } else {
            // Recycled views would otherwise keep a previous cell's listener.
            _binding.rowContainer.setOnClickListener(null)
        }



        // Keeps the icon so select() can restyle it later without a rebind; the tag marks which
        // cell the view currently shows.
        selectedIcon = _binding.selectedIcon
        _binding.selectedIcon.tag = this
        select(isSelected)

        // INVISIBLE rather than GONE keeps the divider's space, so row height does not change.
        _binding.divider.visibility = if (!showDivider) View.INVISIBLE else View.VISIBLE

        // Disabled languages are drawn at 30% opacity.
        _binding.rowContainer.alpha = if (lang.isEnabled) 1f else 0.3f
    }

    fun select(selectionValue: Boolean) {
        isSelected = selectionValue

        // If the view has been rebound to another cell, the tag differs and only the stored flag
        // changes; the next bind applies it through select(isSelected).
        selectedIcon?.takeIf { it.tag === this }?.let { icon ->
            if (selectionValue) {
                icon.imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
                    icon.setImageResource(R.drawable.ic_radio_button_filled)
            } else {
                icon.imageTintList = ContextCompat.getColorStateList(icon.context, R.color.light_gray)
                icon.setImageResource(R.drawable.ic_radio_button_empty)
            }
        }
    }

    fun isSelected(): Boolean = isSelected
}
