/*
 * Binds one course row in an adapter list: a title, a minutes-and-points subtitle, an optional
 * rounded cover image and a done or start indicator. For unfinished courses it also shows a
 * deadline, coloured by whether that deadline has passed. All values come in through the
 * constructor, and bind fills the view from them, reusing the existing data binding when the view
 * was bound before. Tapping the row hands the course id and the image view to the supplied action.
 */
package com.dranotra.mobile.app.module.elearning.academy.cells

import android.graphics.Bitmap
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
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningOverviewCourseCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper
import java.util.Date

class CourseCell(
    private val id: String,
    private val title: String,
    private val imageUrl: String?,
    private val pointsCompleted: Int,
    private val points: Int,
    private val minutes: Int?,
    private val deadline: Date?,
    private val completed: Boolean,
    private val action: (id: String, view: ImageView) -> Unit
) :
    ViewItem(R.layout.elearning_overview_course_cell) {

    /**
     * Set on every bind and read later by setDeadline and the click listener, so both need bind to
     * have run first.
     */
    private lateinit var binding: ElearningOverviewCourseCellBinding

    override fun bind(view: View) {
        // findBinding returns the binding already attached to a recycled view; only a fresh view
        // gets a new one through bind.
        binding = DataBindingUtil.findBinding<ElearningOverviewCourseCellBinding>(view)
            ?: ElearningOverviewCourseCellBinding.bind(view)
        with(binding) {
            title.setText(this@CourseCell.title)
            this.subText.setText(
                ElearningHelper.formatMinutesAndPoints(
                    view.context,
                    pointsCompleted, points, minutes
                )
            )
            // Corners are 12 dp converted to pixels for the screen and applied after centre
            // cropping; a failed load shows the broken image placeholder.
            imageUrl?.let {
                val radius =
                    ScreenUtils.dpToPx(12F, view.context)

                val multi = MultiTransformation<Bitmap>(
                    mutableListOf<BitmapTransformation>(CenterCrop(), RoundedCorners(radius))
                )
                Glide.with(this.visual.context)
                    .load(GlideSignedUrl(it))
                    .error(R.drawable.broken_image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .apply(RequestOptions().transform(multi))
                    .into(this.visual)
            } ?: run {
                // Without this, a reused view would keep the previous course's image.
                this.visual.setImageDrawable(null)
            }
            // Completed courses never show a deadline, so the deadline views are hidden for them.
            if (completed) {
                progressIndicatorDone.visibility = View.VISIBLE
                progressIndicatorStart.visibility = View.GONE
                deadlineDate.visibility = View.GONE
                deadlineIcon.visibility = View.GONE
            } else {
                progressIndicatorDone.visibility = View.GONE
                progressIndicatorStart.visibility = View.VISIBLE
                // Deadline views are set both ways here because a reused view may still show them
                // from an earlier course.
                if (deadline != null) {
                    deadlineDate.visibility = View.VISIBLE
                    deadlineIcon.visibility = View.VISIBLE

                    val deadLineStr = DeadlineDateHelper.getDeadlineFormattedDate(
                        view.context,
                        Date(), deadline
                    )
                    // A negative day difference between the deadline and now is treated as past,
                    // which turns the icon red instead of orange.
                    val pastDeadLine = DateHelper.getDaysDifference(deadline, Date()) < 0
                    setDeadline(view, deadLineStr, pastDeadLine)
                } else {
                    deadlineDate.visibility = View.GONE
                    deadlineIcon.visibility = View.GONE
                }
            }
            // The listener captures this cell's id and reads binding at tap time, so the image
            // passed on is the view of the current binding.
            view.setOnClickListener(
                View.OnClickListener {
                    action.invoke(id, binding.visual)
                }
            )
        }
    }

    private fun setDeadline(
        view: View, date: String,
        pastDeadline: Boolean
    ) {
        // Only the icon's tint is coloured here; the date view gets just its text.
        binding.deadlineDate.setText(date)
        val color = if (pastDeadline) {
            ContextCompat.getColorStateList(view.context, R.color.ot_red)
        } else {
            ContextCompat.getColorStateList(view.context, R.color.ot_orange)
        }
        binding.deadlineIcon.backgroundTintList = color
    }
}
