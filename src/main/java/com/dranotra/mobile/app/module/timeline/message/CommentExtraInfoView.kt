/*
 * Renders the metadata row under a comment: the edited marker, date, like toggle, like count and
 * translate label, each shown or hidden per comment. Construction inflates the bound layout into
 * this flex container and sets a hidden, gray default state, or sample content in the layout
 * editor. `setup` then applies one comment's state and routes taps to the caller's `Actions`.
 * `setTranslationLabel` changes only the translate text, so it can be called after `setup` without
 * resetting anything else.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CommentExtraInfoViewBinding
import com.google.android.flexbox.FlexboxLayout

class CommentExtraInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned during construction by `init`, so it is ready before any caller can use `setup` or
     * `setTranslationLabel`.
     */
    lateinit var binding: CommentExtraInfoViewBinding

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing `this` with attach set to true makes the inflated views direct children of this
        // flex layout, so no extra wrapper is added.
        binding = CommentExtraInfoViewBinding.inflate(inflater, this, true)

        // Show sample content in the layout editor preview
        if (isInEditMode) {
            binding.commentExtraInfoEditedContainer.visibility = View.VISIBLE

            binding.commentExtraInfoDate.text = "Mon 11 Jan at 11:14"
            binding.commentExtraInfoLikeToggleContainer.visibility = View.VISIBLE
            binding.commentExtraInfoLikeToggle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            binding.commentExtraInfoNoLikesContainer.visibility = View.VISIBLE
            binding.commentExtraInfoNoLikesText.text = "22"
            binding.commentExtraInfoLikeToggle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            binding.commentExtraInfoNoLikesIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        } else {
            // Until `setup` runs, every optional part stays hidden and gray, and the date is
            // blank.
            binding.commentExtraInfoEditedContainer.visibility = View.GONE

            binding.commentExtraInfoDate.text = ""
            binding.commentExtraInfoLikeToggleContainer.visibility = View.GONE
            binding.commentExtraInfoLikeToggle.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            binding.commentExtraInfoNoLikesContainer.visibility = View.GONE
            binding.commentExtraInfoNoLikesText.text = ""
            binding.commentExtraInfoNoLikesText.setTextColor(ContextCompat.getColor(context, R.color.darkGray))
            binding.commentExtraInfoNoLikesIcon.setColorFilter(ContextCompat.getColor(context, R.color.darkGray), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * A deleted comment hides both the like toggle and the like count. The count also needs at
     * least one like: noOfLikes 0 hides it, while noOfLikes 3 on a live comment shows "3". With
     * hasLiked true, the toggle, count text and icon use `ColorUtil.getMainColor()`; otherwise
     * they use dark gray.
     */
    fun setup(formattedDate: String, edited: Boolean, deleted: Boolean, hasLiked: Boolean, noOfLikes: Int, withTranslation: Boolean, actions: Actions) {

        binding.commentExtraInfoEditedContainer.visibility = if (edited) View.VISIBLE else View.GONE

        binding.commentExtraInfoDate.text = formattedDate

        binding.commentExtraInfoLikeToggleContainer.visibility = if (!deleted) View.VISIBLE else View.GONE
        binding.commentExtraInfoLikeToggle.setTextColor(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray))
        // Each call replaces the earlier listener, so taps always reach the most recent `actions`.
        binding.commentExtraInfoLikeToggle.setOnClickListener { actions.onLikeClicked() }

        binding.commentExtraInfoNoLikesContainer.visibility = if (noOfLikes > 0 && !deleted) View.VISIBLE else View.GONE
        binding.commentExtraInfoNoLikesContainer.setOnClickListener { actions.onLikeCountClicked() }
        binding.commentExtraInfoNoLikesText.text = noOfLikes.toString()
        binding.commentExtraInfoNoLikesText.setTextColor(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray))
        binding.commentExtraInfoNoLikesIcon.setColorFilter(if (hasLiked) ColorUtil.getMainColor() else ContextCompat.getColor(context, R.color.darkGray), PorterDuff.Mode.SRC_IN)

        if (withTranslation) {
            binding.commentExtraInfoTranslateContainer.visibility = View.VISIBLE
            binding.commentExtraInfoTranslateContainer.setOnClickListener { actions.onTranslateLabelClicked() }
        } else {
            binding.commentExtraInfoTranslateContainer.visibility = View.GONE
            // Clearing the listener keeps a hidden translate container from holding the previous
            // `actions`.
            binding.commentExtraInfoTranslateContainer.setOnClickListener(null)
        }
    }

    /**
     * Takes a string resource id. Whether the label is visible is still decided by
     * `withTranslation` in `setup`.
     */
    fun setTranslationLabel(labelRes: Int) {
        binding.commentExtraInfoTranslateText.text = context.getString(labelRes)
    }

    /**
     * Callbacks fired from the click listeners that `setup` installs.
     */
    interface Actions {
        fun onLikeClicked()
        fun onLikeCountClicked()
        fun onTranslateLabelClicked()
    }

}
