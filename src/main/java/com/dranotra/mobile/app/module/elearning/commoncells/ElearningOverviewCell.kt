/*
 * One course row, used where courses are listed, including search results. bind reuses or creates
 * the data binding, writes the name with the search match in bold and the points and minutes line,
 * loads the cover, then picks one state: lock, tick or progress bar. A status label shows the
 * unlock date for a locked course or the time left for an unfinished one with a deadline. Locked
 * rows are dimmed, and a tap hands back the course id and the cover ImageView.
 */
package com.dranotra.mobile.app.module.elearning.commoncells

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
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
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningOverviewCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper
import java.util.Date

/**
 * A course row: cover image, name, points and duration, and its state as a progress bar, a
 * completed tick, a lock with the date it opens, or the time left before its deadline. The part
 * of the name that matches searchTerm is shown in bold.
 */
class ElearningOverviewCell(
    private val courseID: String,
    private val courseName: String,
    private val coverImageURL: String?,
    private val currentPoints: Int,
    private val totalPoints: Int,
    private val duration: Int?,
    private val isLocked: Boolean,
    private val percentCompleted: Int,
    private val isCompleted: Boolean,
    private val unlockDate: Date?,
    private val deadline: Date?,
    private val searchTerm: String? = null,
    private val cellTapListener: (id: String, visual: ImageView) -> Unit
) : ViewItem(R.layout.elearning_overview_cell) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view.
        val binding = DataBindingUtil.findBinding(view) ?: ElearningOverviewCellBinding.bind(view)
        val context = view.context

        binding.title.text = highlightedName()
        // The points and duration line is formatted by ElearningHelper; duration may be null.
        binding.subText.text = ElearningHelper.formatMinutesAndPoints(context, currentPoints, totalPoints, duration)

        // Without a URL the image is cleared, so a recycled row does not keep an earlier cover.
        coverImageURL?.let {
            // Rounded at 8dp, a smaller radius than the onboarding card's 12dp.
            val radius = ScreenUtils.dpToPx(8F, context)
            val multi = MultiTransformation<Bitmap>(mutableListOf<BitmapTransformation>(CenterCrop(), RoundedCorners(radius)))
            Glide.with(binding.visual.context)
                .load(GlideSignedUrl(it))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(multi))
                .into(binding.visual)
        } ?: binding.visual.setImageDrawable(null)

        // The lock wins: a locked course shows neither tick nor bar even when completed, and the
        // bar shows only while it is neither locked nor completed.
        binding.lockedIcon.visibility = if (isLocked) View.VISIBLE else View.GONE
        binding.completedIcon.visibility = if (isCompleted && !isLocked) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (!isCompleted && !isLocked) View.VISIBLE else View.GONE
        // Progress is written even when the bar is hidden.
        binding.progressBar.progress = percentCompleted
        // The tint is set on every bind, using the app's main color.
        binding.progressBar.progressTintList = ColorStateList.valueOf(ColorUtil.getMainColor())

        // Locked with a date shows the date in gray; unlocked, unfinished with a deadline shows
        // the countdown; anything else hides the label, including a locked course without a date.
        when {
            isLocked && unlockDate != null -> {
                binding.statusLabel.visibility = View.VISIBLE
                binding.statusLabel.text = context.getString(
                    R.string.elearning_available_from_label,
                    DateHelper.getFormattedDate(unlockDate, DateHelper.DATE_MONTH_YEAR_FORMAT)
                )
                binding.statusLabel.setTextColor(ContextCompat.getColor(context, R.color.gray))
            }
            !isLocked && !isCompleted && deadline != null -> {
                binding.statusLabel.visibility = View.VISIBLE
                binding.statusLabel.text = DeadlineDateHelper.getDeadlineFormattedDate(context, Date(), deadline)
                // A negative day difference between the deadline and now counts as past and turns
                // the label red, otherwise orange.
                val pastDeadline = DateHelper.getDaysDifference(deadline, Date()) < 0
                binding.statusLabel.setTextColor(ContextCompat.getColor(context, if (pastDeadline) R.color.ot_red else R.color.ot_orange))
            }
            else -> binding.statusLabel.visibility = View.GONE
        }

        // The alpha is reset for unlocked rows so a recycled view does not stay dimmed.
        view.alpha = if (isLocked) 0.6f else 1f
        // Locked rows take taps too; the listener gets the id in both cases.
        view.setOnClickListener { cellTapListener(courseID, binding.visual) }
    }

    override fun id(): String = courseID

    /**
     * Bolds only the first case-insensitive match. For "Safety Basics" and term "basic", indexOf
     * gives 7 and the span covers 7 to 12, "Basic"; a null, empty or unmatched term returns the
     * name as is.
     */
    private fun highlightedName(): CharSequence {
        val term = searchTerm
        if (term.isNullOrEmpty()) return courseName
        val start = courseName.indexOf(term, ignoreCase = true)
        if (start < 0) return courseName
        return SpannableString(courseName).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + term.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
