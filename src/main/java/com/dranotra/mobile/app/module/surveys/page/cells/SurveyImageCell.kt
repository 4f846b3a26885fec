/*
 * Shows a survey image that spans the display width minus padding and keeps the image's aspect
 * ratio. It loads the image with Glide and passes taps on to the supplied action.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.Resources
import android.view.View

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyImageCellBinding

class SurveyImageCell(
    private val imageUrl: String,
    private val width: Int,
    private val height: Int,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_image_cell) {

    override fun bind(view: View) {
        // A binding already attached to a reused view is picked up again; otherwise a new one is
        // created from the view.
        val binding = DataBindingUtil.findBinding<SurveyImageCellBinding>(view) ?: SurveyImageCellBinding.bind(view)

        // Fall back to a 16:9 ratio when the image size is unknown
        val ratio = width.toFloat().div(height.toFloat()).let { if (it == 0F || !it.isFinite()) 1.77F else it }

        val horizontalPadding = 16F
        // 16 dp times 3 gives 48 dp, which is then converted to pixels. At density 3 on a 1080 px
        // wide display that is 144 px, leaving a width of 936 px.
        val padding = ScreenUtils.dpToPx(horizontalPadding * 3F, view.context)
        // This local width shadows the constructor's width and is taken from the whole system
        // display, not from the parent view.
        val width = (Resources.getSystem().displayMetrics.widthPixels - padding)
        val layoutParams = binding.imageComponent.layoutParams

        // A height of 0 makes the ratio infinite, and 0/0 makes it NaN; both fall back to 1.77.
        // For example, 936 / 1.77 is about 528.8, which truncates to 528 px.
        layoutParams.height = (width / ratio).toInt()
        layoutParams.width = width

        binding.imageComponent.invalidate()

        // The image cross-fades in over 200 ms. One placeholder shows while it loads, and a
        // different drawable replaces it if loading fails.
        Glide.with(view.context).load(imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .placeholder(R.drawable.image_preview_placeholder)
            .error(R.drawable.broken_image_placeholder)
            .into(binding.imageComponent)

        binding.imageComponent.setOnClickListener {
            action()
        }
    }
}
