/*
 * Renders one entry of an exchange's activity feed into a recycled row: a leading avatar or tinted
 * icon, an optional title, a body, and a formatted creation date. bind reads everything from
 * ExchangeActivityViewModel. Every tap on a person (the avatar, the title or a name inside the
 * body) is reported through ActivityActions.didClickProfile with that person's id. The body is
 * either literal text or a string resource formatted with up to two user names or the createdIn
 * value, and those values are then styled inside the result.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ExchangeActivityCellBinding
import com.dranotra.mobile.app.module.calendar.ExchangeActivityViewModel

class ExchangeActivityCell(
    val activityViewModel: ExchangeActivityViewModel,
    private val actions: ActivityActions
): ViewItem(R.layout.exchange_activity_cell) {

    /**
     * Reuses the binding already attached to a recycled view, and only binds afresh when the view
     * has none yet.
     */
    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchangeActivityCellBinding>(view) ?: ExchangeActivityCellBinding.bind(view)) {
        // A profile image URL wins over the icon. The avatar loader gets both the initials and the
        // URL, and a tap opens a profile only when activityCommentUserId is set.
        if (activityViewModel.profileImageURL != null) {
            userProfilePicture.visibility = View.VISIBLE
            activityIcon.visibility = View.GONE
            AvatarImageLoaderView.showAvatar(userProfilePicture, activityViewModel.initials, activityViewModel.profileImageURL)
            userProfilePicture.setOnClickListener {
                activityViewModel.activityCommentUserId?.let { actions.didClickProfile(it) }
            }
        } else if(activityViewModel.iconRes != null && activityViewModel.iconTintRes != null) {
            // The icon path needs both a drawable and a tint. The icon takes the full tint color,
            // and its background takes the same color passed through ColorUtil.getColorWithAlpha
            // with 0.1.
            userProfilePicture.visibility = View.GONE
            activityIcon.visibility = View.VISIBLE
            activityIcon.setImageDrawable(ContextCompat.getDrawable(
                view.context,
                activityViewModel.iconRes!!
            ))
            activityIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, activityViewModel.iconTintRes!!))
            activityIcon.backgroundTintList = ColorStateList.valueOf(ColorUtil.getColorWithAlpha(0.1f, ContextCompat.getColor(view.context, activityViewModel.iconTintRes!!)))
        } else {
            // With neither an image URL nor a complete icon and tint pair, both leading views are
            // hidden.
            userProfilePicture.visibility = View.GONE
            activityIcon.visibility = View.GONE
        }

        // A null or empty title hides the view. A present title is tappable and leads to the same
        // profile id as the avatar.
        if (!activityViewModel.activityTitle.isNullOrEmpty()) {
            activityTitle.setOnClickListener {
                activityViewModel.activityCommentUserId?.let { actions.didClickProfile(it) }
            }
            activityTitle.visibility = View.VISIBLE
            activityTitle.text = activityViewModel.activityTitle
        } else {
            activityTitle.visibility = View.GONE
        }

        // Literal body text takes precedence over the resource. Only the resource path below
        // builds styled, tappable text.
        if (activityViewModel.activityBodyText != null) {
            activityBody.setText(activityViewModel.activityBodyText)
        } else if(activityViewModel.activityBodyRes != null) {
            // The format arguments depend on which data is present: two names if user1 and user2
            // exist, else a name and createdIn, else one name, else the raw resource string. user2
            // is therefore formatted in only when user1 is also set.
            val message =  if (activityViewModel.user1 != null && activityViewModel.user2 != null) "${view.context.getString(activityViewModel.activityBodyRes!!)}".format("${activityViewModel.user1!!.fullName}", "${activityViewModel.user2!!.fullName}")
                else if (activityViewModel.user1 != null && activityViewModel.createdIn != null) "${view.context.getString(activityViewModel.activityBodyRes!!)}".format("${activityViewModel.user1!!.fullName}", "${activityViewModel.createdIn}")
                    else if (activityViewModel.user1 != null) "${view.context.getString(activityViewModel.activityBodyRes!!)}".format("${activityViewModel.user1!!.fullName}")
                else "${view.context.getString(activityViewModel.activityBodyRes!!)}"

            // User names in the body are bold and open the user's profile
            val spannableBody = SpannableStringBuilder(message);
            if(activityViewModel.user1 != null) {

                // The span covers the first occurrence of the name in the formatted message. For
                // example, a 6-character name found at index 4 gives the range 4 to 10, with the
                // end exclusive.
                val user1StartIndex = message.indexOf(activityViewModel.user1!!.fullName, 0)
                val user1EndIndex = user1StartIndex + activityViewModel.user1!!.fullName.length

                val clickableUser1Span =  object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        actions.didClickProfile(activityViewModel.user1!!.id)
                    }

                    // Replaces the default link look so names draw in dark_gray_6 without an
                    // underline. The bold weight comes from the separate StyleSpan added next.
                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = ContextCompat.getColor(view.context, R.color.dark_gray_6)
                        textPaint.isUnderlineText = false
                    }
                }
                spannableBody.setSpan(
                    clickableUser1Span,
                    user1StartIndex,
                    user1EndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBody.setSpan(StyleSpan(Typeface.BOLD), user1StartIndex, user1EndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(activityViewModel.user2 != null) {
                // lastIndexOf lets user2 get its own span even when both users share the same full
                // name, because user1 already took the first match.
                val user2StartIndex = message.lastIndexOf(activityViewModel.user2!!.fullName)
                val user2EndIndex = user2StartIndex + activityViewModel.user2!!.fullName.length
                val clickableUser2Span =  object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        actions.didClickProfile(activityViewModel.user2!!.id)
                    }

                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = ContextCompat.getColor(view.context, R.color.dark_gray_6)
                        textPaint.isUnderlineText = false
                    }
                }
                spannableBody.setSpan(
                    clickableUser2Span,
                    user2StartIndex,
                    user2EndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableBody.setSpan(StyleSpan(Typeface.BOLD), user2StartIndex, user2EndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // createdIn is only bolded, not made tappable, and is located by its first occurrence
            // in the message.
            if (!activityViewModel.createdIn.isNullOrEmpty()) {
                val createdInStartIndex = message.indexOf(activityViewModel.createdIn!!, 0)
                val createdInEndIndex = createdInStartIndex + activityViewModel.createdIn!!.length
                spannableBody.setSpan(StyleSpan(Typeface.BOLD), createdInStartIndex, createdInEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod routes touches on the text to the ClickableSpans. Without it, the
            // name spans would not respond to taps.
            activityBody.movementMethod = LinkMovementMethod.getInstance()
            activityBody.setText(spannableBody)
        }
        // The date is set on every bind, whichever body branch ran.
        activityExtraInfoDate.text = DateHelper.formatDate(view.context, activityViewModel.dateCreated)
    }

    /**
     * Receives the id of the user whose avatar, title or name span was tapped.
     */
    interface ActivityActions {
        fun didClickProfile(userId: String)
    }
}
