/*
 * Shows a link preview card with title, name, an optional description, an optional favicon and an
 * optional preview image, plus a close button that runs the supplied callback. Any optional field
 * that is absent is set to GONE, so the layout reserves no space for it. Both images are loaded
 * with Glide using center crop and a 200 ms cross-fade, and the favicon also gets rounded corners.
 * Every view property is set on each bind, so a recycled card never keeps another preview's
 * content.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerUrlPreviewItemBinding
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel

class UrlPreviewViewItem(private val viewModel: UrlPreviewViewModel, private val action: () -> Unit): ViewItem(R.layout.attachment_composer_url_preview_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerUrlPreviewItemBinding>(view)
            ?: AttachmentComposerUrlPreviewItemBinding.bind(view)

        binding.previewTitle.text = viewModel.title
        binding.previewName.text = viewModel.name
        binding.previewDescription.text = viewModel.description
        // Only null hides the description; an empty string leaves an empty visible label. Title
        // and name are never hidden.
        binding.previewDescription.visibility = if (viewModel.description != null) View.VISIBLE else View.GONE

        // The card does not remove itself; closing is left entirely to the callback.
        binding.closeBtn.setOnClickListener {
            action.invoke()
        }

        // Visibility is set in both branches because a recycled view may still have the previous
        // preview's state.
        viewModel.favIconUrl?.let {
            binding.favIcon.visibility = View.VISIBLE
            Glide.with(view.context)
                .load(viewModel.favIconUrl)
                .centerCrop()
                .transition(withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(6)))
                .into(binding.favIcon)
        } ?: kotlin.run {
            binding.favIcon.visibility = View.GONE
        }

        // The preview image gets the same crop and fade as the favicon but no rounded corners.
        viewModel.imagePreviewUrl?.let {
            binding.image.visibility = View.VISIBLE

            Glide.with(view.context)
                .load(it)
                .centerCrop()
                .transition(withCrossFade(200))
                .into(binding.image)
        } ?: kotlin.run {
            binding.image.visibility = View.GONE
        }

    }
}
