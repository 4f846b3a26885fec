/*
 * Fills a link preview row from a UrlPreviewViewModel. Title, name and an optional description go
 * into text views, while the optional favicon and preview image are loaded with Glide, and each is
 * hidden when its URL is null. A tap anywhere on the container runs the action given at
 * construction.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ItemTimelineLinkPreviewBinding
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel

class LinkPreviewViewItem(private val viewModel: UrlPreviewViewModel, private val action: () -> Unit) : ViewItem(R.layout.item_timeline_link_preview) {

    override fun bind(view: View) {

        // Reuses the binding already attached to a recycled view and creates one only when none
        // exists yet.
        val binding = DataBindingUtil.findBinding<ItemTimelineLinkPreviewBinding>(view)
            ?: ItemTimelineLinkPreviewBinding.bind(view)

        binding.previewTitle.text = viewModel.title
        binding.previewName.text = viewModel.name
        binding.previewDescription.text = viewModel.description
        // Only null hides the description, so an empty string still leaves a visible, blank view.
        binding.previewDescription.visibility = if (viewModel.description == null) View.GONE else View.VISIBLE

        binding.container.setOnClickListener {
            action()
        }

        val favIconUrl = viewModel.favIconUrl
        // Both branches set visibility because a recycled view can still carry the previous item's
        // state. The favicon fades in over 200 ms and has its corners rounded with a 6-pixel
        // radius.
        if (favIconUrl != null) {
            binding.favIcon.visibility = View.VISIBLE
            Glide.with(view.context).load(favIconUrl).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(6)))
                .into(binding.favIcon)
        } else {
            binding.favIcon.visibility = View.GONE
        }

        val imagePreviewUrl = viewModel.imagePreviewUrl
        if (imagePreviewUrl != null) {
            binding.image.visibility = View.VISIBLE
            Glide.with(view.context).load(imagePreviewUrl).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.image)
        } else {
            binding.image.visibility = View.GONE
        }
    }
}
