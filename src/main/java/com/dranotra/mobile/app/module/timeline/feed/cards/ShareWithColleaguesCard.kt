/*
 * Binds a timeline card that shows the user's avatar with two optional badges: an alert when the
 * profile still needs completing, and an icon when notifications are paused. Taps on the card body
 * and on the avatar container go to separate ShareWithColleaguesCardActions callbacks.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemTimelineShareWithColleaguesBinding

class ShareWithColleaguesCard(val user: User, val needsToCompleteProfile: Boolean, val action: ShareWithColleaguesCardActions) : CardViewItem(layoutId = R.layout.item_timeline_share_with_colleagues) {

    override fun bind(view: View) {
        // Reuses the binding cached on a recycled view, and otherwise binds the view fresh.
        val binding = DataBindingUtil.findBinding<ItemTimelineShareWithColleaguesBinding>(view) ?: ItemTimelineShareWithColleaguesBinding.bind(view)

        AvatarImageLoaderView.showUserAvatar(binding.profileImageView, user)

        if (needsToCompleteProfile) {
            binding.alertIcon.visibility = View.VISIBLE
            binding.alertIconBackground.setColorFilter(ColorUtil.getMainColor())
        } else {
            binding.alertIcon.visibility = View.GONE
        }
        // Counts as paused only when membership and notificationStatus are both present and
        // notificationsEnabled is false; a missing membership or status yields false, which hides
        // the icon.
        val notificationsPaused = user.membership?.notificationStatus?.let { !it.notificationsEnabled } ?: false
        if (notificationsPaused) {
            binding.notificationsPausedIcon.visibility = View.VISIBLE
        } else {
            binding.notificationsPausedIcon.visibility = View.GONE
        }

        binding.cardView.setOnClickListener {
            action.onCardCLicked()
        }
        binding.avatarContainer.setOnClickListener {
            action.onAvatarClicked()
        }
    }
}
