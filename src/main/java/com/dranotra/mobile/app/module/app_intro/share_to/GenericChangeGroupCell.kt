/*
 * A list row that shows a localised title, an optional icon and the group text, and runs the given
 * action when tapped. Subclasses add nothing but their type, which lets the adapter helpers tell
 * the rows apart.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GenericChangeGroupCellBinding

open class GenericChangeGroupCell constructor(
    val title: Int,
    val iconRes: Int? = null,
    val iconUrl: String? = null,
    val group: String,
    val action: () -> Unit
) :
    ViewItem(R.layout.generic_change_group_cell) {
    override fun bind(view: View) {
        var binding = DataBindingUtil.findBinding<GenericChangeGroupCellBinding>(view)
        if (binding == null) {
            binding = GenericChangeGroupCellBinding.bind(view)
        }
        val context = view.context
        binding!!.title.text = context.getString(title)
        // Both icon sources may be given; the resource is set first, and the URL load starts after
        // it.
        if (iconRes != null) {
            binding.icon.setImageResource(iconRes)
        }
        if (iconUrl != null) {
            Glide.with(context)
                .load(iconUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.icon)
        }
        binding.label.text = group
        // The listener is set again on each bind, so a reused view runs this cell's action.
        binding.genericCellContainer.setOnClickListener { action.invoke() }
    }
}
