/*
 * List row for the more_item_cell layout, bound onto views that may be recycled. bind reuses an
 * attached binding or creates one, then two flags choose one of four background shapes and
 * paddings, colors are resolved from resource ids, and the chevron and counter visibilities are
 * set in both directions so a reused view does not keep an earlier row's state. The click listener
 * on the container runs the given onClick.
 */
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
 * Every Int except requestsAmount is a resource id resolved at bind time: iconColorResource tints
 * the icon background, tintColorResource tints the icon, textColor colors the title.
 */
open class ItemCell(
    private val iconColorResource: Int = R.color.light_gray_6,
    private val iconResource: Int,
    private val tintColorResource: Int = R.color.fa_white,
    private val titleStringResource: Int,
    private val textColor: Int = R.color.fa_textcolor,
    private val hasChevron: Boolean = true,
    private val hasNewRequests: Boolean = false,
    private val requestsAmount: Int = 0,
    private val showAdminCreationOrUserManagement: Boolean = false,
    private val isBorderHidden: Boolean = false,
    private val onClick: () -> Unit
) : ViewItem(R.layout.more_item_cell) {

    override fun bind(view: View) {
        val binding: MoreItemCellBinding = DataBindingUtil.findBinding(view)
            ?: MoreItemCellBinding.bind(view)

        // Branch order matters: both flags give top and bottom rounding with 12 dp top and bottom
        // padding, only showAdminCreationOrUserManagement rounds the top (12 dp top), only
        // isBorderHidden rounds the bottom (12 dp bottom), and neither gives square corners with 8
        // dp all round except 16 dp on the left.
        when {
            showAdminCreationOrUserManagement && isBorderHidden -> {
                binding.itemContainer.setBackgroundResource(R.drawable.top_bottom_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(12f), view.toPx(8f), view.toPx(12f))
            }
            showAdminCreationOrUserManagement -> {
                binding.itemContainer.setBackgroundResource(R.drawable.top_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(12f), view.toPx(8f), view.toPx(8f))
            }
            isBorderHidden -> {
                binding.itemContainer.setBackgroundResource(R.drawable.bottom_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(8f), view.toPx(8f), view.toPx(12f))
            }
            else -> {
                binding.itemContainer.setBackgroundResource(R.drawable.no_rounded_corners_cell_white_background_ripple)
                binding.itemContainer.setPadding(view.toPx(16f), view.toPx(8f), view.toPx(8f), view.toPx(8f))
            }
        }

        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, iconColorResource))
        // SRC_IN paints the tint color over the icon's opaque pixels, so the drawable keeps its
        // shape but takes the tint.
        binding.icon.setColorFilter(ContextCompat.getColor(view.context, tintColorResource), PorterDuff.Mode.SRC_IN);
        binding.icon.setImageResource(iconResource)
        binding.itemTitle.text = view.context.getString(titleStringResource)
        binding.itemTitle.setTextColor(ContextCompat.getColor(view.context, textColor))
        binding.chevron.visibility = if (this.hasChevron) View.VISIBLE else View.GONE

        // The counter shows requestsAmount as given only when hasNewRequests is true.
        if (hasNewRequests) {
            binding.counter.visibility = View.VISIBLE
            binding.counter.text = this.requestsAmount.toString()
        } else {
            binding.counter.visibility = View.GONE
        }

        binding.itemContainer.setOnClickListener { onClick() }
    }

    /**
     * Converts dp to pixels with the view's own context.
     */
    private fun View.toPx(dp: Float): Int =
        ScreenUtils.dpToPx(dp, this.context)
}
