package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.Resources
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyVideoCellBinding

/**
 * Adapter cell which can be
 * used to display a video element.
 *
 * @property thumbUrl the url to the thumbnail of the video
 * @property action the function to call when the video is tapped
 */
class SurveyVideoCell(
    private val thumbUrl: String,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_video_cell) {
    override fun bind(view: View) {
        // Reuses an existing binding on a recycled view instead of binding again.
        val binding = DataBindingUtil.findBinding<SurveyVideoCellBinding>(view) ?: SurveyVideoCellBinding.bind(view)

        // Determine size for the correct 16/9 ratio
        val margin = ScreenUtils.dpToPx(48f, view.context)
        // Width is the full screen width minus 48dp of horizontal margin, taken from the system
        // display metrics rather than the parent view.
        val width = Resources.getSystem().displayMetrics.widthPixels - margin
        // Dividing by 1.77 approximates 16:9; on a 1080px screen with 144px of margin, 936 / 1.77
        // gives a height of about 528px.
        val height = (width / 1.77f)

        // Update layout params accordingly and add constraints
        val params = binding.videoComponent.layoutParams
        // Height is truncated toward zero when converted to pixels.
        params.height = height.toInt()
        params.width = width
        binding.videoComponent.invalidate()

        // Load the video thumb image
        Glide.with(view.context)
            .load(thumbUrl)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .error(R.drawable.broken_image_placeholder)
            .into(binding.videoComponent)

        // Click the video image
        binding.videoComponent.setOnClickListener {
            action()
        }
    }
}
