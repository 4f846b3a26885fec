/*
 * Fills one row of the completed-forms list from a FormCompletedListViewModel. The row shows a
 * lightly tinted icon tile, the title, a subtitle built from the number and date, an optional
 * coloured status and an optional overflow button. Taps on the row and on the overflow button go
 * to the two callbacks given to the constructor.
 */
package com.dranotra.mobile.app.module.forms.completed.cells

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.FormCompletedListViewItemBinding
import com.dranotra.mobile.app.module.forms.FormCompletedListViewModel

class FormCompletedListViewItem(
    val viewModel: FormCompletedListViewModel,
    val onClick: () -> Unit,
    val onOverflowMenuClicked: () -> Unit
) : ViewItem(R.layout.form_completed_list_view_item) {
    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and creates one only when none
        // exists.
        val binding = DataBindingUtil.findBinding<FormCompletedListViewItemBinding>(view) ?: FormCompletedListViewItemBinding.bind(view)

        binding.rootView.setOnClickListener {
            onClick()
        }

        // The tile background is the form colour passed through ColorUtil.getColorWithAlpha with
        // 0.1. Color.parseColor throws IllegalArgumentException if formColor is not a colour
        // string it can parse.
        binding.imageContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getColorWithAlpha(0.1F, Color.parseColor(viewModel.formColor)))

        Glide.with(view.context).load(viewModel.icon)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .error(R.drawable.broken_image_placeholder)
            .into(binding.iconForeground)

        val iconColor = Color.parseColor(viewModel.formColor)
        binding.iconForeground.imageTintList = ColorStateList.valueOf(iconColor)

        binding.title.text = viewModel.name

        // With a number, the subtitle is the format string filled with the number and the
        // formatted date. With a null number, it is the formatted date alone.
        binding.subText.text = viewModel.number?.let {
            String.format(
                view.context.getString(R.string.form_completed_cell_subtitle_format),
                viewModel.number,
                DateHelper.formatDate(view.context, viewModel.date)
            )
        } ?: run {
            DateHelper.formatDate(view.context, viewModel.date)
        }

        // The status shows only when statusColor and statusString are both non-null. Every other
        // case sets it to GONE explicitly, so a recycled row does not keep an earlier row's
        // status.
        viewModel.statusColor?.let { statusColor ->
            viewModel.statusString?.let { statusString ->
                binding.status.visibility = View.VISIBLE
                binding.status.setTextColor(Color.parseColor(statusColor))
                binding.status.text = statusString
            } ?: run {
                binding.status.visibility = View.GONE
            }
        } ?: run {
            binding.status.visibility = View.GONE
        }

        // The click listener below is set even when the button is hidden.
        binding.overflowMenu.visibility = if (viewModel.withOverflowMenu) View.VISIBLE else View.GONE
        binding.overflowMenu.setOnClickListener {
            onOverflowMenuClicked()
        }
    }
}
