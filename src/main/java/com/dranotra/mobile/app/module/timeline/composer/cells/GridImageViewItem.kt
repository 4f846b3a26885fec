/*
 * Shows one cell of a media grid: it sizes the image container to the given pixel width and
 * height, loads a picture with Glide, and overlays either a video button or a "+N" counter. An
 * existing binding on the view is reused, so a recycled view is rebound in place. A tap on the
 * image runs the supplied action.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.GridImageViewItemBinding
import java.io.File

class GridImageViewItem(
    private val width:Int,
    private val height:Int,
    private val thumbURL:String?,
    private val mediaURL:String?,
    private val isVideo:Boolean,
    private val displayOverlayNo: Int = 0,
    private val isLocal: Boolean,
    private val action: ()->Unit
    ) : ViewItem(R.layout.grid_image_view_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<GridImageViewItemBinding>(view)
                ?: GridImageViewItemBinding.bind(view)

        val layoutParams = binding.imageContainer.layoutParams
        layoutParams.height = height
        layoutParams.width = width
        binding.imageContainer.layoutParams = layoutParams

        // The play button shows only for a video cell with no counter, so a cell never shows both.
        binding.videoBtn.visibility = if(isVideo && displayOverlayNo == 0) View.VISIBLE else View.GONE

        // A video with a non-empty thumbnail shows that thumbnail; every other case shows
        // mediaURL, falling back to an empty string when that is null too.
        val thumbURL = (if(!thumbURL.isNullOrEmpty() && isVideo) thumbURL else mediaURL) ?: ""


        if(isLocal){
            Glide.with(view.context)
                    .load(thumbURL)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .placeholder(R.drawable.image_preview_placeholder)
                    .error(R.drawable.broken_image_placeholder)
                    .signature(MediaStoreSignature("", File(thumbURL).lastModified(), 0))
                    .into(binding.image)
        }else{
            Glide.with(view.context)
                    .load(GlideSignedUrl(thumbURL))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .placeholder(R.drawable.image_preview_placeholder)
                    .error(R.drawable.broken_image_placeholder)
                    .into(binding.image)
        }

        if(displayOverlayNo > 0) {
            binding.overlayCounter.visibility = View.VISIBLE
            // For example, a count of 3 gives the label "+3".
            binding.overlayCounter.text = "+$displayOverlayNo"
        } else {
            binding.overlayCounter.visibility = View.GONE
        }

        binding.image.setOnClickListener {
            action()
        }
    }
}
