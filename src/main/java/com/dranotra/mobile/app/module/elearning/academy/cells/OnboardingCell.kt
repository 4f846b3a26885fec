/*
 * One onboarding course card in the academy's horizontal row. bind reuses the data binding already
 * on a recycled view or creates one, loads the cover with rounded corners, sets the lock, unlock
 * date and completed tick, and on tap hands back the item identifier with the cover ImageView. id
 * returns the same identifier.
 */
package com.dranotra.mobile.app.module.elearning.academy.cells

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ElearningOnboardingCellBinding
import java.util.Date

/**
 * A card in the academy's horizontal onboarding row: the course cover, with a lock and the date
 * it opens while locked, or a tick once completed.
 */
class OnboardingCell(
    private val itemIdentifier: String,
    private val coverImageURL: String?,
    private val isLocked: Boolean,
    private val isCompleted: Boolean,
    private val unlockDate: Date?,
    private val itemTappedListener: (id: String, visual: ImageView) -> Unit
) : ViewItem(R.layout.elearning_onboarding_cell) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to a recycled view, so it is not bound
        // twice.
        val binding = DataBindingUtil.findBinding(view) ?: ElearningOnboardingCellBinding.bind(view)

        // Without a URL the image is cleared, so a recycled view does not keep an earlier card's
        // cover.
        coverImageURL?.let {
            val radius = ScreenUtils.dpToPx(12F, view.context)
            // Glide applies the transformations in order: crop to the view first, then round the
            // corners of the cropped image.
            val multi = MultiTransformation<Bitmap>(mutableListOf<BitmapTransformation>(CenterCrop(), RoundedCorners(radius)))
            Glide.with(binding.visual.context)
                .load(GlideSignedUrl(it))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(multi))
                .into(binding.visual)
        } ?: binding.visual.setImageDrawable(null)

        binding.lockedOverlay.visibility = if (isLocked) View.VISIBLE else View.GONE
        // The date label shows only when the card is locked and a date is known; its text is still
        // written whenever a date exists.
        binding.unlockDateLabel.visibility = if (isLocked && unlockDate != null) View.VISIBLE else View.GONE
        unlockDate?.let {
            binding.unlockDateLabel.text = DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_FORMAT)
        }
        // Set independently of the lock, so a card can show both the lock and the tick.
        binding.completedIcon.visibility = if (isCompleted) View.VISIBLE else View.GONE

        // Set again on every bind, so a recycled view reports this card's identifier.
        view.setOnClickListener { itemTappedListener(itemIdentifier, binding.visual) }
    }

    /**
     * The course identifier also serves as the item's id.
     */
    override fun id(): String = itemIdentifier
}
