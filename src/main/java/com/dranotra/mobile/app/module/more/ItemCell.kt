package com.dranotra.mobile.app.module.more

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.MoreItemCellBinding

/**
 * One row of the more list; icon, text and colors are resource ids resolved when bound.
 */
open class ItemCell(
    private val backgroundTint: Int = R.color.light_gray_6,
    private val icon: Int,
    private val iconTint: Int = R.color.fa_white,
    private val text: Int,
    private val textColor: Int = R.color.fa_textcolor,
    private val hasChevron: Boolean = true,
    private val hasCounter: Boolean = false,
    private val counter: Int = 0,
    private val isFirstItem: Boolean = false,
    private val isLastItem: Boolean = false,
    private val action: () -> Unit
) : ViewItem(R.layout.more_item_cell) {

    override fun bind(view: View) {
        val binding: MoreItemCellBinding = DataBindingUtil.findBinding(view)
            ?: MoreItemCellBinding.bind(view)

        // First/last flags pick rounded corners; a lone item checks both first, so it gets corners
        // top and bottom.
        when {
            isFirstItem && isLastItem -> {
                binding.itemContainer.setBackgroundResource(R.drawable.top_bottom_rounded_corners_cell_white_background_ripple)
                // Outer edges get 12dp vertical padding, inner edges 8dp, so rows in a group sit
                // closer than group ends.
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(12f), view.toPx(8f), view.toPx(12f))
            }
            isFirstItem -> {
                binding.itemContainer.setBackgroundResource(R.drawable.top_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(12f), view.toPx(8f), view.toPx(8f))
            }
            isLastItem -> {
                binding.itemContainer.setBackgroundResource(R.drawable.bottom_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(8f), view.toPx(8f), view.toPx(12f))
            }
            else -> {
                binding.itemContainer.setBackgroundResource(R.drawable.no_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(8f), view.toPx(8f), view.toPx(8f))
            }
        }

        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, backgroundTint))
        // SRC_IN paints the icon's opaque pixels in iconTint, keeping only its shape.
        binding.icon.setColorFilter(ContextCompat.getColor(view.context, iconTint), PorterDuff.Mode.SRC_IN);
        binding.icon.setImageResource(icon)
        binding.itemTitle.text = view.context.getString(text)
        binding.itemTitle.setTextColor(ContextCompat.getColor(view.context, textColor))
        binding.chevron.visibility = if (this.hasChevron) View.VISIBLE else View.GONE

        // Counter shows only when hasCounter is set; a counter of 0 is still shown as "0".
        if (hasCounter) {
            binding.counter.visibility = View.VISIBLE
            binding.counter.text = this.counter.toString()
        } else {
            binding.counter.visibility = View.GONE
        }

        // Listener is set on every bind so a recycled view runs this cell's action, not the
        // previous one's.
        binding.itemContainer.setOnClickListener { action() }
    }

    private fun View.toPx(dp: Float): Int =
        ScreenUtils.dpToPx(dp, this.context)
}
