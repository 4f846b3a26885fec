/*
 * Binds one form entry in a list. It tints the icon background with the model's color string and
 * loads the icon with Glide, using a 200 ms cross-fade and showing a placeholder if loading fails.
 * It also shows the form name and runs action when the row is tapped.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormListViewItemBinding
import com.dranotra.mobile.app.module.forms.FormListViewModel

class FormListViewItem(
    private val formViewModel: FormListViewModel,
    val action: () -> Unit,
) : ViewItem(R.layout.form_list_view_item) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and binds the view only when
        // there is none.
        var binding = DataBindingUtil.findBinding<FormListViewItemBinding>(view)
        if (binding == null) {
            binding = FormListViewItemBinding.bind(view)
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
        // formViewModel.color must be a valid color string such as "#RRGGBB".
        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(Color.parseColor(formViewModel.color))
        Glide
            .with(view.context)
            .load(formViewModel.icon)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .error(R.drawable.broken_image_placeholder)
            .into(binding.icon)
        binding.itemTitle.text = formViewModel.name
        binding.itemContainer.setOnClickListener {
            action()
        }
    }
}
