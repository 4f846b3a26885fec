/*
 * Renders the profile page header from values fixed at construction: name, avatar, admin badge,
 * status, call and chat buttons, and the message and high-five counters. bind finds or creates the
 * data binding and keeps it in a field. It then fills the views, tinting several of them with
 * ColorUtil's main color. Taps are passed to the HeaderViewActions callbacks, and a tap on the
 * profile image calls edit or open depending on isSelf. updateStatus reads the kept binding, so it
 * only changes views once bind has run.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ProfileHeaderItemBinding

/**
 *
 * Represents the header of the profile page
 *
 */

class HeaderItemCell(private val name: String,
                     private val initials: String,
                     private val profileImage: String?,
                     private val isAdmin: Boolean,
                     private val isSelf: Boolean,
                     private val phoneNumber: String?,
                     private val canChat: Boolean,
                     private val highfives: String,
                     private val messages: String,
                     private val statusEmojiLabel: String?,
                     private val statusText: String?,
                     private val actions: HeaderViewActions) : ViewItem(R.layout.profile_header_item) {

    /**
     * Null until bind runs. It is kept so updateStatus can reach the views later, and it is
     * replaced on each bind with the view passed in.
     */
    private var binding: ProfileHeaderItemBinding? = null

    interface HeaderViewActions {
        fun imageOpen()
        fun imageEdit()
        fun callPressed()
        fun chatPressed()
    }

    override fun bind(view: View) {

        // Reuses a binding already attached to a recycled view; otherwise binds the view now.
        binding = DataBindingUtil.findBinding<ProfileHeaderItemBinding>(view) ?: ProfileHeaderItemBinding.bind(view)

        binding?.let {
            it.name.text = name
            AvatarImageLoaderView.showAvatar(it.profileImage, initials, profileImage)
            val mainColor = ColorUtil.getMainColor()
            it.adminBadge.visibility = if (isAdmin) View.VISIBLE else View.GONE
            it.adminBadge.setTextColor(mainColor)
            // The badge background takes the main color at alpha 30 of 255, so it shows as a faint
            // wash behind text drawn in the full color.
            it.adminBadge.background.setColorFilter(Color.argb(30, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)), PorterDuff.Mode.SRC_IN)

            // Runs after binding is set, since updateStatus does nothing while binding is null.
            updateStatus(statusEmojiLabel, statusText)

            it.backgroundContainer.setBackgroundColor(mainColor)
            it.editImageBadge.setColorFilter(mainColor)

            it.editImageBadgeContainer.visibility = if (isSelf) View.VISIBLE else View.GONE
            it.buttonContainer.visibility = if (isSelf) View.GONE else View.VISIBLE

            it.callButton.isEnabled = phoneNumber != null
            it.chatButton.visibility = if (canChat) View.VISIBLE else View.GONE

            // The count is compared as a string, so only exactly "1" takes the singular resource,
            // which is read without the count.
            if (messages == "1") {
                it.messages.text = view.context.getString(R.string.user_profile_counter_message_android)
            } else {
                it.messages.text = view.context.getString(R.string.user_profile_counter_messages_android, messages)
            }

            val strMessage = it.messages.text.toString()
            var spannable = SpannableStringBuilder(strMessage)
            val s = it.messages.text.toString()
            // Searching the text for itself gives 0, so the span starts at the beginning and
            // covers as many characters as the count string has; for messages "12" it covers
            // characters 0 to 2.
            val strMessageStart = s.indexOf(it.messages.text.toString(), 0, true)
            val strMessageEnd = strMessageStart + messages.toString().length
            val greyColor = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.fa_textcolor))
            // With dip set to true this is 15 density-independent pixels; the same two span
            // objects are set again on the high-five text.
            val textSize = AbsoluteSizeSpan(15, true)
            spannable.setSpan(greyColor, strMessageStart, strMessageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(textSize, strMessageStart, strMessageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.messages.text = spannable

            if (highfives == "1") {
                it.highfives.text = view.context.getString(R.string.oneHighFiveSub)
            } else {
                // A highfives value that is not a plain integer makes parseInt throw
                // NumberFormatException here.
                it.highfives.text = view.context.getString(R.string.highFiveSub, Integer.parseInt(highfives))
            }
            val strFives = it.highfives.text.toString()
            spannable = SpannableStringBuilder(strFives)
            val strFiveStart = it.highfives.text.toString().indexOf(it.highfives.text.toString(), 0, true)
            val strFiveEnd = strFiveStart + highfives.toString().length
            spannable.setSpan(greyColor, strFiveStart, strFiveEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(textSize, strFiveStart, strFiveEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.highfives.text = spannable

            it.profileImageContainer.setOnClickListener {
                if (isSelf) {
                    actions.imageEdit()
                } else {
                    actions.imageOpen()
                }
            }

            it.callButton.setOnClickListener {
                actions.callPressed()
            }

            it.chatButton.setOnClickListener {
                actions.chatPressed()
            }
        }
    }

    /**
     * Shows "emoji text" when both are set, and the emoji alone when only the emoji is set. It
     * hides the label when emoji is null, even if text is not. For example, emoji "A" and text
     * "busy" give "A busy".
     */
    fun updateStatus(emoji: String?, text: String?) {
        binding?.let {
            it.statusLabel.text = if (emoji != null && text != null) {
                it.statusLabel.visibility = View.VISIBLE
                String.format("%s %s", emoji, text)
            } else if (emoji != null) {
                it.statusLabel.visibility = View.VISIBLE
                emoji
            } else {
                it.statusLabel.visibility = View.GONE
                null
            }
        }
    }
}
